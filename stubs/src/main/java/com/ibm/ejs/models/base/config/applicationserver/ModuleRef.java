/*
 * Stand-in for WebSphere's com.ibm.ejs.models.base.config.applicationserver.ModuleRef,
 * written for this project from its callers; it is not WebSphere's class.
 */
package com.ibm.ejs.models.base.config.applicationserver;

public class ModuleRef {
}
