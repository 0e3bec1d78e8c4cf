/*
 * Stand-in for Tapjoy's TapjoyConnect (an offer-wall service, not reachable here). It connects at
 * once and keeps the user's point balance, which starts at 0. Points earned on the offer wall are
 * added only by a test's or a run's own call to awardTapPoints.
 */
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class TapjoyConnect {

	private static final String CURRENCY_NAME = "points";
	private static TapjoyConnect sInstance;

	private int mPoints;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
		if (sInstance == null) {
			sInstance = new TapjoyConnect();
		}
		notifier.connectSuccess();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
	}

	public void setVideoNotifier(TapjoyVideoNotifier notifier) {
	}

	public void showOffers(TapjoyOffersNotifier notifier) {
		notifier.getOffersResponse();
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY_NAME, mPoints);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > mPoints) {
			notifier.getSpendPointsResponseFailed("Balance too small: " + mPoints);
			return;
		}
		mPoints -= amount;
		notifier.getSpendPointsResponse(CURRENCY_NAME, mPoints);
	}

	/** Stand-in control: points the user earned on the offer wall. */
	public void awardTapPoints(int amount) {
		mPoints += amount;
	}

	public void enableDisplayAdAutoRefresh(boolean enable) {
	}

	public void appPause() {
	}

	public void appResume() {
	}
}
