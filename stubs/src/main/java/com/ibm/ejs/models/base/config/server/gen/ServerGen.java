/*
 * Stand-in for WebSphere's com.ibm.ejs.models.base.config.server.gen.ServerGen,
 * written for this project from its callers; it is not WebSphere's class:
 * the application server's configuration, of which only the name is used.
 */
package com.ibm.ejs.models.base.config.server.gen;

public class ServerGen {

	private String name;

	public ServerGen(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
