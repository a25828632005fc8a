/*
 * Stand-in for WebSphere's wrapper of its own MQ JMS provider,
 * com.ibm.ejs.jms.mq.JMSWrapXAQueueSession, written for this project from its callers; it is not
 * WebSphere's interface. MQ is not here and nothing implements it, so the
 * listener takes its branches for other JMS providers (ActiveMQ).
 */
package com.ibm.ejs.jms.mq;

import javax.jms.JMSException;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.XAQueueSession;

public interface JMSWrapXAQueueSession extends QueueSession {

	public XAQueueSession getProviderXASession() throws JMSException;

	public Session getProviderSession() throws JMSException;
}
