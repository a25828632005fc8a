/*
 * Holds one listener's settings as public mutable fields, defaulting to a queue destination,
 * non-durable subscription, auto acknowledgement, transactional, one session and zero retries.
 */
package com.ibm.cmm.listener;

public class JMSConfigData
{
    /**
     * Starts as an empty string, whereas the other string fields start as null.
     */
    public String   ListenerName                = new String("");
    public String   EJBHomeJNDIName             = null;
    public String   EJBHomeClassName            = null;
    public String   EJBRemoteClassName          = null;
    public String   JMSConnectionFactoryEnvRef  = null;
    public String   JMSDestinationEnvRef        = null;
    public int      destinationType             = JMSConst.QUEUE_DESTINATION;
    public int      subscriptionDurability      = JMSConst.NON_DURABLE_SUBSCRIPTION;
    public String   subscriptionName            = null;
    public String   messageSelector             = null;
    public int      acknowledgement             = JMSConst.AUTO_ACKNOWLEDGE;
    public boolean  transactional               = true;
    public int      maxSessions                 = 1;
    /**
     * Zero by default, so no retry count is set unless assigned.
     */
    public int      maxRetries                  = 0;
}
