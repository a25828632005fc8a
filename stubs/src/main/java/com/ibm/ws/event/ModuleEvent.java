/*
 * Stand-in for WebSphere's com.ibm.ws.event.ModuleEvent,
 * written for this project from its callers; it is not WebSphere's class.
 */
package com.ibm.ws.event;

import com.ibm.ejs.models.base.config.applicationserver.ModuleRef;

public class ModuleEvent {

	private ModuleRef moduleRef;

	public ModuleEvent(ModuleRef moduleRef) {
		this.moduleRef = moduleRef;
	}

	public ModuleRef getModuleRef() {
		return moduleRef;
	}
}
