package com.ibm.cmm.listener;

public class InputPortInfo
{
    public String JMSConnectionFactoryEnvRef;
    public String JMSDestinationEnvRef;
    public int    JMSDestinationType;

    public int    JMSSubscriptionDurability;
    public String JMSSubscriptionName;
    public String JMSMessageSelector;
    // Acknowledge mode can be AUTO or Duplicates Ok

    public int    JMSAcknowledgement;
}
