package com.ibm.wsgw.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the Authorization session bean.
 */
public interface AuthorizationHome extends EJBHome
{
   public AuthorizationRemote create() throws CreateException, RemoteException;
}
