/*
 * Bridges native game code to the Tapjoy SDK for offer-wall coins. setActivity stores the Activity
 * and starts a connection on the UI thread. connectSuccess registers the view and video notifiers
 * and sets mConnected, which gates the later SDK calls. checkTapjoyCoin reads the point balance,
 * spends all of it and posts the spent amount to native code on the GLSurfaceView thread, while
 * earnTapjoyCoin only opens the offer wall. setActivity must come before either coin call and
 * setGLSurfaceView before any point result, since both static fields are dereferenced there.
 */
package com.taldelio.AlpacaCharger;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.Hashtable;

public class TapjoyManager{

	private final static String TAPJOY_APPID ="YOUR_TAPJOY_APP_ID";
	private final static String TAPJOY_SECRET_KEY ="YOUR_TAPJOY_SECRET_KEY";
	

	private static Activity mActivity = null;
	/**
	 * Native handle of the latest earnTapjoyCoin or checkTapjoyCoin caller. It is one shared slot,
	 * so a newer call sends pending results to the newer caller.
	 */
	private static long tapjoyCallback = 0; // native callback handle
	/**
	 * Set only in connectSuccess. onPause, onResume and the coin calls check it so they never
	 * touch the SDK instance before a connection succeeds.
	 */
	private static boolean mConnected = false;
	public static void setGLSurfaceView( GLSurfaceView glView )
	{
		mGLSurfaceView = glView;
	}
	private static GLSurfaceView mGLSurfaceView = null;
	public static void setActivity( Activity act )
	{
		mActivity = act;
		initTapjoy();
	}
	
	public static native void onBuyCoinDidFinish(long callback, String item, int coin,  String code );
	private static native void onEarnTapjoyCoinDidFinish(long callback, int coin,  String code );
	/**
	 * Receives check results on the GL thread. A positive coin count is the number of points just
	 * spent, 0 means none were available and -1 means the update or the spend failed.
	 */
	private static native void onCheckTapjoyCoinDidFinish(long callback, int coin,  String code );

	
	Context mContext;
	/**
	 * connectFail is empty, so mConnected stays false: later checks report failure and
	 * earnTapjoyCoin opens nothing.
	 */
	private static TapjoyConnectNotifier tapjoyConnectNotifier = new TapjoyConnectNotifier() {
		public void connectFail()
		{
		}
		
		public void connectSuccess()
		{
			TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(tapjoyViewNotifier);
			TapjoyConnect.getTapjoyConnectInstance().setVideoNotifier(tapjoyVideoNotifier);
			
			mConnected = true;
		}
		};
	private static TapjoyViewNotifier tapjoyViewNotifier = new TapjoyViewNotifier() {
		public void viewWillOpen(int viewType){
			
		}
		public void viewDidOpen(int viewType){
			
		}
		public void viewWillClose(int viewType){
			
		}
		public void viewDidClose(int viewType){
			
		}
		};
	private static TapjoyVideoNotifier tapjoyVideoNotifier = new TapjoyVideoNotifier() {
		public void videoStart(){
			
		}
		public void videoComplete(){
			
		}
		public void videoError(int statusCode){
			
		}
		};
	
	
	private static TapjoyOffersNotifier tapjoyOffersNotifier = new TapjoyOffersNotifier() {
		public void getOffersResponse()
		{

		}
		
		public void getOffersResponseFailed(String error)
		{
			
		}
		}; 
		/**
		 * Spends the whole balance at once. For example, a balance of 25 leads to
		 * spendTapPoints(25) and, on success, to onCheckTapjoyCoinDidFinish(callback, 25, "get
		 * points 25"). A balance of 0 or below is reported as 0 without spending.
		 */
		private static TapjoyNotifier tapjoyNotifier = new TapjoyNotifier() {
			public void getUpdatePoints(String currencyName, int pointTotal)
			{
				// Copied into a final local so the nested notifier reports the requested amount;
				// the pointTotal passed to getSpendPointsResponse is not read.
				final int total = pointTotal;
				if( total > 0) // Spend these points
				{
					TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(total, new TapjoySpendPointsNotifier()
					{
							@Override
							public void getSpendPointsResponse(String currencyName, int pointTotal)
							{
								// queueEvent moves the native call onto the GLSurfaceView render
								// thread.
								mGLSurfaceView.queueEvent(new Runnable() {
									public void run() {
										onCheckTapjoyCoinDidFinish( tapjoyCallback, total, "get points "+total);
									}
								});
							}
							public void getSpendPointsResponseFailed(final String error)
							{
								mGLSurfaceView.queueEvent(new Runnable() {
									public void run() {
										onCheckTapjoyCoinDidFinish( tapjoyCallback, -1, error);
									}
								});
								
							}
					});
				}
				else
				{
					mGLSurfaceView.queueEvent(new Runnable() {
						public void run() {
							onCheckTapjoyCoinDidFinish( tapjoyCallback, 0, "get 0 points ");
						}
					});
				}
				
			}
			// checkTapjoyCoin also calls this directly when not connected. The error text is
			// dropped, and native code gets -1 with a fixed message.
			public void getUpdatePointsFailed(final String error)
			{
				mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						onCheckTapjoyCoinDidFinish( tapjoyCallback, -1, "update points fail");
					}
				});
				
			}
			}; 
			private TapjoySpendPointsNotifier tapjoySpendPointsNotifier = new TapjoySpendPointsNotifier() {
				public void getSpendPointsResponse(String currencyName, int pointTotal)
				{
					
				}
				public void getSpendPointsResponseFailed(String error)
				{
					
				}
				}; 
	
	
		/**
		 * Posts to the UI thread and hands the SDK the application context with logging enabled;
		 * the outcome arrives in tapjoyConnectNotifier.
		 */
		private static void initTapjoy() {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Hashtable<String, Object>  connectFlags = new Hashtable  <String, Object>(); 
					connectFlags.put("enable_logging", "true");
	
					TapjoyConnect.requestTapjoyConnect(mActivity.getApplicationContext(), TAPJOY_APPID, TAPJOY_SECRET_KEY, connectFlags, tapjoyConnectNotifier);
				}
			});
	}
	
	/**
	 * Stores the callback on the UI thread, then opens the offer wall once connected.
	 */
	public static void earnTapjoyCoin( final long callback )
	{
	    // Before a connection succeeds, only the callback is stored and nothing is reported back.
	    mActivity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
				tapjoyCallback = callback;
				if( mConnected )
				 TapjoyConnect.getTapjoyConnectInstance().showOffers(tapjoyOffersNotifier);    
		    }
	    });
	}

	/**
	 * The callback is stored before getTapPoints, so the points notifier reports to this caller.
	 * Before a connection succeeds, the update is reported as failed.
	 */
	public static void checkTapjoyCoin( final long callback )
	{
		mActivity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
				tapjoyCallback = callback;
				if( mConnected )
					TapjoyConnect.getTapjoyConnectInstance().getTapPoints(tapjoyNotifier);
				else
					tapjoyNotifier.getUpdatePointsFailed("not connected");
		    }
	    });
	}
	/**
	 * Turns off display-ad auto refresh and signals a pause to the SDK; before a connection this
	 * does nothing.
	 */
	public static void onPause()
	{
		if( mConnected )
		{
			TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
			TapjoyConnect.getTapjoyConnectInstance().appPause();
		}
	}
	/**
	 * Reverses onPause and is likewise skipped until connected.
	 */
	public static void onResume()
	{
		if( mConnected )
		{
			TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
			TapjoyConnect.getTapjoyConnectInstance().appResume();
		}
	}
	
}
