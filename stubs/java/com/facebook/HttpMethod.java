/* Stand-in for the Facebook Android SDK 3.x (a sign-in service, not reachable here): HttpMethod. */
package com.facebook;

public enum HttpMethod {
	GET, POST
}
