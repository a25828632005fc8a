/*
 * Holds one message-driven bean's EJB stub and acts as the JMS MessageListener that hands each
 * message to it. initEJB loads the bean's home and remote interfaces with the class loader of the
 * bean's EJB jar. It then looks the home up in the JNDI context and calls the home's create method
 * reflectively to get the stub. onMessage asks the stub for a local servant, rebuilding the stub
 * once through initEJB when none comes back. It then calls onMessage from the remote interface on
 * that servant and turns every failure into MDBRuntimeException.
 */
package com.ibm.cmm.listener;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ejs.security.util.CacheException;
import com.ibm.websphere.csi.CSIException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.ServerException;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.Context;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.portable.ServantObject;

/**
 * Internal implementation class of an MDBPool Factory
 */
public class MDBPoolImpl implements MDBPool, MessageListener {

    protected static TraceComponent tc = Tr.register(com.ibm.cmm.listener.MDBPoolImpl.class, "Messaging", "com.ibm.cmm.messaging");

  // Holds a single MDB EJB stub reference
  Stub ejbObject = null;
  /**
   * These classes and ejbObject stay null until initEJB has run, which MDBListenerImpl.start does
   * before the connection begins delivery.
   */
  Class ejbHomeClass = null;
  Class ejbRemoteClass = null;
  Context ctx;
  String JNDIHome;
  JMSListenerStub jmsListenerStub;
  int debugCount = 0;
  long prevMillis = 0;

public MDBPoolImpl(Context ctx, String home, JMSListenerStub jmsListenerStub) throws Exception {
  super();

  Tr.entry(tc, "MDBPoolImpl", home);

  this.ctx = ctx;
  // new String(home) throws NullPointerException when home is null.
  JNDIHome = new String(home);
  this.jmsListenerStub = jmsListenerStub;

  Tr.exit(tc, "MDBPoolImpl");
}
public void initEJB() throws Exception {
  Tr.entry(tc, "initEJB");

  try {
    // Load home and remote classes with the EJB jar's class loader
    ClassLoader cl = jmsListenerStub.getEJBJarClassLoader(JNDIHome);
    // Passing true to Class.forName initializes each class; JMSListenerStub supplies the class
    // names for this home.
    ejbHomeClass = Class.forName(jmsListenerStub.getHomeClassName(JNDIHome), true, cl);
    ejbRemoteClass = Class.forName(jmsListenerStub.getRemoteClassName(JNDIHome), true, cl);
    // PortableRemoteObject.narrow casts the looked-up home to the loaded home class, and create is
    // called with no arguments.
    Object ejbHome = PortableRemoteObject.narrow(ctx.lookup(JNDIHome), ejbHomeClass);
    ejbObject = (Stub) ejbHomeClass.getMethod("create").invoke(ejbHome);
  }

  catch (InvocationTargetException ite) {
    // Report a security cache failure as missing security configuration
    Throwable t = ite.getTargetException();
    // An InvocationTargetException is turned into MDBException only for a ServerException whose
    // detail is a CSIException, whose own detail is a CacheException. That chain is reported as
    // missing security setup, and any other target is rethrown unchanged.
    if (t != null
      && t instanceof ServerException) {
      Throwable t1 =
        ((ServerException) t).detail;
      if (t1 != null
        && t1 instanceof CSIException) {
        Throwable t2 =
          ((RemoteException) t1).detail;
        if (t2 != null
          && t2 instanceof CacheException) {
            Tr.warning(tc, "MDBSecurityNotConfigured");
            Tr.debug(tc, "Exception:", t);
            Tr.exit(tc, "initEJB");
            throw new MDBException(JMSListenerStub.getNestedException(t).getMessage(), t);
        }
      }
    }
    Tr.exit(tc, "initEJB");
    throw ite;
  }
  Tr.exit(tc, "initEJB");
}
/**
* Returns this pool as the message listener.
*
*/
public MessageListener getMDB()
{
  Tr.entry(tc, "getMDB");
  Tr.exit(tc, "getMDB");

  return this;
}
/**
 * Delivers the message to the MDB's onMessage through its local servant.
 */
public void onMessage(Message msg)
{
  Tr.entry(tc, "onMessage");

  try {
    ServantObject so = ejbObject._servant_preinvoke("onMessage", ejbRemoteClass);
    // A null servant means no local servant was returned for this stub, so the EJB is created
    // afresh and the lookup is retried once.
    if (so == null) {
      initEJB();
      so = ejbObject._servant_preinvoke("onMessage", ejbRemoteClass);
    }

    try {
          Method m = ejbRemoteClass.getMethod("onMessage", Message.class);
          Object[] params = new Object[] { msg };
          m.invoke(so.servant, params);
    } catch (InvocationTargetException ite) {
        // Exceptions thrown by the bean's onMessage pass unchanged to the outer handler. Any other
        // throwable is copied through the stub's ORB and wrapped by Util.wrapException.
        throw ite;
    } catch (Throwable exc) {
        throw Util.wrapException((Throwable) Util.copyObject(exc, ejbObject._orb()));
    } finally {
        // Runs on every path, pairing the _servant_preinvoke call above.
        ejbObject._servant_postinvoke(so);
    }
  }
  catch (InvocationTargetException ite) {
    // Failures inside the bean are logged as MDBOnMessageException and the rest as
    // MDBInvocationException. Both reach the JMS caller as MDBRuntimeException carrying the
    // original throwable.
    Throwable t = ite.getTargetException();
    MDBRuntimeException runtimeExc =
      new MDBRuntimeException(JMSListenerStub.getNestedException(t).getMessage(),t);

    Tr.uncondFormattedEvent(tc, "MDBOnMessageException",
                            new Object[] { JNDIHome, JMSListenerStub.getNestedException(t).getMessage() } );
    Tr.debug(tc, "Exception:", t);

    Tr.exit(tc, "onMessage");
    throw runtimeExc;
  }
  catch (Throwable exc) {
    MDBRuntimeException runtimeExc =
      new MDBRuntimeException(JMSListenerStub.getNestedException(exc).getMessage(),exc);

    Tr.uncondFormattedEvent(tc, "MDBInvocationException",
                            new Object[] { JNDIHome, JMSListenerStub.getNestedException(exc).getMessage() } );
    Tr.debug(tc, "Exception:", exc);

    Tr.exit(tc, "onMessage");
    throw runtimeExc;
  }

  Tr.exit(tc, "onMessage");
}
}
