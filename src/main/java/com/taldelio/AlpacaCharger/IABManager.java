/*
 * Keeps one binding to the Play billing service for the activity's life and walks a single
 * purchase through it. onCreate binds, and the connection callback sets mService later, so a
 * buyCoin made before that reports 0 at once. buyCoin stores the product id and opens Play's
 * purchase screen; the activity must forward onActivityResult here, which consumes the purchase
 * and reports. Every path ends in one reportBuyCoin, so setGLSurfaceView must have been called
 * before the first purchase.
 */
package com.taldelio.AlpacaCharger;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

/**
 * Static bridge between native game code and Google Play's In-app Billing service, version 3.
 * buyCoin starts a purchase; the result is reported to native code on the GL thread through
 * AlpacaCharger.onBuyCoinDidFinish: 1 for a paid purchase, which is consumed, 0 otherwise.
 */
public class IABManager {
	private static final String TAG = "IABManager";

	private static final int BILLING_API_VERSION = 3;
	// Distinct from the Facebook request codes (1001 to 1007) that the activity also forwards.
	private static final int BUY_REQUEST_CODE = 1101;
	/**
	 * Play's billing success code; it is also the default when a result carries no RESPONSE_CODE
	 * extra.
	 */
	private static final int BILLING_RESPONSE_RESULT_OK = 0;

	private static Activity mActivity = null;
	private static GLSurfaceView mGLSurfaceView = null;
	private static boolean mBound = false;
	private static IInAppBillingService mService = null;
	/**
	 * Id of the last buyCoin, reported when the result has no readable purchase data; a second
	 * buyCoin overwrites it, so only one purchase can be in flight.
	 */
	private static String mProductId = null;

	/**
	 * Its callbacks run on the main thread, where buyCoin's runnable and onActivityResult also
	 * read mService.
	 */
	private static ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	public static void onCreate(Activity activity) {
		mActivity = activity;
		// Since Android 5, bindService rejects implicit intents, so the package pins this intent
		// to the Play Store app.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Without the Play Store the bind fails, and there is then nothing to unbind.
		mBound = mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public static void setGLSurfaceView(GLSurfaceView glSurfaceView) {
		mGLSurfaceView = glSurfaceView;
	}

	public static void onDestroy() {
		if (mBound) {
			mActivity.unbindService(mServiceConn);
			mBound = false;
		}
		// An explicit unbind does not call onServiceDisconnected, so the reference is dropped
		// here.
		mService = null;
	}

	public static void buyCoin(final String productId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProductId = productId;
				try {
					if (mService != null) {
						// Type inapp with an empty developer payload; on success the bundle holds
						// the purchase screen under BUY_INTENT.
						Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION, mActivity.getPackageName(), productId, "inapp", "");
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						// A nonzero code, such as for an item already owned, or a missing intent
						// falls through to a report of 0.
						if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK && pendingIntent != null) {
							mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), BUY_REQUEST_CODE, new Intent(), 0, 0, 0);
							// The result arrives later through onActivityResult, so nothing is
							// reported yet.
							return;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "buyCoin " + e);
				}
				// Reached when the service is not connected yet, Play refused, or a call threw.
				reportBuyCoin(productId, 0);
			}
		});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != BUY_REQUEST_CODE) {
			return;
		}
		String productId = mProductId;
		int sessionCoin = 0;
		// The default passed is the OK code, so a missing RESPONSE_CODE counts as success; a
		// cancelled screen gives a result code other than RESULT_OK and a report of 0.
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_OK) {
			try {
				// A missing or malformed purchase string throws and is caught below, leaving
				// sessionCoin 0 and the stored product id.
				JSONObject purchase = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
				productId = purchase.getString("productId");
				// Version 3 has no quantity: a consumed purchase is one unit.
				if (mService != null && mService.consumePurchase(BILLING_API_VERSION, mActivity.getPackageName(),
						purchase.getString("purchaseToken")) == BILLING_RESPONSE_RESULT_OK) {
					// Only a successful consume pays; if consuming fails the purchase stays owned
					// in Play and 0 is reported.
					sessionCoin = 1;
				}
			} catch (Exception e) {
				Log.e(TAG, "onActivityResult " + e);
			}
		}
		reportBuyCoin(productId, sessionCoin);
	}

	private static void reportBuyCoin(final String productId, final int sessionCoin) {
		// queueEvent runs the callback on the GL rendering thread rather than the UI thread.
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				AlpacaCharger.onBuyCoinDidFinish(productId, sessionCoin);
			}
		});
	}
}
