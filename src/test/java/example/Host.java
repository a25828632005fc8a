/*
 * Runs the example host for one test on a listener file it writes, and copies everything printed
 * to standard output into a buffer that tests search. The constructor redirects System.out before
 * Main starts, so startup lines are captured too. await polls that buffer, send puts a message
 * through JNDI, and stop shuts the server down unless a test already did, then restores the first
 * stream.
 */
package example;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.Session;
import javax.naming.InitialContext;

/**
 * The example host for a test: starts it on a listener file written by the test and
 * captures standard output, where the listener and the Receiver print.
 */
class Host extends OutputStream {

	/**
	 * Read when the field is initialized, before the constructor redirects output, so it keeps the
	 * real stream for echoing and for stop.
	 */
	private final PrintStream original = System.out;
	private final StringBuffer text = new StringBuffer();
	final Main main = new Main();
	/**
	 * Set by a test that stops main.server itself, so stop does not stop it a second time.
	 */
	boolean stopped;

	Host(File folder, String listeners) throws Exception {
		// Autoflush makes each println reach write at once, so await sees lines without delay.
		System.setOut(new PrintStream(this, true));
		File config = new File(folder, "listeners.xml");
		try (FileWriter writer = new FileWriter(config)) {
			writer.write("<Config>" + listeners + "</Config>");
		}
		main.start(config.getPath());
	}

	static String listener(String factory, String destination, String settings) {
		return "<Listener><HomeJNDIName>ReceiverHome</HomeJNDIName><JMSConnectionFactory>" + factory
			+ "</JMSConnectionFactory><JMSDestination>" + destination + "</JMSDestination>"
			+ settings + "</Listener>";
	}

	public synchronized void write(int b) {
		original.write(b);
		text.append((char) b);
	}

	public synchronized void write(byte[] b, int off, int len) {
		original.write(b, off, len);
		text.append(new String(b, off, len));
	}

	boolean printed(String line) {
		return text.indexOf(line) >= 0;
	}

	void await(String line) throws InterruptedException {
		// Polls every 20 ms for up to 15 s; past the deadline the assertion fails and names the
		// awaited line.
		long end = System.currentTimeMillis() + 15000;
		while (!printed(line)) {
			assertTrue("waited for: " + line, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Sends a text message with the string property color. */
	void send(String destination, String text, String color) throws Exception {
		InitialContext ic = new InitialContext();
		Connection connection = ((ConnectionFactory) ic.lookup("jms/QCF")).createConnection();
		try {
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Message message = session.createTextMessage(text);
			message.setStringProperty("color", color);
			session.createProducer((Destination) ic.lookup(destination)).send(message);
		} finally {
			connection.close();
		}
	}

	void stop() {
		if (!stopped) {
			main.server.stop();
		}
		System.setOut(original);
	}
}
