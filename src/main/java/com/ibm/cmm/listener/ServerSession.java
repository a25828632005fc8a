package com.ibm.cmm.listener;

import com.ibm.IExtendedSecurity.Current;
import com.ibm.IExtendedSecurity.CurrentOperations;
import com.ibm.ISecurityLocalObjectBaseL13Impl.LoginHelperImpl;
import com.ibm.ejs.jms.mq.EnlistableResource;
import com.ibm.ejs.jms.mq.JMSWrapXAQueueConnection;
import com.ibm.ejs.jms.mq.JMSWrapXAQueueSession;
import com.ibm.ejs.jms.mq.JMSWrapXATopicConnection;
import com.ibm.ejs.jms.mq.JMSWrapXATopicSession;
import com.ibm.ejs.jts.jta.JTSXA;
import com.ibm.ejs.oa.EJSORB;
import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.XAConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XASession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicSession;

/**
 * This class implements the ServerSession interface for MDB.  There is one
 * ServerSession for each Session in MDB.  The provider Session has a
 * MessageListener set on it that is an internal wrapper
 * (see {@link MDBWrapper}).  This message listener
 * in turn dispatches the message to a pooled EJB (MDB) instance.
 *
 * @see javax.jms.ServerSession
 * @see com.ibm.cmm.listener.ServerSessionPool
 * @see javax.jms.Session
 * @see com.ibm.cmm.listener.MDBListenerImpl
 */
public class ServerSession implements javax.jms.ServerSession, Runnable {

    ////////////////////////////
    // Class Constants
    ////////////////////////////

    /**
     * Tracing variable
     */
    protected static TraceComponent tc = Tr.register(ServerSession.class,
						     "Messaging",
						     "com.ibm.cmm.messaging");
    
    /**
     * security "current" object
     */
    Current current = null;

    /**
     * loginHelper for this thread
     */
    LoginHelperImpl loginHelper = null;
    
    /**
     * Reference to the ServerSessionPool
     */
    ServerSessionPool serverSessionPool = null;
    
    /**
     * boolean indicating if the JMS connection is a WebSphere wrapper
     */
    boolean WSWrapper;
    
    /**
     * boolean indicating whether the JMS connection is XA capable
     */
    boolean XACapable;

    /**
     * boolean indicating whether the JMS connection is a queue connection
     */
    boolean isQueue;
    
    /**
     * Reference to JMS connection
     */
    Connection jmsConn = null;
    
    /**
     * Reference to JMS session specific to this ServerSession
     */
    Session jmsSession = null;
    
    /**
     * JMS MessageListener specifically for this session.
     */
    MDBWrapper messageListener = null;
    
    /**
     * Type of JMS session
     */
    int sessionType = -1;
    public static final int NON_XA_QUEUE_SESSION = 0;
    public static final int NON_XA_TOPIC_SESSION = 1;
    public static final int NON_XA_TRANSACTED_QUEUE_SESSION = 2;
    public static final int NON_XA_TRANSACTED_TOPIC_SESSION = 3;
    public static final int XA_QUEUE_SESSION = 4;
    public static final int XA_TOPIC_SESSION = 5;
    
    /**
     * Reference to MDB Pool
     */
    MDBPool mdbPool = null;

    /**
     * Reference to MDB Helper
     */
    MDBHelper mdbHelper = null;
    
    /**
     * Reference to MDB Config Data
     */
    MDBConfigData mdbConfig = null;
    
    /**
     * Reference to WAS ThreadPool.
     */
    ThreadPool sessionThreadPool = null;
    

    ////////////////////////////
    // Constructors
    ////////////////////////////

    
    /**
     * Constructor
     *
     * @param serverSessionPool   The ServerSessionPool.
     * @param jmsConn 	     The JMS connection.
     * @param mdbPool        The pool supplying the MDB message listener.
     * @param mdbHelper      The helper doing pre/post invoke processing.
     * @param mdbConfig      configuration data.
     * @param sessionThreadPool resourced WAS ThreadPool used to run JMS sessions.
     *
     */
    
