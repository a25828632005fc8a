/*
 * Stand-in for WebSphere's com.ibm.ras.RASMessageLogger, written for this
 * project from its callers; it is not WebSphere's class. A message prints one
 * line to standard output: its kind (E, W, I), the class's short name and the
 * key's text from the logger's bundle.
 */
package com.ibm.ras;

import com.ibm.ejs.ras.Tr;

public class RASMessageLogger extends RASLogger {

	private String name;
	private String bundleName;

	public RASMessageLogger(Class c, String bundleName) {
		name = c.getName().substring(c.getName().lastIndexOf('.') + 1);
		this.bundleName = bundleName;
	}

	public void message(long type, Object obj, String methodName, String key, Object[] params) {
		String kind = (type & 4L) != 0 ? "E" : (type & 2L) != 0 ? "W" : "I";
		System.out.println(kind + " " + name + " " + Tr.format(bundleName, key, params));
	}
}
