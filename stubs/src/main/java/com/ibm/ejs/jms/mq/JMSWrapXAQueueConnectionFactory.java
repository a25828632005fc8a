/*
 * Stand-in for WebSphere's wrapper of its own MQ JMS provider,
 * com.ibm.ejs.jms.mq.JMSWrapXAQueueConnectionFactory, written for this project from its callers; it is not
 * WebSphere's interface. MQ is not here and nothing implements it, so the
 * listener takes its branches for other JMS providers (ActiveMQ).
 */
package com.ibm.ejs.jms.mq;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

public interface JMSWrapXAQueueConnectionFactory extends QueueConnectionFactory {

	public QueueConnection createNonXAQueueConnection() throws JMSException;
}
