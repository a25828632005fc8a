/*
 * Stand-in for WebSphere's com.ibm.etools.ejb.EnterpriseBean,
 * written for this project from its callers; it is not WebSphere's class:
 * a session bean of a deployment descriptor.
 */
package com.ibm.etools.ejb;

public class EnterpriseBean {

	private String homeInterfaceName;
	private String remoteInterfaceName;
	private String ejbClassName;

	public EnterpriseBean(String homeInterfaceName, String remoteInterfaceName, String ejbClassName) {
		this.homeInterfaceName = homeInterfaceName;
		this.remoteInterfaceName = remoteInterfaceName;
		this.ejbClassName = ejbClassName;
	}

	public String getHomeInterfaceName() {
		return homeInterfaceName;
	}

	public String getRemoteInterfaceName() {
		return remoteInterfaceName;
	}

	public String getEJBClassName() {
		return ejbClassName;
	}
}
