/*
 * Stand-in for the Facebook Android SDK 3.x Session (a sign-in service, not reachable here). The
 * user signs in at once: the session opens with the permissions asked for, less any that a test
 * has the user decline, and the callback hears OPENED, posted to the main thread. A later request
 * for read permissions is granted. Only a test's own call to FacebookStandIn.failNextSignIn
 * makes the sign-in fail.
 */
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {

	private static Session sActiveSession;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<String> mPermissions = new ArrayList<String>();
	private final StatusCallback mCallback;
	private SessionState mState;

	private Session(StatusCallback callback) {
		mCallback = callback;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
			StatusCallback callback) {
		Session session = new Session(callback);
		sActiveSession = session;
		Exception error = FacebookStandIn.takeSignInError();
		if (error == null) {
			session.mPermissions.addAll(permissions);
			session.mPermissions.removeAll(FacebookStandIn.takeDeclined());
			session.changeState(SessionState.OPENED, null);
		} else {
			session.changeState(SessionState.CLOSED_LOGIN_FAILED, error);
		}
		return session;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(mPermissions);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		for (String permission : request.mPermissions) {
			if (!mPermissions.contains(permission)) {
				mPermissions.add(permission);
			}
		}
		changeState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	private void changeState(final SessionState state, final Exception exception) {
		mState = state;
		mMainHandler.post(new Runnable() {
			public void run() {
				if (mCallback != null) {
					mCallback.call(Session.this, state, exception);
				}
			}
		});
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			mPermissions = Arrays.asList(permissions);
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}
	}
}
