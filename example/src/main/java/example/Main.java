package example;

import com.ibm.bct.ws.wsgw.util.ejb.ConfigTestHome;
import com.ibm.cmm.listener.JMSListenerStub;
import com.ibm.ejs.models.base.config.applicationserver.EJBModuleRef;
import com.ibm.ws.runtime.Server;
import com.ibm.wsgw.beans.AuthorizationHome;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

/**
 * Example host: plays WebSphere's part for the JMS listener custom service on the
 * stand-in server, with ActiveMQ's embedded broker as JMS provider. It starts the
 * server with JMSListenerStub and the given listener configuration file, the
 * project's EJB module and the example's receiver module, then reads one command
 * a line from standard input until "quit":
 *   send DESTINATION TEXT, stop, start, testAll,
 *   testPermission JNDINAME HOMECLASS OPERATION
 */
public class Main {

	/**
	 * The embedded broker. nonBlockingRedelivery: a rolled back message comes again
	 * through the connection consumer; otherwise ActiveMQ holds it in its session,
	 * where no ServerSession runs it.
	 */
	public static final String BROKER_URL = "vm://localhost?broker.persistent=false&jms.nonBlockingRedelivery=true";

	Server server;
	EJBModuleRef receiverModule;

	public static void main(String[] args) throws Exception {
		Main main = new Main();
		try {
			main.start(args[0]);
		} catch (Exception e) {
			System.out.println("Server failed to start: " + e.getMessage());
			return;
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			if (line.trim().length() > 0) {
				main.command(line.trim());
			}
		}
		main.server.stop();
	}

	/**
	 * Binds the JMS resources in JNDI and starts the server with the JMS listener
	 * reading the given configuration file.
	 */
	public void start(String configFile) throws Exception {
		InitialContext ic = new InitialContext();
		ic.rebind("jms/QCF", ListenerConnections.connectionFactory(BROKER_URL));
		ic.rebind("jms/XAQCF", ListenerConnections.xaConnectionFactory(BROKER_URL));
		ic.rebind("jms/Queue1", new ActiveMQQueue("Queue1"));
		ic.rebind("jms/Queue2", new ActiveMQQueue("Queue2"));
		ic.rebind("jms/Topic1", new ActiveMQTopic("Topic1"));
		server = new Server("server1");
		Properties properties = new Properties();
		properties.setProperty("com.ibm.websphere.runtime.CustomService.externalConfigURLKey", configFile);
		server.addCustomService(new JMSListenerStub(), properties);
		server.addModule(new EJBModuleRef("META-INF/ejb-jar.xml"));
		receiverModule = new EJBModuleRef("example/receiver-ejb-jar.xml");
		server.addModule(receiverModule);
		server.start();
	}

	/** Runs one command and prints its outcome. */
	public void command(String line) {
		String[] words = line.split(" +");
		try {
			InitialContext ic = new InitialContext();
			if (words[0].equals("send") && words.length >= 3) {
				String text = line.split(" +", 3)[2];
				Connection connection = ((ConnectionFactory) ic.lookup("jms/QCF")).createConnection();
				try {
					Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
					session.createProducer((Destination) ic.lookup(words[1])).send(session.createTextMessage(text));
				} finally {
					connection.close();
				}
				System.out.println("sent to " + words[1] + ": " + text);
			} else if (line.equals("stop")) {
				server.stopModule(receiverModule);
				System.out.println("receiver module stopped");
			} else if (line.equals("start")) {
				server.startModule(receiverModule);
				System.out.println("receiver module started");
			} else if (line.equals("testAll")) {
				ConfigTestHome home = (ConfigTestHome) PortableRemoteObject.narrow(ic.lookup("ConfigTestHome"), ConfigTestHome.class);
				home.create().testAll();
				System.out.println("testAll done");
			} else if (words[0].equals("testPermission") && words.length == 4) {
				AuthorizationHome home = (AuthorizationHome) PortableRemoteObject.narrow(ic.lookup("AuthorizationHome"), AuthorizationHome.class);
				home.create().testPermission(words[1], words[2], words[3]);
				System.out.println("allowed");
			} else {
				System.out.println("commands: send DESTINATION TEXT | stop | start | testAll"
						+ " | testPermission JNDINAME HOMECLASS OPERATION | quit");
			}
		} catch (Exception e) {
			System.out.println(words[0] + " failed: " + e);
		}
	}
}
