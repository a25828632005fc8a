/*
 * Stand-in for WebSphere's com.ibm.ejs.models.base.bindings.ejbbnd.EJBJarBinding,
 * written for this project from its callers; it is not WebSphere's class.
 * This stand-in reads no binding file, so no bean has a JNDI name of its own
 * and each takes the default one, its home interface's simple name.
 */
package com.ibm.ejs.models.base.bindings.ejbbnd;

import com.ibm.ejs.models.base.bindings.ejbbnd.gen.EnterpriseBeanBindingGen;
import com.ibm.etools.ejb.EnterpriseBean;

public class EJBJarBinding {

	public EnterpriseBeanBindingGen getEJBBinding(EnterpriseBean eb) {
		return new EnterpriseBeanBindingGen();
	}
}
