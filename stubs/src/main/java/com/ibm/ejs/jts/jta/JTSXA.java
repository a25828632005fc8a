/*
 * Stand-in for WebSphere's com.ibm.ejs.jts.jta.JTSXA, written for this
 * project from its callers; it is not WebSphere's class. It enlists a
 * resource in the current transaction of the transaction manager bound at
 * "jta/usertransaction".
 */
package com.ibm.ejs.jts.jta;

import javax.naming.InitialContext;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

public class JTSXA {

	public static void enlist(XAResource xaResource, Object xaResourceFactory, Object xaResourceInfo)
	throws Exception {
		TransactionManager tm = (TransactionManager) new InitialContext().lookup("jta/usertransaction");
		tm.getTransaction().enlistResource(xaResource);
	}
}
