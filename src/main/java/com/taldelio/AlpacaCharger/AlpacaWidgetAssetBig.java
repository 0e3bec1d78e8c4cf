/*
 * Drives the large home-screen widget that shows an alpaca picture, the battery percentage, a bath
 * or get button and a heart image. onUpdate starts WidgetService and redraws each requested
 * instance through updateWidget. updateWidget reads battery and unlock state from WidgetService
 * and the chosen body picture from SharedPreferences. A tap comes back to this provider as
 * ACTION_CLICK, and onReceive then hides the button, shows the level text and opens the
 * AlpacaCharger activity. The picture id of each instance is stored under a key built from its
 * widget id and is removed in onDeleted.
 */
package com.taldelio.AlpacaCharger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The "assets" of widget.
 * And the body image of alpaca could be changed.
 */
public class AlpacaWidgetAssetBig extends AppWidgetProvider {
	
	private static final String TAG = "AlpacaWidgetAssetBig";
	/**
	 * Action of the broadcast PendingIntents built in updateWidget; onReceive reacts only to
	 * broadcasts carrying this exact string.
	 */
	public static final String ACTION_CLICK = "com.taldelio.AlpacaCharger.AlpacaWidgetAssetBig.ACTION_CLICK";
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	    super.onUpdate(context, appWidgetManager, appWidgetIds);

	    Log.d(TAG, "onUpdate");
	    
	    // Start WidgetService
	    context.startService(new Intent(context, WidgetService.class));
	
	    // Each id gets a full rebuild via updateWidget; with an empty array nothing is drawn, but
	    // the widget is still marked used below.
	    final int N = appWidgetIds.length;
	    for (int i=0; i<N; i++) {
	    	updateWidget(context, appWidgetManager, appWidgetIds[i]);
	    }
	    WidgetService.setWidgetUsed(context);
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// super runs first so that standard widget broadcasts such as APPWIDGET_UPDATE and
		// APPWIDGET_DELETED still reach onUpdate and onDeleted; only the click action is handled
		// here.
		super.onReceive(context, intent);
		
		Log.d(TAG, "onReceive action=" + action);
		
