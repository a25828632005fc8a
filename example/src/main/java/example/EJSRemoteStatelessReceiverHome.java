package example;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSHome;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

/**
 * Remote home wrapper for the stateless Receiver bean
 *
 * THIS CLASS WAS AUTOMATICALLY GENERATED - DO NOT EDIT
 */
@SuppressWarnings("serial")
public class EJSRemoteStatelessReceiverHome
    extends EJSWrapper
    implements ReceiverHome
{
    //--------------------------------------
    // Construction
    //--------------------------------------

    /**
     * Explicit constructor 
     */
    public EJSRemoteStatelessReceiverHome() throws java.rmi.RemoteException
    {
        super();
    }

    // Methods from interface javax.ejb.EJBHome.
    // The implementation of these methods
    // is in the corresponding bean class.

    //--------------------------------------
    // Framework provides implementation of
    // EJBHome.getEJBMetaData
    // EJBHome.getHomeHandle
    // EJBHome.remove(Handle h)
    // EJBHome.remove(Object pk) (if Remote)
    //--------------------------------------

    //--------------------------------------
    // getEJBMetaData
    //--------------------------------------
    public EJBMetaData getEJBMetaData() throws RemoteException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();
        EJBMetaData result = null;

        try {
            EJSStatelessReceiverHomeBean beanRef = (EJSStatelessReceiverHomeBean) super.container.preInvoke(this, 1, s);

            result = ((EJSHome)beanRef).getEJBMetaData();

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);

        } catch (Throwable ex) {
            s.setUncheckedException(ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);

        } finally {
            super.container.postInvoke(this, 1, s);
        }

        return result;
    }

    //--------------------------------------
    // getHomeHandle
    //--------------------------------------
    public HomeHandle getHomeHandle() throws RemoteException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();
        HomeHandle result = null;

        try {
            EJSStatelessReceiverHomeBean beanRef = (EJSStatelessReceiverHomeBean) super.container.preInvoke(this, 2, s);

            result = ((EJSHome)beanRef).getHomeHandle();

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);

        } catch (Throwable ex) {
            s.setUncheckedException(ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);

        } finally {
            super.container.postInvoke(this, 2, s);
        }

        return result;
    }

    //--------------------------------------
    // remove(Handle h)
    //--------------------------------------
    public void remove(Handle h) throws RemoteException, RemoveException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();

        try {
            EJSStatelessReceiverHomeBean beanRef = (EJSStatelessReceiverHomeBean) super.container.preInvoke(this, 4, s);

            ((EJSHome)beanRef).remove(h);

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);

        } catch (javax.ejb.RemoveException ex) {
            s.setCheckedException(ex);

            throw ex;

        } catch (Throwable ex) {
            s.setUncheckedException(ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);

        } finally {
            super.container.postInvoke(this, 4, s);
        }
    }

    //--------------------------------------
    // remove(Object pk) (if Remote)
    //--------------------------------------
    public void remove(Object pk) throws RemoteException, RemoveException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();

        try {
            EJSStatelessReceiverHomeBean beanRef = (EJSStatelessReceiverHomeBean) super.container.preInvoke(this, 3, s);

            ((EJSHome)beanRef).remove(pk);

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);

        } catch (javax.ejb.RemoveException ex) {
            s.setCheckedException(ex);

            throw ex;

        } catch (Throwable ex) {
            s.setUncheckedException(ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);

        } finally {
            super.container.postInvoke(this, 3, s);
        }
    }

    // Methods from the home interface
    // The client calls these methods on the home object

    //--------------------------------------
    // create
    //--------------------------------------
    public Receiver create() throws CreateException, RemoteException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();
        Receiver result = null;

        try {
            EJSStatelessReceiverHomeBean beanRef = (EJSStatelessReceiverHomeBean) super.container.preInvoke(this, 0, s);

            result = beanRef.create();

        } catch (javax.ejb.CreateException ex) {
            s.setCheckedException(ex);

            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);

        } catch (Throwable ex) {
            s.setUncheckedException(ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);

        } finally {
            super.container.postInvoke(this, 0, s);
        }


        return result;
    }
}
