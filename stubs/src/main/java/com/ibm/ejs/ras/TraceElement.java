/*
 * Stand-in for WebSphere's com.ibm.ejs.ras.TraceElement, written for this
 * project from its callers; it is not WebSphere's class. Trace is off, as it
 * is by default in WebSphere.
 */
package com.ibm.ejs.ras;

public class TraceElement {

	public boolean isEntryEnabled() {
		return false;
	}
}
