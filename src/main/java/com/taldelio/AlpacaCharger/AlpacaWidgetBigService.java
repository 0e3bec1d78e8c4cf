/*
 * Mirrors battery broadcasts onto every placed big widget. Once the service is started, onStart
 * registers myReceiver for ACTION_BATTERY_CHANGED, and onDestroy unregisters it. Each broadcast
 * stores the level and status in the two fields and then calls updateAppWidget. updateAppWidget
 * writes those values to the shared preferences file and reads unlock_times and alpaca_waiting
 * from it. It then picks one of five faces and one overlay and sends the result as a partial
 * update to all AlpacaWidgetBig instances. The fields are the only state passed from onReceive to
 * updateAppWidget, so they must be set before the call.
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

public class AlpacaWidgetBigService extends Service{
    
	/**
	 * Last battery level from EXTRA_LEVEL, shown as a percentage and compared against thresholds
	 * derived from the full level.
	 */
	private int batteryLevel = 0;
	/**
	 * Last BatteryManager status code; only BATTERY_STATUS_CHARGING counts as connected power.
	 */
	private int batteryState = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
			// No binding is offered; the service works only while started.
			return null;
	}
	 
	@Override
	public void onStart(Intent intent, int startId) {
		
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
			// state at once and the widget is drawn without waiting for the next change.
			registerReceiver(myReceiver, intentFilter);
	}
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
			// Unregistering here keeps the receiver from outliving the service.
			unregisterReceiver(myReceiver);
	}
	 
	private BroadcastReceiver myReceiver = new BroadcastReceiver(){
	 
			@Override
			public void onReceive(Context context, Intent intent) {
	 
		    	final String action = intent.getAction(); 
		    	 
				Log.d("fuwapaca", "action="+action);
		        // The filter admits only this action, and this check keeps updateAppWidget from
		        // running on anything else.
		        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
		        	batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		        	// A missing status extra falls back to BATTERY_STATUS_UNKNOWN, which counts as
		        	// not charging.
		        	batteryState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		        	Log.d("fuwapaca", "level="+batteryLevel+", batteryState="+batteryState);
		        	updateAppWidget(context);
		        }
			}
			
			protected boolean isPowerConnected(int state) {
			   // Only the charging status counts; BATTERY_STATUS_FULL and every other status count
			   // as not connected.
			   return state == BatteryManager.BATTERY_STATUS_CHARGING;
			}
			
			public void updateAppWidget(Context context) {
			    
				// Thresholds scale with the full level: for example, a full level of 100 gives
				// bath_level 90 and step 20, so the face bands are 0–19, 20–39, 40–59, 60–79 and
				// 80 up to 100.
				int max_level = WidgetService.getFullBathLevel(context);
		        int bath_level = max_level - 10;
		        int step = max_level / 5;
				
			    RemoteViews rv = new RemoteViews(context.getPackageName(),
			            R.layout.widget_layout);
			    rv.setTextViewText(R.id.charge_text, Integer.toString(AlpacaWidgetBigService.this.batteryLevel)+"%");
			    
			    ComponentName myComponentName = new ComponentName(context, AlpacaWidgetBig.class); 
			    AppWidgetManager theAppWidgetManager = AppWidgetManager.getInstance(context); 
			       
			    String PREFS_NAME = "Cocos2dxPrefsFile"; 
			    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = settings.edit(); 
			    editor.putInt("battery_level", AlpacaWidgetBigService.this.batteryLevel);
			    editor.putInt("battery_state", AlpacaWidgetBigService.this.batteryState);
			    // commit writes synchronously, so later reads of battery_level and battery_state,
			    // such as in AlpacaWidgetSmall.onReceive, see these values.
			    editor.commit(); 
			    
			    int unlock_times = settings.getInt("unlock_times", 0);
			    boolean alpaca_waiting = settings.getBoolean("alpaca_waiting", false);
			    
			    //hide all faces, then show the one matching the battery level
			    rv.setViewVisibility(R.id.alpaca_face_1, View.GONE);
			    // A partial update keeps visibilities from earlier updates, so every face has to
			    // be hidden before one is shown.
			    rv.setViewVisibility(R.id.alpaca_face_2, View.GONE);
			    rv.setViewVisibility(R.id.alpaca_face_3, View.GONE);
			    rv.setViewVisibility(R.id.alpaca_face_4, View.GONE);
			    rv.setViewVisibility(R.id.alpaca_face_5, View.GONE);
			    //below 1/5 of full level, alpaca 1
			    if (AlpacaWidgetBigService.this.batteryLevel < step && !isPowerConnected(AlpacaWidgetBigService.this.batteryState)) {
			    	// With step 20: level 15 unplugged shows face 1, level 15 or 30 while charging
			    	// shows face 3, and level 30 unplugged shows face 2.
			    	rv.setViewVisibility(R.id.alpaca_face_1, View.VISIBLE);
				} 
			    //below 1/5 of full level, alpaca 3
			    else if (AlpacaWidgetBigService.this.batteryLevel < step && isPowerConnected(AlpacaWidgetBigService.this.batteryState)){
			    	rv.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				}
			    //below 2/5 of full level, alpaca 2
			    else if (AlpacaWidgetBigService.this.batteryLevel < step*2 && !isPowerConnected(AlpacaWidgetBigService.this.batteryState)) {
			    	rv.setViewVisibility(R.id.alpaca_face_2, View.VISIBLE);
				}
			    //below 2/5 of full level, alpaca 3
			    else if (AlpacaWidgetBigService.this.batteryLevel < step*2 && isPowerConnected(AlpacaWidgetBigService.this.batteryState)){
			    	rv.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				}
			    //below 3/5 of full level, alpaca 3
			    else if (AlpacaWidgetBigService.this.batteryLevel < step*3){
			    	rv.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				}
			    //below 4/5 of full level, alpaca 4
			    else if (AlpacaWidgetBigService.this.batteryLevel < step*4){
			    	rv.setViewVisibility(R.id.alpaca_face_4, View.VISIBLE);
				} 
			    //otherwise, alpaca 5
			    else if (AlpacaWidgetBigService.this.batteryLevel <= 100){
			    	// A level above 100 matches no branch and leaves every face hidden.
			    	rv.setViewVisibility(R.id.alpaca_face_5, View.VISIBLE);
				}
			    
			    // With fewer than three unlocks, a level at or above the full level while not
			    // waiting shows alpaca_get, and a level below bath_level while waiting shows
			    // alpaca_bath. Otherwise both are hidden and the heart follows the charging
			    // status. With a full level of 100, level 100 not waiting shows get, and level 85
			    // waiting shows bath.
			    if((unlock_times < 3) && (AlpacaWidgetBigService.this.batteryLevel >= max_level) && !alpaca_waiting)
			    {
			    	rv.setViewVisibility(R.id.alpaca_get, View.VISIBLE);
			    	rv.setViewVisibility(R.id.alpaca_bath, View.GONE);
			    	rv.setViewVisibility(R.id.alpaca_floating_heart, View.GONE);
			    }
			    else if((unlock_times < 3) && (AlpacaWidgetBigService.this.batteryLevel < bath_level) && alpaca_waiting)
			    {
			    	rv.setViewVisibility(R.id.alpaca_get, View.GONE);
			    	rv.setViewVisibility(R.id.alpaca_bath, View.VISIBLE);
			    	rv.setViewVisibility(R.id.alpaca_floating_heart, View.GONE);
			    }
			    else
			    {
			    	rv.setViewVisibility(R.id.alpaca_get, View.GONE);
		    		rv.setViewVisibility(R.id.alpaca_bath, View.GONE);
		    		if((isPowerConnected(AlpacaWidgetBigService.this.batteryState)))
		    	        rv.setViewVisibility(R.id.alpaca_floating_heart, View.VISIBLE);
		    		else
		    			rv.setViewVisibility(R.id.alpaca_floating_heart, View.GONE);
			    }
			     
			    // The same RemoteViews goes to every AlpacaWidgetBig id as a partial update, so
			    // earlier settings such as click intents stay in place.
			    theAppWidgetManager.partiallyUpdateAppWidget(theAppWidgetManager.getAppWidgetIds(myComponentName), rv);
			}
			
	};
}
