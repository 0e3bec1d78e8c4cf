/*
 * Stand-in for the Facebook Android SDK 3.x FacebookDialog (a sign-in service, not reachable
 * here). The share dialog needs the Facebook app (com.facebook.katana): present() starts the app's
 * share activity for a result under the dialog's request code.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

	static final String FACEBOOK_APP = "com.facebook.katana";
	static final String ACTION_SHARE = "com.facebook.platform.PLATFORM_ACTIVITY";
	public static final String EXTRA_DID_COMPLETE = "com.facebook.platform.extra.DID_COMPLETE";
	public static final String EXTRA_COMPLETION_GESTURE = "com.facebook.platform.extra.COMPLETION_GESTURE";

	private final Activity mActivity;
	private final Intent mIntent;
	private final int mRequestCode;

	private FacebookDialog(Activity activity, Intent intent, int requestCode) {
		mActivity = activity;
		mIntent = intent;
		mRequestCode = requestCode;
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean getNativeDialogDidComplete(Bundle result) {
		return result.getBoolean(EXTRA_DID_COMPLETE, false);
	}

	public static String getNativeDialogCompletionGesture(Bundle result) {
		return result.getString(EXTRA_COMPLETION_GESTURE);
	}

	public PendingCall present() {
		mActivity.startActivityForResult(mIntent, mRequestCode);
		return new PendingCall(mRequestCode);
	}

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
		private final int mRequestCode;

		PendingCall(int requestCode) {
			mRequestCode = requestCode;
		}

		public int getRequestCode() {
			return mRequestCode;
		}
	}

	public static class ShareDialogBuilder {
		private final Activity mActivity;
		private final Intent mIntent = new Intent(ACTION_SHARE).setPackage(FACEBOOK_APP);
		private int mRequestCode;

		public ShareDialogBuilder(Activity activity) {
			mActivity = activity;
		}

		public ShareDialogBuilder setName(String name) {
			mIntent.putExtra("name", name);
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			mIntent.putExtra("caption", caption);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			mIntent.putExtra("description", description);
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			mIntent.putExtra("link", link);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			mIntent.putExtra("picture", picture);
			return this;
		}

		public ShareDialogBuilder setRequestCode(int requestCode) {
			mRequestCode = requestCode;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(mActivity, mIntent, mRequestCode);
		}
	}
}
