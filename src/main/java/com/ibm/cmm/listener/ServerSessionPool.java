package com.ibm.cmm.listener;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.Stack;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.transaction.UserTransaction;

/**
 * server session pool implementation.  There is one ServerSessionPool
 * per JMS listener.
 */

public class ServerSessionPool implements javax.jms.ServerSessionPool {
    
    ////////////////////////////
    // Class Constants
    ////////////////////////////

    /**
     * Tracing variable
     */
    protected static TraceComponent tc = Tr.register(ServerSessionPool.class,
						     "Messaging",
						     "com.ibm.cmm.messaging");
    
    /**
     * reference to MDB Listener
     */
    MDBListenerImpl mdbListener = null;

    /**
     * Has the pool been closed by the listener?
     */
    boolean closed = false;

    /**
     * maximum sessions configured for this listener
     */
    int maxSessions = 0;

    /**
     * reference to JMS connection
     */
    Connection jmsConn = null;
    
    /**
     * reference to MDB Pool
     */
    MDBPool mdbPool = null;

    /**
     * reference to MDB Helper
     */
    MDBHelper mdbHelper = null;
    
    /**
     * reference to MDB Config Data
     */
    MDBConfigData mdbConfig = null;

    /**
     * reference to WAS ThreadPool
     */
    ThreadPool sessionThreadPool = null;

    /**
     * Reference to UserTransaction for this ServerSessionPool
     */
    UserTransaction ut = null;
    
    /**
     * List of currently active ServerSessions
     */
    Vector serverSessions = new Vector();

    /**
     * Stack of unallocated ServerSessions.
     */
    Stack freeSessions = new Stack();


    ////////////////////////////
    // Constructor
    ////////////////////////////

    
    /**
     * Constructor
     *
     * @param mdbListener    reference to owning listener
     * @param jmsConn        JMS connection
     * @param mdbPool        pool supplying the MDB message listeners
     * @param mdbHelper      helper doing pre/post invoke processing
     * @param mdbConfig      configuration data obtained from XML deployment structures
     * @param maxSessions    maximum sessions to be allocated by this pool
     * @param sessionThreadPool thread pool associated with the listener
     * @param ut             UserTransaction for this pool
     */

    public ServerSessionPool(MDBListenerImpl mdbListener, Connection jmsConn, MDBPool mdbPool, MDBHelper mdbHelper,
			     MDBConfigData mdbConfig, int maxSessions, ThreadPool sessionThreadPool,
			     UserTransaction ut) {
	Tr.entry(tc, "ServerSessionPool");

	this.mdbListener = mdbListener;
	closed = false;
	this.jmsConn = jmsConn;
	this.mdbPool = mdbPool;
	this.mdbHelper = mdbHelper;
	this.mdbConfig = mdbConfig;
	this.maxSessions = maxSessions;
	this.sessionThreadPool = sessionThreadPool;

	this.ut = ut;
	
	Tr.exit(tc, "ServerSessionPool");
    }
    
    /**
     * Tells ServerSessionPool to close any and all resources.
     */

    public synchronized void close() {
	Tr.entry(tc, "close");
	
	closed = true;

	// Close and remove the server sessions...(closes their internal jmsSession).
	// note return when zero, don't wait for another notify on the 0 case!
	
	while (serverSessions.size() > 0) {
	    while (!freeSessions.empty()) {
		ServerSession serverSession = (ServerSession)freeSessions.pop();
		serverSession.close();
		serverSessions.remove(serverSession);
	    }
	    
	    if (serverSessions.size() > 0) {
		try {
		    this.wait();
		}
		catch (InterruptedException exc) {}
	    }
	}
	Tr.exit(tc, "close");
    }

    /**
     * Method to retrieve this pools owning MDBListener.  Required by
     * ServerSession.run so it knows when to stop it's own listener if
     * exceptions occur driving it's MDB.
     *
     * @return This pools MDB listener object
     */
    
    public MDBListenerImpl getMDBListener() {
	Tr.entry(tc, "getMDBListener");
	Tr.exit(tc, "getMDBListener");
	return mdbListener;
    }

    /**
     * Method to retrieve a ServerSession from the pool.  If there are no free
     * server sessions and the pool has not met it's max...we expand - if it has
     * met it's max, we block until a session is returned and reuse it.
     *
     * @return a WebSphere Server Session
     */
    
    public synchronized javax.jms.ServerSession getServerSession() throws JMSException {
	Tr.entry(tc, "getServerSession");

	ServerSession serverSession = null;

	// If the pool has been closed, deny the request for a session.

	if (closed) {
	    Tr.exit(tc, "getServerSession");
	    throw new IllegalStateException("ServerSessionPool closed");
	}

	if (freeSessions.empty() && (serverSessions.size() < maxSessions)) {
	    try {
		serverSession = new ServerSession(this, jmsConn, mdbPool, mdbHelper,
						  mdbConfig, sessionThreadPool);
	    }
	    catch (MDBException exc) {
		throw new JMSException(exc.getMessage());
	    }
	    serverSessions.add(serverSession);
	}

	while (serverSession == null) {
	    while (freeSessions.empty()) {
		try {
		    this.wait();
		    
		    // if the pool got closed and we are waiting for sessions...deny them...

		    if (closed) {
			Tr.exit(tc, "getServerSession");
			throw new IllegalStateException("ServerSessionPool closed");
		    }
		}
		catch (InterruptedException exc) {}
	    }
	    serverSession = (ServerSession)freeSessions.pop();
	}

	Tr.exit(tc, "getServerSession");

	return serverSession;
    }

    /**
     * Method to retrieve the User Transaction for this pool.
     *
     * @return the UserTransaction for the container owning this pool.
     */
    
    public UserTransaction getUserTransaction() {

	Tr.entry(tc, "getUserTransaction");
	Tr.exit(tc, "getUserTransaction");
	
	return ut;
    }

    /**
     * Puts a used ServerSession back into the pool.
     * 
     * @param serverSession   The ServerSession being returned to the pool
     */

    public synchronized void putServerSession(ServerSession serverSession) {
	Tr.entry(tc, "putServerSession");

	freeSessions.push(serverSession);

// wake up anyone waiting for a session to come free...
	
	this.notifyAll();
	Tr.exit(tc, "putServerSession");
    }
}
