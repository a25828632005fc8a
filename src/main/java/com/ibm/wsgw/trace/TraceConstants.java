package com.ibm.wsgw.trace;

/**
 * Constants shared by the classes that trace through the gateway's RAS loggers.
 */
public interface TraceConstants
{
}
