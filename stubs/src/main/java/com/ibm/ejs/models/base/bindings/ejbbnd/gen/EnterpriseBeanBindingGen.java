/*
 * Stand-in for WebSphere's com.ibm.ejs.models.base.bindings.ejbbnd.gen.EnterpriseBeanBindingGen,
 * written for this project from its callers; it is not WebSphere's class:
 * a bean's binding, here always without a JNDI name of its own (see EJBJarBinding).
 */
package com.ibm.ejs.models.base.bindings.ejbbnd.gen;

public class EnterpriseBeanBindingGen {

	public String getJndiName() {
		return null;
	}
}
