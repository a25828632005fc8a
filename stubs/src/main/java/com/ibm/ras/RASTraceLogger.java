/*
 * Stand-in for WebSphere's com.ibm.ras.RASTraceLogger, written for this
 * project from its callers; it is not WebSphere's class. Trace is off.
 */
package com.ibm.ras;

public class RASTraceLogger extends RASLogger {

	public void entry(long type, Object obj, String methodName) {
	}

	public void exit(long type, Object obj, String methodName) {
	}
}
