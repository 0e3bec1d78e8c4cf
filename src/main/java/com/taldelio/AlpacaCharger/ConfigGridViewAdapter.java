/*
 * Backs a grid of unlocked alpaca images. The constructor parses the comma-separated
 * unlock_alpaca_ids preference into integer ids and sizes each cell to a quarter of the screen
 * width. getView turns the id at a position into a file name under the app's files/extra directory
 * and decodes that file into a recycled ImageView.
 */
package com.taldelio.AlpacaCharger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ConfigGridViewAdapter extends BaseAdapter
{

	/**
	 * Ids in stored order; duplicates in the preference are kept and shown twice.
	 */
	private List<Integer> mList = new ArrayList<Integer>();
	private Context mContext;
	/**
	 * Overwritten in the constructor with a quarter of the display width.
	 */
	private int mWidth = 100;

	public ConfigGridViewAdapter(Context context)
	{
		this.mContext = context;
		
		String PREFS_NAME = "Cocos2dxPrefsFile";
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		String unlocks = settings.getString("unlock_alpaca_ids", null);
		Log.e("ConfigGridViewAdapter", "getUnlockIds "+unlocks);
		mList.clear();
		if(unlocks != null)
		{
			String[] ids = unlocks.split(",");
			if(ids != null){
				for (String id : ids) {
					// Blank entries, such as from a trailing comma, are skipped; a non-numeric
					// entry makes Integer.parseInt throw NumberFormatException out of the
					// constructor.
					if(id != null && id.trim().length() > 0)
						mList.add(Integer.parseInt(id.trim()));
				}
			}
		}
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        Display display = wm.getDefaultDisplay();   
        int width = display.getWidth();  
        // For example, a display 1080 pixels wide gives square cells of 270 pixels.
        mWidth = width / 4;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the item id, so equal image ids at two positions still get
		// distinct item ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GridHolder holder = null;
		if (convertView == null)
		{
			convertView = new ImageView(mContext);
			holder = new GridHolder();
			holder.albumImage = (ImageView) convertView;
			holder.albumImage.setPadding(5, 5, 5, 5);
			holder.albumImage.setLayoutParams(new AbsListView.LayoutParams(
					mWidth, mWidth));
			holder.albumImage
					.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			convertView.setTag(holder);
		}else{
			// A recycled view already carries its holder, so only the image is replaced below.
			holder = (GridHolder) convertView.getTag();
		}
		
		// %03d zero-pads the id, so id 7 loads Album_AlpacaImg_007.png.
		holder.albumImage.setImageBitmap(getImageFromAssets(String.format("Album_AlpacaImg_%03d.png", mList.get(position))));
		
		return convertView;
	}
	
	private class GridHolder
	{
		ImageView albumImage;
	}
	
	// loads the image from the app's files/extra directory
	private Bitmap getImageFromAssets(String filename)
	{
		Bitmap image = null;
		String fullpath = mContext.getFilesDir().getAbsolutePath() + File.separator+ "extra" + File.separator+ filename;
		try
		{
			InputStream is = new FileInputStream(fullpath); 
			
			image = BitmapFactory.decodeStream(is);
				
			is.close();
		} catch (IOException e)
		{
			// On a missing or unreadable file the error is printed and null is returned, which
			// leaves the cell without an image.
			e.printStackTrace();
		}

		return image;
	}

}
