/*
 * Stand-in for WebSphere's com.ibm.ws.event.ModuleListener,
 * written for this project from its callers; it is not WebSphere's interface.
 */
package com.ibm.ws.event;

public interface ModuleListener {

	public void moduleStarting(ModuleEvent moduleEvent);

	public void moduleStarted(ModuleEvent moduleEvent);

	public void moduleStopping(ModuleEvent moduleEvent);

	public void moduleStopped(ModuleEvent moduleEvent);
}
