/*
 * Places the four widget providers on a HomeScreen read from AppWidgetManager's shadow, and drives
 * them with sticky battery broadcasts, clicks and preference values such as max_battery,
 * alpaca_waiting and unlock_times. Checks read back the visible face, the prompt shown, the
 * percentage text and whether a click started AlpacaCharger. Configure screens are built as
 * activities carrying the widget id, then checked for the stored pick, the redrawn body and their
 * result.
 */
package com.taldelio.AlpacaCharger;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The four home-screen widgets, placed on Robolectric's home screen with the phone's battery. */
public class WidgetTest extends GameTestBase {

	/**
	 * Listed in face order, so visibleFace returns index + 1: face 1 shows at the lowest battery
	 * band and face 5 at the highest.
	 */
	private static final int[] FACES = { R.id.alpaca_face_1, R.id.alpaca_face_2, R.id.alpaca_face_3, R.id.alpaca_face_4,
			R.id.alpaca_face_5 };

	/**
	 * The cast throws unless HomeScreen is the shadow Robolectric uses for AppWidgetManager.
	 */
	private final HomeScreen home = (HomeScreen) shadowOf(AppWidgetManager.getInstance(app));

	/** Places a widget and starts the services it asks for, as the phone does. */
	private int place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
		int id = home.createWidget(provider, layout);
		Start.startRequestedServices(app);
		return id;
	}

	private int visibleFace(int widgetId) {
		int shown = 0;
		for (int face = 0; face < FACES.length; face++) {
			if (home.getViewFor(widgetId).findViewById(FACES[face]).getVisibility() == View.VISIBLE) {
				assertEquals("one face at a time", 0, shown);
				shown = face + 1;
			}
		}
		return shown;
	}

	private boolean visible(int widgetId, int viewId) {
		return home.getViewFor(widgetId).findViewById(viewId).getVisibility() == View.VISIBLE;
	}

	private String text(int widgetId, int viewId) {
		return ((TextView) home.getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	private void click(int widgetId, int viewId) {
		home.getViewFor(widgetId).findViewById(viewId).performClick();
		idle();
	}

	private boolean gameStarted() {
		Intent started = shadowOf(app).getNextStartedActivity();
		// getNextStartedActivity removes what it returns, so each check sees only starts since the
		// last one; a start of any other activity counts as false.
		return started != null && started.getComponent().getClassName().equals(AlpacaCharger.class.getName());
	}

	private void writeAlpacaImage(String name) throws Exception {
		File extra = new File(app.getFilesDir(), "extra");
		extra.mkdirs();
		// The image is 8 pixels wide, so the configure test can tell from the width that the body
		// shows a written file.
		Start.writePng(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new File(extra, name));
	}

	@Test
	public void bigWidgetFaceFollowsBatteryInFifthsOfMaxBattery() throws Exception {
		// With max_battery 50 and scale 100, a fifth is 10 points, so discharging levels 5, 15, 25
		// and 45 give faces 1, 2, 3 and 5, and full at 35 gives 4.
		prefs().edit().putInt("max_battery", 50).commit();
		int widget = place(AlpacaWidgetBig.class, R.layout.widget_layout);
		// Charging overrides the band: levels 5 and 15 both show face 3.
		int[][] cases = { // level, status, face
				{ 5, BATTERY_STATUS_DISCHARGING, 1 }, { 5, BATTERY_STATUS_CHARGING, 3 }, { 15, BATTERY_STATUS_DISCHARGING, 2 },
				{ 15, BATTERY_STATUS_CHARGING, 3 }, { 25, BATTERY_STATUS_DISCHARGING, 3 }, { 35, BATTERY_STATUS_FULL, 4 },
				{ 45, BATTERY_STATUS_DISCHARGING, 5 } };
		for (int[] c : cases) {
			battery(c[0], 100, c[1]);
			assertEquals("level " + c[0] + " status " + c[1], c[2], visibleFace(widget));
		}
		// The text is level over scale, 45 of 100, not a share of max_battery.
		assertEquals("45%", text(widget, R.id.charge_text));
	}

	@Test
	public void bigWidgetPromptsGetAndBathWithFewerThanThreeUnlocks() throws Exception {
		int widget = place(AlpacaWidgetBig.class, R.layout.widget_layout);
		battery(100, 100, BATTERY_STATUS_FULL);
		assertTrue(visible(widget, R.id.alpaca_get));
		assertFalse(visible(widget, R.id.alpaca_bath));

		prefs().edit().putBoolean("alpaca_waiting", true).commit();
		battery(89, 100, BATTERY_STATUS_DISCHARGING);
		assertTrue(visible(widget, R.id.alpaca_bath));
		assertFalse(visible(widget, R.id.alpaca_get));

		battery(95, 100, BATTERY_STATUS_CHARGING);
		assertFalse(visible(widget, R.id.alpaca_bath));
		assertTrue(visible(widget, R.id.alpaca_floating_heart));

		// Three unlocks turn the bath prompt off, even with alpaca_waiting still set and the
		// battery discharging.
		prefs().edit().putInt("unlock_times", 3).commit();
		battery(50, 100, BATTERY_STATUS_DISCHARGING);
		assertFalse(visible(widget, R.id.alpaca_bath));
	}

	@Test
	public void bigWidgetClickOpensGameWhenPromptIsDueElseCyclesFaces() throws Exception {
		int widget = place(AlpacaWidgetBig.class, R.layout.widget_layout);
		battery(50, 100, BATTERY_STATUS_DISCHARGING);
		// At 50% discharging nothing is due, so clicks only step the face, 4 then 5 then back to
		// 3, and leave the text and the game alone.
		click(widget, R.id.alpaca_body);
		assertEquals(4, visibleFace(widget));
		click(widget, R.id.alpaca_body);
		assertEquals(5, visibleFace(widget));
		click(widget, R.id.alpaca_body);
		assertEquals(3, visibleFace(widget));
		assertEquals("50%", text(widget, R.id.charge_text));
		assertFalse(gameStarted());

		// A full battery makes the get prompt due: a click opens the game, hides the prompt and
		// shows face 5, and later clicks still open the game.
		battery(100, 100, BATTERY_STATUS_FULL);
		click(widget, R.id.alpaca_body);
		assertTrue(gameStarted());
		assertFalse(visible(widget, R.id.alpaca_get));
		assertEquals(5, visibleFace(widget));
		assertEquals("100%", text(widget, R.id.charge_text));
		click(widget, R.id.alpaca_body);
		assertTrue(gameStarted());
	}

	@Test
	public void smallWidgetDrawsAndCyclesOnItsOwnLayout() throws Exception {
		int widget = place(AlpacaWidgetSmall.class, R.layout.widget_layout_1);
		battery(10, 100, BATTERY_STATUS_CHARGING);
		assertEquals(3, visibleFace(widget));
		assertEquals("10%", text(widget, R.id.charge_text));
		click(widget, R.id.alpaca_body);
		assertEquals(4, visibleFace(widget));
		assertTrue(prefs().getBoolean("widget_used", false));

		prefs().edit().putBoolean("alpaca_waiting", true).commit();
		battery(50, 100, BATTERY_STATUS_DISCHARGING);
		assertTrue(visible(widget, R.id.alpaca_bath));
		// The battery is still discharging, yet 95 hides the bath prompt that 50 shows.
		battery(95, 100, BATTERY_STATUS_DISCHARGING);
		assertFalse(visible(widget, R.id.alpaca_bath));
		battery(50, 100, BATTERY_STATUS_DISCHARGING);
		// Back at 50 the bath prompt is due again, so the click opens the game instead of stepping
		// the face.
		click(widget, R.id.alpaca_body);
		assertTrue(gameStarted());
		assertEquals(3, visibleFace(widget));
		assertEquals("50%", text(widget, R.id.charge_text));
		click(widget, R.id.alpaca_body);
		assertTrue(gameStarted());
	}

	@Test
	public void configureScreenListsUnlockedAlpacasAndStoresThePick() throws Exception {
		// Both image files are written for id 3, named with the id padded to three digits; id 1
		// gets none and is still listed.
		writeAlpacaImage("Album_AlpacaImg_003.png");
		writeAlpacaImage("AlpacaImg_003.png");
		// Empty entries are skipped and spaces trimmed, so "1,, 3 ," lists ids 1 and 3: two items,
		// with 3 at position 1.
		prefs().edit().putString("unlock_alpaca_ids", "1,, 3 ,").commit();
		battery(40, 100, BATTERY_STATUS_DISCHARGING);
		int widget = home.createWidget(AlpacaWidgetAssetBig.class, R.layout.widget_layout_assets);
		Activity screen = Robolectric.buildActivity(WidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
		GridView grid = screen.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(3, grid.getAdapter().getItem(1));

		// Picks position 1, id 3, which is stored under widget_asset_big_image_ plus the widget
		// id.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(3, prefs().getInt("widget_asset_big_image_" + widget, 0));
		ImageView body = home.getViewFor(widget).findViewById(R.id.alpaca_body);
		assertEquals(8, ((BitmapDrawable) body.getDrawable()).getBitmap().getWidth());
		// A configure screen must answer RESULT_OK with the widget id and finish, or Android drops
		// the widget it was opened for.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(widget, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void configureScreenWithoutWidgetIdIsCancelled() {
		Activity screen = Robolectric.buildActivity(WidgetConfigSmall.class).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void assetWidgetDrawsLevelButtonsAndHeart() throws Exception {
		// Level 3 of scale 4 is 75%.
		battery(3, 4, BATTERY_STATUS_CHARGING);
		int widget = place(AlpacaWidgetAssetBig.class, R.layout.widget_layout_assets);
		assertEquals("75%", text(widget, R.id.bath_level_text));
		assertFalse(visible(widget, R.id.chargestate));
		assertTrue(heartAnimated(widget));

		battery(100, 100, BATTERY_STATUS_FULL);
		assertTrue(visible(widget, R.id.chargestate));
		assertEquals(R.drawable.assets_widget_get, drawableId(widget, R.id.chargestate));
		assertFalse(heartAnimated(widget));

		prefs().edit().putBoolean("alpaca_waiting", true).commit();
		battery(50, 100, BATTERY_STATUS_DISCHARGING);
		assertEquals(R.drawable.assets_widget_bath, drawableId(widget, R.id.chargestate));

		prefs().edit().putInt("unlock_times", 3).commit();
		battery(40, 100, BATTERY_STATUS_DISCHARGING);
		assertFalse(visible(widget, R.id.chargestate));
	}

	private boolean heartAnimated(int widget) {
		// Animated means an AnimationDrawable; a still image counts as not animated.
		return ((ImageView) home.getViewFor(widget).findViewById(R.id.heart_anim)).getDrawable() instanceof AnimationDrawable;
	}

	private int drawableId(int widget, int viewId) {
		// getCreatedFromResId is the resource the drawable was loaded from, so prompts are
		// compared by resource id, not by pixels.
		return shadowOf(((ImageView) home.getViewFor(widget).findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void assetWidgetClickShowsLevelAndOpensGame() throws Exception {
		// Both widgets are placed while full and then get the same charging broadcast, so they are
		// checked in one state.
		battery(100, 100, BATTERY_STATUS_FULL);
		int big = place(AlpacaWidgetAssetBig.class, R.layout.widget_layout_assets);
		int small = place(AlpacaWidgetAssetSmall.class, R.layout.widget_layout_assets_small);
		battery(80, 100, BATTERY_STATUS_CHARGING);
		for (int widget : new int[] { big, small }) {
			click(widget, R.id.chargestate);
			assertFalse(visible(widget, R.id.chargestate));
			assertTrue(visible(widget, R.id.bath_level_text));
			assertEquals("80%", text(widget, R.id.bath_level_text));
			assertTrue(gameStarted());
			assertTrue(heartAnimated(widget));
			click(widget, R.id.chargestate);
			assertTrue(gameStarted());
		}
	}

	@Test
	public void deletedAssetWidgetDropsItsImageIdAndTheLastDisablesTheReceiver() {
		AlpacaWidgetAssetSmall.saveBodyImageFileId(app, 7, 3);
		AlpacaWidgetAssetBig.saveBodyImageFileId(app, 7, 3);
		for (Class<?> provider : new Class<?>[] { AlpacaWidgetAssetBig.class, AlpacaWidgetAssetSmall.class }) {
			// Each broadcast is sent explicitly to one provider, as the system sends DELETED to
			// the widget's own provider.
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, provider)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		}
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, AlpacaWidgetAssetBig.class));
		// sendBroadcast only queues delivery; idle runs the receivers before the checks.
		idle();
		assertFalse(prefs().contains("widget_asset_big_image_7"));
		assertFalse(prefs().contains("widget_asset_small_image_7"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(app.getPackageName(), ".WidgetBroadReceiver")));
	}
}
