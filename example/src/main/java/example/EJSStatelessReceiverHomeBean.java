package example;

import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Home bean for the stateless Receiver bean
 *
 * THIS CLASS WAS AUTOMATICALLY GENERATED - DO NOT EDIT
 */
@SuppressWarnings("serial")
public class EJSStatelessReceiverHomeBean
    extends EJSHome
{
    //--------------------------------------
    // Construction
    //--------------------------------------

    /**
     * Explicit constructor 
     */
    public EJSStatelessReceiverHomeBean() throws java.rmi.RemoteException
    {
        super();
    }

    //--------------------------------------
    // create
    //--------------------------------------
    public Receiver create() throws CreateException, RemoteException
    {
        return (Receiver) super.createWrapper();
    }
}
