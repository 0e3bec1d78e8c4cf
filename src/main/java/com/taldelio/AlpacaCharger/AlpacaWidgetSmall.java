/*
 * Provider for the small widget. onUpdate starts AlpacaWidgetSmallService, which keeps battery
 * values and faces current, and binds a click on alpaca_body to an ACTION_CLICK broadcast back to
 * this class. onReceive handles every broadcast, reading the battery level and status that the
 * services stored in the shared preferences file rather than querying the battery. A click while
 * an overlay condition holds opens the AlpacaCharger activity. Any other click cycles a stored
 * counter that shows face 4, face 5 or the battery face in turn, and non-click broadcasts redraw
 * the battery face and pass on to the base class.
 */
package com.taldelio.AlpacaCharger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class AlpacaWidgetSmall extends AppWidgetProvider {
	
	/**
	 * Built from Package.toString(); the text only has to match between where ACTION_CLICK is set
	 * on the intent and where it is compared in onReceive.
	 */
	static final String PNAME = AlpacaWidgetSmall.class.getPackage().toString();
	static int layout_id = R.layout.widget_layout_1;
	static Class<AlpacaWidgetSmall> cls = AlpacaWidgetSmall.class;
	static int current_face; 
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
	    // Each update starts the service, whose battery receiver redraws the faces and stores the
	    // values read below.
	    context.startService(new Intent(context, AlpacaWidgetSmallService.class));
		
	    ComponentName thisWidget = new ComponentName(context, cls);
	    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    for (int widgetId : allWidgetIds) {
	    	
	    	Log.d("fuwapaca", "widget id = "+widgetId);
	        
	    	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout_id);

	        current_face = R.id.alpaca_face_1;
	        
	        // Register an onClickListener
	        remoteViews.setOnClickPendingIntent(R.id.alpaca_body, getPendingSelfIntent(context, ACTION_CLICK));

	        // The update is addressed by component name, so each pass sets the same views on every
	        // small widget at once.
	        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	    }
	}
	
	protected PendingIntent getPendingSelfIntent(Context context, String action) {

		// An explicit intent to this class with the given action; request code 0 and flags 0 mean
		// repeated calls return the same PendingIntent for that action.
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
	    return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
	
	protected boolean isPowerConnected(int state) {
	   // Only BATTERY_STATUS_CHARGING counts; the default 0 read from preferences before any
	   // service write counts as not charging.
	   return state == BatteryManager.BATTERY_STATUS_CHARGING;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	   
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		String action = intent.getAction();
	    Log.d("fuwapaca", "onReceived action = "+action);
	    
	    String PREFS_NAME = "Cocos2dxPrefsFile";
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// widget_used is set on the first broadcast this provider receives and is never cleared
		// here.
		boolean widget_used = settings.getBoolean("widget_used", false);
		if(!widget_used)
		{
			editor.putBoolean("widget_used", true);
			editor.commit();
		}
		
		int widget_click_state = settings.getInt("widget_click_state", 0);
		int unlock_times = settings.getInt("unlock_times", 0);
	    boolean alpaca_waiting = settings.getBoolean("alpaca_waiting", false);
	    // These values come from the last write by AlpacaWidgetSmallService or
	    // AlpacaWidgetBigService; before any write both are 0, which selects face 1 whenever step
	    // is above 0.
	    int batteryLevel = settings.getInt("battery_level", 0);
	    int batteryState = settings.getInt("battery_state", 0);
		int max_level = WidgetService.getFullBathLevel(context);
        int bath_level = max_level - 10;
        // For example, a full level of 100 gives bath_level 90 and step 20.
        int step = max_level / 5;
	    
	    RemoteViews rv = new RemoteViews(context.getPackageName(), layout_id);
	    ComponentName watchWidget = new ComponentName(context, cls);
	    
	    // && binds tighter than ||, so there are two alternatives, each needing a click and fewer
	    // than three unlocks. The first is a level at or above the full level while not waiting;
	    // the second is a level below bath_level while waiting. These are the same conditions
	    // under which the services show alpaca_get and alpaca_bath.
	    if (ACTION_CLICK.equals(action) && (unlock_times < 3) && (batteryLevel >= max_level) && !alpaca_waiting
	    		|| ACTION_CLICK.equals(action) && (unlock_times < 3) && (batteryLevel < bath_level) && alpaca_waiting)
	    {

	    	rv.setViewVisibility(R.id.alpaca_get, View.GONE);
    		rv.setViewVisibility(R.id.alpaca_bath, View.GONE);
    		if(isPowerConnected(batteryState))
    	        rv.setViewVisibility(R.id.alpaca_floating_heart, View.VISIBLE);
    		else
    			rv.setViewVisibility(R.id.alpaca_floating_heart, View.GONE);
	         
	    	// Both overlays are hidden before the activity starts, and the heart follows the
	    	// charging status as in the services' default case.
	    	appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), rv);
	    	
	    	Intent i = new Intent();
		    i.setClass(context, AlpacaCharger.class);
		    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context
		    // such as a receiver.
		    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(i); 
	    }
	    else
	    {
		    //hide all faces, then show the one matching the click state or battery level
		    rv.setViewVisibility(R.id.alpaca_face_1, View.GONE);
		    rv.setViewVisibility(R.id.alpaca_face_2, View.GONE);
		    rv.setViewVisibility(R.id.alpaca_face_3, View.GONE);
		    rv.setViewVisibility(R.id.alpaca_face_4, View.GONE);
		    rv.setViewVisibility(R.id.alpaca_face_5, View.GONE);
		    
		    //click
		    if(ACTION_CLICK.equals(action))
		    {
		    	// Each click moves the counter from 0 to 1 to 2 and back to 0 and stores it, so
		    	// the third click returns to the battery face.
		    	widget_click_state = (widget_click_state+1)%3;
		    	editor.putInt("widget_click_state", widget_click_state);
		    	editor.commit();
		    }
		    
		    
		    // Counter 1 shows face 4 and counter 2 shows face 5. Counter 0, or any non-click
		    // broadcast, falls through to the battery face using the same bands as the services.
		    if (ACTION_CLICK.equals(action) &&  (widget_click_state == 1 || widget_click_state == 2))
		    {
		    	if(widget_click_state == 1)
		    		rv.setViewVisibility(R.id.alpaca_face_4 , View.VISIBLE);
		    	if(widget_click_state == 2)
		    		rv.setViewVisibility(R.id.alpaca_face_5, View.VISIBLE);
		    }
		    else
		    {
			    //below 1/5 of full level, alpaca 1
			    if (batteryLevel < step && !isPowerConnected(batteryState)) {
			        rv.setViewVisibility(R.id.alpaca_face_1, View.VISIBLE);
				} 
			    //below 1/5 of full level, alpaca 3
			    else if (batteryLevel < step && isPowerConnected(batteryState)){
			    	rv.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				}
			    //below 2/5 of full level, alpaca 2
			    else if (batteryLevel < step*2 && !isPowerConnected(batteryState)) {
			    	rv.setViewVisibility(R.id.alpaca_face_2, View.VISIBLE);
				}
			    //below 2/5 of full level, alpaca 3
			    else if (batteryLevel < step*2 && isPowerConnected(batteryState)){
			    	rv.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				}
			    //below 3/5 of full level, alpaca 3
			    else if (batteryLevel < step*3){
			    	rv.setViewVisibility(R.id.alpaca_face_3, View.VISIBLE);
				}
			    //below 4/5 of full level, alpaca 4
			    else if (batteryLevel < step*4){
			    	rv.setViewVisibility(R.id.alpaca_face_4, View.VISIBLE);
				} 
			    //otherwise, alpaca 5
			    else if (batteryLevel <= 100){
			    	rv.setViewVisibility(R.id.alpaca_face_5, View.VISIBLE);
				}
		    }
		    appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), rv);
		    // Passing the broadcast on lets the base class dispatch standard widget broadcasts,
		    // such as updates to onUpdate; the launch branch above never reaches this call.
		    super.onReceive(context, intent);
	    }
	}
	
	/**
	 * Declared after PNAME, so static initialisation order gives it the finished package text.
	 */
	public static final String ACTION_CLICK = PNAME+".ACTION_CLICK";
	
}
