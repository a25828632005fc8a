/*
 * Stand-in for WebSphere's com.ibm.ejs.ras.TraceComponent, written for this
 * project from its callers; it is not WebSphere's class. It holds the class
 * that registered it and the name of its message bundle.
 */
package com.ibm.ejs.ras;

public class TraceComponent extends TraceElement {

	Class traceClass;
	String bundleName;

	TraceComponent(Class traceClass, String bundleName) {
		this.traceClass = traceClass;
		this.bundleName = bundleName;
	}
}
