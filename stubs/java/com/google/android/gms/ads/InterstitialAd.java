/*
 * Stand-in for Google Mobile Ads' full-screen ad (an ad service, not reachable here). An ad is
 * there at once: loadAd calls onAdLoaded, and show shows it and closes it, calling onAdClosed.
 * Both callbacks are posted to the main thread, as the SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private AdListener mAdListener = new AdListener() {
	};
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		mMainHandler.post(new Runnable() {
			public void run() {
				mLoaded = true;
				mAdListener.onAdLoaded();
			}
		});
	}

	public void show() {
		if (!mLoaded) {
			return;
		}
		mLoaded = false;
		mMainHandler.post(new Runnable() {
			public void run() {
				mAdListener.onAdClosed();
			}
		});
	}
}