    public ServerSession(ServerSessionPool serverSessionPool, Connection jmsConn, MDBPool mdbPool,
			 MDBHelper mdbHelper, MDBConfigData mdbConfig, ThreadPool sessionThreadPool)
								throws MDBException {

	Tr.entry(tc, "ServerSession");
	try
	{
        	current = (Current)EJSORB.getORBInstance().resolve_initial_references( "SecurityCurrent" );
        	loginHelper = (LoginHelperImpl) ((CurrentOperations)current).login_helper();
	}
	catch(Exception e)
	{
		Tr.event(tc, "Exception obtaining security current",e);
		current = null;
		loginHelper = null;
	}
			  
	this.serverSessionPool = serverSessionPool;
	this.jmsConn = jmsConn;
	this.mdbPool = mdbPool;
	this.mdbHelper = mdbHelper;
	this.mdbConfig = mdbConfig;
	this.sessionThreadPool = sessionThreadPool;
	
	if ( this.jmsConn instanceof com.ibm.ejs.jms.mq.JMSWrapXAQueueConnection ) {
	  WSWrapper = true;
	  XACapable = ((com.ibm.ejs.jms.mq.JMSWrapXAQueueConnection)this.jmsConn).isXACapable();
	}
	else if ( this.jmsConn instanceof com.ibm.ejs.jms.mq.JMSWrapXATopicConnection ) {
	  WSWrapper = true;
	  XACapable = ((com.ibm.ejs.jms.mq.JMSWrapXATopicConnection)this.jmsConn).isXACapable();
	}
	else {
	  WSWrapper = false;
	  if (this.jmsConn instanceof XAConnection)
	    XACapable = true;
	  else
	    XACapable = false;
        }
	
	try {
	    if (this.jmsConn instanceof QueueConnection) {
		isQueue = true;
		// Note:
		// XAQueueSession is a non-WAS wrapper of an XAQueueSession from the provider.
		// JMSWrapXAQueueSession is a WAS wrapper of an XAQueueSession from the provider.

		if ((mdbConfig.transactionType == MDBConfigData.CONTAINER_MANAGED_TRANSACTIONS) && (mdbConfig.onMessageTransactionAttr == MDBConfigData.TRANSACTION_REQUIRED)) {
		    if (WSWrapper) {
			if (XACapable) {
			    jmsSession =
				((com.ibm.ejs.jms.mq.JMSWrapXAQueueConnection)this.jmsConn).getXAQueueSession();
			    sessionType = XA_QUEUE_SESSION;
			}
			else {
			    // Not XA capable: fall back to a transacted session.
			    jmsSession = ((com.ibm.ejs.jms.mq.JMSWrapXAQueueConnection)this.jmsConn).
				getQueueSession(true, 0);
			    sessionType = NON_XA_TRANSACTED_QUEUE_SESSION;
			}
		    }
		    else {
			if (XACapable) {
			    jmsSession = ((XAQueueConnection)this.jmsConn).createXAQueueSession();
			    sessionType = XA_QUEUE_SESSION;
			}
			else {
			    // As above...use a transacted session.
			    jmsSession = ((QueueConnection)this.jmsConn).createQueueSession(true, 0);
			    sessionType = NON_XA_TRANSACTED_QUEUE_SESSION;
			}
		    }
		}
		else {
		    // If the MDB does NOT want a transactional session from the container, the
		    // configured JMSAcknowledgement selects DUPS_OK, otherwise AUTO acknowledge is used.

		    if (WSWrapper) {
			if (this.mdbConfig.inputPort.JMSAcknowledgement == JMSConst.DUPS_OK_ACKNOWLEDGE) {
			    jmsSession =	
				    ((com.ibm.ejs.jms.mq.JMSWrapXAQueueConnection)this.jmsConn).
												getQueueSession(false,
														Session.DUPS_OK_ACKNOWLEDGE);

			}
			else {
			    jmsSession =
				    ((com.ibm.ejs.jms.mq.JMSWrapXAQueueConnection)this.jmsConn).
												getQueueSession(false,
														Session.AUTO_ACKNOWLEDGE);
			}
		    }
		    else {
			if (this.mdbConfig.inputPort.JMSAcknowledgement == JMSConst.DUPS_OK_ACKNOWLEDGE)
			    jmsSession = ((QueueConnection)this.jmsConn).createQueueSession(false, Session.DUPS_OK_ACKNOWLEDGE);
			else {
			    jmsSession = ((QueueConnection)this.jmsConn).createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			}
		    }
		    sessionType = NON_XA_QUEUE_SESSION;
		}
	    }
	    else {
		// Note:
		// (1) The same wrapper rules as above apply to the TopicConnection/TopicSession and
		//     XATopicConnection/XATopicSession

		isQueue = false;
		if ((mdbConfig.transactionType == MDBConfigData.CONTAINER_MANAGED_TRANSACTIONS) && (mdbConfig.onMessageTransactionAttr == MDBConfigData.TRANSACTION_REQUIRED)) {
		    if (WSWrapper) {
			if (XACapable) {
			    jmsSession =
				    ((com.ibm.ejs.jms.mq.JMSWrapXATopicConnection)this.jmsConn).getXATopicSession();
			    sessionType = XA_TOPIC_SESSION;
			}
			else {
			    jmsSession =
				    ((com.ibm.ejs.jms.mq.JMSWrapXATopicConnection)this.jmsConn).getTopicSession(true,
																 0);
			    sessionType = NON_XA_TRANSACTED_TOPIC_SESSION;
			}
		    }
		    else {
			if (XACapable) {
			    jmsSession = ((XATopicConnection)this.jmsConn).createXATopicSession();
			    sessionType = XA_TOPIC_SESSION;
			}
			else {
			    jmsSession =
				    ((TopicConnection)this.jmsConn).createTopicSession(true, 0);
			    sessionType = NON_XA_TRANSACTED_TOPIC_SESSION;
			}
		    }
		}
		else {
		    if (WSWrapper) {
			if (this.mdbConfig.inputPort.JMSAcknowledgement == JMSConst.DUPS_OK_ACKNOWLEDGE) {
			
			    jmsSession =
				    ((com.ibm.ejs.jms.mq.JMSWrapXATopicConnection)this.jmsConn).
												getTopicSession(false,
														Session.DUPS_OK_ACKNOWLEDGE);
			}
			else {
			    jmsSession =
				    ((com.ibm.ejs.jms.mq.JMSWrapXATopicConnection)this.jmsConn).
												getTopicSession(false,
														Session.AUTO_ACKNOWLEDGE);
			}
		    }
		    else {
			if (this.mdbConfig.inputPort.JMSAcknowledgement == JMSConst.DUPS_OK_ACKNOWLEDGE)
			    jmsSession = ((TopicConnection)this.jmsConn).createTopicSession(false, Session.DUPS_OK_ACKNOWLEDGE);
			else {
			    jmsSession = ((TopicConnection)this.jmsConn).createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			}
		    }
		    sessionType = NON_XA_TOPIC_SESSION;
		}
	    }

	    messageListener = new MDBWrapper(this.mdbPool.getMDB());

	    if (sessionType == XA_QUEUE_SESSION ) {
		if (WSWrapper) {
		    ((com.ibm.ejs.jms.mq.JMSWrapXAQueueSession)jmsSession).getProviderXASession().getQueueSession().setMessageListener(messageListener);
		}
		else {
		    ((XAQueueSession)jmsSession).getQueueSession().setMessageListener(messageListener);
		}
	    }
	    else if (sessionType == XA_TOPIC_SESSION ) {
		if (WSWrapper) {
		    ((com.ibm.ejs.jms.mq.JMSWrapXATopicSession)jmsSession).getProviderXASession().getTopicSession().setMessageListener(messageListener);
		}
		else {
                    ((XATopicSession) jmsSession).getTopicSession().setMessageListener(messageListener);
                }
	    }
	    else if ((sessionType == NON_XA_QUEUE_SESSION) || (sessionType == NON_XA_TRANSACTED_QUEUE_SESSION )) {
		if (WSWrapper) {
		    ((com.ibm.ejs.jms.mq.JMSWrapXAQueueSession)jmsSession).getProviderSession().setMessageListener(messageListener);
		}
		else {
		    jmsSession.setMessageListener(messageListener);
		}
	    }
	    else {
		if (WSWrapper) {
		    ((com.ibm.ejs.jms.mq.JMSWrapXATopicSession)jmsSession).getProviderSession().setMessageListener(messageListener);
		}
		else {
		    jmsSession.setMessageListener(messageListener);
		}
	    }
	}
	catch (javax.jms.JMSException exc) {
		Tr.uncondFormattedEvent(tc, "ServerSessionCreateException",
			    new Object[] { mdbConfig.JNDIHomeName, mdbConfig.inputPort.JMSDestinationEnvRef,
					   JMSListenerStub.getNestedException(exc).getMessage() });
		Tr.debug(tc, "Exception:",exc);
		MDBException ex = new MDBException(JMSListenerStub.getNestedException(exc).getMessage(), exc);
		Tr.exit(tc, "ServerSession");
		throw ex;
	}
			  
	Tr.exit(tc, "ServerSession");

    }

    
    /**
     * Method to close the resources associated with the ServerSession
     *
     */
    
