/*
 * Stand-in for the Facebook Android SDK 3.x WebDialog (a sign-in service, not reachable here).
 * There is no Facebook web page here: once shown, the dialog closes with what
 * FacebookStandIn says the user does, posted to the main thread.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookStandIn;
import com.facebook.Session;

public class WebDialog extends Dialog {

	private final String mAction;
	private final Bundle mParameters;
	private final OnCompleteListener mListener;

	private WebDialog(Context context, String action, Bundle parameters, OnCompleteListener listener) {
		super(context);
		mAction = action;
		mParameters = parameters;
		mListener = listener;
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				dismiss();
				FacebookStandIn.answerDialog(mAction, mParameters, mListener);
			}
		});
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class BuilderBase {
		private final Context mContext;
		private final String mAction;
		final Bundle mParameters;
		private OnCompleteListener mListener;

		BuilderBase(Context context, Session session, String action, Bundle parameters) {
			mContext = context;
			mAction = action;
			mParameters = parameters != null ? new Bundle(parameters) : new Bundle();
		}

		public BuilderBase setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(mContext, mAction, mParameters, mListener);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "feed", parameters);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "apprequests", parameters);
		}

		public RequestsDialogBuilder setMessage(String message) {
			mParameters.putString("message", message);
			return this;
		}
	}
}
