/*
 * Empty interface: it declares no methods or constants, so implementing it adds no members.
 */
package com.ibm.cmm.listener;

public interface MDBListener {
}
