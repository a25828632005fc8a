/*
 * Stand-in for WebSphere's com.ibm.ras.RASLogger, written for this project
 * from its callers; it is not WebSphere's class. No trace is logged.
 */
package com.ibm.ras;

public class RASLogger {

	public boolean isLoggable(long type) {
		return false;
	}
}
