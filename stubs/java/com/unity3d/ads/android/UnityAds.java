/*
 * Stand-in for Unity Ads (an ad service, not reachable here). init fetches an ad at once, and show
 * plays it through to the end: onShow, onVideoStarted, onVideoCompleted(placement, false), onHide.
 * A test or a run may leave it without an ad through setAdAvailable(false).
 */
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {

	private static final String PLACEMENT_ID = "rewardedVideoZone";

	private static IUnityAdsListener sListener;
	private static boolean sAdAvailable = true;
	private static boolean sReady;

	public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
		sListener = listener;
		sReady = sAdAvailable;
		if (sReady) {
			listener.onFetchCompleted();
		} else {
			listener.onFetchFailed();
		}
	}

	public static void setListener(IUnityAdsListener listener) {
		sListener = listener;
	}

	public static void changeActivity(Activity activity) {
	}

	public static boolean canShow() {
		return sReady;
	}

	public static boolean canShowAds() {
		return sReady;
	}

	public static boolean show() {
		if (!sReady) {
			return false;
		}
		sListener.onShow();
		sListener.onVideoStarted();
		sListener.onVideoCompleted(PLACEMENT_ID, false);
		sListener.onHide();
		return true;
	}

	/** Stand-in control: whether the network has an ad to fetch. */
	public static void setAdAvailable(boolean available) {
		sAdAvailable = available;
		sReady = available;
	}
}
