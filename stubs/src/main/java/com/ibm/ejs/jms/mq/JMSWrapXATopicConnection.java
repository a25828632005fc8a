/*
 * Stand-in for WebSphere's wrapper of its own MQ JMS provider,
 * com.ibm.ejs.jms.mq.JMSWrapXATopicConnection, written for this project from its callers; it is not
 * WebSphere's interface. MQ is not here and nothing implements it, so the
 * listener takes its branches for other JMS providers (ActiveMQ).
 */
package com.ibm.ejs.jms.mq;

import javax.jms.ConnectionConsumer;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Topic;
import javax.jms.TopicConnection;

public interface JMSWrapXATopicConnection extends TopicConnection {

	public boolean isXACapable();

	public JMSWrapXATopicSession getXATopicSession() throws JMSException;

	public JMSWrapXATopicSession getTopicSession(boolean transacted, int acknowledgeMode) throws JMSException;

	public void internalSetClientID(String clientID) throws JMSException;

	public void internalSetExceptionListener(ExceptionListener listener) throws JMSException;

	public ConnectionConsumer internalCreateConnectionConsumer(Topic topic, String messageSelector,
			ServerSessionPool sessionPool, int maxMessages) throws JMSException;

	public ConnectionConsumer internalCreateDurableConnectionConsumer(Topic topic, String subscriptionName,
			String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException;

	public void internalStop() throws JMSException;
}
