/*
 * Tests the ConfigTest and Authorization EJBs on the example host, which each test starts in a
 * temporary folder. Each test drives the beans through a command or a direct JNDI lookup, then
 * checks the printed output or the gateway configuration file that testAll writes in the working
 * directory.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.wsgw.WSGWException;
import com.ibm.wsgw.beans.AuthorizationHome;
import com.ibm.wsgw.beans.AuthorizationRemote;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The ConfigTest and Authorization EJBs, called through their homes on the example host. */
public class GatewayBeansTest {

	private static final String CONFIG_TEST_HOME = "com.ibm.bct.ws.wsgw.util.ejb.ConfigTestHome";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Host host;
	/**
	 * The default configuration file, resolved against the working directory, where testAll
	 * deploys.
	 */
	private File gatewayConfig = new File("wsgw-config.properties");

	@Before
	public void startHost() throws Exception {
		// Removes a file left by an earlier run, so the assertions see only this test's entries.
		gatewayConfig.delete();
		host = new Host(folder.getRoot(), "");
	}

	@After
	public void stopHost() {
		host.stop();
		// Leaves no configuration behind for the next test.
		gatewayConfig.delete();
	}

	@Test
	public void testAllDeploysChannelFilterAndServiceIntoGatewayConfiguration() throws Exception {
		host.main.command("testAll");
		host.await("testAll done");
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(gatewayConfig)) {
			config.load(in);
		}
		assertEquals("ApacheSOAPChannel1Bean", config.getProperty("channel.ApacheSOAPChannel1.bean"));
		assertEquals("http://gateway-host.example/wsgwsoap1", config.getProperty("channel.ApacheSOAPChannel1.url"));
		assertEquals("BCT_WS_RoutingFilter", config.getProperty("filter.BCT_WS_RoutingFilter.bean"));
		// Booleans are stored through toString, so the file holds the text true or false.
		assertEquals("true", config.getProperty("service.Service_deployed_from_ejb.audit"));
		assertEquals("false", config.getProperty("service.Service_deployed_from_ejb.authorization"));
		assertEquals("target1identity", config.getProperty("service.Service_deployed_from_ejb.target.identity"));
		assertEquals("C:\\bctws\\was\\cw\\wsdl\\bct_sampledata_create.wsdl",
			config.getProperty("service.Service_deployed_from_ejb.target.wsdlLocation"));
		assertEquals("ApacheSOAPChannel1", config.getProperty("service.Service_deployed_from_ejb.channel"));
		// Filter position 0 with the empty key suffix gives the bare key service.NAME.filter.0.
		assertEquals("BCT_WS_RoutingFilter", config.getProperty("service.Service_deployed_from_ejb.filter.0"));
	}

	@Test
	public void testAllPrintsWhatKeepsItFromTheGatewayConfiguration() throws Exception {
		// A directory at the file's path makes writing the file fail, so testAll must print the
		// FileNotFoundException and still finish.
		assertTrue(gatewayConfig.mkdir());
		host.main.command("testAll");
		host.await("Test ejb caught exception : java.io.FileNotFoundException: wsgw-config.properties");
		host.await("testAll done");
	}

	@Test
	public void testPermissionAllowsTestAllOnConfigTestHome() throws Exception {
		// The arguments are the JNDI name, the home interface class and the operation name, passed
		// to testPermission in that order.
		host.main.command("testPermission ConfigTestHome " + CONFIG_TEST_HOME + " testAll");
		host.await("allowed");
	}

	@Test
	public void testPermissionReportsWhatCannotBeInvoked() throws Exception {
		AuthorizationRemote authorization = ((AuthorizationHome) PortableRemoteObject.narrow(
			new InitialContext().lookup("AuthorizationHome"), AuthorizationHome.class)).create();
		// Each row has exactly one unknown part: the JNDI name, the home class or the operation,
		// and each must raise the WSGW0081W message.
		String[][] unknown = {
			{"NoSuchHome", CONFIG_TEST_HOME, "testAll"},
			{"ConfigTestHome", "com.example.NoSuchHome", "testAll"},
			{"ConfigTestHome", CONFIG_TEST_HOME, "noSuchOperation"}};
		for (String[] args : unknown) {
			try {
				authorization.testPermission(args[0], args[1], args[2]);
				fail("allowed " + String.join(" ", args));
			} catch (WSGWException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("WSGW0081W: testPermission failed: "));
			}
		}
		// The unknown operation is also logged as a warning that names it and its home.
		assertTrue(host.printed("W AuthorizationBean WSGW0083W: Operation noSuchOperation of " + CONFIG_TEST_HOME));
		try {
			// getPrimaryKey exists on every EJBObject, but a session bean's call fails; that
			// failure must come back as InvocationTargetException and be logged as an error.
			authorization.testPermission("ConfigTestHome", CONFIG_TEST_HOME, "getPrimaryKey");
			fail("getPrimaryKey of a session bean returned");
		} catch (InvocationTargetException e) {
			assertTrue(host.printed("E AuthorizationBean WSGW0081E: Exception in testPermission"));
		}
	}
}
