package com.ibm.cmm.listener;

/**
 * This class contains all globally used constants for the framework
 * implementation of an MsgDriven Bean JMS Listener.
 */
public class JMSConst
{
    public static final String       JMS_LISTENER_MSG_BUNDLE     = "com.ibm.cmm.messaging";

    /**
     * Message Destination Type for JMS Listener.
     */
    public static final int          QUEUE_DESTINATION        = 0;
    public static final int          TOPIC_DESTINATION        = 1;

    /**
     * Subscription Durability for JMS Listener.
     */
    public static final int          NON_DURABLE_SUBSCRIPTION = 0;
    public static final int          DURABLE_SUBSCRIPTION     = 1;

    /**
     * Acknowledgement Mode for JMS Listener.
     */
    public static final int          AUTO_ACKNOWLEDGE         = 0;
    public static final int          DUPS_OK_ACKNOWLEDGE      = 1;
}
