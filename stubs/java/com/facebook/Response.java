/* Stand-in for the Facebook Android SDK 3.x Response (a sign-in service, not reachable here). */
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {

	private final JSONObject mJson;
	private final FacebookRequestError mError;

	Response(JSONObject json, FacebookRequestError error) {
		mJson = json;
		mError = error;
	}

	public FacebookRequestError getError() {
		return mError;
	}

	public GraphObject getGraphObject() {
		return mJson == null ? null : new JsonGraphObject(mJson);
	}

	public String getRawResponse() {
		return mJson == null ? null : mJson.toString();
	}
}
