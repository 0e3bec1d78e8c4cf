/* Stand-in for the Facebook Android SDK 3.x (a sign-in service, not reachable here): FacebookOperationCanceledException. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	/**
	 * Takes a message only; the SDK class also has constructors taking a cause.
	 */
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
