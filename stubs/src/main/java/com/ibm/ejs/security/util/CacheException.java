/*
 * Stand-in for WebSphere's com.ibm.ejs.security.util.CacheException,
 * written for this project from its callers; it is not WebSphere's class:
 * a failure of the security cache.
 */
package com.ibm.ejs.security.util;

public class CacheException extends Exception {
}
