/*
 * Stand-in for WebSphere's com.ibm.ejs.oa.EJSORB, written for this project
 * from its callers; it is not WebSphere's class. It hands out glassfish's
 * ORB singleton. Security is off here: that ORB knows no "SecurityCurrent".
 */
package com.ibm.ejs.oa;

import org.omg.CORBA.ORB;

public class EJSORB {

	public static ORB getORBInstance() {
		return ORB.init();
	}
}
