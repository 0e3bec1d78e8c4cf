/* Part of the Facebook SDK stand-in: a Graph object read from its JSON. */
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

class JsonGraphObject implements GraphUser {

	private final JSONObject mJson;

	JsonGraphObject(JSONObject json) {
		mJson = json;
	}

	public Object getProperty(String propertyName) {
		return mJson.opt(propertyName);
	}

	public String getId() {
		return mJson.optString("id", null);
	}
}
