/*
 * Each test launches the game, calls AlpacaCharger's or TapjoyManager's static ad entry points,
 * and checks the views, the native calls, or the messages logged under the Nowis tag. The video
 * tests pick a network through the video_ad preference and the availability flags of UnityAds and
 * VunglePub. Each call is followed by an idle of the main looper before its results are checked.
 */
package com.taldelio.AlpacaCharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.tapjoy.TapjoyConnect;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Banner and full-screen ads, video rewards from Unity Ads or Vungle, and Tapjoy's offer wall. */
public class AdsTest extends GameTestBase {

	private List<String> adLog() {
		// Only the messages, in logging order, so a test can check which listener callbacks ran.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Nowis")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void bannerShowsAndHides() {
		launch();
		AlpacaCharger.showBannerAd();
		assertEquals(View.VISIBLE, game.adView.getVisibility());
		AlpacaCharger.hideBannerAd();
		assertEquals(View.GONE, game.adView.getVisibility());
		// The height is 50 dp in pixels, for example 100 at density 2.0.
		assertEquals((int) (50 * game.getResources().getDisplayMetrics().density), AlpacaCharger.getBannerAdHeight());
	}

	@Test
	public void fullscreenAdLoadsShowsAndIsReloadedWhenClosed() {
		launch();
		AlpacaCharger.loadFullscreenAd();
		// The ad only becomes ready once the main looper has run.
		assertFalse(AlpacaCharger.canShowFullscreenAd());
		idle();
		assertTrue(AlpacaCharger.canShowFullscreenAd());
		InterstitialAd shown = game.fullscreenAd;
		AlpacaCharger.showFullscreenAd();
		idle();
		// Showing and closing swaps in a new InterstitialAd, which is already ready after the same
		// idle.
		assertNotSame(shown, game.fullscreenAd);
		assertTrue(AlpacaCharger.canShowFullscreenAd());
	}

	@Test
	public void videoNetworkFollowsVideoAdPreferenceWhenBothAreReady() {
		launch();
		// Both networks are available here, so only the preference decides.
		game.writeSharePreferenceString("video_ad", "vungle");
		AlpacaCharger.earnTapjoyCoin();
		idle();
		assertTrue(adLog().contains("vungleListener.onAdStart"));
		assertFalse(adLog().contains("unityAdsListener.onShow"));

		ShadowLog.clear();
		game.writeSharePreferenceString("video_ad", "unityAds");
		AlpacaCharger.earnTapjoyCoin();
		idle();
		assertTrue(adLog().contains("unityAdsListener.onShow"));
		assertFalse(adLog().contains("vungleListener.onAdStart"));
	}

	@Test
	public void onlyReadyNetworkPlaysAndNeitherShowsVideoNotReady() {
		launch();
		game.writeSharePreferenceString("video_ad", "vungle");
		// Vungle is preferred but not ready, so Unity Ads plays.
		VunglePub.getInstance().setAdAvailable(false);
		AlpacaCharger.earnTapjoyCoin();
		idle();
		assertTrue(adLog().contains("unityAdsListener.onShow"));

		UnityAds.setAdAvailable(false);
		AlpacaCharger.earnTapjoyCoin();
		idle();
		// With neither network ready, the game shows the video-not-ready alert.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(R.string.video_not_ready_title), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void watchedVideoPays1000OnceHalfASecondAfterTheNextResume() throws Exception {
		launch();
		AlpacaCharger.earnTapjoyCoin();
		// Pausing and resuming is the trip to the video and back; payment waits for the resume.
		controller.pause();
		idle();
		controller.resume();
		assertEquals(Collections.emptyList(), nativeCalls());
		// At 400 ms into the half second nothing has been paid yet.
		Thread.sleep(400);
		assertEquals(Collections.emptyList(), nativeCalls());
		// Polls every 50 ms for up to 5 seconds, so a slow timer does not fail the test.
		for (int wait = 0; wait < 100 && nativeCalls().isEmpty(); wait++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList("AlpacaCharger.onEarnTapjoyCoinDidFinish(1000)"), nativeCalls());

		// Another pause and resume with no new video must not pay again: after 800 ms there is
		// still one call.
		controller.pause().resume();
		Thread.sleep(800);
		assertEquals(1, nativeCalls().size());
	}

	@Test
	public void tapjoyCheckSpendsTheWholeBalanceAndReportsIt() {
		launch();
		// With no points, the check reports 0, and its message differs in form from the nonzero
		// case, as asserted.
		TapjoyManager.checkTapjoyCoin(7);
		assertEquals("TapjoyManager.onCheckTapjoyCoinDidFinish(7, 0, get 0 points )", nativeCalls().get(0));
		TapjoyManager.earnTapjoyCoin(8);
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(120);
		// The 120 points awarded to the Tapjoy connection are reported and spent, so the next
		// check, id 9, reports 0.
		TapjoyManager.checkTapjoyCoin(7);
		assertEquals("TapjoyManager.onCheckTapjoyCoinDidFinish(7, 120, get points 120)", nativeCalls().get(1));
		TapjoyManager.checkTapjoyCoin(9);
		assertEquals("TapjoyManager.onCheckTapjoyCoinDidFinish(9, 0, get 0 points )", nativeCalls().get(2));
	}
}
