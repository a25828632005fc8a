/*
 * Remote EJB interface exposing the bean's single configuration test method.
 */
package com.ibm.bct.ws.wsgw.util.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface ConfigTest extends EJBObject {
	
	public void testAll() throws RemoteException;
}
