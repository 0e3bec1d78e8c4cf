/*
 * Resets the recorded native calls and the static ad, Facebook and reward state before each test,
 * then lets subclasses start AlpacaCharger through Robolectric's ActivityController and read what
 * reached native code. launch(), battery() and nativeCalls() drain the main looper before
 * returning, so posted work has run before a test asserts; controller and game hold the latest
 * launch, which closeGame tears down.
 */
package com.taldelio.AlpacaCharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;

import com.facebook.FacebookStandIn;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;

import java.util.List;

import org.cocos2dx.lib.NativeCallLog;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as the launcher does, with every stand-in reset; reads what native code received. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected ActivityController<AlpacaCharger> controller;
	protected AlpacaCharger game;

	@Before
	public void resetStandIns() {
		NativeCallLog.clear();
		FacebookStandIn.reset();
		UnityAds.setAdAvailable(true);
		VunglePub.getInstance().setAdAvailable(true);
		// These values are static, so one test's value would otherwise reach the next.
		AlpacaCharger.video_reward_coins = -1;
	}

	/** The phone closes the game at the end of each test, as a later start would find it. */
	@After
	public void closeGame() {
		// There is nothing to close when the test never launched, or when it already destroyed the
		// game itself, as a relaunch does.
		if (game != null && !game.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	protected AlpacaCharger launch() {
		// Uses the manifest's launcher intent, as a start from the home screen would.
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	protected AlpacaCharger launch(Intent intent) {
		controller = Robolectric.buildActivity(AlpacaCharger.class, intent).setup();
		game = controller.get();
		idle();
		return game;
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("Cocos2dxPrefsFile", 0);
	}

	/** The phone's battery, as its sticky broadcast. */
	protected void battery(int level, int scale, int status) {
		// The broadcast is sticky, so a receiver registered later still gets it; level 3 of scale
		// 4 shows as 75%.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What native code received, once the queued GL-thread events have run. */
	protected static List<String> nativeCalls() {
		idle();
		return NativeCallLog.calls();
	}
}
