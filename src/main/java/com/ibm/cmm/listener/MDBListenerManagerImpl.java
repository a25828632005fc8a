/*
 * Keeps a registry of MDB listeners and a session thread pool that every listener it creates
 * shares. initialize must run first: it creates the table and the pool, and create, remove and
 * terminate synchronize on the table, which throws NullPointerException while the table is null.
 * create builds an MDBListenerImpl with the shared pool and registers it, while start, stop and
 * remove cast the listener back to MDBListenerImpl and delegate to it. terminate removes every
 * registered listener, then drops the table and closes the pool.
 */
package com.ibm.cmm.listener;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * Internal implementation class of an MDBListener Factory
 */
public class MDBListenerManagerImpl implements MDBListenerManager {

    protected static TraceComponent tc = Tr.register(com.ibm.cmm.listener.MDBListenerManagerImpl.class, "Messaging", "com.ibm.cmm.messaging");

  /**
   * Maps each listener to itself; every access to it happens inside a block synchronized on the
   * table.
   */
  private Hashtable mdbListenerHT = null;
  private ThreadPool sessionThreadPool = null;

  /**
   * Passed as the two ThreadPool constructor arguments in initialize.
   */
  private static final int INITIAL_SESSION_THREADS = 5;
  private static final int MAX_FREE_SESSION_THREADS = 20;

/**
 * MDBListenerManagerImpl constructor comment.
 *
 */
public MDBListenerManagerImpl() {
  super();
  Tr.entry(tc, "MDBListenerManagerImpl");
  Tr.exit(tc, "MDBListenerManagerImpl");

}
/**
 * MDBListenerManager factory method to create a MDBListener instance
 *
 */
public MDBListener create(MDBPool mdbPool, MDBHelper mdbHelper, MDBConfigData mdbConfig) {
  Tr.entry(tc, "create");

  MDBListenerImpl mdbListener = null;

  try {
    // A construction failure is logged and rethrown as an unchecked MDBRuntimeException that
    // carries the innermost cause's message and wraps the original exception.
    mdbListener = new MDBListenerImpl(mdbPool, mdbHelper, sessionThreadPool, mdbConfig); }
  catch (Exception ex) {
    Tr.uncondFormattedEvent(tc, "MDBListenerCreateException",
                            new Object[] { mdbConfig.JNDIHomeName,
                                           mdbConfig.inputPort.JMSDestinationEnvRef,
                                           JMSListenerStub.getNestedException(ex).getMessage()} );
    Tr.debug(tc, "Exception:", ex);

    MDBRuntimeException runtimeExc = new MDBRuntimeException(JMSListenerStub.getNestedException(ex).getMessage(),ex);

    Tr.exit(tc, "create");
    throw runtimeExc;
  }

  // Hashtable.contains compares values, which equal the keys here. A match raises
  // MDBRuntimeException, and the new listener is not registered.
  synchronized (mdbListenerHT) {
    // Make sure MDBListener not already defined
    if (mdbListenerHT.contains(mdbListener))
    {
      MDBRuntimeException runtimeExc = new MDBRuntimeException("MDBListener already defined", null);

      Tr.uncondFormattedEvent(tc, "MDBListenerDuplicate",
                              new Object[] { mdbConfig.JNDIHomeName, mdbConfig.inputPort.JMSDestinationEnvRef } );

      Tr.exit(tc, "create");
      throw runtimeExc;
    }
    mdbListenerHT.put(mdbListener,mdbListener);
  }

  Tr.exit(tc, "create");

  return mdbListener;
}
/**
 * MDBListenerManager interface internal method to initialize the listener manager
 *
 */
public void initialize() {
  Tr.entry(tc, "initialize");

  mdbListenerHT = new Hashtable();
  sessionThreadPool = new ThreadPool(INITIAL_SESSION_THREADS,MAX_FREE_SESSION_THREADS);

  Tr.exit(tc, "initialize");
}
/**
* MDBListenerManager internal method to remove a listener
*
*/
public void remove(MDBListener mdbListener)
{
  Tr.entry(tc, "remove");

  // A failed close is logged, and the listener is still removed from the table afterwards.
  try {
    ((MDBListenerImpl)mdbListener).close();
  } catch (Exception ex) {
    Tr.uncondFormattedEvent(tc, "MDBListenerCloseException",
                            new Object[] { ((MDBListenerImpl)mdbListener).getMDBConfig().JNDIHomeName,
                                           ((MDBListenerImpl)mdbListener).getMDBConfig().inputPort.JMSDestinationEnvRef,
                                           JMSListenerStub.getNestedException(ex).getMessage()} );
    Tr.debug(tc, "Exception:", ex);
  }

  synchronized (mdbListenerHT) {
    mdbListenerHT.remove(mdbListener);
  }

  Tr.exit(tc, "remove");
}
/**
 * MDBListenerManager internal method to start the listener
 *
 */
public void start(MDBListener mdbListener) {
  // The cast accepts only MDBListenerImpl instances, such as those from create; any other
  // MDBListener class throws ClassCastException.
  Tr.entry(tc, "start");

  ((MDBListenerImpl)mdbListener).start();

  Tr.exit(tc, "start");
}
/**
 * MDBListenerManager internal method to stop the listener
 *
 */
public void stop(MDBListener mdbListener) {
  Tr.entry(tc, "stop");

  ((MDBListenerImpl)mdbListener).stop();

  Tr.exit(tc, "stop");
}
/**
* MDBListenerManager interface internal method to stop and cleanup all listeners
*
*/
public void terminate()
{
  Tr.entry(tc, "terminate");

  // remove also synchronizes on this table. Java monitors are reentrant, so the nested lock
  // succeeds while this loop holds it.
  synchronized (mdbListenerHT) {
    Enumeration e = mdbListenerHT.elements();
    while (e.hasMoreElements()) {
      MDBListenerImpl mdbListener = null;
      try {
        mdbListener = (MDBListenerImpl) e.nextElement();
        remove(mdbListener);
      }
      catch (NoSuchElementException ex) {
        break;
      }
      catch (Exception ex) {
        // Any other failure is traced, and the loop moves on to the next listener.
        Tr.uncondFormattedEvent(tc, "MDBListenerTerminateException",
                                new Object[] { mdbListener.getMDBConfig().JNDIHomeName,
                                               mdbListener.getMDBConfig().inputPort.JMSDestinationEnvRef,
                                               JMSListenerStub.getNestedException(ex).getMessage()} );
        Tr.debug(tc, "Exception:", ex);
      }
    }
  }

  // From here on the manager needs initialize again before any further create, remove or
  // terminate.
  mdbListenerHT = null;
  sessionThreadPool.close();
  sessionThreadPool = null;

  Tr.exit(tc, "terminate");
}
}
