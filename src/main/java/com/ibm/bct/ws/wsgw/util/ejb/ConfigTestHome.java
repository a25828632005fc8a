/*
 * Home interface that clients call to obtain a ConfigTest remote reference.
 */
package com.ibm.bct.ws.wsgw.util.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ConfigTestHome extends EJBHome {
    public ConfigTest create() throws CreateException, RemoteException;
}
