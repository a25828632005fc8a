/*
 * Stand-in for WebSphere's com.ibm.websphere.csi.CSIException,
 * written for this project from its callers; it is not WebSphere's class:
 * a security failure of the container, carrying its cause as detail.
 */
package com.ibm.websphere.csi;

import java.rmi.RemoteException;

public class CSIException extends RemoteException {
}
