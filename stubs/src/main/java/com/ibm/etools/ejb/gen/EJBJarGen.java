/*
 * Stand-in for WebSphere's com.ibm.etools.ejb.gen.EJBJarGen,
 * written for this project from its callers; it is not WebSphere's class:
 * the enterprise beans of an EJB module.
 */
package com.ibm.etools.ejb.gen;

import java.util.List;

public class EJBJarGen {

	private List enterpriseBeans;

	public EJBJarGen(List enterpriseBeans) {
		this.enterpriseBeans = enterpriseBeans;
	}

	public List getEnterpriseBeans() {
		return enterpriseBeans;
	}
}
