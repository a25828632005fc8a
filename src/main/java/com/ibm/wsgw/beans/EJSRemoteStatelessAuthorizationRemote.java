/*
 * Container-side remote wrapper for the authorization bean. Its single method passes a call
 * through to AuthorizationBean.testPermission between preInvoke and postInvoke under index 0.
 * InvocationTargetException and WSGWException are recorded as checked and rethrown unchanged, and
 * any other Throwable is recorded as unchecked and wrapped in a RemoteException.
 */
package com.ibm.wsgw.beans;

import com.ibm.ejs.container.EJSDeployedSupport;

public class EJSRemoteStatelessAuthorizationRemote extends com.ibm.ejs.container.EJSWrapper implements com.ibm.wsgw.beans.AuthorizationRemote {
	public EJSRemoteStatelessAuthorizationRemote() throws java.rmi.RemoteException {
		super();
	}
	/**
	 * @param ejbJndiPath java.lang.String
	 * @param ejbFacadeHome java.lang.String
	 * @param operation java.lang.String
	 */
	public void testPermission(String ejbJndiPath, String ejbFacadeHome, String operation) throws java.rmi.RemoteException, java.lang.reflect.InvocationTargetException, com.ibm.wsgw.WSGWException {
	
		  EJSDeployedSupport _EJS_s = new EJSDeployedSupport();
	
	 try {
              // preInvoke supplies the bean instance that serves this call, so the wrapper keeps
              // no reference to it between calls.
              AuthorizationBean beanRef  = (com.ibm.wsgw.beans.AuthorizationBean) super.container.preInvoke(this, 0, _EJS_s);
	      beanRef.testPermission(ejbJndiPath, ejbFacadeHome, operation);
         }
        catch (java.rmi.RemoteException ex) {
                 _EJS_s.setUncheckedException(ex);
	}
	 catch (java.lang.reflect.InvocationTargetException ex) {
		 		 // A denial thrown by the target operation arrives here, so callers receive it
		 		 // unchanged.
		 		 _EJS_s.setCheckedException(ex);
		throw ex;
	 }
	 catch (com.ibm.wsgw.WSGWException ex) {
		 		 _EJS_s.setCheckedException(ex);
		throw ex;
	 }
         catch (Throwable ex) {
                  _EJS_s.setUncheckedException(ex);
		   throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
	}
        finally {
		// Runs whatever the outcome, so the container always gets the recorded result for index 0.
		super.container.postInvoke(this, 0, _EJS_s);
         }
	 
	

	}
}
