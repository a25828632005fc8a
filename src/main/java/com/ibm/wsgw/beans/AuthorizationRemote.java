/*
 * Remote call that checks whether an operation can be invoked on a home bound at a JNDI name,
 * reporting failures by exception.
 */
package com.ibm.wsgw.beans;

import com.ibm.wsgw.WSGWException;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the Authorization session bean.
 */
public interface AuthorizationRemote extends EJBObject
{
   public void testPermission (String jndiName, String facadeHome, String operation)
      throws RemoteException, InvocationTargetException, WSGWException;
}
