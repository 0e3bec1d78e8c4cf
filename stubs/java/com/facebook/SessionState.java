/* Stand-in for the Facebook Android SDK 3.x (a sign-in service, not reachable here): SessionState. */
package com.facebook;

public enum SessionState {
	OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED
}
