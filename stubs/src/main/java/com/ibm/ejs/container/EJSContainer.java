/*
 * Stand-in for WebSphere's EJB container, com.ibm.ejs.container.EJSContainer,
 * written for this project from its callers; it is not WebSphere's class.
 * It deploys stateless session beans through their deployed classes and does
 * the container's part of a call: preInvoke hands the wrapper its bean;
 * postInvoke turns an unchecked exception into a rollback of the caller's
 * transaction and a RemoteException.
 */
package com.ibm.ejs.container;

import com.ibm.etools.ejb.EnterpriseBean;

import java.rmi.RemoteException;

import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

public class EJSContainer {

	public Object preInvoke(EJSWrapper wrapper, int methodId, EJSDeployedSupport s)
	throws RemoteException {
		return wrapper.bean;
	}

	public void postInvoke(EJSWrapper wrapper, int methodId, EJSDeployedSupport s)
	throws RemoteException {
		Throwable ex = s.uncheckedException;
		if (ex == null) {
			return;
		}
		try {
			UserTransaction ut = (UserTransaction) new InitialContext().lookup("jta/usertransaction");
			if (ut.getStatus() == Status.STATUS_ACTIVE) {
				ut.setRollbackOnly();
			}
		} catch (Exception e) {
			throw new RemoteException("transaction could not be marked rollback-only", e);
		}
		if (ex instanceof RemoteException) {
			throw (RemoteException) ex;
		}
		throw new RemoteException("bean method raised unchecked exception", ex);
	}

	/**
	 * Deploys a stateless session bean from its deployed classes, named after
	 * its home interface X and remote interface Y in X's package:
	 * EJSRemoteStateless&lt;X&gt;, EJSStateless&lt;X&gt;Bean and
	 * EJSRemoteStateless&lt;Y&gt;. Returns the home wrapper.
	 */
	public EJSWrapper deploy(EnterpriseBean eb, ClassLoader cl) throws Exception {
		String home = eb.getHomeInterfaceName();
		String remote = eb.getRemoteInterfaceName();
		String pkg = home.substring(0, home.lastIndexOf('.') + 1);
		EJSHome homeBean = (EJSHome) newInstance(pkg + "EJSStateless" + simpleName(home) + "Bean", cl);
		homeBean.container = this;
		homeBean.homeInterface = Class.forName(home, true, cl);
		homeBean.remoteInterface = Class.forName(remote, true, cl);
		homeBean.beanClass = Class.forName(eb.getEJBClassName(), true, cl);
		homeBean.remoteWrapperClass = Class.forName(pkg + "EJSRemoteStateless" + simpleName(remote), true, cl);
		EJSWrapper homeWrapper = (EJSWrapper) newInstance(pkg + "EJSRemoteStateless" + simpleName(home), cl);
		homeWrapper.container = this;
		homeWrapper.bean = homeBean;
		homeWrapper.home = homeBean;
		homeBean.wrapper = homeWrapper;
		return homeWrapper;
	}

	private static Object newInstance(String className, ClassLoader cl) throws Exception {
		return Class.forName(className, true, cl).getConstructor().newInstance();
	}

	private static String simpleName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
