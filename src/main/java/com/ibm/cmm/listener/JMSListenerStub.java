/*
 * Reads an XML list of JMS listeners and builds one listener per entry. Each listener starts only
 * once the EJB module holding the bean with its home JNDI name is running. Server callbacks move a
 * state machine: initialize parses the configuration and prepares pooling and the listener manager
 * (STOPPED to INITIALIZED), serverStarted creates the listeners (to STARTED), and serverStopping
 * tears everything down (back to STOPPED). Module callbacks keep ejbInfo, keyed by home JNDI name,
 * in step with running EJB modules and start or stop matching listeners while STARTED. A
 * well-being flag records non-fatal problems so the start message can report warnings.
 */
package com.ibm.cmm.listener;

import com.ibm.ejs.models.base.bindings.ejbbnd.EJBJarBinding;
import com.ibm.ejs.models.base.bindings.ejbbnd.gen.EnterpriseBeanBindingGen;
import com.ibm.ejs.models.base.config.applicationserver.EJBModuleRef;
import com.ibm.ejs.models.base.config.applicationserver.ModuleRef;
import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.etools.ejb.EnterpriseBean;
import com.ibm.etools.ejb.gen.EJBJarGen;
import com.ibm.websphere.runtime.CustomService;
import com.ibm.ws.event.ModuleEvent;
import com.ibm.ws.event.ModuleListener;
import com.ibm.ws.event.ServerEvent;
import com.ibm.ws.event.ServerListener;
import com.ibm.ws.runtime.Server;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class JMSListenerStub
implements CustomService, ServerListener, ModuleListener

