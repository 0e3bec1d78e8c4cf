/*
 * Drives a widget whose alpaca face follows the battery level and reacts to taps, reading battery,
 * unlock and waiting state from the Cocos2dxPrefsFile preferences. onUpdate starts
 * AlpacaWidgetBigService and gives the body a broadcast click intent, so each tap returns here as
 * ACTION_CLICK. When a get or bath condition holds, onReceive opens the AlpacaCharger activity.
 * Otherwise it redraws one of five face views, cycling through a stored click state.
 * updateAppWidget sets the body picture by id and starts the same service.
 */
package com.taldelio.AlpacaCharger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AlpacaWidgetBig extends AppWidgetProvider {

	/**
	 * Package.toString() begins with "package ", so ACTION_CLICK starts with "package
	 * com.taldelio.AlpacaCharger"; the sender and the check both use the constant.
	 */
	static final String PNAME = AlpacaWidgetBig.class.getPackage().toString();
	/**
	 * Layout for every RemoteViews built in this class; cls names the provider in the
	 * ComponentName lookups.
	 */
	static int layout_id = R.layout.widget_layout;
	static int current_face;
	static Class<AlpacaWidgetBig> cls = AlpacaWidgetBig.class;

	public static final String ACTION_CLICK = PNAME + ".ACTION_CLICK";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		String TAG = "AlpacaWidgetBig";
		Log.e(TAG, "onUpdate");
		context.startService(new Intent(context, AlpacaWidgetBigService.class));
		ComponentName widget = new ComponentName(context, cls);
		// The appWidgetIds argument is not read; the ids come from the provider's ComponentName
		// instead.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(widget);

		for (int widgetId : allWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					layout_id);

			// Register intent for touch events. In this case, treat them like
			// clicks.
			current_face = R.id.alpaca_face_1;
			remoteViews.setOnClickPendingIntent(R.id.alpaca_body,
					getPendingSelfIntent(context, ACTION_CLICK));

			// Updating by ComponentName replaces the views of all instances at once, with only the
			// body click handler set.
			appWidgetManager.updateAppWidget(widget, remoteViews);
		}
	}

	protected static PendingIntent getPendingSelfIntent(Context context,
			String action) {
		Intent intent = new Intent(context, AlpacaWidgetBig.class);
		intent.setAction(action);
		// Request code 0, flags 0 and no extras, so every caller gets the same PendingIntent for
		// the same action.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	private static Bitmap getImageFromAssets(String aid, Context context) {
		Bitmap image = null;
		// A non-numeric aid throws NumberFormatException, which the IOException handler does not
		// catch. An aid of 5 becomes Album_AlpacaImg_005.png under files/extra, and a missing or
		// undecodable file yields null.
		String filename = String.format("Album_AlpacaImg_%03d.png",
				Integer.parseInt(aid));
		// App internal storage
		String fullpath = context.getFilesDir().getAbsolutePath()
				+ File.separator + "extra" + File.separator + filename;

		try {
			InputStream is = new FileInputStream(fullpath);

			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	protected boolean isPowerConnected(int state) {
		// Only CHARGING counts; FULL, DISCHARGING and the default 0 read from the preferences all
		// count as not connected.
		return state == BatteryManager.BATTERY_STATUS_CHARGING;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String TAG = "fuwapaca";
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		String action = intent.getAction();
		boolean alpaca_waiting = false, widget_used;

		Log.d(TAG, "onReceived action = " + action);

		final String PREFS_NAME = "Cocos2dxPrefsFile";
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// Marks the widget as used on the first broadcast of any kind.
		widget_used = settings.getBoolean("widget_used", false);
		if(!widget_used){
			editor.putBoolean("widget_used", true);
			editor.commit();
		}
		
		int widget_click_state = settings.getInt("widget_click_state", 0);
		int unlock_times = settings.getInt("unlock_times", 0);
		alpaca_waiting = settings.getBoolean("alpaca_waiting", false);
		int batteryLevel = settings.getInt("battery_level", 0);
		int batteryState = settings.getInt("battery_state", 0);
		int max_level = WidgetService.getFullBathLevel(context);
		// With a max_level of 80, bath_level is 70 and step is 16, so the face thresholds fall at
		// 16, 32, 48 and 64.
		int bath_level = max_level - 10;
		int step = (max_level /5);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				layout_id);

		ComponentName watchWidget = new ComponentName(context, cls);

		// Opens the game on a tap while fewer than 3 unlocks were used and either the battery
		// reached max_level with no alpaca waiting or it fell under bath_level while one waits.
		// With a max_level of 80, level 85 without waiting or level 65 while waiting launches the
		// game, but level 75 while waiting goes to the face branch.
		if (((ACTION_CLICK.equals(action) && unlock_times < 3 && batteryLevel >= max_level && !alpaca_waiting)) ||
			 ACTION_CLICK.equals(action) && unlock_times < 3 && batteryLevel < bath_level && alpaca_waiting) {
			remoteViews.setViewVisibility(R.id.alpaca_get, View.GONE);
			remoteViews.setViewVisibility(R.id.alpaca_bath, View.GONE);
			if(isPowerConnected(batteryState)) {
				remoteViews.setViewVisibility(R.id.alpaca_floating_heart, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.alpaca_floating_heart, View.GONE);
			}
			// Before the activity starts, a partial update on all instances hides both buttons and
			// sets the heart according to the charging state.
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(watchWidget), remoteViews);
			Intent i = new Intent();
			i.setClass(context, AlpacaCharger.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {

			// Hides every face so that at most one is made visible below.
			remoteViews.setViewVisibility(R.id.alpaca_face_1, View.GONE);
			remoteViews.setViewVisibility(R.id.alpaca_face_2, View.GONE);
			remoteViews.setViewVisibility(R.id.alpaca_face_3, View.GONE);
			remoteViews.setViewVisibility(R.id.alpaca_face_4, View.GONE);
			remoteViews.setViewVisibility(R.id.alpaca_face_5, View.GONE);

			if (ACTION_CLICK.equals(action)) {
				// The click state cycles 0, 1, 2, 0; state 0 falls through to the battery faces.
				widget_click_state = (widget_click_state + 1) % 3;
				editor.putInt("widget_click_state", widget_click_state);
				editor.commit();
			}

			if (ACTION_CLICK.equals(action) && (widget_click_state == 1 || widget_click_state == 2)) {
	
				if (widget_click_state == 1) {
					remoteViews.setViewVisibility(R.id.alpaca_face_4, View.VISIBLE);
				}
				if (widget_click_state == 2) {
					remoteViews.setViewVisibility(R.id.alpaca_face_5, View.VISIBLE);
				}
	
			} else {
	
				// With a step of 20 (max_level 100): level 10 shows face 1, or face 3 when
				// charging; level 30 shows face 2, or face 3 when charging; 50 shows face 3, 70
				// face 4 and 90 face 5. Above 100 no face is shown.
				if ((batteryLevel < step) && !isPowerConnected(batteryState)) {
					remoteViews.setViewVisibility(R.id.alpaca_face_1, View.VISIBLE);
				} else if ((batteryLevel < step) && isPowerConnected(batteryState)) {
					remoteViews.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				} else if ((batteryLevel < step * 2) && !isPowerConnected(batteryState)) {
					remoteViews.setViewVisibility(R.id.alpaca_face_2, View.VISIBLE);
				} else if ((batteryLevel < step * 2) && isPowerConnected(batteryState)) {
					remoteViews.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				} else if (batteryLevel < step * 3) {
					remoteViews.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				} else if (batteryLevel < step * 4) {
					remoteViews.setViewVisibility(R.id.alpaca_face_4, View.VISIBLE);
				} else if (batteryLevel <= 100) {
					remoteViews.setViewVisibility(R.id.alpaca_face_5, View.VISIBLE);
				}
	
			}
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(watchWidget), remoteViews);
			// super is reached only in this branch, so standard broadcasts such as
			// APPWIDGET_UPDATE reach onUpdate after the face redraw.
			super.onReceive(context, intent);
		}
	}

	static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, String imageId) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				layout_id);
		Log.e("updateAppWidget", "updateAppWidget");
		// "0" selects the bundled widget_alpaca01 drawable; any other id is loaded from internal
		// storage.
		if (imageId.equals("0")) {
			remoteViews.setImageViewResource(R.id.alpaca_body,
					R.drawable.widget_alpaca01);
		} else {
			Bitmap image = getImageFromAssets(imageId, context);
			remoteViews.setImageViewBitmap(R.id.alpaca_body, image);
		}

		remoteViews.setOnClickPendingIntent(R.id.alpaca_body,
				getPendingSelfIntent(context, ACTION_CLICK));

		// The service is started before the update is pushed, on every call.
		context.startService(new Intent(context, AlpacaWidgetBigService.class));
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

}
