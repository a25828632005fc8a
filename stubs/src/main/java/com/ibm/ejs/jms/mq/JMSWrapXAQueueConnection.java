/*
 * Stand-in for WebSphere's wrapper of its own MQ JMS provider,
 * com.ibm.ejs.jms.mq.JMSWrapXAQueueConnection, written for this project from its callers; it is not
 * WebSphere's interface. MQ is not here and nothing implements it, so the
 * listener takes its branches for other JMS providers (ActiveMQ).
 */
package com.ibm.ejs.jms.mq;

import javax.jms.ConnectionConsumer;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.ServerSessionPool;

public interface JMSWrapXAQueueConnection extends QueueConnection {

	public boolean isXACapable();

	public JMSWrapXAQueueSession getXAQueueSession() throws JMSException;

	public JMSWrapXAQueueSession getQueueSession(boolean transacted, int acknowledgeMode) throws JMSException;

	public void internalSetClientID(String clientID) throws JMSException;

	public void internalSetExceptionListener(ExceptionListener listener) throws JMSException;

	public ConnectionConsumer internalCreateConnectionConsumer(Queue queue, String messageSelector,
			ServerSessionPool sessionPool, int maxMessages) throws JMSException;

	public void internalStop() throws JMSException;
}
