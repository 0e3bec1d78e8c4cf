/*
 * Stand-in for the Facebook Android SDK 3.x Request (a sign-in service, not reachable here). The
 * Graph API is answered from FacebookStandIn's state: GET me/likes/{id}, GET me/friends and POST
 * me/photos. Any request without an open session gives an error response.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Request {

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		mParameters = parameters != null ? parameters : new Bundle();
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				List<GraphUser> users = null;
				if (response.getError() == null) {
					users = new ArrayList<GraphUser>();
					JSONArray data = (JSONArray) response.getGraphObject().getProperty("data");
					for (int i = 0; i < data.length(); i++) {
						users.add(new JsonGraphObject(data.optJSONObject(i)));
					}
				}
				callback.onCompleted(users, response);
			}
		});
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					request.executeAndWait();
				}
			}
		});
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	public Response executeAndWait() {
		Response response;
		try {
			response = answer();
		} catch (JSONException e) {
			response = new Response(null, new FacebookRequestError(e.getMessage()));
		}
		if (mCallback != null) {
			mCallback.onCompleted(response);
		}
		return response;
	}

	private Response answer() throws JSONException {
		if (mSession == null || !mSession.isOpened()) {
			return new Response(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
		}
		JSONArray data = new JSONArray();
		if (mHttpMethod == HttpMethod.GET && (mGraphPath.equals("me/likes") || mGraphPath.startsWith("me/likes/"))) {
			String pageId = mGraphPath.substring("me/likes".length()).replace("/", "");
			for (String likedPageId : FacebookStandIn.sLikedPages) {
				if (pageId.length() == 0 || likedPageId.equalsIgnoreCase(pageId)) {
					data.put(new JSONObject().put("id", likedPageId));
				}
			}
			return new Response(new JSONObject().put("data", data), null);
		}
		if (mHttpMethod == HttpMethod.GET && mGraphPath.equals("me/friends")) {
			List<String> ids = new ArrayList<String>(FacebookStandIn.sFriends.keySet());
			int offset = Integer.parseInt(mParameters.getString("offset", "0"));
			int limit = Integer.parseInt(mParameters.getString("limit", "5000"));
			for (int i = offset; i < ids.size() && i < offset + limit; i++) {
				data.put(new JSONObject().put("id", ids.get(i)).put("name", FacebookStandIn.sFriends.get(ids.get(i))));
			}
			return new Response(new JSONObject().put("data", data), null);
		}
		if (mHttpMethod == HttpMethod.POST && mGraphPath.equals("me/photos")) {
			byte[] photo = mParameters.getByteArray("photo");
			if (photo == null) {
				return new Response(null, new FacebookRequestError("(#324) Requires upload file"));
			}
			FacebookStandIn.sPhotos.add(photo);
			return new Response(new JSONObject().put("id", "photo_" + FacebookStandIn.sPhotos.size()), null);
		}
		return new Response(null, new FacebookRequestError("Unknown path components: /" + mGraphPath));
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}
}
