package com.ibm.cmm.listener;

import java.util.Vector;

public class JMSListenerConfig
{
    // JMS specific config information
    /**
     * Default value of 5 minutes for the pooling timeout.
     */
    public static final int MQJMS_DEFAULT_POOLING_TIMEOUT = 300000;

    /**
     * Default value of 10 for the pooling threshold.
     */
    public static final int MQJMS_DEFAULT_POOLING_THRESHOLD = 10;

    /**
     * Internal pooling timeout (in milliseconds) of MQ JMS connections.
     */
    private int poolingTimeout = MQJMS_DEFAULT_POOLING_TIMEOUT;

    /**
     * Pooling threshold of MQ JMS connections.
     */
    private int poolingThreshold = MQJMS_DEFAULT_POOLING_THRESHOLD;

    /**
     * Vector of all JMS listeners.
     */
    private Vector jmsListeners = new Vector();

    public void setPoolingTimeout(int poolingTimeout)
    {
        this.poolingTimeout = poolingTimeout;
    }

    public int getPoolingTimeout()
    {
        return poolingTimeout;
    }

    public void setPoolingThreshold(int poolingThreshold)
    {
        this.poolingThreshold = poolingThreshold;
    }

    public int getPoolingThreshold()
    {
        return poolingThreshold;
    }

    public void add(JMSConfigData data)
    {
        jmsListeners.add(data);
    }

    public Vector getJMSListeners()
    {
        return jmsListeners;
    }

}
