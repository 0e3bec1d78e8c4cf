/*
 * The state of the Facebook stand-in (stubs/java/com/facebook): the signed-in user's liked pages,
 * friends and uploaded photos, and what the user does in the next sign-in and in web dialogs. It
 * starts empty; only a test's or a run's own calls fill it.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FacebookStandIn {

	static final Set<String> sLikedPages = new LinkedHashSet<String>();
	static final Map<String, String> sFriends = new LinkedHashMap<String, String>();
	static final List<byte[]> sPhotos = new ArrayList<byte[]>();
	private static Exception sSignInError;
	private static List<String> sDeclined = new ArrayList<String>();
	private static String sDialogAction;
	private static List<String> sSendTo = new ArrayList<String>();

	private FacebookStandIn() {
	}

	/** The next sign-in fails with this exception. */
	public static void failNextSignIn(Exception error) {
		sSignInError = error;
	}

	static Exception takeSignInError() {
		Exception error = sSignInError;
		sSignInError = null;
		return error;
	}

	/** At the next sign-in, the user declines these permissions. */
	public static void declineAtNextSignIn(String... permissions) {
		sDeclined = Arrays.asList(permissions);
	}

	static List<String> takeDeclined() {
		List<String> declined = sDeclined;
		sDeclined = new ArrayList<String>();
		return declined;
	}

	public static void likePage(String pageId) {
		sLikedPages.add(pageId);
	}

	public static void addFriend(String id, String name) {
		sFriends.put(id, name);
	}

	public static List<byte[]> photos() {
		return new ArrayList<byte[]>(sPhotos);
	}

	/** In feed dialogs, the user posts. */
	public static void userPosts() {
		sDialogAction = "feed";
	}

	/** In request dialogs, the user sends to these friends (those the dialog does not exclude). */
	public static void userSendsTo(String... friendIds) {
		sDialogAction = "apprequests";
		sSendTo = Arrays.asList(friendIds);
	}

	/** Signs out and forgets everything. */
	public static void reset() {
		Session.setActiveSession(null);
		sLikedPages.clear();
		sFriends.clear();
		sPhotos.clear();
		sSignInError = null;
		sDeclined = new ArrayList<String>();
		sDialogAction = null;
		sSendTo = new ArrayList<String>();
	}

	/** What the user does in a web dialog; with nothing set, the user closes it. */
	public static void answerDialog(String action, Bundle parameters, WebDialog.OnCompleteListener listener) {
		Bundle values = new Bundle();
		if (action.equals(sDialogAction) && action.equals("feed")) {
			values.putString("post_id", "me_" + System.currentTimeMillis());
		} else if (action.equals(sDialogAction)) {
			List<String> excluded = Arrays.asList(parameters.getString("exclude_ids", "[]").replaceAll("[\\[\\] ]", "").split(","));
			int count = 0;
			for (String friendId : sSendTo) {
				if (!excluded.contains(friendId)) {
					values.putString("to[" + count++ + "]", friendId);
				}
			}
			values.putString("request", "request_" + System.currentTimeMillis());
		} else {
			listener.onComplete(values, new FacebookOperationCanceledException("User canceled the dialog"));
			return;
		}
		listener.onComplete(values, null);
	}
}
