/*
 * Home bean for the Authorization session bean: create returns the wrapper that
 * EJSHome.createWrapper builds, cast to AuthorizationRemote.
 */
package com.ibm.wsgw.beans;

import com.ibm.ejs.container.EJSHome;

public class EJSStatelessAuthorizationHomeBean extends EJSHome {

	public EJSStatelessAuthorizationHomeBean() throws java.rmi.RemoteException {
		super();
	}
	public com.ibm.wsgw.beans.AuthorizationRemote create() throws javax.ejb.CreateException, java.rmi.RemoteException {

		return (com.ibm.wsgw.beans.AuthorizationRemote) super.createWrapper();
	}
}