		if ( action.equals(AlpacaWidgetAssetBig.ACTION_CLICK) ) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
			    RemoteViews t_remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_assets);
			    AppWidgetManager t_appWidgetManager = AppWidgetManager.getInstance(context);
			    // Falls back to INVALID_APPWIDGET_ID when the extra is missing; updateWidget puts
			    // the id into every click intent it builds.
			    int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			    
			    t_remoteViews.setViewVisibility(R.id.chargestate, View.GONE);
			    // Set the text for battery level
			    t_remoteViews.setViewVisibility(R.id.bath_level_text, View.VISIBLE);
			    t_remoteViews.setTextViewText(R.id.bath_level_text, WidgetService.getBatteryLevel(context)+"%");
			    
			    // A partial update merges these changes into the current views, so the body
			    // picture, heart and click handlers set by updateWidget stay in place.
			    t_appWidgetManager.partiallyUpdateAppWidget(appWidgetId, t_remoteViews);
			}
			// Launch the game
			Intent i = new Intent();
	        i.setClass(context, AlpacaCharger.class);
	        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context; the
	        // game opens even when extras were null and the widget was left untouched.
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(i);
		}
	}

    /*-- Methods to operate the SharedPreferences --*/
    static void saveBodyImageFileId(Context context, int appWidgetId, int fileid) {
        // All three accessors use one preferences file with a per-widget key, e.g. id 42 gives
        // widget_asset_big_image_42, so instances keep separate pictures; commit writes
        // synchronously before returning.
        SharedPreferences.Editor prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
        prefs.putInt("widget_asset_big_image_" + appWidgetId, fileid);
        prefs.commit();
    }

    static int getBodyImageFileId(Context context, int appWidgetId) {
        SharedPreferences prefs = context
        		.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    	// 0 is the default for an id that was never saved, and it makes updateWidget use the
    	// bundled alpacaimg_002 drawable.
    	return prefs.getInt("widget_asset_big_image_" + appWidgetId, 0 );
    }
    
    static void deleteBodyImageFileId(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
        prefs.remove("widget_asset_big_image_" + appWidgetId);
        prefs.commit();
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        
        Log.d(TAG, "onDeleted");

        // Drops the stored picture id of every removed instance so that no key is left behind for
        // ids the host no longer uses.
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
        	deleteBodyImageFileId(context, appWidgetIds[i]);
        }
    }
    
	@Override
	public void onDisabled(Context context) {
	    super.onDisabled(context);
	    
	    Log.d(TAG, "onDisabled");

	    PackageManager pm = context.getPackageManager();
	    // Runs when the last instance of this provider is removed and turns off the
	    // .WidgetBroadReceiver component; DONT_KILL_APP keeps the running process alive.
	    pm.setComponentEnabledSetting(new ComponentName(context.getPackageName(), ".WidgetBroadReceiver"),
	            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}
	
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        
        Log.d(TAG, "onEnabled");

        PackageManager pm = context.getPackageManager();
        // Runs when the first instance is placed and re-enables the same component that onDisabled
        // turns off.
        pm.setComponentEnabledSetting(new ComponentName(context.getPackageName(), ".WidgetBroadReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
	
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
	    Log.d(TAG, "updateWidget");

	    // Complete view set for this instance; updateAppWidget at the end replaces whatever the
	    // host showed before, so any click handler not set here is dropped.
	    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_assets);
	    
	    // Alpaca Image
	    int fileid = getBodyImageFileId(context, appWidgetId);
	    if ( fileid == 0 ) {
	        remoteViews.setImageViewResource(R.id.alpaca_body, R.drawable.alpacaimg_002);
	    } else {
	        // A stored id other than 0 is loaded from internal storage; if the file is missing or
	        // cannot be decoded, the bitmap is null.
	        Bitmap bm = getImageFromAssets(fileid, context);
	        remoteViews.setImageViewBitmap(R.id.alpaca_body, bm);
	    }
	    
	    // Battery state.
        int state = WidgetService.getBatteryState(context);
        int level = WidgetService.getBatteryLevel(context);
        int max_locks = WidgetService.getMaxUnlockTimes(context);
        int unlocks_time = WidgetService.getUnlockTimes(context);
        // The bath threshold sits 10 points under the full level, so a full level of 80 gives 70.
        int bath_level = WidgetService.getFullBathLevel(context) - 10;
        // -1 becomes BATTERY_STATUS_UNKNOWN; state is only compared with BATTERY_STATUS_FULL
        // below.
        if (state == -1 ) {
            state = BatteryManager.BATTERY_STATUS_UNKNOWN;
        }
        
        Intent t_intent = new Intent(context, AlpacaWidgetAssetBig.class);
        t_intent.setAction(AlpacaWidgetAssetBig.ACTION_CLICK);
        // The widget id travels as an extra so that onReceive can partially update the right
        // instance.
        t_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        // Set the text for battery level
        remoteViews.setTextViewText(R.id.bath_level_text, level+"%");
        
        // The request code is the widget id, so each instance gets its own PendingIntent; with
        // equal codes and flags 0, Android would reuse the first one together with its extras. The
        // button always gets this handler, while the body gets it only when a button is shown.
        remoteViews.setOnClickPendingIntent(
                R.id.chargestate,
                PendingIntent.getBroadcast(context, appWidgetId, t_intent, 0));
        
        // Button logic with a full level of 80, while unlocks remain: if the alpaca waits, level
        // 65 shows bath and level 75 hides the button; if it does not wait, level 80 or a FULL
        // state shows get and level 79 hides it. No button appears once unlocks_time reaches
        // max_locks.
        if ( unlocks_time<max_locks ) {
            if ( WidgetService.isAlpacaWaiting(context) ) {
                if ( level<bath_level ) {
                    // Show bath button
                    remoteViews.setViewVisibility(R.id.chargestate, View.VISIBLE);
                    remoteViews.setImageViewResource(R.id.chargestate, R.drawable.assets_widget_bath);
                    remoteViews.setOnClickPendingIntent(
                            R.id.alpaca_body,
                            PendingIntent.getBroadcast(context, appWidgetId, t_intent, 0));
                } else {
                    remoteViews.setViewVisibility(R.id.chargestate, View.GONE);
                }
            } else {
                if ( state==BatteryManager.BATTERY_STATUS_FULL
                        || level>=WidgetService.getFullBathLevel(context) ) {
                    // Show get button
                    remoteViews.setViewVisibility(R.id.chargestate, View.VISIBLE);
                    remoteViews.setImageViewResource(R.id.chargestate, R.drawable.assets_widget_get);
                    remoteViews.setOnClickPendingIntent(
                            R.id.alpaca_body,
                            PendingIntent.getBroadcast(context, appWidgetId, t_intent, 0));
                } else {
                    remoteViews.setViewVisibility(R.id.chargestate, View.GONE);
                }
            }
        } else {
            remoteViews.setViewVisibility(R.id.chargestate, View.GONE);
        }
        
        // Heart animation
        if ( WidgetService.isPowerCharging(context) ) {
            // While charging, an animation resource is set as the heart image; otherwise the
            // static heart frame is used.
            remoteViews.setImageViewResource(R.id.heart_anim, R.anim.alpaca_heart_anim);
        } else {
            remoteViews.setImageViewResource(R.id.heart_anim, R.drawable.assets_widget_heart01);
        }
        
	    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}
    
    /**
     * Reads files/extra/AlpacaImg_NNN.png with the index padded to three digits, e.g. 7 gives
     * AlpacaImg_007.png. Returns null when opening or decoding fails, after printing the stack
     * trace.
     */
    private static Bitmap getImageFromAssets(int index, Context context) {
        Bitmap image = null;
        String filename = String.format("AlpacaImg_%03d.png", index);
        // App internal storage
        String fullpath =
                context.getFilesDir().getAbsolutePath() +
                File.separator + "extra" +
                File.separator + filename;
        
        try {
            InputStream is = new FileInputStream(fullpath);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return image;
    }
    
}
