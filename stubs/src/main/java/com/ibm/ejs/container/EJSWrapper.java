/*
 * Stand-in for WebSphere's com.ibm.ejs.container.EJSWrapper, written for this
 * project from its callers; it is not WebSphere's class. A wrapper is the
 * EJB reference a client holds; calls inside one server are local, so its
 * servant is the wrapper itself and no ORB is involved.
 */
package com.ibm.ejs.container;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;

import org.omg.CORBA.portable.ServantObject;

public class EJSWrapper extends Stub {

	protected EJSContainer container;
	Object bean;
	EJSHome home;

	public EJSWrapper() throws RemoteException {
	}

	public ServantObject _servant_preinvoke(String operation, Class expectedType) {
		ServantObject so = new ServantObject();
		so.servant = this;
		return so;
	}

	public void _servant_postinvoke(ServantObject servant) {
	}

	public String[] _ids() {
		Class[] interfaces = getClass().getInterfaces();
		String[] ids = new String[interfaces.length];
		for (int i = 0; i < interfaces.length; ++i) {
			ids[i] = "RMI:" + interfaces[i].getName() + ":0000000000000000";
		}
		return ids;
	}

	public int hashCode() {
		return System.identityHashCode(this);
	}

	public boolean equals(Object o) {
		return this == o;
	}

	public String toString() {
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}

	// javax.ejb.EJBObject, for the remote wrappers

	public EJBHome getEJBHome() throws RemoteException {
		return (EJBHome) home.wrapper;
	}

	public Object getPrimaryKey() throws RemoteException {
		throw new RemoteException("a session bean has no primary key");
	}

	/** A stateless session object holds no state: there is nothing to remove. */
	public void remove() throws RemoteException, RemoveException {
	}

	public Handle getHandle() throws RemoteException {
		EJBObject object = (EJBObject) this;
		return () -> object;
	}

	public boolean isIdentical(EJBObject other) throws RemoteException {
		return other instanceof EJSWrapper && ((EJSWrapper) other).home == home;
	}
}
