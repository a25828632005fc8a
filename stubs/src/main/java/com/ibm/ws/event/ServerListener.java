/*
 * Stand-in for WebSphere's com.ibm.ws.event.ServerListener,
 * written for this project from its callers; it is not WebSphere's interface.
 */
package com.ibm.ws.event;

public interface ServerListener {

	public void serverStarting(ServerEvent serverEvent);

	public void serverInitialized(ServerEvent serverEvent);

	public void serverStarted(ServerEvent serverEvent);

	public void serverStopping(ServerEvent serverEvent);

	public void serverStopped(ServerEvent serverEvent);
}
