/*
 * Keeps every small widget in step with the battery. Once started, the service registers
 * myReceiver for ACTION_BATTERY_CHANGED and unregisters it in onDestroy. Each broadcast stores the
 * reported level and status in the two fields and then redraws through updateAppWidget.
 * updateAppWidget also saves the values under battery_level and battery_state, which
 * AlpacaWidgetSmall.onReceive reads back when it redraws after a click. Faces and the get, bath
 * and heart overlays are chosen from the level, the charging status and the unlock_times and
 * alpaca_waiting preferences, then sent as one partial update to all AlpacaWidgetSmall ids.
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
import android.view.View;
import android.widget.RemoteViews;

public class AlpacaWidgetSmallService extends Service{
    
	/**
	 * Level from the latest broadcast; it is both displayed as text and compared with the
	 * thresholds.
	 */
	private int batteryLevel = 0;
	/**
	 * Status code from the latest broadcast, tested only against BATTERY_STATUS_CHARGING.
	 */
	private int batteryState = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
			// Returning null means clients cannot bind; the service runs only as a started
			// service.
			return null;
	}
	 
	@Override
	public void onStart(Intent intent, int startId) {
		
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// Because the battery broadcast is sticky, the receiver is called with the current
			// state right after registration.
			registerReceiver(myReceiver, intentFilter);
		
	}
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
			// Without this, the registered receiver would remain after the service ends.
			unregisterReceiver(myReceiver);
	}
	 
	private BroadcastReceiver myReceiver = new BroadcastReceiver(){
	 
			@Override
			public void onReceive(Context context, Intent intent) {
	    	 	
		    	final String action = intent.getAction(); 
		    	 
				Log.d("fuwapaca", "action="+action);
		        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
		        	batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		        	// If EXTRA_STATUS is absent, the status is BATTERY_STATUS_UNKNOWN, which
		        	// isPowerConnected treats as not charging.
		        	batteryState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		        	Log.d("fuwapaca", "level="+batteryLevel+", batteryState="+batteryState);
		        	updateAppWidget(context);
		        }
			}
			
			protected boolean isPowerConnected(int state) {
			   return state == BatteryManager.BATTERY_STATUS_CHARGING;
			}
			
			public void updateAppWidget(Context context) {
			    
			    RemoteViews rv = new RemoteViews(context.getPackageName(),
			            R.layout.widget_layout_1);
			    // The level is shown as given by EXTRA_LEVEL with a percent sign appended, for
			    // example 57%.
			    rv.setTextViewText(R.id.charge_text, Integer.toString(AlpacaWidgetSmallService.this.batteryLevel)+"%");
			    
			    ComponentName myComponentName = new ComponentName(context, AlpacaWidgetSmall.class); 
			    AppWidgetManager theAppWidgetManager = AppWidgetManager.getInstance(context); 
			       
			    String PREFS_NAME = "Cocos2dxPrefsFile"; 
			    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = settings.edit(); 
			    editor.putInt("battery_level", AlpacaWidgetSmallService.this.batteryLevel);
			    editor.putInt("battery_state", AlpacaWidgetSmallService.this.batteryState);
			    // The synchronous commit means AlpacaWidgetSmall reads these exact values on its
			    // next click broadcast.
			    editor.commit(); 
			    
			    int max_level = WidgetService.getFullBathLevel(context);
		        int bath_level = max_level - 10;
		        // Integer division: a full level of 95 gives step 19 and bath_level 85, so the
		        // face bands change at 19, 38, 57 and 76.
		        int step = max_level / 5;
		        
			    int unlock_times = settings.getInt("unlock_times", 0);
			    boolean alpaca_waiting = settings.getBoolean("alpaca_waiting", false);
			    
			    //hide all faces, then show the one matching the battery level
			    rv.setViewVisibility(R.id.alpaca_face_1, View.GONE);
			    // Partial updates keep earlier visibility, so all five faces are cleared before
			    // one is turned back on.
			    rv.setViewVisibility(R.id.alpaca_face_2, View.GONE);
			    rv.setViewVisibility(R.id.alpaca_face_3, View.GONE);
			    rv.setViewVisibility(R.id.alpaca_face_4, View.GONE);
			    rv.setViewVisibility(R.id.alpaca_face_5, View.GONE);
			    //below 1/5 of full level, alpaca 1
			    if (AlpacaWidgetSmallService.this.batteryLevel < step && !isPowerConnected(AlpacaWidgetSmallService.this.batteryState)) {
			        // Face 3 covers both low bands while charging and the 2/5 to 3/5 band whether
			        // charging or not. Levels above step*4 up to 100 show face 5, and any higher
			        // level leaves no face visible.
			        rv.setViewVisibility(R.id.alpaca_face_1, View.VISIBLE);
				} 
			    //below 1/5 of full level, alpaca 3
			    else if (AlpacaWidgetSmallService.this.batteryLevel < step && isPowerConnected(AlpacaWidgetSmallService.this.batteryState)){
			    	rv.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				}
			    //below 2/5 of full level, alpaca 2
			    else if (AlpacaWidgetSmallService.this.batteryLevel < step*2 && !isPowerConnected(AlpacaWidgetSmallService.this.batteryState)) {
			    	rv.setViewVisibility(R.id.alpaca_face_2, View.VISIBLE);
				}
			    //below 2/5 of full level, alpaca 3
			    else if (AlpacaWidgetSmallService.this.batteryLevel < step*2 && isPowerConnected(AlpacaWidgetSmallService.this.batteryState)){
			    	rv.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				}
			    //below 3/5 of full level, alpaca 3
			    else if (AlpacaWidgetSmallService.this.batteryLevel < step*3){
			    	rv.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				}
			    //below 4/5 of full level, alpaca 4
			    else if (AlpacaWidgetSmallService.this.batteryLevel < step*4){
			    	rv.setViewVisibility(R.id.alpaca_face_4, View.VISIBLE);
				} 
			    //otherwise, alpaca 5
			    else if (AlpacaWidgetSmallService.this.batteryLevel <= 100){
			    	rv.setViewVisibility(R.id.alpaca_face_5, View.VISIBLE);
				}
			    
			    // With a full level of 100, level 100 while not waiting shows alpaca_get, and
			    // level 80 while waiting shows alpaca_bath. Three or more unlocks always fall
			    // through to the heart branch.
			    if((unlock_times < 3) && (AlpacaWidgetSmallService.this.batteryLevel >= max_level) && !alpaca_waiting)
			    {
			    	rv.setViewVisibility(R.id.alpaca_get, View.VISIBLE);
			    	rv.setViewVisibility(R.id.alpaca_bath, View.GONE);
			    	rv.setViewVisibility(R.id.alpaca_floating_heart, View.GONE);
			    }
			    else if((unlock_times < 3) && (AlpacaWidgetSmallService.this.batteryLevel < bath_level) && alpaca_waiting)
			    {
			    	rv.setViewVisibility(R.id.alpaca_get, View.GONE);
			    	rv.setViewVisibility(R.id.alpaca_bath, View.VISIBLE);
			    	rv.setViewVisibility(R.id.alpaca_floating_heart, View.GONE);
			    }
			    else
			    {
			    	rv.setViewVisibility(R.id.alpaca_get, View.GONE);
		    		rv.setViewVisibility(R.id.alpaca_bath, View.GONE);
		    		// In the default case the heart is shown only while charging.
		    		if((isPowerConnected(AlpacaWidgetSmallService.this.batteryState)))
		    	        rv.setViewVisibility(R.id.alpaca_floating_heart, View.VISIBLE);
		    		else
		    			rv.setViewVisibility(R.id.alpaca_floating_heart, View.GONE);
			    }
			     
			    // Sent to every AlpacaWidgetSmall id in one call.
			    theAppWidgetManager.partiallyUpdateAppWidget(theAppWidgetManager.getAppWidgetIds(myComponentName), rv);
			}
			
	};
}
