/*
 * Stand-in for WebSphere's wrapper of its own MQ JMS provider,
 * com.ibm.ejs.jms.mq.EnlistableResource, written for this project from its callers; it is not
 * WebSphere's interface. MQ is not here and nothing implements it, so the
 * listener takes its branches for other JMS providers (ActiveMQ).
 */
package com.ibm.ejs.jms.mq;

public interface EnlistableResource {

	public void enlist() throws Exception;
}
