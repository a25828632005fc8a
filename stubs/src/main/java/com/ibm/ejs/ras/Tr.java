/*
 * Stand-in for WebSphere's com.ibm.ejs.ras.Tr, written for this project from
 * its callers; it is not WebSphere's class. audit, warning and
 * uncondFormattedEvent print one line to standard output: the kind (A, W, I),
 * the class's short name and the key's text from the component's bundle.
 * Entry, exit, event and debug trace is off and prints nothing.
 */
package com.ibm.ejs.ras;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Tr {

	public static TraceComponent register(Class c, String group, String bundleName) {
		return new TraceComponent(c, bundleName);
	}

	public static void audit(TraceComponent tc, String key) {
		print("A", tc, key, null);
	}

	public static void warning(TraceComponent tc, String key) {
		print("W", tc, key, null);
	}

	public static void warning(TraceComponent tc, String key, Object params) {
		print("W", tc, key, params);
	}

	public static void uncondFormattedEvent(TraceComponent tc, String key, Object params) {
		print("I", tc, key, params);
	}

	public static void entry(TraceComponent tc, String method) {
	}

	public static void entry(TraceComponent tc, String method, Object params) {
	}

	public static void exit(TraceComponent tc, String method) {
	}

	public static void exit(TraceComponent tc, String method, Object result) {
	}

	public static void event(TraceComponent tc, String text) {
	}

	public static void event(TraceComponent tc, String text, Object params) {
	}

	public static void debug(TraceComponent tc, String text, Object params) {
	}

	/**
	 * The key's text in the bundle, formatted with the parameters (one Object
	 * or an Object[]); a key the bundle lacks gives the key and the parameters.
	 */
	public static String format(String bundleName, String key, Object params) {
		Object[] args = params == null ? new Object[0]
				: params instanceof Object[] ? (Object[]) params : new Object[] { params };
		try {
			return MessageFormat.format(ResourceBundle.getBundle(bundleName).getString(key), args);
		} catch (MissingResourceException mre) {
			return key + " " + java.util.Arrays.asList(args);
		}
	}

	private static void print(String kind, TraceComponent tc, String key, Object params) {
		String name = tc.traceClass.getName();
		System.out.println(kind + " " + name.substring(name.lastIndexOf('.') + 1) + " "
				+ format(tc.bundleName, key, params));
	}
}
