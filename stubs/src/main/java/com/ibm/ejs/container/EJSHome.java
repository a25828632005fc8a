/*
 * Stand-in for WebSphere's com.ibm.ejs.container.EJSHome, written for this
 * project from its callers; it is not WebSphere's class. It is the home bean
 * of a stateless session bean: create makes a new remote wrapper holding a
 * new bean instance.
 */
package com.ibm.ejs.container;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;

public abstract class EJSHome {

	EJSContainer container;
	EJSWrapper wrapper;
	Class homeInterface;
	Class remoteInterface;
	Class beanClass;
	Class remoteWrapperClass;

	public EJSHome() throws RemoteException {
	}

	/**
	 * A new remote wrapper holding a new bean instance, which has its session
	 * context and has run its own ejbCreate().
	 */
	protected EJSWrapper createWrapper() throws CreateException, RemoteException {
		try {
			SessionBean bean = (SessionBean) beanClass.getConstructor().newInstance();
			bean.setSessionContext(null);
			beanClass.getMethod("ejbCreate").invoke(bean);
			EJSWrapper remote = (EJSWrapper) remoteWrapperClass.getConstructor().newInstance();
			remote.container = container;
			remote.bean = bean;
			remote.home = this;
			return remote;
		} catch (java.lang.reflect.InvocationTargetException ite) {
			if (ite.getTargetException() instanceof CreateException) {
				throw (CreateException) ite.getTargetException();
			}
			throw new RemoteException("ejbCreate failed", ite.getTargetException());
		} catch (ReflectiveOperationException e) {
			throw new RemoteException("bean instance could not be created", e);
		}
	}

	public EJBMetaData getEJBMetaData() throws RemoteException {
		return new EJBMetaData() {
			public EJBHome getEJBHome() {
				return (EJBHome) wrapper;
			}
			public Class getHomeInterfaceClass() {
				return homeInterface;
			}
			public Class getRemoteInterfaceClass() {
				return remoteInterface;
			}
			public Class getPrimaryKeyClass() {
				throw new IllegalStateException("a session bean has no primary key");
			}
			public boolean isSession() {
				return true;
			}
			public boolean isStatelessSession() {
				return true;
			}
		};
	}

	public HomeHandle getHomeHandle() throws RemoteException {
		EJBHome home = (EJBHome) wrapper;
		return () -> home;
	}

	/** A stateless session object holds no state: there is nothing to remove. */
	public void remove(Handle handle) throws RemoteException, RemoveException {
	}

	public void remove(Object primaryKey) throws RemoteException, RemoveException {
		throw new RemoveException("a session bean has no primary key");
	}
}