{
	public static final String COPYRIGHT = "Product 5639-D57 (C) COPYRIGHT Example Systems Ltd. 2000,2001\nAll Rights Reserved * Licensed Materials - Property of Example Systems Ltd.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Systems Ltd.";
	/**
	 * Assigned once in the static block at class load, so it is ready before the constructor or
	 * any callback traces.
	 */
	protected static TraceComponent tc;
	/**
	 * Holds STOPPED, INITIALIZED or STARTED; only initializeJMSListener, startJMSListener and
	 * terminateJMSListener change it, and both module callbacks act on listeners only when it is
	 * STARTED.
	 */
	private int JMSListenerState;
	private static final int STOPPED = 0;
	private static final int INITIALIZED = 1;
	private static final int STARTED = 2;
	/**
	 * Holds OK or WARNINGS; parse warnings or errors and any listener that fails or stays
	 * unstarted set WARNINGS, and only initialize and terminateJMSListener reset it to OK.
	 */
	private int JMSListenerWellBeing;
	private static final int OK = 0;
	private static final int WARNINGS = 1;
	private String JMSConfigFile;
	JMSListenerConfig jmsConfig;
	/**
	 * Maps home JNDI name to EJBInfo for the beans of started EJB modules; callers lock on the
	 * table itself, and a later bean with the same name replaces the earlier entry.
	 */
	private Hashtable ejbInfo;
	/**
	 * Every listener created by startJMSListener, started or not, so module events can find them
	 * later by home name; guarded by locking on the vector.
	 */
	private Vector mdbListeners;
	private MDBListenerManager mdbListenerManager;
	/**
	 * Connection manager object created by reflection and kept so terminateMQJMSPooling can
	 * deactivate it; null before setup and after termination.
	 */
	Object MQcm;

	/**
	 * Resets all fields before reading the config location, so a repeated call starts from a clean
	 * state. Any failure is logged and rethrown, leaving the state STOPPED so serverStarted does
	 * nothing.
	 */
	public void initialize(Properties configProperties)
	throws Exception {
		Tr.entry(tc, "initialize", configProperties);
		JMSListenerState = STOPPED;
		JMSListenerWellBeing = OK;
		JMSConfigFile = null;
		jmsConfig = null;
		ejbInfo = new Hashtable();
		mdbListeners = new Vector();
		mdbListenerManager = null;
		MQcm = null;
		JMSConfigFile = 
			configProperties.getProperty("com.ibm.websphere.runtime.CustomService.externalConfigURLKey");
		// A blank value such as "  " trims to length 0 and becomes null, which makes
		// initializeJMSListener use default pooling and configure no listeners.
		if (JMSConfigFile != null && JMSConfigFile.trim().length() == 0) {
			JMSConfigFile = null;
		}
		try {
			initializeJMSListener(JMSConfigFile);
		} catch (Exception e) {
			Tr.warning(tc, "JMSListenerInitializeFailed");
			throw e;
		}
		Tr.exit(tc, "initialize");
	}

	public void shutdown() {
		Tr.entry(tc, "shutdown");
		Tr.exit(tc, "shutdown");
	}

	public void serverStarting(ServerEvent serverEvent) {
		Tr.entry(tc, "serverStarting");
		Tr.exit(tc, "serverStarting");
	}

	public void serverInitialized(ServerEvent serverEvent) {
		Tr.entry(tc, "serverInitialized");
		Tr.exit(tc, "serverInitialized");
	}

	public void serverStarted(ServerEvent serverEvent)
        {
		Tr.entry(tc, "serverStarted");
		// Acts only after a successful initialize; the state is still INITIALIZED afterwards only
		// when startJMSListener hit an error outside its per-entry handling.
		if (JMSListenerState == INITIALIZED) {
			startJMSListener();
			if (JMSListenerState == STARTED) {
				if (JMSListenerWellBeing == OK) {
					Tr.audit(tc, "JMSListenerStarted");
				} else {
					Tr.audit(tc, "JMSListenerStartedWithWarnings");
				}
			} else {
				Tr.warning(tc, "JMSListenerFailedToStart");
			}
		}
		Tr.exit(tc, "serverStarted");
	}

	public void serverStopping(ServerEvent serverEvent) {
		Tr.entry(tc, "serverStopping");
		// Captured first because terminateJMSListener resets the state to STOPPED, and the stopped
		// message should appear only if the listener had really started.
		int jmsState = JMSListenerState;
		terminateJMSListener();
		if (jmsState == STARTED) {
			Tr.audit(tc, "JMSListenerStopped");
		}
		Tr.exit(tc, "serverStopping");
	}

	public void serverStopped(ServerEvent serverEvent) {
		Tr.entry(tc, "serverStopped");
		Tr.exit(tc, "serverStopped");
	}

	public void moduleStarting(ModuleEvent moduleEvent) {
		Tr.entry(tc, "moduleStarting");
		Tr.exit(tc, "moduleStarting");
	}

	/**
	 * Records every bean of the started module, then, while STARTED, starts each listener whose
	 * configured home name matches. Listeners whose bean was absent when startJMSListener ran were
	 * created but left unstarted, and this is where they begin. Non-EJB modules yield an empty
	 * vector, so nothing happens. Locks are taken as ejbInfo then mdbListeners, the same order as
	 * moduleStopping.
	 */
	public void moduleStarted(ModuleEvent moduleEvent)
        {
		Tr.entry(tc, "moduleStarted");
		Vector ejbs = getEJBInfo(moduleEvent.getModuleRef());
		synchronized (ejbInfo) {
			for (int i = 0; i < ejbs.size(); ++i) {
				JMSListenerStub.EJBInfo ejb =
					(JMSListenerStub.EJBInfo) ejbs.get(i);
				// Registered before any matching listener starts, so the name-keyed lookups
				// already find this bean during start.
				ejbInfo.put(ejb.homeName, ejb);
				if (JMSListenerState == STARTED) {
					synchronized (mdbListeners) {
						try {
							MDBListenerImpl mdbl = null;
							Iterator iter = mdbListeners.iterator();
							// Several listeners may target the same home name; the loop starts
							// every match, not just the first.
							while (iter.hasNext()) {
								mdbl = (MDBListenerImpl) iter.next();
								if (mdbl
										.getMDBConfig()
										.JNDIHomeName
										.equals(ejb.homeName)) {
									mdbListenerManager.start(mdbl);
									Tr.uncondFormattedEvent(
										tc,
										"MDBListenerStarted",
										new Object[] {
											mdbl.getMDBConfig().JNDIHomeName,
											mdbl
												.getMDBConfig()
												.inputPort
												.JMSDestinationEnvRef });
								}
							}
						} catch (NoSuchElementException nsee) {
						}
					}
				}
			}
		}
		Tr.exit(tc, "moduleStarted");
	}

	/**
	 * Mirror of moduleStarted: while STARTED, matching listeners are stopped while the bean is
	 * still registered, and the entry is removed afterwards.
	 */
	public void moduleStopping(ModuleEvent moduleEvent) {
		Tr.entry(tc, "moduleStopping");
		Vector ejbs = getEJBInfo(moduleEvent.getModuleRef());
		synchronized (ejbInfo) {
			for (int i = 0; i < ejbs.size(); ++i) {
				JMSListenerStub.EJBInfo ejb =
					(JMSListenerStub.EJBInfo) ejbs.get(i);
				if (JMSListenerState == STARTED) {
					synchronized (mdbListeners) {
						try {
							MDBListenerImpl mdbl = null;
							Iterator iter = mdbListeners.iterator();
							while (iter.hasNext()) {
								mdbl = (MDBListenerImpl) iter.next();
								if (mdbl
										.getMDBConfig()
										.JNDIHomeName
										.equals(ejb.homeName)) {
									mdbListenerManager.stop(mdbl);
									Tr.uncondFormattedEvent(
										tc,
										"MDBListenerStopped",
										new Object[] {
											mdbl.getMDBConfig().JNDIHomeName,
											mdbl
												.getMDBConfig()
												.inputPort
												.JMSDestinationEnvRef });
								}
							}
						} catch (NoSuchElementException nsee) {
						}
					}
				}
				// Removed whatever the state, so a bean of a stopped module no longer supplies a
				// class loader or interface names.
				ejbInfo.remove(ejb.homeName);
			}
		}
		Tr.exit(tc, "moduleStopping");
	}

	public void moduleStopped(ModuleEvent moduleEvent) {
		Tr.entry(tc, "moduleStopped");
		Tr.exit(tc, "moduleStopped");
	}

	public JMSListenerStub() {
		Tr.entry(tc, "JMSListenerStub");
		Tr.exit(tc, "JMSListenerStub");
	}

	/**
	 * Parses the file when one is given; pooling then uses the configured timeout and threshold,
	 * else the defaults. The listener manager is then created and initialized, and the state
	 * becomes INITIALIZED only when all of this succeeds. MDB exceptions are rethrown as they are;
	 * any other exception is wrapped in an MDBException carrying the root-cause message from
	 * getNestedException.
	 */
	public void initializeJMSListener(String configFile)
	throws Exception {
		Tr.entry(tc, "initializeJMSListener", configFile);
		try {
			if (configFile != null) {
				jmsConfig = parseJMSConfiguration(configFile);
			} else {
				jmsConfig = null;
			}
			if (jmsConfig != null) {
				// initializeMQJMSPooling catches everything itself, so a pooling problem never
				// stops initialization.
				initializeMQJMSPooling(jmsConfig.getPoolingTimeout(),
				jmsConfig.getPoolingThreshold());
			} else {
				initializeMQJMSPooling(JMSListenerConfig.MQJMS_DEFAULT_POOLING_TIMEOUT,
				JMSListenerConfig.MQJMS_DEFAULT_POOLING_THRESHOLD);
			}
			mdbListenerManager = new MDBListenerManagerImpl();
			mdbListenerManager.initialize();
			JMSListenerState = INITIALIZED;
		} catch (MDBException mdbe) {
			Tr.uncondFormattedEvent(tc, "JMSListenerInitializeMDBException", mdbe.getMessage());
			Tr.exit(tc, "initializeJMSListener");
			throw mdbe;
		} catch (MDBRuntimeException mdbrte) {
			Tr.uncondFormattedEvent(tc, "JMSListenerInitializeMDBException", mdbrte.getMessage());
			Tr.exit(tc, "initializeJMSListener");
			throw mdbrte;
		} catch (Exception e) {
			Tr.warning(
				tc,
				"JMSListenerInitializeException",
				JMSListenerStub.getNestedException(e).getMessage());
			Tr.debug(tc, "Exception:", e);
			Tr.exit(tc, "initializeJMSListener");
			throw new MDBException(JMSListenerStub.getNestedException(e).getMessage(), e);
		}
		Tr.exit(tc, "initializeJMSListener");
	}

	/**
	 * For each configured entry, builds an MDBConfigData, a pool bound to the bean's home JNDI
	 * name and a helper holding the user transaction, then has the manager create the listener. A
	 * failing entry is logged, sets WARNINGS, and the loop goes on. A failing context or
	 * transaction lookup skips every entry and leaves the state INITIALIZED, so serverStarted
	 * reports a failed start.
	 */
	public void startJMSListener() {
		Tr.entry(tc, "startJMSListener");
		try {
			InitialContext ic = new InitialContext();
			// Looked up once and shared by every helper built in the loop.
			UserTransaction ut =
				(UserTransaction) ic.lookup("jta/usertransaction");
			if (jmsConfig != null) {
				Vector mdbs = jmsConfig.getJMSListeners();
				for (int i = 0; i < mdbs.size(); ++i) {
					JMSConfigData mdb = (JMSConfigData) mdbs.get(i);
					try {
						MDBConfigData mdbConfig = new MDBConfigData();
						mdbConfig.JNDIHomeName =
							new String(mdb.EJBHomeJNDIName);
						// Both branches use container-managed transactions; the flag only chooses
						// REQUIRED or NOT_SUPPORTED for onMessage.
						if (mdb.transactional) {
							mdbConfig.transactionType = MDBConfigData.CONTAINER_MANAGED_TRANSACTIONS;
							mdbConfig.onMessageTransactionAttr = MDBConfigData.TRANSACTION_REQUIRED;
						} else {
							mdbConfig.transactionType = MDBConfigData.CONTAINER_MANAGED_TRANSACTIONS;
							mdbConfig.onMessageTransactionAttr = MDBConfigData.TRANSACTION_NOT_SUPPORTED;
						}
						mdbConfig.inputPort.JMSDestinationEnvRef =
							new String(mdb.JMSDestinationEnvRef);
						mdbConfig.inputPort.JMSDestinationType =
							mdb.destinationType;
						mdbConfig.inputPort.JMSConnectionFactoryEnvRef =
							new String(mdb.JMSConnectionFactoryEnvRef);
						if (mdb.messageSelector != null) {
							mdbConfig.inputPort.JMSMessageSelector =
								new String(mdb.messageSelector);
						} else {
							mdbConfig.inputPort.JMSMessageSelector = null;
						}
						mdbConfig.inputPort.JMSAcknowledgement =
							mdb.acknowledgement;
						mdbConfig.inputPort.JMSSubscriptionDurability =
							mdb.subscriptionDurability;
						if (mdb.subscriptionName != null) {
							mdbConfig.inputPort.JMSSubscriptionName =
								new String(mdb.subscriptionName);
						} else {
							mdbConfig.inputPort.JMSSubscriptionName = null;
						}
						mdbConfig.maxSessions = mdb.maxSessions;
						mdbConfig.maxRetries = mdb.maxRetries;
						MDBPoolImpl pool =
							new MDBPoolImpl(
								ic,
								mdb.EJBHomeJNDIName,
								this);
						MDBHelperImpl helper =
							new MDBHelperImpl(mdbConfig, ut);
						MDBListener mdbl =
							mdbListenerManager.create(
								pool,
								helper,
								mdbConfig);
						// Kept before any start attempt so an unstarted listener can still be
						// found and started by moduleStarted.
						synchronized (mdbListeners) {
							mdbListeners.add(mdbl);
						}
						// Starts now only if the bean's module already reported started; otherwise
						// it warns and waits for moduleStarted.
						if (ejbInfo.get(mdb.EJBHomeJNDIName) != null) {
							mdbListenerManager.start(mdbl);
							Tr.uncondFormattedEvent(
								tc,
								"MDBListenerStarted",
								new Object[] {
									mdb.EJBHomeJNDIName,
									mdb.JMSDestinationEnvRef });
						} else {
							Tr.warning(
								tc,
								"MDBListenerNotStarted",
								new Object[] {
									mdb.EJBHomeJNDIName,
									mdb.JMSDestinationEnvRef });
							JMSListenerWellBeing = WARNINGS;
						}
					} catch (MDBRuntimeException mdbrte) {
						Tr.warning(
							tc,
							"MDBListenerCreateMDBException",
							new Object[] {
								mdb.EJBHomeJNDIName,
								mdb.JMSDestinationEnvRef,
								mdbrte.getMessage() });
						JMSListenerWellBeing = WARNINGS;
					} catch (Exception e) {
						Tr.warning(
							tc,
							"MDBListenerCreateException",
							new Object[] {
								mdb.EJBHomeJNDIName,
								mdb.JMSDestinationEnvRef,
								JMSListenerStub.getNestedException(e).getMessage() });
						Tr.debug(tc, "Exception:", e);
						JMSListenerWellBeing = WARNINGS;
					}
				}
			}
			// Reached even when every entry failed, since per-entry failures only set WARNINGS.
			JMSListenerState = STARTED;
		} catch (MDBRuntimeException mdbrte) {
			Tr.warning(tc, "JMSListenerStubStartMDBException", mdbrte.getMessage());
			Tr.exit(tc, "startJMSListener");
		} catch (Exception e) {
			Tr.warning(
				tc,
				"JMSListenerStubStartException",
				JMSListenerStub.getNestedException(e).getMessage());
			Tr.debug(tc, "Exception:", e);
			Tr.exit(tc, "startJMSListener");
		}
		Tr.exit(tc, "startJMSListener");
	}

	/**
	 * Terminates the manager, deactivates pooling and resets the fields. If any step throws, the
	 * remaining resets are skipped, the state keeps its old value, and the failure is only logged.
	 */
	public void terminateJMSListener() {
		Tr.entry(tc, "terminateJMSListener");
		try {
			if (mdbListenerManager != null) {
				mdbListenerManager.terminate();
			}
			terminateMQJMSPooling();
			JMSListenerState = STOPPED;
			JMSListenerWellBeing = OK;
			JMSConfigFile = null;
			jmsConfig = null;
			ejbInfo = new Hashtable();
			mdbListeners = null;
			mdbListenerManager = null;
			MQcm = null;
		} catch (Exception e) {
			Tr.warning(tc,
					   "JMSListenerStubTerminateException",
				       JMSListenerStub.getNestedException(e).getMessage());
			Tr.debug(tc, "Exception:", e);
		}
		Tr.exit(tc, "terminateJMSListener");
	}

	/**
	 * Opens the name as a URL first and falls back to a file path when it is not a valid URL; for
	 * example "/opt/jms.xml" has no scheme, so MalformedURLException leads to FileInputStream. The
	 * SAX handler builds the result, while the error handler collects problems. Warnings and
	 * errors only set WARNINGS, fatal errors throw, and the stream is closed in finally.
	 */
	public JMSListenerConfig parseJMSConfiguration(String absoluteFileName)
	throws MDBException {
		Tr.entry(tc, "parseJMSConfiguration");
		InputStream is = null;
		InputSource xin = null;
		try {
			try {
				is = new URL(absoluteFileName).openStream();
			} catch (MalformedURLException mue) {
				Tr.event(tc, "Malformed URL exception", new Object[] { absoluteFileName, mue });
				is = new FileInputStream(absoluteFileName);
			}
			xin = new InputSource(is);
		} catch (Exception e) {
			Tr.warning(
				tc,
				"JMSConfigParseException",
				new Object[] { absoluteFileName,
				JMSListenerStub.getNestedException(e).getMessage()});
			Tr.debug(tc, "Exception:", e);
			Tr.exit(tc, "parseJMSConfiguration");
			throw new MDBException(
				JMSListenerStub.getNestedException(e).getMessage(),
				e);
		}
		JMSListenerConfig result = null;
		try {
			SAXParser parser = new SAXParser();
			JMSXMLConfigHandler jmsHandler = new JMSXMLConfigHandler();
			JMSXMLErrorHandler jmsErrorHandler = new JMSXMLErrorHandler();
			parser.setContentHandler(jmsHandler);
			parser.setErrorHandler(jmsErrorHandler);
			parser.parse(xin);
			if (jmsErrorHandler.getWarnings().size() != 0) {
				Vector warnings = jmsErrorHandler.getWarnings();
				String msg = new String("");
				for (int i = 0; i < warnings.size(); ++i) {
					// Each entry is prefixed with ", ", so entries "a" and "b" give ", a, b".
					msg = msg + ", " + warnings.get(i);
				}
				Tr.warning(tc, "JMSConfigParseWarnings", new Object [] { absoluteFileName, msg });
				JMSListenerWellBeing = WARNINGS;
			}
			if (jmsErrorHandler.getErrors().size() != 0) {
				Vector errors = jmsErrorHandler.getErrors();
				String msg = new String("");
				for (int i = 0; i < errors.size(); ++i) {
					msg = msg + ", " + errors.get(i);
				}
				Tr.warning(
					tc,
					"JMSConfigParseErrors",
					new Object[] { absoluteFileName, msg });
				JMSListenerWellBeing = WARNINGS;
			}
			if (jmsErrorHandler.getFatalErrors().size() != 0) {
				Vector fatalErrors = jmsErrorHandler.getFatalErrors();
				String msg = new String("");
				for (int i = 0; i < fatalErrors.size(); ++i) {
					msg = msg + ", " + fatalErrors.get(i);
				}
				Tr.warning(tc, "JMSConfigParseFatals", new Object [] { absoluteFileName, msg });
				// Thrown inside the try but caught by the MDBException clause below, which
				// rethrows it unchanged instead of wrapping it.
				throw new MDBException(msg);
			}
			result = jmsHandler.getJMSConfig();
		} catch (SAXParseException spe) {
			// Line and column come from the parse exception and point into the configuration file.
			Tr.warning(
				tc,
				"SAXParseException",
				new Object[] { absoluteFileName,
				new Integer(spe.getLineNumber()),
				new Integer(spe.getColumnNumber()),
				JMSListenerStub.getNestedException(spe).getMessage()});
			throw new MDBException(
				JMSListenerStub.getNestedException(spe).getMessage(),
				spe);
		} catch (MDBException mdbe) {
			throw mdbe;
		} catch (Exception e) {
			Tr.warning(
				tc,
				"ParseException",
				new Object[] { absoluteFileName,
				JMSListenerStub.getNestedException(e).getMessage()});
			Tr.debug(tc, "Exception:", e);
			throw new MDBException(
				JMSListenerStub.getNestedException(e).getMessage(),
				e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		Tr.exit(tc, "parseJMSConfiguration");
		return result;
	}

	/**
	 * Returns the class loader of the module holding the bean registered under jndiName, or null
	 * when no started module provides that name.
	 */
	public ClassLoader getEJBJarClassLoader(String jndiName) {
		Tr.entry(tc, "getEJBJarClassLoader", jndiName);
		ClassLoader cl = null;
		synchronized (ejbInfo) {
			JMSListenerStub.EJBInfo ejb =
				(JMSListenerStub.EJBInfo) ejbInfo.get(jndiName);
			if (ejb != null) {
				cl = ejb.classLoader;
			}
		}
		Tr.exit(tc, "getEJBJarClassLoader");
		return cl;
	}

	/**
	 * Same lookup as getEJBJarClassLoader but returns the home interface name; null when the name
	 * is not registered.
	 */
	public String getHomeClassName(String jndiName) {
		Tr.entry(tc, "getHomeClassName", jndiName);
		String className = null;
		synchronized (ejbInfo) {
			JMSListenerStub.EJBInfo ejb =
				(JMSListenerStub.EJBInfo) ejbInfo.get(jndiName);
			if (ejb != null) {
				className = ejb.homeClassName;
			}
		}
		Tr.exit(tc, "getHomeClassName", className);
		return className;
	}

	/**
	 * Same lookup again, returning the remote interface name or null.
	 */
	public String getRemoteClassName(String jndiName) {
		Tr.entry(tc, "getRemoteClassName", jndiName);
		String className = null;
		synchronized (ejbInfo) {
			JMSListenerStub.EJBInfo ejb =
				(JMSListenerStub.EJBInfo) ejbInfo.get(jndiName);
			if (ejb != null) {
				className = ejb.remoteClassName;
			}
		}
		Tr.exit(tc, "getRemoteClassName", className);
		return className;
	}

	/**
	 * For an EJB module, returns one EJBInfo per enterprise bean, with its bound JNDI name,
	 * interface names and the module's class loader; any other module type yields an empty vector.
	 * Any exception is only logged, and the beans gathered before it are still returned.
	 */
	private Vector getEJBInfo(ModuleRef moduleRef) {
		Tr.entry(tc, "getEJBInfo");
		Vector result = new Vector();
		if (moduleRef instanceof EJBModuleRef) {
			try {
				EJBModuleRef ejbModuleRef = (EJBModuleRef) moduleRef;
				EJBJarGen ejbJarGen = ejbModuleRef.getEJBJar();
				EJBJarBinding ejbJarBinding =
					ejbModuleRef.getEJBJarBinding();
				ClassLoader cl =
					Server.getServerInstance().getClassLoader(ejbModuleRef);
				List enterpriseBeans = ejbJarGen.getEnterpriseBeans();
				for (int i = 0; i < enterpriseBeans.size(); ++i) {
					EnterpriseBean eb = (EnterpriseBean)enterpriseBeans.get(i);
					EnterpriseBeanBindingGen bindingGen =
						ejbJarBinding.getEJBBinding(eb);
					String jndiName = bindingGen.getJndiName();
					// An empty binding is treated like a missing one and falls through to the
					// default name.
					if (jndiName != null && jndiName.length() == 0) {
						jndiName = null;
					}
					if (jndiName == null) {
						// Default JNDI home name is the unqualified name of the home interface
						jndiName = eb.getHomeInterfaceName();
						// For "pkg.OrderHome", lastIndexOf gives 3 and the name becomes
						// "OrderHome"; a name with no dot gives -1 + 1 = 0 and stays whole.
						jndiName =
							jndiName.substring(jndiName.lastIndexOf('.') + 1);
					}
					result.add(
						new EJBInfo(
							jndiName,
							eb.getHomeInterfaceName(),
							eb.getRemoteInterfaceName(),
							cl));
				}
			} catch (Exception e) {
				Tr.event(tc, "JMSListener moduleListener exception analysing moduleRef", e);
			}
		}
		Tr.exit(tc, "getEJBInfo");
		return result;
	}

	/**
	 * Done entirely by reflection, so the service still loads when these client classes are
	 * absent; any Throwable, including a missing class, is only logged. It sets the timeout
	 * (widened to long), the high threshold and active mode from the class's MODE_ACTIVE constant,
	 * then installs the object as the default connection manager.
	 */
	private void initializeMQJMSPooling(
		int poolingTimeout,
		int poolingThreshold) {
		if (tc.isEntryEnabled()) {
			Tr.entry(tc, "initializeMQJMSPooling", new Object[]{new Integer(poolingTimeout), new Integer(poolingThreshold)});
		}
		try {
			Class mqcmc = Class.forName("com.ibm.mq.MQSimpleConnectionManager");
			MQcm = mqcmc.newInstance();
			String methodName = "setTimeout";
			Class[] params = new Class[] {Long.TYPE};
			Method setter = mqcmc.getMethod(methodName, params);
			Object[] oparams = new Object[] {new Long(poolingTimeout)};
			setter.invoke(MQcm, oparams);
			methodName = "setHighThreshold";
			params = new Class[] {Integer.TYPE};
			setter = mqcmc.getMethod(methodName, params);
			oparams = new Object[] {new Integer(poolingThreshold)};
			setter.invoke(MQcm, oparams);
			Field mqcf = mqcmc.getField("MODE_ACTIVE");
			methodName = "setActive";
			params = new Class[] {Integer.TYPE};
			setter = mqcmc.getMethod(methodName, params);
			oparams = new Object[] {mqcf.get(MQcm)};
			setter.invoke(MQcm, oparams);
			Class mqec = Class.forName("com.ibm.mq.MQEnvironment");
			methodName = "setDefaultConnectionManager";
			Class mqcmi = Class.forName("com.ibm.mq.MQConnectionManager");
			params = new Class[] {mqcmi};
			setter = mqec.getMethod(methodName, params);
			oparams = new Object[] {MQcm};
			// The receiver is null because setDefaultConnectionManager is looked up and called as
			// a static method.
			setter.invoke(null, oparams);
		} catch (Throwable t) {
			Tr.event(tc, "Exception initializing MQSeries JMS connection pooling: ", t);
		}
		if (tc.isEntryEnabled()) {
			Tr.exit(tc, "initializeMQJMSPooling");
		}
	}

	/**
	 * Switches the kept manager to the class's MODE_INACTIVE constant; MQcm is cleared only when
	 * no exception occurs.
	 */
	private void terminateMQJMSPooling() {
		try {
			if (MQcm != null) {
				Class mqcmc = Class.forName("com.ibm.mq.MQSimpleConnectionManager");
				Field mqcf = mqcmc.getField("MODE_INACTIVE");
				String methodName = "setActive";
				Class[] params = new Class[] {Integer.TYPE};
				Method setter = mqcmc.getMethod(methodName, params);
				Object[] oparams = new Object[] {mqcf.get(MQcm)};
				setter.invoke(MQcm, oparams);
			}
			MQcm = null;
		}
		catch (Exception e) {
			Tr.event(tc, "Exception terminating MQSeries JMS connection pooling", e);
		}
	}

	/*
	 * Unwrap a nested exception
	 */
	public static Throwable getNestedException(Throwable t) {
		// Follows RemoteException detail and NamingException root-cause links until neither
		// applies, so mixed chains such as a RemoteException wrapping a NamingException are both
		// unwrapped; an unnested input is returned as it is.
		Throwable rootException = t;
		boolean moreNested = true;
		while (moreNested) {
			if (rootException instanceof RemoteException
				&& ((RemoteException) rootException).detail != null) {
					rootException = ((RemoteException)rootException).detail;
				} else if (rootException instanceof NamingException
					&& ((NamingException) rootException).getRootCause() != null) {
						rootException = ((NamingException) rootException).getRootCause();
					} else {
						moreNested = false;
					}
		}
		return rootException;
	}

	/*
	 * Setup class fields
	 */
	static {
		// Registers under the "Messaging" group so every trace and message call in this class has
		// a component.
		tc =
			Tr.register(
				JMSListenerStub.class,
				"Messaging",
				"com.ibm.cmm.messaging");
	}

	/*
	 * Class internal data for EJB information
	 */
	class EJBInfo {
		/**
		 * Key in ejbInfo, matched against each listener's configured JNDIHomeName.
		 */
		public String homeName;
		public String homeClassName;
		public String remoteClassName;
		/**
		 * Class loader of the whole module, shared by every bean that getEJBInfo reads from it.
		 */
		public ClassLoader classLoader;
		public EJBInfo(
			String homeName,
			String homeClassName,
			String remoteClassName,
			ClassLoader classLoader) {
				this.homeName = homeName;
				this.homeClassName = homeClassName;
				this.remoteClassName = remoteClassName;
				this.classLoader = classLoader;
			}
	}
}
