/*
 * Runs as one Robolectric test whose order matters. Battery state, preferences and images are set
 * before the activity starts so the game reads them at launch. Widgets are configured before
 * services start because the widgets ask for those services, and images are saved last. An
 * activity capture draws the decor view plus any showing dialog into one bitmap; widgets are first
 * measured and laid out at a fixed dp size, since nothing else lays them out here.
 */
package com.taldelio.AlpacaCharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.NativeCallLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the phone's part under Robolectric and no more. It launches the game from the
 * manifest's launcher intent, places the four widgets as a home screen does (opening the configure
 * screen of the asset widgets), saves a PNG of each screen under target/screens and prints what
 * native code received. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Relative to the working directory, so the screens land in the build's target folder.
	 */
	private final File screens = new File("target/screens");

	@Test
	public void start() throws Exception {
		screens.mkdirs();
		// The phone: a battery at 80 %, charging.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		// What the game writes: the unlocked alpacas and their images.
		File extra = new File(app.getFilesDir(), "extra");
		extra.mkdirs();
		// One color per alpaca id; ids start at 1, so id - 1 indexes this array.
		int[] colors = { Color.rgb(255, 204, 128), Color.rgb(179, 229, 252) };
		for (int id = 1; id <= colors.length; id++) {
			Bitmap image = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
			image.eraseColor(colors[id - 1]);
			// %03d pads the id, so id 1 gives AlpacaImg_001.png and Album_AlpacaImg_001.png.
			writePng(image, new File(extra, String.format("AlpacaImg_%03d.png", id)));
			writePng(image, new File(extra, String.format("Album_AlpacaImg_%03d.png", id)));
		}
		// Names ids 1 and 2, the two images written above; commit writes synchronously, so the
		// game sees the value when it starts.
		app.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putString("unlock_alpaca_ids", "1,2").commit();

		// The launcher starts the game.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup takes the activity through create, start, post-create, resume and visible.
		Activity game = Robolectric.buildActivity(AlpacaCharger.class, launch).setup().get();
		// Runs the tasks posted to the main looper, so the game's start work and any dialog it
		// opens are done before the capture.
		idle();
		save(game, ShadowDialog.getLatestDialog(), "game.png");

		// The home screen places the widgets.
		HomeScreen home = (HomeScreen) shadowOf(AppWidgetManager.getInstance(app));
		int big = home.createWidget(AlpacaWidgetBig.class, R.layout.widget_layout);
		int small = home.createWidget(AlpacaWidgetSmall.class, R.layout.widget_layout_1);
		int assetBig = home.createWidget(AlpacaWidgetAssetBig.class, R.layout.widget_layout_assets);
		// Position 0 picks the first alpaca in the grid for the big asset widget; position 1 picks
		// the second for the small one.
		configure(WidgetConfigure.class, assetBig, 0, "configure_big.png");
		int assetSmall = home.createWidget(AlpacaWidgetAssetSmall.class, R.layout.widget_layout_assets_small);
		configure(WidgetConfigSmall.class, assetSmall, 1, "configure_small.png");
		// Services that the widget providers and configure screens requested start only now.
		startRequestedServices(app);

		// Sizes are in dp: 250 by 180 for the big widgets and 110 by 110 for the small ones.
		save(home.getViewFor(big), 250, 180, "widget_big.png");
		save(home.getViewFor(small), 110, 110, "widget_small.png");
		save(home.getViewFor(assetBig), 250, 180, "widget_asset_big.png");
		save(home.getViewFor(assetSmall), 110, 110, "widget_asset_small.png");

		System.out.println("Screens saved in " + screens.getAbsolutePath());
		System.out.println("Native code received: " + NativeCallLog.calls());
	}

	/** The home screen opens the configure screen, and the user picks an alpaca. */
	private void configure(Class<? extends Activity> screen, int widgetId, int position, String png) throws Exception {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		GridView grid = activity.findViewById(R.id.gridView);
		save(activity, null, png);
		// Passes the cell's view, its position and the position again as the item id, as a tap
		// would.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	/** The system starts the services that the widgets asked for. */
	@SuppressWarnings("unchecked")
	static void startRequestedServices(Application app) throws Exception {
		Intent intent;
		int id = 0;
		// Drains the queue of started-service intents in the order they were made.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() == null) {
				continue; // the billing bind names the Play Store, which is not installed here
			}
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Each service is created and then gets one start command, with start ids 1, 2 and so
			// on.
			Robolectric.buildService(service, intent).create().startCommand(0, ++id);
		}
		// Lets the work that the services posted finish.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void save(Activity activity, Dialog dialog, String png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			// Moves the origin so the dialog window is centered on the bitmap.
			canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		writePng(bitmap, new File(screens, png));
	}

	private void save(View widget, int widthDp, int heightDp, String png) throws Exception {
		float density = app.getResources().getDisplayMetrics().density;
		// At density 2.0, 250 dp becomes 500 px; the cast drops any fraction.
		int width = (int) (widthDp * density);
		int height = (int) (heightDp * density);
		widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Dark gray shows through wherever the widget is transparent.
		bitmap.eraseColor(Color.DKGRAY);
		widget.draw(new Canvas(bitmap));
		writePng(bitmap, new File(screens, png));
	}

	static void writePng(Bitmap bitmap, File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