    public void close() {
	Tr.entry(tc, "close");

	try {
	    if (jmsSession != null)
		jmsSession.close();
	}
	catch (Exception exc) {}

	jmsSession = null;

	Tr.exit(tc, "close");
    }

    
    /**
     * Returns the singular Session associated with this ServerSession.
     */

    public Session getSession() throws JMSException {
	Tr.entry(tc, "getSession");

	Session retSession = null;
	if (WSWrapper) {
	  if (sessionType == XA_QUEUE_SESSION)
	    retSession = ((com.ibm.ejs.jms.mq.JMSWrapXAQueueSession)jmsSession).getProviderXASession().getQueueSession();
	  else if (sessionType == XA_TOPIC_SESSION) {
	    retSession = ((com.ibm.ejs.jms.mq.JMSWrapXATopicSession)jmsSession).getProviderXASession().getTopicSession();
	  }
	  else if ((sessionType == NON_XA_QUEUE_SESSION) || (sessionType == NON_XA_TRANSACTED_QUEUE_SESSION)) {
	    retSession = ((com.ibm.ejs.jms.mq.JMSWrapXAQueueSession)jmsSession).getProviderSession();
	  }
	  else {
	    retSession = ((com.ibm.ejs.jms.mq.JMSWrapXATopicSession)jmsSession).getProviderSession();
	  }
	}
	else {
	  if (sessionType == XA_QUEUE_SESSION)
	    retSession = ((XAQueueSession)jmsSession).getQueueSession();
	  else if (sessionType == XA_TOPIC_SESSION)
	    retSession = ((XATopicSession)jmsSession).getTopicSession();
	  else
	    retSession = jmsSession;
	}
	
	Tr.exit(tc, "getSession");
	return retSession;
    }


