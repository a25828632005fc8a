package com.ibm.bct.ws.wsgw.util.ejb;

import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Home bean for the stateless ConfigTest bean
 *
 * THIS CLASS WAS AUTOMATICALLY GENERATED - DO NOT EDIT
 */
@SuppressWarnings("serial")
public class EJSStatelessConfigTestHomeBean
    extends EJSHome
{
    //--------------------------------------
    // Construction
    //--------------------------------------

    /**
     * Explicit constructor 
     */
    public EJSStatelessConfigTestHomeBean() throws java.rmi.RemoteException
    {
        super();
    }

    //--------------------------------------
    // create
    //--------------------------------------
    public ConfigTest create() throws CreateException, RemoteException
    {
        return (ConfigTest) super.createWrapper();
    }
}
