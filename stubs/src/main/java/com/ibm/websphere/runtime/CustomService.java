/*
 * Stand-in for WebSphere's com.ibm.websphere.runtime.CustomService,
 * written for this project from its callers; it is not WebSphere's interface.
 * The server initializes a custom service with its properties and shuts it
 * down when it stops.
 */
package com.ibm.websphere.runtime;

import java.util.Properties;

public interface CustomService {

	public void initialize(Properties configProperties) throws Exception;

	public void shutdown();
}
