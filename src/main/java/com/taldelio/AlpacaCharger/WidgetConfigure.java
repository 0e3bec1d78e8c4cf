/*
 * Configures one widget instance drawn by AlpacaWidgetAssetBig. It shows the ConfigGridViewAdapter
 * grid, and on a tap it stores a battery snapshot in preferences, saves the chosen image id for
 * the widget id, redraws the widget and returns the id with RESULT_OK. Closing without a tap
 * leaves the canceled result.
 */
package com.taldelio.AlpacaCharger;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class WidgetConfigure extends Activity {
	GridView mGridView;
	
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    // Set before anything else, so leaving the screen without a choice returns RESULT_CANCELED
	    // and the host drops the widget.
	    setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_config_layout);
		GridView gridView = (GridView) findViewById( R.id.gridView );
        gridView.setAdapter(new ConfigGridViewAdapter(this));
		gridView.setClickable(true);
		Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras !=null)
        {
        	mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // A launch without a widget id has nothing to configure, so the activity closes.
        if(mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
        	finish();
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
    			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    			// Passing a null receiver registers nothing and returns the sticky
    			// ACTION_BATTERY_CHANGED intent.
    			Intent batteryStatus = registerReceiver(null, ifilter);

    			// Are we charging / charged?
    			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    			// Missing extras fall back to unknown status, scale 1 and level 0.
    			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    			int scale= batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
            	
    			String PREFS_NAME = "Cocos2dxPrefsFile";
    			// commit is synchronous, so the battery values are saved before the widget is
    			// redrawn.
    			SharedPreferences.Editor settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
    			settings.putInt("battery_level", level);
    			settings.putInt("battery_state", status);
    			settings.putInt("battery_scale", scale);
    			settings.commit();
            	
			// The adapter's items must be Integer image file ids for this cast.
			Integer fileid = (Integer) parent.getItemAtPosition(position);
			Log.e("WidgetConfigure", "select "+fileid);
			
			// The chosen id is saved under mAppWidgetId, and then the widget is redrawn with it.
			AlpacaWidgetAssetBig.saveBodyImageFileId(WidgetConfigure.this, mAppWidgetId,fileid);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetConfigure.this);
			AlpacaWidgetAssetBig.updateWidget(WidgetConfigure.this, appWidgetManager,mAppWidgetId);
			
			// The OK result carries the widget id that the host is waiting for.
			Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
            }
        });
	}

}
