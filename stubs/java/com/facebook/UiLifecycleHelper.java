/*
 * Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper (a sign-in service, not reachable
 * here). It keeps the tracked share dialog call and hands the activity result that carries its
 * request code to the dialog callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private FacebookDialog.PendingCall mPendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		mPendingCall = pendingCall;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		FacebookDialog.PendingCall call = mPendingCall;
		if (call == null || call.getRequestCode() != requestCode) {
			return;
		}
		mPendingCall = null;
		Bundle extras = (data != null && data.getExtras() != null) ? data.getExtras() : new Bundle();
		if (resultCode == Activity.RESULT_OK) {
			callback.onComplete(call, extras);
		} else {
			callback.onError(call, new FacebookOperationCanceledException("The share dialog was cancelled"), extras);
		}
	}
}
