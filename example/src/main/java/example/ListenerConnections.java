package example;

import java.util.List;

import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQDispatcher;
import org.apache.activemq.ActiveMQSession;
import org.apache.activemq.ActiveMQXAConnection;
import org.apache.activemq.ActiveMQXAConnectionFactory;
import org.apache.activemq.command.MessageDispatch;
import org.apache.activemq.management.JMSStatsImpl;
import org.apache.activemq.transport.Transport;
import org.apache.activemq.util.IdGenerator;

/**
 * ActiveMQ connection factories for the JMS listener. ActiveMQ differs from
 * WebSphere MQ, which the listener was written for, in two ways it meets:
 * - the listener gives every connection without a client ID the server's name,
 *   which MQ lets many connections share; ActiveMQ lets one connection at a
 *   time have it, so each connection here has a client ID of its own;
 * - the messages that reach a stopped connection's sessions stay in them, where
 *   no ServerSession runs them, so a connection that starts again hands them
 *   back to their connection consumer, which delivers them through the pool.
 */
public class ListenerConnections {

	public static ActiveMQConnectionFactory connectionFactory(String brokerURL) {
		return new ActiveMQConnectionFactory(brokerURL) {
			protected ActiveMQConnection createActiveMQConnection(Transport transport, JMSStatsImpl stats)
			throws Exception {
				return new Connection(transport, getClientIdGenerator(), getConnectionIdGenerator(), stats);
			}
		};
	}

	public static ActiveMQXAConnectionFactory xaConnectionFactory(String brokerURL) {
		return new ActiveMQXAConnectionFactory(brokerURL) {
			protected ActiveMQConnection createActiveMQConnection(Transport transport, JMSStatsImpl stats)
			throws Exception {
				XAConnection connection =
					new XAConnection(transport, getClientIdGenerator(), getConnectionIdGenerator(), stats);
				connection.setXaAckMode(getXaAckMode());
				return connection;
			}
		};
	}

	static class Connection extends ActiveMQConnection {
		Connection(Transport transport, IdGenerator clientIds, IdGenerator connectionIds, JMSStatsImpl stats)
		throws Exception {
			super(transport, clientIds, connectionIds, stats);
			setDefaultClientID(getConnectionInfo().getConnectionId().getValue());
		}

		public void start() throws JMSException {
			super.start();
			redispatch(getSessions());
		}
	}

	static class XAConnection extends ActiveMQXAConnection {
		XAConnection(Transport transport, IdGenerator clientIds, IdGenerator connectionIds, JMSStatsImpl stats)
		throws Exception {
			super(transport, clientIds, connectionIds, stats);
			setDefaultClientID(getConnectionInfo().getConnectionId().getValue());
		}

		public void start() throws JMSException {
			super.start();
			redispatch(getSessions());
		}
	}

	/** Hands the messages waiting in the sessions back to their connection consumers. */
	static void redispatch(List<ActiveMQSession> sessions) {
		for (ActiveMQSession session : sessions) {
			for (MessageDispatch md : session.getUnconsumedMessages()) {
				((ActiveMQDispatcher) md.getConsumer()).dispatch(md);
			}
		}
	}
}
