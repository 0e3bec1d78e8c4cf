/* Stand-in for the Facebook Android SDK 3.x FacebookRequestError (a sign-in service, not reachable here). */
package com.facebook;

public class FacebookRequestError {

	private final String mErrorMessage;

	FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public FacebookException getException() {
		// Builds a new exception on each call, where the SDK returns the one it stored.
		return new FacebookException(mErrorMessage);
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + mErrorMessage;
	}
}
