/*
 * Drives the small widget variant with the same flow as the large asset widget, built on
 * widget_layout_assets_small. It has its own click action and preference keys, so small and large
 * instances never share clicks or stored pictures. onUpdate starts WidgetService and redraws each
 * id through updateWidget. A tap comes back as ACTION_CLICK, and onReceive then shows the level
 * text and opens AlpacaCharger. onEnabled and onDisabled only log.
 */
package com.taldelio.AlpacaCharger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
public class AlpacaWidgetAssetSmall extends AppWidgetProvider {
	
	private static final String TAG = "AlpacaWidgetAssetSmall";
	/**
	 * Differs from the large widget's action; onReceive here checks for this string only.
	 */
	public static final String ACTION_CLICK = "com.taldelio.AlpacaCharger.AlpacaWidgetAssetSmall.ACTION_CLICK";
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	    super.onUpdate(context, appWidgetManager, appWidgetIds);

	    Log.d(TAG, "onUpdate");
	    
	    // Start WidgetService
	    context.startService(new Intent(context, WidgetService.class));
	
	    // Every requested id is rebuilt, and setWidgetUsed runs afterwards even when the array is
	    // empty.
	    final int N = appWidgetIds.length;
	    for (int i=0; i<N; i++) {
	    	updateWidget(context, appWidgetManager, appWidgetIds[i]);
	    }
	    WidgetService.setWidgetUsed(context);
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Calling super first lets AppWidgetProvider dispatch update, delete, enable and disable
		// broadcasts to the methods below.
		super.onReceive(context, intent);
		
		Log.d(TAG, "onReceive action=" + action);
		
		if ( action.equals(AlpacaWidgetAssetSmall.ACTION_CLICK) ) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
			    RemoteViews t_remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_assets_small);
			    AppWidgetManager t_appWidgetManager = AppWidgetManager.getInstance(context);
			    // Yields INVALID_APPWIDGET_ID if the extra is absent.
			    int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			    
			    t_remoteViews.setViewVisibility(R.id.chargestate, View.GONE);
			    // Set the text for battery level
			    t_remoteViews.setViewVisibility(R.id.bath_level_text, View.VISIBLE);
			    t_remoteViews.setTextViewText(R.id.bath_level_text, WidgetService.getBatteryLevel(context)+"%");
			    
			    // The partial update keeps the picture, heart and click handlers already on this
			    // instance.
			    t_appWidgetManager.partiallyUpdateAppWidget(appWidgetId, t_remoteViews);
			}
			// Launch the game
			Intent i = new Intent();
	        i.setClass(context, AlpacaCharger.class);
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // NEW_TASK is needed to start an activity from a receiver context; the launch happens
	        // whether or not extras were present.
	        context.startActivity(i);
		}
	}

    /*-- Methods to operate the SharedPreferences --*/
    static void saveBodyImageFileId(Context context, int appWidgetId, int fileid) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
        // The key is the prefix plus the widget id, e.g. 7 gives widget_asset_small_image_7;
        // commit blocks until the value is written.
        prefs.putInt("widget_asset_small_image_" + appWidgetId, fileid);
        prefs.commit();
    }

    static int getBodyImageFileId(Context context, int appWidgetId) {
        SharedPreferences prefs = context
        		.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    	// Ids that were never saved read as 0, which selects the bundled drawable in updateWidget.
    	return prefs.getInt("widget_asset_small_image_" + appWidgetId, 0 );
    }
    
    static void deleteBodyImageFileId(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
        prefs.remove("widget_asset_small_image_" + appWidgetId);
        prefs.commit();
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        
        Log.d(TAG, "onDeleted");

        // Removes the saved picture id of each deleted instance.
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
        	deleteBodyImageFileId(context, appWidgetIds[i]);
        }
    }
    
	@Override
	public void onDisabled(Context context) {
	    super.onDisabled(context);

        Log.d(TAG, "onDisabled");
	}
	
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        
        Log.d(TAG, "onEnabled");
    }
	
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
	    Log.d(TAG, "updateWidget");

	    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_assets_small);
	    
	    // Alpaca Image
	    int fileid = getBodyImageFileId(context, appWidgetId);
	    // 0 means no picture was chosen and the packaged drawable is used; other ids load from
	    // files, and a failed load leaves a null bitmap.
	    if ( fileid == 0 ) {
	        remoteViews.setImageViewResource(R.id.alpaca_body, R.drawable.alpacaimg_002);
	    } else {
	        Bitmap bm = getImageFromAssets(fileid, context);
	        remoteViews.setImageViewBitmap(R.id.alpaca_body, bm);
	    }
	    
	    // Battery state.
        int state = WidgetService.getBatteryState(context);
        int level = WidgetService.getBatteryLevel(context);
        int max_locks = WidgetService.getMaxUnlockTimes(context);
        int unlocks_time = WidgetService.getUnlockTimes(context);
        // Ten below the full level, so a full level of 90 gives a bath_level of 80.
        int bath_level = WidgetService.getFullBathLevel(context) - 10;
        // Maps -1 to BATTERY_STATUS_UNKNOWN; the state is used only in the later FULL comparison.
        if (state == -1 ) {
            state = BatteryManager.BATTERY_STATUS_UNKNOWN;
        }
        
        Intent t_intent = new Intent(context, AlpacaWidgetAssetSmall.class);
        t_intent.setAction(AlpacaWidgetAssetSmall.ACTION_CLICK);
        t_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        // Set the text for battery level
        remoteViews.setTextViewText(R.id.bath_level_text, level+"%");
        
        // Using the widget id as the request code keeps each instance's PendingIntent and extra
        // separate. The button always carries the click; the body gets it only in the two branches
        // that show a button, because the full update below drops any older handler.
        remoteViews.setOnClickPendingIntent(
                R.id.chargestate,
                PendingIntent.getBroadcast(context, appWidgetId, t_intent, 0));
        
        // With a full level of 90 and unlocks left, a waiting alpaca shows bath at level 70 and
        // nothing at 85; a non-waiting one shows get at level 90 or in the FULL state.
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
            // Animated heart while charging, a single frame otherwise.
            remoteViews.setImageViewResource(R.id.heart_anim, R.anim.alpaca_heart_anim);
        } else {
            remoteViews.setImageViewResource(R.id.heart_anim, R.drawable.assets_widget_heart01);
        }
        
	    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}
    
    /**
     * Pads the index to three digits under files/extra, e.g. 42 gives AlpacaImg_042.png; returns
     * null when opening or decoding fails.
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
