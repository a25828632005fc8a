/*
 * Stand-in for WebSphere's security com.ibm.IExtendedSecurity.CurrentOperations,
 * written for this project from its callers; it is not WebSphere's interface.
 * Security is off here and no ORB gives out a security Current.
 */
package com.ibm.IExtendedSecurity;

public interface CurrentOperations {

	public Object login_helper();
}
