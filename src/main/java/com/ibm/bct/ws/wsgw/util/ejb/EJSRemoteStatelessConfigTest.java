package com.ibm.bct.ws.wsgw.util.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

/**
 * Remote wrapper for the stateless ConfigTest bean
 *
 * THIS CLASS WAS AUTOMATICALLY GENERATED - DO NOT EDIT
 */
@SuppressWarnings("serial")
public class EJSRemoteStatelessConfigTest
    extends EJSWrapper
    implements ConfigTest
{
    //--------------------------------------
    // Construction
    //--------------------------------------

    /**
     * Explicit constructor 
     */
    public EJSRemoteStatelessConfigTest() throws java.rmi.RemoteException
    {
        super();
    }

    // Methods from the remote interface
    // The client calls these methods on the EJB object

    //--------------------------------------
    // testAll
    //--------------------------------------
    public void testAll() throws RemoteException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();

        try {
            ConfigTestBean beanRef = (ConfigTestBean) super.container.preInvoke(this, 0, s);

            beanRef.testAll();

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);

        } catch (Throwable ex) {
            s.setUncheckedException(ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);

        } finally {
            super.container.postInvoke(this, 0, s);
        }
    }
}
