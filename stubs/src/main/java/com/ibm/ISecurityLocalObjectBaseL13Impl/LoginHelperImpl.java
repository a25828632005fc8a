/*
 * Stand-in for WebSphere's security login helper,
 * com.ibm.ISecurityLocalObjectBaseL13Impl.LoginHelperImpl,
 * written for this project from its callers; it is not WebSphere's class.
 * Security is off here, so none is ever handed out and no login is made.
 */
package com.ibm.ISecurityLocalObjectBaseL13Impl;

public class LoginHelperImpl {

	public void request_login_controlled(String realm, String userId, Object password,
			Object credentials, Object token, boolean forwardable) {
	}
}
