/*
 * Stand-in for WebSphere's application server, com.ibm.ws.runtime.Server,
 * written for this project from its callers; it is not WebSphere's class.
 * It does WebSphere's part for this code and no more: it binds the
 * transaction manager at "jta/usertransaction", initializes its custom
 * services, deploys the session beans of its EJB modules through the
 * stand-in container, binds their homes in JNDI and sends server and module
 * events to the custom services that listen for them.
 */
package com.ibm.ws.runtime;

import com.ibm.ejs.container.EJSContainer;
import com.ibm.ejs.models.base.config.applicationserver.EJBModuleRef;
import com.ibm.ejs.models.base.config.server.gen.ServerGen;
import com.ibm.etools.ejb.EnterpriseBean;
import com.ibm.websphere.runtime.CustomService;
import com.ibm.ws.event.ModuleEvent;
import com.ibm.ws.event.ModuleListener;
import com.ibm.ws.event.ServerEvent;
import com.ibm.ws.event.ServerListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.function.Consumer;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.geronimo.transaction.manager.TransactionManagerImpl;

public class Server {

	private static Server serverInstance;
	private ServerGen applicationServer;
	private EJSContainer container = new EJSContainer();
	private Map<CustomService, Properties> customServices = new LinkedHashMap<>();
	private Vector<EJBModuleRef> modules = new Vector<>();
	private Map<EJBModuleRef, Vector<String>> boundHomes = new LinkedHashMap<>();

	public Server(String name) {
		applicationServer = new ServerGen(name);
		serverInstance = this;
	}

	public static Server getServerInstance() {
		return serverInstance;
	}

	public ServerGen getApplicationServer() {
		return applicationServer;
	}

	/** Every module is loaded from the one class path here. */
	public ClassLoader getClassLoader(EJBModuleRef moduleRef) {
		return Server.class.getClassLoader();
	}

	public void addCustomService(CustomService service, Properties configProperties) {
		customServices.put(service, configProperties);
	}

	public void addModule(EJBModuleRef module) {
		modules.add(module);
	}

	/**
	 * Initializes the custom services, then sends serverStarting and
	 * serverInitialized, starts the modules and sends serverStarted.
	 */
	public void start() throws Exception {
		new InitialContext().rebind("jta/usertransaction", new TransactionManagerImpl());
		for (Map.Entry<CustomService, Properties> service : customServices.entrySet()) {
			service.getKey().initialize(service.getValue());
		}
		ServerEvent event = new ServerEvent();
		toServerListeners(l -> l.serverStarting(event));
		toServerListeners(l -> l.serverInitialized(event));
		for (EJBModuleRef module : modules) {
			startModule(module);
		}
		toServerListeners(l -> l.serverStarted(event));
	}

	/**
	 * Sends serverStopping and serverStopped, then shuts the custom services
	 * down. The modules get no events after serverStopping.
	 */
	public void stop() {
		ServerEvent event = new ServerEvent();
		toServerListeners(l -> l.serverStopping(event));
		toServerListeners(l -> l.serverStopped(event));
		for (CustomService service : customServices.keySet()) {
			service.shutdown();
		}
	}

	/**
	 * Deploys the module's beans and binds each home under the bean's JNDI
	 * name, or without one under its home interface's simple name; then sends
	 * moduleStarting and moduleStarted.
	 */
	public synchronized void startModule(EJBModuleRef module) throws Exception {
		if (boundHomes.containsKey(module)) {
			return;
		}
		InitialContext ic = new InitialContext();
		Vector<String> names = new Vector<>();
		List beans = module.getEJBJar().getEnterpriseBeans();
		for (int i = 0; i < beans.size(); ++i) {
			EnterpriseBean eb = (EnterpriseBean) beans.get(i);
			String jndiName = module.getEJBJarBinding().getEJBBinding(eb).getJndiName();
			if (jndiName == null) {
				jndiName = eb.getHomeInterfaceName().substring(eb.getHomeInterfaceName().lastIndexOf('.') + 1);
			}
			ic.rebind(jndiName, container.deploy(eb, getClassLoader(module)));
			names.add(jndiName);
		}
		boundHomes.put(module, names);
		ModuleEvent event = new ModuleEvent(module);
		toModuleListeners(l -> l.moduleStarting(event));
		toModuleListeners(l -> l.moduleStarted(event));
	}

	/** Sends moduleStopping, unbinds the module's homes, then sends moduleStopped. */
	public synchronized void stopModule(EJBModuleRef module) throws NamingException {
		Vector<String> names = boundHomes.remove(module);
		if (names == null) {
			return;
		}
		ModuleEvent event = new ModuleEvent(module);
		toModuleListeners(l -> l.moduleStopping(event));
		InitialContext ic = new InitialContext();
		for (String name : names) {
			ic.unbind(name);
		}
		toModuleListeners(l -> l.moduleStopped(event));
	}

	private void toServerListeners(Consumer<ServerListener> event) {
		for (CustomService service : customServices.keySet()) {
			if (service instanceof ServerListener) {
				event.accept((ServerListener) service);
			}
		}
	}

	private void toModuleListeners(Consumer<ModuleListener> event) {
		for (CustomService service : customServices.keySet()) {
			if (service instanceof ModuleListener) {
				event.accept((ModuleListener) service);
			}
		}
	}
}
