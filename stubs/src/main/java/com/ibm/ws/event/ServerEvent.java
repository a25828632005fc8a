/*
 * Stand-in for WebSphere's com.ibm.ws.event.ServerEvent,
 * written for this project from its callers; it is not WebSphere's class.
 */
package com.ibm.ws.event;

public class ServerEvent {
}
