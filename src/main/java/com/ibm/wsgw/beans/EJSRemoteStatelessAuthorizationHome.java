/*
 * Container-side remote wrapper for the authorization home. Each home method wraps one call on the
 * home bean between container.preInvoke and postInvoke, and passes a fixed index to both calls to
 * name the method: 0 for create, 1 for getEJBMetaData, 2 for getHomeHandle, 3 for remove by key
 * and 4 for remove by handle. A fresh EJSDeployedSupport for each call records the outcome.
 * Declared exceptions such as CreateException and RemoveException are recorded as checked and
 * rethrown unchanged. Any other Throwable is recorded as unchecked and rethrown wrapped in a
 * RemoteException.
 */
package com.ibm.wsgw.beans;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSHome;
import com.ibm.ejs.container.EJSWrapper;

import javax.ejb.CreateException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

public class EJSRemoteStatelessAuthorizationHome extends EJSWrapper implements com.ibm.wsgw.beans.AuthorizationHome{

	public EJSRemoteStatelessAuthorizationHome() throws java.rmi.RemoteException {
		super();
	}
	public com.ibm.wsgw.beans.AuthorizationRemote create() throws javax.ejb.CreateException, java.rmi.RemoteException {
	
		  // A new support object for each call, so outcomes from concurrent calls never share
		  // state.
		  EJSDeployedSupport _EJS_s = new EJSDeployedSupport();
	
          AuthorizationRemote _EJS_result = null;
	 try {
              // preInvoke returns the target for index 0, which is cast to the home bean whose
              // create produces the remote authorization object.
              EJSStatelessAuthorizationHomeBean _EJS_beanRef = (EJSStatelessAuthorizationHomeBean) super.container.preInvoke(this, 0, _EJS_s);
	      _EJS_result = _EJS_beanRef.create();
         }
	 catch (CreateException ex) {
                _EJS_s.setCheckedException(ex);
		throw ex;
	 }
        catch (java.rmi.RemoteException ex) {
                 _EJS_s.setUncheckedException(ex);
	}
         catch (Throwable ex) {
                  _EJS_s.setUncheckedException(ex);
		   throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
	}
        finally {
		// Runs on the normal and every exceptional path, so postInvoke always sees what was
		// recorded in _EJS_s and gets the same index that was passed to preInvoke.
		super.container.postInvoke(this, 0, _EJS_s);
         }
	 	return (com.ibm.wsgw.beans.AuthorizationRemote) _EJS_result;
	

	}
	public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
	
		  EJSDeployedSupport _EJS_s = new EJSDeployedSupport();
	
          javax.ejb.EJBMetaData _EJS_result = null;
	 try {
              EJSStatelessAuthorizationHomeBean _EJS_beanRef = (EJSStatelessAuthorizationHomeBean) super.container.preInvoke(this, 1, _EJS_s);
	      // The home bean is reached as an EJSHome to get the metadata, under index 1.
	      _EJS_result = ((EJSHome) _EJS_beanRef).getEJBMetaData();
         }
        catch (java.rmi.RemoteException ex) {
                 _EJS_s.setUncheckedException(ex);
	}
         catch (Throwable ex) {
                  _EJS_s.setUncheckedException(ex);
		   throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
	}
        finally {
		super.container.postInvoke(this, 1, _EJS_s);
         }
	 	return (javax.ejb.EJBMetaData) _EJS_result;
	

	}
	public javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException {
	
		  EJSDeployedSupport _EJS_s = new EJSDeployedSupport();
	
          javax.ejb.HomeHandle _EJS_result = null;
	 try {
              EJSStatelessAuthorizationHomeBean _EJS_beanRef = (EJSStatelessAuthorizationHomeBean) super.container.preInvoke(this, 2, _EJS_s);
	      // Same pattern as getEJBMetaData, but under index 2 for the home handle.
	      _EJS_result = ((EJSHome) _EJS_beanRef).getHomeHandle();
         }
        catch (java.rmi.RemoteException ex) {
                 _EJS_s.setUncheckedException(ex);
	}
         catch (Throwable ex) {
                  _EJS_s.setUncheckedException(ex);
		   throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
	}
        finally {
		super.container.postInvoke(this, 2, _EJS_s);
         }
	 	return (javax.ejb.HomeHandle) _EJS_result;
	

	}
	/**
	 * @param key java.lang.Object
	 */
	public void remove(Object key) throws java.rmi.RemoteException, javax.ejb.RemoveException {
	
		  EJSDeployedSupport _EJS_s = new EJSDeployedSupport();
	
	 try {
              // Index 3 identifies remove by primary key; the cast to EJSHome sends the call to
              // the container's home logic.
              EJSStatelessAuthorizationHomeBean _EJS_beanRef = (EJSStatelessAuthorizationHomeBean) super.container.preInvoke(this, 3, _EJS_s);
	      ((EJSHome) _EJS_beanRef).remove(key);
         }
        catch (java.rmi.RemoteException ex) {
                 _EJS_s.setUncheckedException(ex);
	}
	 catch (RemoveException ex) {
                _EJS_s.setCheckedException(ex);
		throw ex;
	 }
         catch (Throwable ex) {
                  _EJS_s.setUncheckedException(ex);
		   throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
	}
        finally {
		super.container.postInvoke(this, 3, _EJS_s);
         }
	 
	

	}
	/**
	 * @param handle javax.ejb.Handle
	 */
	public void remove(Handle handle) throws java.rmi.RemoteException, javax.ejb.RemoveException {
	
		  EJSDeployedSupport _EJS_s = new EJSDeployedSupport();
	
	 try {
              // Index 4 is the handle form of remove; the rest of the flow matches remove by key.
              EJSStatelessAuthorizationHomeBean _EJS_beanRef = (EJSStatelessAuthorizationHomeBean) super.container.preInvoke(this, 4, _EJS_s);
	      ((EJSHome) _EJS_beanRef).remove(handle);
         }
        catch (java.rmi.RemoteException ex) {
                 _EJS_s.setUncheckedException(ex);
	}
	 catch (RemoveException ex) {
                _EJS_s.setCheckedException(ex);
		throw ex;
	 }
         catch (Throwable ex) {
                  _EJS_s.setUncheckedException(ex);
		   throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
	}
        finally {
		super.container.postInvoke(this, 4, _EJS_s);
         }
	 
	

	}
}
