/*
 * Stand-in for Vungle's VunglePub (an ad service, not reachable here). After init an ad is
 * playable, and playAd plays it through: onAdStart, onVideoView(true, ...), onAdEnd(true). A test
 * or a run may leave it without an ad through setAdAvailable(false).
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {

	private static final int VIDEO_DURATION_MILLIS = 30000;
	private static final VunglePub INSTANCE = new VunglePub();

	private EventListener[] mListeners = new EventListener[0];
	private boolean mAdAvailable = true;
	private boolean mInitialized;

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId) {
		mInitialized = true;
	}

	public void setEventListeners(EventListener... listeners) {
		mListeners = listeners;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public boolean isAdPlayable() {
		return mInitialized && mAdAvailable;
	}

	public void playAd() {
		for (EventListener listener : mListeners) {
			if (!isAdPlayable()) {
				listener.onAdUnavailable("no ad");
				continue;
			}
			listener.onAdStart();
			listener.onVideoView(true, VIDEO_DURATION_MILLIS, VIDEO_DURATION_MILLIS);
			listener.onAdEnd(true);
		}
	}

	/** Stand-in control: whether the network has an ad to play. */
	public void setAdAvailable(boolean available) {
		mAdAvailable = available;
	}
}
