/* Stand-in for the Facebook Android SDK 3.x (a sign-in service, not reachable here): FacebookAuthorizationException. */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
	/**
	 * Takes a message only; the SDK class also has constructors taking a cause.
	 */
	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
