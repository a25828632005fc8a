package com.ibm.cmm.listener;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * This class implements a messageListener which is associated with a
 * Session allocated from a ServerSessionPool.  It is really just here
 * to allow us to intercept messageListener calls from JMS to set
 * the JMSXDeliveryCount field from the "message" into the MessageListener.
 *
 * <p>Does not need to be synchronized.
 *
 * @see com.ibm.cmm.listener.ServerSession
 * @see com.ibm.cmm.listener.ServerSessionPool
 * @see javax.jms.Session
 */
public class MDBWrapper implements MessageListener {

    ////////////////////////////
    // Class Constants
    ////////////////////////////

    /**
     * Tracing variable
     */
    protected static TraceComponent tc = Tr.register(MDBWrapper.class,
						     "Messaging",
						     "com.ibm.cmm.messaging");


    ////////////////////////////
    // Instance Data Members
    ////////////////////////////
    
    /**
     * MDB messageListener
     */
    MessageListener messageListener;

    /**
     * JMSXDeliveryCount when last set in the "onMessage" method
     */
    int JMSXDeliveryCount = 0;
    

    ////////////////////////////
    // Constructors
    ////////////////////////////

    
    /**
     * Constructor
     *
     * @param messageListener 	  The MDB messageListener
     *
     */
    
    public MDBWrapper(MessageListener messageListener) {
	Tr.entry(tc, "MDBWrapper");					  
	
	this.messageListener = messageListener;
	
	Tr.exit(tc, "MDBWrapper");
    }
    
    
    ////////////////////////////
    // Public Methods
    ////////////////////////////

    
    /**
     * Called by the ServerSession "run" method to get the JMSXDeliveryCount
     * value from the message onMessage was just called with.
     */

    public int getJMSXDeliveryCount() {
	Tr.entry(tc, "getJMSXDeliveryCount");
	
	Tr.exit(tc, "getJMSXDeliveryCount");
	return JMSXDeliveryCount;
    }

    
    /**
     * Called by JMS on ServerSession.run to dispatch the message to the MDB
     * messageListener after obtaining the JMSXDeliveryCount from the message.
     *
     * @param message The message containing the JMSXDeliveryCount property.
     */

    public void onMessage(Message message) {
	Tr.entry(tc, "onMessage");
	
	// Extract the JMSXDeliveryCount property...in case the method below throws
	// an exception we catch it and set the count to zero!
	
	try {
	    JMSXDeliveryCount = message.getIntProperty("JMSXDeliveryCount");
	}
	
	catch (Exception exc) {
	    Tr.event(tc, "Exception {0} getting JMS Message property JMSXDeliveryCount", exc);
	    JMSXDeliveryCount = 0;
	}

	//******************************************************************************
	// CALL THE MDB MESSAGELISTENER - THIS WILL DRIVE THE ONMESSAGE METHOD ON USER'S
	//				  MDB.
	//******************************************************************************
	
	messageListener.onMessage(message);

	Tr.exit(tc, "onMessage");
    }
}
