/*
 * Keeps battery readings in a private preferences file and refreshes two kinds of home-screen
 * widget from them. While the service runs, its receiver takes each battery-changed broadcast,
 * stores level, scale and status, then asks each placed big and small widget to redraw. The static
 * helpers read those stored values, plus keys this file never writes, such as unlock counts and a
 * waiting flag, so callers can get them without holding the service. onStart must run for the
 * receiver to be registered, and onDestroy unregisters it.
 */
package com.taldelio.AlpacaCharger;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

public class WidgetService extends Service{
    
    /**
     * Registered in onStart and removed in onDestroy; only battery-changed intents lead to any
     * work.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Log.d("WidgetBroadReceiver", "onReceive action="+action);

            if (action.equals(Intent.ACTION_BATTERY_CHANGED))
            {
	            // The defaults, level 0 and scale 1, apply when the extras are absent, so a
	            // missing reading yields 0 percent in getBatteryLevel instead of a division by
	            // zero.
	            int batteryLevel=intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);  
	            int bat_scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1); 
	            int batterystate=intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
	            Log.d("WidgetBroadReceiver", "level=" + batteryLevel + ", batteryState=" + batterystate);

				SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("battery_level", batteryLevel);
				editor.putInt("battery_state", batterystate);
				editor.putInt("battery_scale", bat_scale);
				// commit returns after the write is done, so anything the widget updates below
				// read from this file already sees the new values.
				editor.commit();

	            updateBigAssetsAppWidgets(context);
	            updateSmallAssetsAppWidgets(context);
            }
        }
    };

    /**
     * True only when the last stored status is the charging constant; with nothing stored the
     * default 0 does not match, so the result is false.
     */
    static boolean isPowerCharging(Context context)
    {
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		return settings.getInt("battery_state", 0)==BatteryManager.BATTERY_STATUS_CHARGING;
    }
    
	/**
	 * Finds every placed instance of the big widget and redraws each one; with none placed, the
	 * loop does nothing.
	 */
	static void updateBigAssetsAppWidgets(Context context)
	{
		int[] ids;
		ComponentName cn = new ComponentName(context, AlpacaWidgetAssetBig.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ids = manager.getAppWidgetIds(cn);
		Log.e("WidgetBroadReceiver", "ids " + ids.length);
		for (int id : ids) 
		{
			Log.e("WidgetBroadReceiver", "updateBigAssetsAppWidgets");
			AlpacaWidgetAssetBig.updateWidget(context, manager, id);
		}
	}


	/**
	 * Same steps as the big-widget update, applied to the small widget class.
	 */
	static void updateSmallAssetsAppWidgets(Context context)
	{
		int[] ids;
		ComponentName cn = new ComponentName(context, AlpacaWidgetAssetSmall.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ids = manager.getAppWidgetIds(cn);
		Log.e("WidgetBroadReceiver", "ids " + ids.length);
		for (int id : ids) 
		{
			Log.e("WidgetBroadReceiver", "updateSmallAssetsAppWidgets");
			AlpacaWidgetAssetSmall.updateWidget(context, manager, id);
		}
	}
	/**
	 * Divides in float before truncating, so level 45 with scale 50 gives 45/50*100 = 90, where
	 * integer division would give 0.
	 */
	static int getBatteryLevel(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		int level = settings.getInt("battery_level", 0);
		int max = settings.getInt("battery_scale", 1);
		int percentage = (int) ((float) level / max * 100f);
		return percentage;
	}
	
	static int getBatteryState(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		int state = settings.getInt("battery_state", 0);
		return state;
	}
	
	/**
	 * Checks the raw stored level, not the percentage, so it needs a level of exactly 100, the
	 * waiting flag set and at most 3 unlocks. For example, 2 unlocks with waiting and level 100
	 * gives true.
	 */
	static boolean isCanGet(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		int battery_level = settings.getInt("battery_level", 0);
		int unlock_times = settings.getInt("unlock_times", 0);
		boolean waiting = settings.getBoolean("alpaca_waiting", false);

		if (unlock_times <= 3 && waiting && battery_level == 100) {
			return true;
		} else {
			return false;
		}
	}
	
	static int getUnlockTimes(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		int unlock_times = settings.getInt("unlock_times", 0);
		return unlock_times;
	}
	
	/**
	 * Falls back to 3 when the key is unset, as getFullBathLevel falls back to 100.
	 */
	static int getMaxUnlockTimes(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		int max_unlock_times = settings.getInt("max_unlock_times", 3);
		return max_unlock_times;
	}
	static int getFullBathLevel(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		int max_battery = settings.getInt("max_battery", 100);
		return max_battery;
	}

	static boolean isAlpacaWaiting(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		boolean waiting = settings.getBoolean("alpaca_waiting", false);
		return waiting;
	}

	/**
	 * Writes only on the first call; later calls find the flag already true and skip the commit.
	 */
	static void setWidgetUsed(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		boolean used = settings.getBoolean("widget_used", false);
		if (!used) {
			editor.putBoolean("widget_used", true);
			editor.commit();
		}
	}
  
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Battery-changed is a sticky broadcast, so the receiver gets the current reading as soon as
	 * it is registered and the widgets update without waiting for a change.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(myReceiver, filter);
        
    }
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further writes to the battery keys, which keep their last stored values.
		unregisterReceiver(myReceiver);
		
	}

  }
