/* Stand-in for Unity Ads' listener interface (an ad service, not reachable here). */
package com.unity3d.ads.android;

public interface IUnityAdsListener {
	void onFetchCompleted();

	void onFetchFailed();

	void onShow();

	void onHide();

	void onVideoStarted();

	void onVideoCompleted(String rewardItemPlacementId, boolean skipped);
}
