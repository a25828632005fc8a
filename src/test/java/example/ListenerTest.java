/*
 * Tests the JMS listener service in three ways: parsing a configuration file, the errors
 * initialize raises on bad files, and end-to-end delivery through a Host driven by Main commands.
 * Two further tests check the server session pool and the release of a closed session. Delivery is
 * judged only by lines the Receiver and the listener print, so each end-to-end test waits on
 * output or, to show something did not happen, sleeps briefly and checks that a line is absent.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cmm.listener.JMSConfigData;
import com.ibm.cmm.listener.JMSConst;
import com.ibm.cmm.listener.JMSListenerConfig;
import com.ibm.cmm.listener.JMSListenerStub;
import com.ibm.cmm.listener.MDBException;
import com.ibm.cmm.listener.ServerSessionPool;

import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The JMS listener custom service, run by the example host as WebSphere runs it. */
public class ListenerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Host host;

	/**
	 * Runs even when a test fails, so the server is stopped and System.out restored; host stays
	 * null in tests that start none.
	 */
	@After
	public void stopHost() {
		if (host != null) {
			host.stop();
		}
	}

	/**
	 * Each call makes a new file in the rule's temporary folder, so cases in one test never
	 * overwrite each other.
	 */
	private File file(String text) throws Exception {
		File file = folder.newFile();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
		return file;
	}

	@Test
	public void configurationFileIsParsedIntoListeners() throws Exception {
		// The file mixes an escaped ampersand in the listener's own text, spaces around the home
		// name, an escaped less-than sign in the selector, and a second listener under a Worker
		// element that sets no type or transaction mode.
		File config = file("<Config>"
			+ "<Pooling><Timeout>1000</Timeout><Threshold>3</Threshold></Pooling>"
			+ "<Listener>Orders &amp; bills<HomeJNDIName> ReceiverHome </HomeJNDIName>"
			+ "<JMSConnectionFactory>jms/QCF</JMSConnectionFactory><JMSDestination>jms/Topic1</JMSDestination>"
			+ "<JMSDestinationType>javax.jms.Topic</JMSDestinationType>"
			+ "<JMSSubscriptionDurability>durable</JMSSubscriptionDurability>"
			+ "<JMSSubscriptionName>sub1</JMSSubscriptionName>"
			+ "<JMSMessageSelector>JMSPriority &lt; 5 AND color = 'red'</JMSMessageSelector>"
			+ "<JMSAcknowledgeMode>dups-ok-acknowledge</JMSAcknowledgeMode>"
			+ "<Transactional>false</Transactional><MaxRetries>3</MaxRetries><MaxSessions>4</MaxSessions>"
			+ "</Listener>"
			+ "<Worker><HomeJNDIName>OtherHome</HomeJNDIName>"
			+ "<JMSConnectionFactory>jms/XAQCF</JMSConnectionFactory><JMSDestination>jms/Queue1</JMSDestination>"
			+ "</Worker></Config>");

		// Only the parser runs here; no connection or bean is made.
		JMSListenerConfig parsed = new JMSListenerStub().parseJMSConfiguration(config.getPath());

		assertEquals(1000, parsed.getPoolingTimeout());
		assertEquals(3, parsed.getPoolingThreshold());
		assertEquals(2, parsed.getJMSListeners().size());
		JMSConfigData listener = (JMSConfigData) parsed.getJMSListeners().get(0);
		// The listener's name is the text directly inside its element, with the entity decoded;
		// the home name below comes back trimmed.
		assertEquals("Orders & bills", listener.ListenerName);
		assertEquals("ReceiverHome", listener.EJBHomeJNDIName);
		assertEquals(JMSConst.TOPIC_DESTINATION, listener.destinationType);
		assertEquals(JMSConst.DURABLE_SUBSCRIPTION, listener.subscriptionDurability);
		assertEquals("sub1", listener.subscriptionName);
		assertEquals("JMSPriority < 5 AND color = 'red'", listener.messageSelector);
		assertEquals(JMSConst.DUPS_OK_ACKNOWLEDGE, listener.acknowledgement);
		assertFalse(listener.transactional);
		assertEquals(3, listener.maxRetries);
		assertEquals(4, listener.maxSessions);
		// The Worker element counts as the second listener; left unset, its destination type
		// becomes a queue and it is transactional.
		JMSConfigData worker = (JMSConfigData) parsed.getJMSListeners().get(1);
		assertEquals("OtherHome", worker.EJBHomeJNDIName);
		assertEquals(JMSConst.QUEUE_DESTINATION, worker.destinationType);
		assertTrue(worker.transactional);
	}

	@Test
	public void wrongConfigurationFailsInitializeWithItsMessage() throws Exception {
		// A complete target, so each case below breaks exactly one thing.
		String target = "<HomeJNDIName>ReceiverHome</HomeJNDIName>"
			+ "<JMSConnectionFactory>jms/QCF</JMSConnectionFactory><JMSDestination>jms/Topic1</JMSDestination>";
		// Pairs of file text and the full message initialize must raise; the last case is not XML
		// at all and expects the parser's own message.
		String[][] cases = {
			{"<Config><Listener>" + target + "<Colour>red</Colour></Listener></Config>",
				"Unknown element <Colour>."},
			{"<Config><Listener>" + target + "<JMSDestinationType>javax.jms.Pipe</JMSDestinationType></Listener></Config>",
				"Invalid value \"javax.jms.Pipe\" of element <JMSDestinationType>."},
			{"<Config><Listener><JMSConnectionFactory>jms/QCF</JMSConnectionFactory>"
				+ "<JMSDestination>jms/Queue1</JMSDestination></Listener></Config>",
				"A listener must specify <HomeJNDIName>, "},
			{"<Config><Listener>" + target
				+ "<JMSSubscriptionDurability>durable</JMSSubscriptionDurability></Listener></Config>",
				"A listener must specify <JMSSubscriptionName>, "},
			{"not XML", "Content is not allowed in prolog."}};
		for (String[] c : cases) {
			Properties properties = new Properties();
			// initialize takes the file's path from this custom service property.
			properties.setProperty("com.ibm.websphere.runtime.CustomService.externalConfigURLKey", file(c[0]).getPath());
			try {
				new JMSListenerStub().initialize(properties);
				// Reached only when initialize returns instead of raising MDBException.
				fail("initialized with " + c[0]);
			} catch (MDBException e) {
				assertEquals(c[1], e.getMessage());
			}
		}
	}

	@Test
	public void messageOnTransactionalQueueReachesReceiver() throws Exception {
		// MaxSessions 2 lets the pool hold two sessions; a delivery count of 1 shows the message
		// arrived on its first try.
		host = new Host(folder.getRoot(), Host.listener("jms/QCF", "jms/Queue1", "<MaxSessions>2</MaxSessions>"));
		host.main.command("send jms/Queue1 hello");
		host.await("Receiver got: hello (JMSXDeliveryCount 1)");
	}

	@Test
	public void failedDeliveryComesAgainUntilMaxRetriesStopsTheListener() throws Exception {
		host = new Host(folder.getRoot(), Host.listener("jms/QCF", "jms/Queue1", "<MaxRetries>1</MaxRetries>"));
		host.main.command("send jms/Queue1 fail once more");
		// A count of 2 shows the message came a second time; with MaxRetries 1 the listener is
		// then stopped with the warning below.
		host.await("Receiver got: fail once more (JMSXDeliveryCount 2)");
		host.await("W ServerSession Message delivery failed after 1 retries, the listener for ReceiverHome on jms/Queue1 is stopped.");
		host.main.command("send jms/Queue1 after the stop");
		// Absence cannot be awaited, so the test waits half a second before checking that no
		// delivery happened.
		Thread.sleep(500);
		assertFalse(host.printed("Receiver got: after the stop"));
	}

	@Test
	public void stoppedModuleGetsItsWaitingMessagesWhenItStarts() throws Exception {
		host = new Host(folder.getRoot(), Host.listener("jms/QCF", "jms/Queue1", ""));
		// The module stops, the message waits on the queue, and the start command must then
		// deliver it.
		host.main.command("stop");
		host.main.command("send jms/Queue1 waiting");
		Thread.sleep(500);
		assertFalse(host.printed("Receiver got: waiting"));
		host.main.command("start");
		host.await("Receiver got: waiting (JMSXDeliveryCount 1)");
	}

	@Test
	public void serverStoppingClosesTheListeners() throws Exception {
		host = new Host(folder.getRoot(), Host.listener("jms/QCF", "jms/Queue1", ""));
		InitialContext ic = new InitialContext();
		Connection connection = ((ConnectionFactory) ic.lookup("jms/QCF")).createConnection();
		try {
			// The server is stopped directly, so stopped is set to keep Host.stop from stopping it
			// again.
			host.main.server.stop();
			host.stopped = true;
			assertTrue(host.printed("A JMSListenerStub JMS listener stopped."));
			// as in WebSphere, the modules stop after serverStopping
			host.main.command("stop");
			assertTrue(host.printed("receiver module stopped"));
			host.main.command("send jms/Queue1 nobody listens");
			// The test's own connection starts only now; the message still being on the queue
			// shows no listener took it.
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// Waits up to 5 s for the message.
			TextMessage left = (TextMessage) session.createConsumer((Queue) ic.lookup("jms/Queue1")).receive(5000);
			assertNotNull(left);
			assertEquals("nobody listens", left.getText());
		} finally {
			connection.close();
		}
	}

	@Test
	public void closedPoolRefusesServerSessionWithJMSException() throws Exception {
		// Built with null arguments and a size of 1, since only close and getServerSession are
		// used.
		ServerSessionPool pool = new ServerSessionPool(null, null, null, null, null, 1, null, null);
		pool.close();
		try {
			pool.getServerSession();
			fail("closed pool gave a server session");
		} catch (JMSException e) {
			assertEquals("ServerSessionPool closed", e.getMessage());
		}
	}

	@Test
	public void closedSessionIsReleasedByItsConnection() throws Exception {
		// Uses the broker directly, without a Host.
		Connection connection = ListenerConnections.connectionFactory(Main.BROKER_URL).createConnection();
		try {
			WeakReference<Session> closed =
				new WeakReference<>(connection.createSession(false, Session.AUTO_ACKNOWLEDGE));
			closed.get().close();
			// Runs at most 50 collections, 20 ms apart; the weak reference clears only once the
			// connection holds the closed session no longer.
			for (int i = 0; i < 50 && closed.get() != null; i++) {
				System.gc();
				Thread.sleep(20);
			}
			assertTrue(closed.get() == null);
		} finally {
			connection.close();
		}
	}

	@Test
	public void selectorXADurableTopicAndNonTransactionalListenersDeliver() throws Exception {
		// Three listeners on one host: an XA factory with a selector on Queue2, a durable topic
		// subscription that is dups-ok and not transactional, and a plain non-transactional queue.
		host = new Host(folder.getRoot(),
			Host.listener("jms/XAQCF", "jms/Queue2", "<JMSMessageSelector>color = 'red'</JMSMessageSelector>")
			+ Host.listener("jms/QCF", "jms/Topic1", "<JMSDestinationType>javax.jms.Topic</JMSDestinationType>"
				+ "<JMSSubscriptionDurability>durable</JMSSubscriptionDurability>"
				+ "<JMSSubscriptionName>durable1</JMSSubscriptionName>"
				+ "<JMSAcknowledgeMode>dups-ok-acknowledge</JMSAcknowledgeMode><Transactional>false</Transactional>")
			+ Host.listener("jms/QCF", "jms/Queue1", "<Transactional>false</Transactional>"));
		// Only the red message matches the selector, so the blue one stays on Queue2.
		host.send("jms/Queue2", "blue one", "blue");
		host.send("jms/Queue2", "red one", "red");
		host.main.command("send jms/Topic1 news");
		host.main.command("send jms/Queue1 plain");
		host.await("Receiver got: red one (JMSXDeliveryCount 1)");
		host.await("Receiver got: news (JMSXDeliveryCount 1)");
		host.await("Receiver got: plain (JMSXDeliveryCount 1)");
		// Checked after the red message, which was sent later, has already arrived.
		assertFalse(host.printed("Receiver got: blue one"));
	}
}
