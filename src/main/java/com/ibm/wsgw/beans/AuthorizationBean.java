/*
 * Session bean that decides whether the calling identity may run a named operation on another EJB
 * by actually calling that operation. The container hands it a SessionContext through
 * setSessionContext, and ejbCreate opens a JNDI InitialContext that it stores in namingContext.
 * testPermission later reads that context to look up the target home, narrow it, create a bean and
 * invoke the operation by reflection. If it returns normally, the caller is taken to have
 * permission; failures are logged through the message logger and rethrown as
 * InvocationTargetException or WSGWException. Apart from ejbCreate, the lifecycle callbacks only
 * write entry and exit trace.
 */
package com.ibm.wsgw.beans;

import com.ibm.ras.RASMessageLogger;
import com.ibm.ras.RASTraceLogger;
import com.ibm.wsgw.WSGWException;
import com.ibm.wsgw.trace.Trace;
import com.ibm.wsgw.trace.TraceConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * EJB SessionBean used by the authorization helper to verify whether or not the current caller
 * identity has permission to perform an EJB operation.
 */
public class AuthorizationBean implements SessionBean, TraceConstants
{
   public final static String copyright = " Materials - Property of Example Corp    "
       + "(c) Copyright Example Corp. 2001, 2002 All Rights Reserved.    "
       + "US Government Users Restricted Rights - Use, duplication or    "
       + "disclosure restricted by GSA ADP Schedule Contract with    "
       + "Example Corp.    ";

   /**
    * Created once in the static block and shared by every instance; every method checks isLoggable
    * before calling entry or exit, so no trace call is made while that level is off.
    */
   private final static RASTraceLogger m_traceLogger;
   /**
    * Also shared; it reports failures under message keys, with the method name and the exception
    * as inserts.
    */
   private final static RASMessageLogger m_msgLogger;
   /**
    * Set by ejbCreate and read by testPermission; it stays null if the InitialContext could not be
    * built.
    */
   private Context namingContext;
   private SessionContext sessionCtx;

   static
   {
      m_traceLogger = Trace.createRASTraceLogger ("IBM", "WebSphere",
                                                  "WebServices Gateway",
                                                  AuthorizationBean.class,
                                                  "WebServices Gateway Trace Loggers");
      m_msgLogger = Trace.createRASMessageLogger ("IBM", "WebSphere",
                                                  "WebServices Gateway",
                                                  AuthorizationBean.class,
                                                  "com.ibm.wsgw.ras.WSGWMessages");
   }

   public void ejbActivate() throws RemoteException
   {
      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.entry (4L, this, "ejbActivate");
      }

      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.exit (4L, this, "ejbActivate");
      }
   }

   public void ejbCreate()
   {
      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.entry (4L, this, "ejbCreate");
      }

      try
      {
         // A NamingException here is only logged and ejbCreate still completes, so namingContext
         // stays null and each later testPermission call fails with a NullPointerException, which
         // it reports as a WSGWException.
         setNamingContext (new InitialContext() );
      }
      catch (NamingException e)
      {
         m_msgLogger.message (4L, this, "ejbCreate", "WSGW0081E_key",
                              new Object[] {"ejbCreate", e} );
      }

      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.exit (4L, this, "ejbCreate");
      }
   }

   public void ejbPassivate() throws RemoteException
   {
      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.entry (4L, this, "ejbPassivate");
      }

      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.exit (4L, this, "ejbPassivate");
      }
   }

   public void ejbRemove() throws RemoteException
   {
      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.entry (4L, this, "ejbRemove");
      }

      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.exit (4L, this, "ejbRemove");
      }
   }

   public Context getNamingContext()
   {
      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.entry (4L, this, "getNamingContext");
      }

      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.exit (4L, this, "getNamingContext");
      }

      return namingContext;
   }

   public SessionContext getSessionCtx()
   {
      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.entry (4L, this, "getSessionCtx");
      }

      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.exit (4L, this, "getSessionCtx");
      }

      return sessionCtx;
   }

   public void setNamingContext (Context newNamingContext)
   {
      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.entry (4L, this, "setNamingContext");
      }

      // Lets code other than ejbCreate replace the context that testPermission uses for lookups.
      namingContext = newNamingContext;

      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.exit (4L, this, "setNamingContext");
      }
   }

   public void setSessionContext (SessionContext ctx) throws RemoteException
   {
      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.entry (4L, this, "setSessionContext");
      }

      // Kept only so getSessionCtx can return it; no method shown here uses it further.
      sessionCtx = ctx;

      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.exit (4L, this, "setSessionContext");
      }
   }

   /**
    * Looks up the home at the given JNDI name, narrows it to the given home interface, creates a
    * bean through it by reflection and invokes the given no-argument operation on that bean.
    * Returning normally means the current identity was allowed to perform the operation.
    *
    * @param jndiName the JNDI name of the bean home
    * @param facadeHome the fully qualified class name of the home interface
    * @param operation the name of the bean method to invoke
    */
   public void testPermission(String jndiName,
                              String facadeHome,
                              String operation)
      throws RemoteException,
      InvocationTargetException,
      WSGWException
   {
      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.entry (4L, this, "testPermission");
      }
      try
      {
         // The JNDI name must be bound to a home whose class is named by facadeHome, or narrow
         // throws ClassCastException, which is reported as a WSGWException.
         Object objectRef = getNamingContext().lookup (jndiName);
         // Loads the interface through Class.forName, so it must be visible to the class loader of
         // this bean.
         Class beanClassHome = Class.forName (facadeHome);
         EJBHome beanHome =
            (EJBHome) PortableRemoteObject.narrow (objectRef, beanClassHome);

         // A null parameter-type array selects the public no-argument create, which may be
         // inherited; a home with only create methods that take arguments gives
         // NoSuchMethodException.
         Method create = beanHome.getClass().getMethod ("create", null);
         Object authBean = create.invoke (beanHome, null);

         // The operation is looked up on the runtime class of the created bean, must be public and
         // take no arguments, and its return value is thrown away; only whether it throws matters.
         Method beanOperation = authBean.getClass().getMethod (operation, null);
         // Anything create or the operation throws, including a security denial, comes back from
         // Method.invoke wrapped in InvocationTargetException, so it takes the first catch below.
         beanOperation.invoke (authBean, null);
      }
      catch (InvocationTargetException ite)
      {
         m_msgLogger.message (4L, this, "testPermission", "WSGW0081E_key",
                              new Object[] {"testPermission", ite} );
         // The caught exception becomes the target of a new InvocationTargetException, so the
         // original failure is two getCause steps down.
         throw new InvocationTargetException (ite);
      }
      catch (Exception e)
      {
         // Any other failure (lookup, class loading, narrowing, a missing method, reflective
         // access or a null context) is logged at a lower level than the first catch and then
         // rethrown as a WSGWException with that exception as its cause.
         m_msgLogger.message (2L, this, "testPermission", "WSGW0083W_key",
                              new Object[] {operation, facadeHome, e} );
         throw new WSGWException (4L, "WSGW0081W_key",
                                  new Object[] {"testPermission", e.toString()}, e);
      }

      if ( m_traceLogger.isLoggable (4L) )
      {
         m_traceLogger.exit (4L, this, "testPermission");
      }
   }

}