    ////////////////////////////
    // Protected/Public Methods
    ////////////////////////////

    
    /**
     * Processes messages on this ServerSession: logs in, does the MDB pre-invoke,
     * enlists an XA session in the transaction, runs the provider session, does
     * the post-invoke and commits or rolls back a transacted non-XA session.
     * The session is always returned to the pool afterwards.
     */
       
    public void run() {
	Tr.entry(tc, "run");
	
	boolean status = false;
	boolean successful = true;

	try {
	    try {
	        if (loginHelper != null)
		    loginHelper.request_login_controlled(null,"",null,null,null,false);
	    }
	    catch (Throwable th) {
	    	Tr.warning(tc, "LoginException",
			  	new Object[] { mdbConfig.JNDIHomeName,
						mdbConfig.inputPort.JMSDestinationEnvRef,
						JMSListenerStub.getNestedException(th).getMessage() });
	    	Tr.debug(tc, "Exception:", th);
	    	MDBRuntimeException loginException =
		    	new MDBRuntimeException(JMSListenerStub.getNestedException(th).getMessage(), th);
	    	Tr.exit(tc, "run");
	    	throw loginException;
	    }

	// * Does the necessary transactional demarcation for this MDB session...
	
	try {
		status = mdbHelper.preInvoke();
	}
	catch (Throwable th) {
	    Tr.uncondFormattedEvent(tc, "PreInvokeException",
				    new Object[] { mdbConfig.JNDIHomeName,
						   mdbConfig.inputPort.JMSDestinationEnvRef,
						   JMSListenerStub.getNestedException(th).getMessage() });
	    Tr.debug(tc, "Exception:", th);
	    MDBRuntimeException preInvokeException =
		new MDBRuntimeException(JMSListenerStub.getNestedException(th).getMessage(), th);
	    Tr.exit(tc, "run");
	    throw preInvokeException;
	}
	
        try {
	    if (status && ((sessionType == XA_QUEUE_SESSION) || (sessionType == XA_TOPIC_SESSION))) {
		if( WSWrapper ) {
	    	  Tr.event(tc, "Enlisting WebSphere wrapper XAResource");
			((com.ibm.ejs.jms.mq.EnlistableResource)jmsSession).enlist();
	    	}
	    	else {
		  Tr.event(tc, "Enlisting non-WebSphere wrapper XAResource");
		  JTSXA.enlist(((XASession) jmsSession).getXAResource(), null, null);
	        }
	    }

	    if (WSWrapper) {
	      if (sessionType == XA_QUEUE_SESSION) { 
		((com.ibm.ejs.jms.mq.JMSWrapXAQueueSession)jmsSession).getProviderXASession().getQueueSession().run();
	      }
	      else if (sessionType == XA_TOPIC_SESSION) {
		((com.ibm.ejs.jms.mq.JMSWrapXATopicSession)jmsSession).getProviderXASession().getTopicSession().run();
	      }
	      else if ((sessionType == NON_XA_QUEUE_SESSION) || (sessionType == NON_XA_TRANSACTED_QUEUE_SESSION)) {
		((com.ibm.ejs.jms.mq.JMSWrapXAQueueSession)jmsSession).getProviderSession().run();
	      }
	      else {
		((com.ibm.ejs.jms.mq.JMSWrapXATopicSession)jmsSession).getProviderSession().run();
	      }
	    }
	    else {
	      if (sessionType == XA_QUEUE_SESSION) {
		((XAQueueSession) jmsSession).getQueueSession().run();
	      }
	      else if (sessionType == XA_TOPIC_SESSION) { 
		((XATopicSession) jmsSession).getTopicSession().run();
	      }
	      else {
		jmsSession.run();
	      }
	    }
	}
	catch (Throwable th) {
	    Tr.uncondFormattedEvent(tc, "JMSSessionRunException",
				    new Object[] { mdbConfig.JNDIHomeName,
						   mdbConfig.inputPort.JMSDestinationEnvRef,
						   JMSListenerStub.getNestedException(th).getMessage() });
	    Tr.debug(tc, "Exception:",th);
	    successful = false;

	    try {
 	        if (status)
		    serverSessionPool.getUserTransaction().setRollbackOnly();
	    }
	    catch (Exception exc) {
		Tr.uncondFormattedEvent(tc, "RollbackException",
					new Object[] { mdbConfig.JNDIHomeName,
					   	       mdbConfig.inputPort.JMSDestinationEnvRef,
					   	       JMSListenerStub.getNestedException(exc).getMessage() });
		Tr.debug(tc, "Exception:",exc);
	    }
	}

	try {
		status = mdbHelper.postInvoke();
	}
	catch (Throwable th) {
	    status = true;
	    Tr.uncondFormattedEvent(tc, "PostInvokeException",
				    new Object[] { mdbConfig.JNDIHomeName,
						   mdbConfig.inputPort.JMSDestinationEnvRef,
						   JMSListenerStub.getNestedException(th).getMessage() });
	    Tr.debug(tc, "Exception:", th);
	}

	// * If a transacted non-XA session - rollback or commit the message delivery transaction.
	// *****************************************************
	// Here we will have roll - back or commit the session...
	// *****************************************************

	if ((sessionType == NON_XA_TRANSACTED_QUEUE_SESSION) ||
	     (sessionType == NON_XA_TRANSACTED_TOPIC_SESSION)) {
	    try {
		if (status)
		    jmsSession.rollback();
		else
		    jmsSession.commit();
	    }
	    catch (Throwable th) {
		if (status)
		    Tr.uncondFormattedEvent(tc, "JMSSessionRollbackException",
					    new Object[] { mdbConfig.JNDIHomeName,
							   mdbConfig.inputPort.JMSDestinationEnvRef,
							   JMSListenerStub.getNestedException(th).getMessage() });
		else
		    Tr.uncondFormattedEvent(tc, "JMSSessionCommitException",
					    new Object[] { mdbConfig.JNDIHomeName,
							   mdbConfig.inputPort.JMSDestinationEnvRef,
							   JMSListenerStub.getNestedException(th).getMessage() });
		Tr.debug(tc, "Exception:", th);
		status = true;
		try {
			jmsSession.rollback();
		}
		catch (Throwable th2) {}
	    }
	}

	// * If the transaction failed or the message was rolled back (containers perspective)
	//   and the delivery count exceeds the configured retries, stop the listener.

	if (status || (!successful)) {
	    if (messageListener.getJMSXDeliveryCount() > mdbConfig.maxRetries) {
		Tr.warning(tc, "JMSRetryLimitReached", 
			   new Object[] { new Integer(mdbConfig.maxRetries),
					  mdbConfig.JNDIHomeName,
					  mdbConfig.inputPort.JMSDestinationEnvRef });

		serverSessionPool.getMDBListener().stop();
	    }
	}
	    }
	    finally {
		// returns the session to the pool of sessions.

		serverSessionPool.putServerSession(this);
	    }
	    
	    Tr.exit(tc, "run");
    }
    
    public void start() throws JMSException {
	Tr.entry(tc, "start");

	try {
	    sessionThreadPool.doWork(this);
	}
	catch (Throwable th) {
	    Tr.uncondFormattedEvent(tc, "JMSServerSessionStartException",
				    new Object[] { mdbConfig.JNDIHomeName,
						   mdbConfig.inputPort.JMSDestinationEnvRef,
						   JMSListenerStub.getNestedException(th).getMessage() });
	    Tr.debug(tc, "Exception:", th);
	    throw new JMSException(JMSListenerStub.getNestedException(th).getMessage());
	}
	
	Tr.exit(tc, "start");
    }
}
