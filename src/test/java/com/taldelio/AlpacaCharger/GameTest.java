/*
 * Most tests launch the game through the base class, then check views, shared preferences,
 * dialogs, or the intents and broadcasts that Robolectric recorded. Relaunching after pause, stop
 * and destroy shows what the game keeps in its preferences between starts. copy_file and
 * getExternalStorageDirectory are static and are called without a launch.
 */
package com.taldelio.AlpacaCharger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The game activity's start, its widget prompt, and the static calls the game's native code makes. */
public class GameTest extends GameTestBase {

	@Test
	public void startShowsGameViewStoresDeviceInfoAndKeepsDeviceId() {
		launch();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The first content child is the Cocos2d-x GL view.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The banner starts hidden.
		assertEquals(View.GONE, game.adView.getVisibility());
		assertEquals(app.getPackageName(), prefs().getString("nw_packagename", null));
		assertEquals("1.0", prefs().getString("nw_version", null));
		String deviceId = prefs().getString("nw_device_id", "");
		// The device id is t followed by digits.
		assertTrue(deviceId.matches("t\\d+"));

		controller.pause().stop().destroy();
		launch();
		// A relaunch keeps the stored id instead of making a new one.
		assertEquals(deviceId, prefs().getString("nw_device_id", null));
	}

	@Test
	public void checkTapjoyCoinReportsZero() {
		launch();
		AlpacaCharger.checkTapjoyCoin();
		assertEquals(Arrays.asList("AlpacaCharger.onCheckTapjoyCoinDidFinish(0)"), nativeCalls());
	}

	@Test
	public void widgetPromptShowsUntilDontShowIsPicked() {
		launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(game.getString(R.string.widget_prompt_title), shadowOf(prompt).getTitle().toString());
		// The negative button stores dont_prompt_widget.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(prefs().getBoolean("dont_prompt_widget", false));

		// Reset so that the null below proves the relaunch opened no dialog.
		ShadowAlertDialog.reset();
		controller.pause().stop().destroy();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void widgetPromptStaysAwayOnceAWidgetWasUsed() {
		// Set before launch, so the prompt check sees it at start.
		prefs().edit().putBoolean("widget_used", true).commit();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sharePreferenceStringsRoundTripAndMissingKeyIsEmpty() {
		launch();
		game.writeSharePreferenceString("coins", "120");
		assertEquals("120", game.getSharePreferenceString("coins"));
		// A missing key reads as an empty string, not null.
		assertEquals("", game.getSharePreferenceString("missing"));
	}

	@Test
	public void openUrlOpensTheUrlOrFallsBackToTheWebPage() {
		launch();
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		for (String url : new String[] { "https://www.facebook.com/examplegame", "market://details?id=x" }) {
			// Only these two URLs resolve to an activity.
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		}
		// With activity checks on, starting an intent that nothing resolves throws
		// ActivityNotFoundException.
		shadowOf(app).checkActivities(true);

		AlpacaCharger.openUrl("market://details?id=x");
		assertEquals("market://details?id=x", shadowOf(app).getNextStartedActivity().getDataString());
		AlpacaCharger.openUrl("fb://page/123");
		assertEquals("https://www.facebook.com/examplegame", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void hideGameOnBackkeyPressedGoesHome() {
		launch();
		AlpacaCharger.hideGameOnBackkeyPressed();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Going home leaves the activity running, not finishing.
		assertFalse(game.isFinishing());
	}

	@Test
	public void batteryLevelAndState() {
		launch();
		battery(45, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(45, AlpacaCharger.getBatteryLevel());
		// The states asserted are 2 charging, 3 full and 1 discharging.
		assertEquals(2, AlpacaCharger.getBatteryState());
		battery(3, 4, BatteryManager.BATTERY_STATUS_FULL);
		// The level is a percentage of level over scale: 3 of 4 gives 75.
		assertEquals(75, AlpacaCharger.getBatteryLevel());
		assertEquals(3, AlpacaCharger.getBatteryState());
		battery(1, 4, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(1, AlpacaCharger.getBatteryState());
		// A battery broadcast with no extras gives level 50 and state 1.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		assertEquals(50, AlpacaCharger.getBatteryLevel());
		assertEquals(1, AlpacaCharger.getBatteryState());
	}

	@Test
	public void updateWidgetsSendsEachAssetProviderItsIds() {
		launch();
		HomeScreen home = (HomeScreen) shadowOf(AppWidgetManager.getInstance(app));
		int big = home.createWidget(AlpacaWidgetAssetBig.class, R.layout.widget_layout_assets);
		int small = home.createWidget(AlpacaWidgetAssetSmall.class, R.layout.widget_layout_assets_small);
		AlpacaCharger.updateWidgets();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last two broadcasts, big first and then small.
		Intent toBig = sent.get(sent.size() - 2);
		Intent toSmall = sent.get(sent.size() - 1);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, toBig.getAction());
		assertEquals(AlpacaWidgetAssetBig.class.getName(), toBig.getComponent().getClassName());
		// Each provider gets only its own widget id.
		assertArrayEquals(new int[] { big }, toBig.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
		assertEquals(AlpacaWidgetAssetSmall.class.getName(), toSmall.getComponent().getClassName());
		assertArrayEquals(new int[] { small }, toSmall.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
	}

	@Test
	public void copyFileCopiesTheBytes() throws Exception {
		File src = new File(app.getFilesDir(), "src.bin");
		File dst = new File(app.getFilesDir(), "dst.bin");
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			// Byte values run 0 to 255 and wrap, so any shifted or dropped byte would show.
			bytes[i] = (byte) i;
		}
		Files.write(src.toPath(), bytes);
		// The destination starts at 5000 bytes, so the equality check proves it ends truncated to
		// 3000.
		Files.write(dst.toPath(), new byte[5000]);
		AlpacaCharger.copy_file(src, dst);
		assertArrayEquals(bytes, Files.readAllBytes(dst.toPath()));
	}

	@Test
	public void externalStorageDirectoryOnlyWhenMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), AlpacaCharger.getExternalStorageDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted storage gives an empty string instead of a path.
		assertEquals("", AlpacaCharger.getExternalStorageDirectory());
	}
}
