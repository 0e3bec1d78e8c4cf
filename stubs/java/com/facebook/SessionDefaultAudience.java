/* Stand-in for the Facebook Android SDK 3.x (a sign-in service, not reachable here): SessionDefaultAudience. */
package com.facebook;

public enum SessionDefaultAudience {
	FRIENDS
}
