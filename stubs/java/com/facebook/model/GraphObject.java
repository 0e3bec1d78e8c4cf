/* Stand-in for the Facebook Android SDK 3.x (a sign-in service, not reachable here): GraphObject. */
package com.facebook.model;

public interface GraphObject {
	Object getProperty(String propertyName);
}
