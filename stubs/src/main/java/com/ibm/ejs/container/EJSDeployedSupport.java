/*
 * Stand-in for WebSphere's com.ibm.ejs.container.EJSDeployedSupport, written
 * for this project from its callers; it is not WebSphere's class. It carries
 * what a bean method raised from the wrapper to EJSContainer.postInvoke.
 */
package com.ibm.ejs.container;

public class EJSDeployedSupport {

	Throwable uncheckedException;
	Exception checkedException;

	public void setUncheckedException(Throwable ex) {
		uncheckedException = ex;
	}

	public void setCheckedException(Exception ex) {
		checkedException = ex;
	}
}
