/*
 * Connects one message-driven bean to a JMS destination. The constructor looks up the destination
 * and connection factory through JNDI. It picks an XA or non-XA queue or topic connection from the
 * factory type and the bean's transaction settings, then attaches a ConnectionConsumer that feeds
 * a ServerSessionPool. Delivery begins only in start, which first initializes the bean's EJB
 * through the pool and then starts the connection. stop pauses delivery and also runs from
 * onException when the connection reports an error, while close releases the session pool,
 * consumer and connection.
 */
package com.ibm.cmm.listener;

import com.ibm.ejs.jms.mq.JMSWrapXAQueueConnection;
import com.ibm.ejs.jms.mq.JMSWrapXAQueueConnectionFactory;
import com.ibm.ejs.jms.mq.JMSWrapXATopicConnection;
import com.ibm.ejs.jms.mq.JMSWrapXATopicConnectionFactory;
import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.runtime.Server;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.XAConnectionFactory;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XATopicConnectionFactory;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

/**
 * Internal implementation class of a MDBListener
 */
public class MDBListenerImpl implements MDBListener, ExceptionListener
{

  protected static TraceComponent tc = Tr.register(com.ibm.cmm.listener.MDBListenerImpl.class, "Messaging", "com.ibm.cmm.messaging");

  private MDBConfigData mdbConfig = null;
  /**
   * Set once in the constructor; stop reads WSWrapper and isQueue to choose which connection
   * class's internalStop to call, so they must describe the connection held in jmsConn.
   */
  private boolean WSWrapper;
  /**
   * Consulted only while the constructor chooses how to create the connection.
   */
  private boolean XACapable;
  private boolean isQueue;
  private Destination jmsDestination = null;
  private ConnectionFactory jmsConnFactory = null;
  /**
   * Stays null until a connection is created; close checks for null, so it can run after a
   * constructor that failed part way.
   */
  private Connection jmsConn = null;
  private ConnectionConsumer jmsConnConsumer = null;
  private MDBPoolImpl listenerMDBPool = null;
  private ServerSessionPool serverSessionPool = null;

/**
* MDBListener constructor
*/
public MDBListenerImpl(MDBPool mdbPool, MDBHelper mdbHelper, ThreadPool sessionThreadPool, MDBConfigData config) throws Exception
{
  super();

  Tr.entry(tc, "MDBListenerImpl");

  try {

    InitialContext ic = new InitialContext();
    mdbConfig = config;
    listenerMDBPool = (MDBPoolImpl) mdbPool;

    // This UserTransaction is not used directly here; it is handed to the ServerSessionPool.
    UserTransaction ut = (UserTransaction) ic.lookup("jta/usertransaction");

    try {
      // Both names come from the bean's input port configuration. A failed lookup is logged with
      // the innermost cause's message and rethrown, and the outer catch then runs close, which has
      // nothing open yet.
      jmsDestination    = (Destination)         ic.lookup(mdbConfig.inputPort.JMSDestinationEnvRef);
      jmsConnFactory    = (ConnectionFactory)   ic.lookup(mdbConfig.inputPort.JMSConnectionFactoryEnvRef);
    } catch (Exception ex) {
      Tr.uncondFormattedEvent(tc, "JNDILookupException", JMSListenerStub.getNestedException(ex).getMessage());
      Tr.debug(tc, "Exception:", ex);
      throw ex;
    }

    // Determine connection transaction capabilities
    if (jmsConnFactory instanceof JMSWrapXAQueueConnectionFactory) {
      // Wrapped queue and topic factories both count as XA-capable; any other factory is
      // XA-capable only if it implements XAConnectionFactory.
      WSWrapper = true;
      XACapable = true;
    } else if (jmsConnFactory instanceof JMSWrapXATopicConnectionFactory) {
      WSWrapper = true;
      XACapable = true;
    } else {
      WSWrapper = false;
      if (jmsConnFactory instanceof XAConnectionFactory) {
        XACapable = true;
      } else {
        XACapable = false;
      }
    }


    // Determine connection type and create connection
    if (jmsDestination instanceof Queue) {
      isQueue = true;
      // An XA connection is tried only when the container manages transactions and onMessage
      // requires one. Example: a plain XAQueueConnectionFactory under container-managed
      // TRANSACTION_REQUIRED gets createXAQueueConnection, while the same factory under any other
      // setting is cast to QueueConnectionFactory and gets createQueueConnection.
      if (mdbConfig.transactionType == MDBConfigData.CONTAINER_MANAGED_TRANSACTIONS &&
          mdbConfig.onMessageTransactionAttr == MDBConfigData.TRANSACTION_REQUIRED) {
        // Transacted onMessage, use an XA connection where available
        if (WSWrapper) {
          // For the wrapper factory, createQueueConnection serves the transacted case, and
          // createNonXAQueueConnection below serves every other case.
          jmsConn = ((JMSWrapXAQueueConnectionFactory) jmsConnFactory).createQueueConnection(); }
        else if (XACapable) {
          jmsConn = ((XAQueueConnectionFactory) jmsConnFactory).createXAQueueConnection(); }
        else {
          jmsConn = ((QueueConnectionFactory) jmsConnFactory).createQueueConnection(); }
      } else {
        // Any other scenario, create non-XA connection
        if (WSWrapper) {
          jmsConn = ((JMSWrapXAQueueConnectionFactory) jmsConnFactory).createNonXAQueueConnection(); }
        else {
          jmsConn = ((QueueConnectionFactory) jmsConnFactory).createQueueConnection(); }
      }
    } else {
      // Any destination that is not a Queue takes this branch and is cast to Topic when its
      // consumer is created.
      isQueue = false;
      if (mdbConfig.transactionType == MDBConfigData.CONTAINER_MANAGED_TRANSACTIONS &&
          mdbConfig.onMessageTransactionAttr == MDBConfigData.TRANSACTION_REQUIRED) {
        // Transacted onMessage, use an XA connection where available
        if (WSWrapper) {
          jmsConn = ((JMSWrapXATopicConnectionFactory) jmsConnFactory).createTopicConnection(); }
        else if (XACapable) {
          jmsConn = ((XATopicConnectionFactory) jmsConnFactory).createXATopicConnection(); }
        else {
          jmsConn = ((TopicConnectionFactory) jmsConnFactory).createTopicConnection(); }
      } else {
        // Any other scenario, create non-XA connection
        if (WSWrapper) {
          jmsConn = ((JMSWrapXATopicConnectionFactory) jmsConnFactory).createNonXATopicConnection(); }
        else {
          jmsConn = ((TopicConnectionFactory) jmsConnFactory).createTopicConnection(); }
      }
    }

    // Use application server name for client id if not already set
    String serverName = Server.getServerInstance().getApplicationServer().getName();
    // Only a connection with no client ID yet gets the application server name; an ID that is
    // already set is kept.
    String clientID = jmsConn.getClientID();

    // Set client id and exception listener
    if (WSWrapper) {
      // The client ID is set before the exception listener and before any consumer is created,
      // because JMS allows setting it only before other actions on the connection. Durable topic
      // subscriptions below are keyed by this client ID together with the subscription name.
      if (isQueue) {
        if (clientID == null) {
          ((JMSWrapXAQueueConnection)jmsConn).internalSetClientID(serverName); }
        ((JMSWrapXAQueueConnection)jmsConn).internalSetExceptionListener(this); }
      else {
        if (clientID == null) {
          ((JMSWrapXATopicConnection)jmsConn).internalSetClientID(serverName); }
        ((JMSWrapXATopicConnection)jmsConn).internalSetExceptionListener(this); }
    } else {
      // Plain JMS connections get the same client ID and exception listener through the standard
      // calls.
      if (clientID == null) {
        jmsConn.setClientID(serverName); }
      jmsConn.setExceptionListener(this); }

    // Create ServerSessionPool and ConnectionConsumer
    serverSessionPool = new ServerSessionPool(this, jmsConn, mdbPool, mdbHelper, mdbConfig, mdbConfig.maxSessions, sessionThreadPool, ut);

    // The pool built just above is sized by maxSessions, and every consumer below draws its
    // sessions from it. The final argument 1 is the JMS maxMessages value, so a server session is
    // handed at most one message at a time.
    if (isQueue) {
      if (WSWrapper) {
        jmsConnConsumer = ((JMSWrapXAQueueConnection)jmsConn).internalCreateConnectionConsumer((Queue)jmsDestination,
                                                                                               mdbConfig.inputPort.JMSMessageSelector,
                                                                                               serverSessionPool,
                                                                                               1); }
      else {
        jmsConnConsumer = ((QueueConnection)jmsConn).createConnectionConsumer((Queue)jmsDestination,
                                                                              mdbConfig.inputPort.JMSMessageSelector,
                                                                              serverSessionPool,
                                                                              1); }
    } else {
      // Any durability value other than NON_DURABLE_SUBSCRIPTION creates a durable consumer under
      // JMSSubscriptionName.
      if (mdbConfig.inputPort.JMSSubscriptionDurability == JMSConst.NON_DURABLE_SUBSCRIPTION) {
        // Use nondurable topic consumer
        if (WSWrapper) {
          jmsConnConsumer = ((JMSWrapXATopicConnection)jmsConn).internalCreateConnectionConsumer((Topic)jmsDestination,
                                                                                                 mdbConfig.inputPort.JMSMessageSelector,
                                                                                                 serverSessionPool,
                                                                                                 1); }
        else {
          jmsConnConsumer = ((TopicConnection)jmsConn).createConnectionConsumer((Topic)jmsDestination,
                                                                                mdbConfig.inputPort.JMSMessageSelector,
                                                                                serverSessionPool,
                                                                                1); }
      } else {
        // Use durable topic consumer
        if (WSWrapper) {
          jmsConnConsumer = ((JMSWrapXATopicConnection)jmsConn).internalCreateDurableConnectionConsumer((Topic)jmsDestination,
                                                                                                        mdbConfig.inputPort.JMSSubscriptionName,
                                                                                                        mdbConfig.inputPort.JMSMessageSelector,
                                                                                                        serverSessionPool,
                                                                                                        1); }
        else {
          jmsConnConsumer = ((TopicConnection)jmsConn).createDurableConnectionConsumer((Topic)jmsDestination,
                                                                                       mdbConfig.inputPort.JMSSubscriptionName,
                                                                                       mdbConfig.inputPort.JMSMessageSelector,
                                                                                       serverSessionPool,
                                                                                       1); }
      }
    }

  }
  catch (Exception ex) {
    // close releases whatever was created before the failure and skips fields that are still null;
    // the original exception then goes to the caller.
    Tr.event(tc, "Exception constructing MDBListenerImpl", ex);
    close();
    throw ex;
  }

  Tr.exit(tc, "MDBListenerImpl");
}
/**
* MDBListener internal method to stop the listener and cleanup
*
*/
public void close()
{
  Tr.entry(tc, "close");
  // The session pool and consumer share one try block, so an exception from
  // serverSessionPool.close skips jmsConnConsumer.close. The connection has its own block and is
  // closed regardless. Errors here are only traced, never thrown.
  try{
    if (serverSessionPool != null) {
      serverSessionPool.close();
    }
    if (jmsConnConsumer != null) {
      jmsConnConsumer.close();
    }
  } catch (Exception ex) {
    Tr.event(tc, "Exception closing MDBListenerImpl", ex);
  }
  try{
    if (jmsConn != null) {
      jmsConn.close();
    }
  } catch (Exception ex) {
    Tr.event(tc, "Exception closing MDBListenerImpl", ex);
  }

  // Clearing the fields turns a second close into a no-op for these three resources.
  serverSessionPool = null;
  jmsConnConsumer = null;
  jmsConn = null;

  Tr.exit(tc, "close");
}
/**
* MDBListener.ExceptionListener.onException
*
*/
public void onException(JMSException jmse)
{
  Tr.entry(tc, "onException");

  // The warning names the bean's JNDI home and destination reference, together with the innermost
  // cause's message.
  Tr.warning(tc, "JMSConnectionException",
             new Object[] { mdbConfig.JNDIHomeName, mdbConfig.inputPort.JMSDestinationEnvRef, JMSListenerStub.getNestedException(jmse).getMessage()} );

  Tr.debug(tc, "Exception:", jmse);

  // The connection is stopped, not closed, so delivery stays paused until start is called again.
  stop();

  Tr.exit(tc, "onException");
}
/**
* MDBListener internal method to start the listener
*
*/
public void start()
{
  Tr.entry(tc, "start");

  try {
    // The EJB reference is created before the connection starts, because starting the connection
    // begins message delivery to the session pool. If initEJB fails, jmsConn.start is skipped and
    // the failure is only logged, so the caller sees no exception.
    listenerMDBPool.initEJB();
    jmsConn.start();
  } catch (Exception ex) {
    Tr.warning(tc, "MDBListenerStartException",
               new Object[] { mdbConfig.JNDIHomeName, mdbConfig.inputPort.JMSDestinationEnvRef, JMSListenerStub.getNestedException(ex).getMessage()} );
    Tr.debug(tc, "Exception:", ex);
  }

  Tr.exit(tc, "start");
}
/**
* MDBListener internal method to stop the listener
*
*/
public void stop()
{
  Tr.entry(tc, "stop");

  try {
    // Wrapper connections are stopped through their internal methods, chosen by isQueue; others
    // use JMS Connection.stop, which pauses delivery without closing. Only JMSException is caught.
    if (WSWrapper) {
      if (isQueue) {
        ((JMSWrapXAQueueConnection) jmsConn).internalStop();}
      else {
        ((JMSWrapXATopicConnection) jmsConn).internalStop(); }
    } else {
      jmsConn.stop(); }
  } catch (JMSException ex) {
    Tr.warning(tc, "MDBListenerStopException",
               new Object[] { mdbConfig.JNDIHomeName, mdbConfig.inputPort.JMSDestinationEnvRef, JMSListenerStub.getNestedException(ex).getMessage()} );
    Tr.debug(tc, "Exception:", ex);
  }

  Tr.exit(tc, "stop");
}
/**
* MDBListener internal method to get the MDBConfigData
*
*/
public MDBConfigData getMDBConfig()
{
  return mdbConfig;
}
}
