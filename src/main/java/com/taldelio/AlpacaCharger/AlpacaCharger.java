/*
 * Hosts a Cocos2d-x game activity and exposes static bridge methods that reach the running
 * activity through _instance. onCreate sets _instance, then wires up Facebook, Twitter, Tapjoy,
 * billing, the AdMob banner and interstitial, Unity Ads and Vungle. Work that touches views or
 * SDKs is posted to the UI thread with runOnUiThread, and results for the game's native code are
 * posted back with runOnGLThread through the native methods. Rewarded video passes through the
 * shared video_reward_coins field: an ad listener sets it, and the next onResume pays it out.
 * Settings and device details live in the "Cocos2dxPrefsFile" preferences file, which several
 * methods share.
 */
package com.taldelio.AlpacaCharger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AlpacaCharger extends Cocos2dxActivity {
	
	static {
		// Loads the native game library before any native method can be called; if lookup by name
		// fails with UnsatisfiedLinkError, it retries with an absolute path inside the app's data
		// directory.
		try {
			System.loadLibrary("cocos2dcpp");	
		} catch (UnsatisfiedLinkError e) {
			System.load("/data/data/com.taldelio.AlpacaCharger/lib/libcocos2dcpp.so");
		}
	}
	
	static final String TAG = "AlpacaCharger";
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_WIDGET_PROMPT = 3;
	private static final int DIALOG_VIDEO_NOT_READY = 4;
	
	// reward coins for video ads, -1:none, 0:no reward, 1000:1000 coins
	public static int video_reward_coins = -1;

	/**
	 * Set in onCreate; every static bridge method dereferences it, so none of them may run before
	 * onCreate.
	 */
	public static AlpacaCharger _instance;
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        FacebookManager.setApplicationID(getApplicationContext().getString(R.string.facebook_app_id));
        // The device preferences are written before any manager is set up.
        this.setNowisSharePreference();
        FacebookManager.setActivity(this);
		TwitterManager.setActivity(this);
		TapjoyManager.setActivity(this);
		// Must be assigned before loadAdmobBannerAd, initUnityAds and initVungle, which reach the
		// activity through _instance.
		_instance = this;
		
		MobileAds.initialize(this, getString(R.string.admob_app_id));

        // The banner is created visible and hidden again at the end of onCreate, so it stays off
        // screen until the game calls showBannerAd.
        loadAdmobBannerAd();
        initUnityAds();
        initVungle();
        
		// onCreate already runs on the UI thread, so runOnUiThread executes this at once rather
		// than queueing it.
		this.runOnUiThread(new Runnable(){
			public void run() {
				detectWidgetUsed();
			}
		});
        
        IABManager.onCreate(this);
        
        Uri uri = this.getIntent().getData();
		if (uri != null) {
			// Handles an OAuth redirect that launched the activity; onNewIntent covers the case
			// where the activity was already running.
			if (uri.toString().startsWith("oauth://t4jfuwapaca")) {
				Log.e("onCreate", "Twitter callback received");
				TwitterManager.handleTwitterCallback(uri);
			}
		}
		
		hideBannerAd();

        FacebookManager.onCreate(savedInstanceState);
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				Log.e("onNewIntent", "Twitter callback received");
				if (uri.toString().startsWith("oauth://t4jfuwapaca")) {
					TwitterManager.handleTwitterCallback(uri);
				}
			}
		}
	}
	
	public void onStart() {
		super.onStart();
	}
	
	public void onStop() {
		super.onStop();
	}
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		// The same surface view is handed to each manager.
		FacebookManager.setGLSurfaceView(glSurfaceView);
		IABManager.setGLSurfaceView(glSurfaceView);
		TwitterManager.setGLSurfaceView(glSurfaceView);
		TapjoyManager.setGLSurfaceView(glSurfaceView);
          
        return glSurfaceView;
    }
    
    /**
     * commit writes synchronously, so the value is on disk when this returns.
     */
    public void writeSharePreferenceString(String key, String value) {
        SharedPreferences settings = this.getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Returns an empty string when the key was never written.
     */
    public String getSharePreferenceString(String key) {
        SharedPreferences sps = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
        return sps.getString(key, "");
    }
    
    /**
     * The device id is written only once: the advertising id if it can be fetched, otherwise "t"
     * followed by the current epoch milliseconds. The remaining keys are rewritten on every
     * launch, so they track the current version, OS and device.
     */
    private void setNowisSharePreference() {
    	SharedPreferences sps = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
    	SharedPreferences.Editor editor = sps.edit();
    	
    	if (!sps.contains("nw_device_id")) {
    		String deviceId;
	    	try {
	    		AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
	    		deviceId = adInfo.getId();
	    	} catch (Exception e) {
	    		Date now = new Date();
	    		deviceId = "t" + now.getTime();
	    	}
	    	
    		editor.putString("nw_device_id", deviceId);
    	}
    	String version = this.getVersionName();
    	editor.putString("nw_packagename", this.getPackageName());
		editor.putString("nw_channel", "android_market");
    	editor.putString("nw_game_id", "915_AlpacaSpa");
		editor.putString("nw_version", version);
		editor.putString("nw_showAd", "2014.01.29");
		editor.putString("nw_android_os", Build.VERSION.RELEASE);
		editor.putString("nw_build_model", Build.MODEL);
		editor.putString("nw_build_brand", Build.BRAND);
		editor.commit();
    }
    
    /**
     * Returns an empty string when the package lookup fails.
     */
    private String getVersionName() {
		String s = "";
		try {
			ComponentName comp = new ComponentName(this,
					AlpacaCharger.class);
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(
					comp.getPackageName(), 0);
			s = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return s;
	}
    
    
	@Override
	protected void onPause() {
		super.onPause();
        
        FacebookManager.onPause();
        // vunglePub is an instance field initialised at construction, so it is usable here even
        // before initVungle runs.
        vunglePub.onPause();
        TapjoyManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        vunglePub.onResume();

		FacebookManager.onResume();
		UnityAds.changeActivity(this);
		TapjoyManager.onResume();
        
        // A value other than -1 means an ad listener recorded a video outcome while the ad was in
        // front. The payout waits 500 ms and then runs on the GL thread, where the native callback
        // receives the amount and the field is reset to -1 so the reward is paid once. For
        // example, a completed video gives 1000 and a skipped one gives 0.
        if(video_reward_coins != -1) {
        	Timer t = new Timer();
        	t.schedule(new TimerTask() {
				
				@Override
				public void run() {
					runOnGLThread( new Runnable() {
						@Override
						public void run() {
							AlpacaCharger.onEarnTapjoyCoinDidFinish(video_reward_coins);
							video_reward_coins = -1;
						}
					});
				}
			}, 500);	
        }
	}
	
	@Override
	protected void onDestroy() {
        
        // Facebook is notified before super.onDestroy, and billing after it.
        FacebookManager.onDestroy();

        super.onDestroy();
        
        IABManager.onDestroy();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        FacebookManager.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        FacebookManager.onActivityResult(requestCode, resultCode, data);
        IABManager.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Prompts about the home-screen widget unless the preferences record that a widget was used or
     * that the user declined further prompts; both flags default to false, so a fresh install sees
     * the prompt.
     */
    private void detectWidgetUsed() {
		String PREFS_NAME = "Cocos2dxPrefsFile";
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		boolean widget_used = settings.getBoolean("widget_used", false);
		boolean dont_prompt_widget = settings.getBoolean("dont_prompt_widget", false);
        
		if (!widget_used && !dont_prompt_widget) {
			showDialog(DIALOG_WIDGET_PROMPT);
		}

    }
    
    /**
     * showDialog creates each id's dialog once through this method and reuses it afterwards; an
     * unknown id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	switch(id) {
    		case DIALOG_WIDGET_PROMPT:
    		{
    			dialog = new AlertDialog.Builder(this)
    				.setIcon(R.drawable.widget_preview_icon)
    				.setTitle(R.string.widget_prompt_title)
    				.setMessage(R.string.widget_prompt_msg)
    				.setPositiveButton(R.string.widget_prompt_ok, new DialogInterface.OnClickListener() {
    					// OK only dismisses the dialog, so the prompt appears again on the next
    					// launch.
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    					}
    				})
    				.setNegativeButton(R.string.widget_prompt_dontshow, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						// Stores the opt-out that detectWidgetUsed checks.
    						String PREFS_NAME = "Cocos2dxPrefsFile";
    						SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    						SharedPreferences.Editor editor = settings.edit();
    					    editor.putBoolean("dont_prompt_widget", true);
    					    editor.commit();
    					}
    				})
    				.create();
    		}
    		break;
    		case DIALOG_VIDEO_NOT_READY:
    		{
    			dialog = new AlertDialog.Builder(this)
    					.setIcon(R.drawable.widget_preview_icon)
    					.setTitle(R.string.video_not_ready_title)
    					.setMessage(R.string.video_not_ready_message)
    					.setPositiveButton(R.string.widget_prompt_ok, new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    						}
    					})
    					.create();
    		}
    	}
    	return dialog;
    }
    
	/**
	 * Native callbacks implemented by the game library; the methods below invoke them on the GL
	 * thread.
	 */
	public static native void onBuyCoinDidFinish(String productId, int sessionCoin);
	
    private static native void onCheckTapjoyCoinDidFinish(int sessionCoin);
    private static native void onEarnTapjoyCoinDidFinish(int earnCoins);
    
    private static native void initSecureDateDidFinished(long call_back);
	
	
	public static void openUrl(final String url) {
		final String s;
		if (url.startsWith("fb://")) {
    		s = "https://www.facebook.com/examplegame";
		}
    	else if (url.startsWith("twitter://")) {
    		s = "https://twitter.com/examplegame";
    	} else {
    		s = null;
    	}

		
		_instance.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// startActivity throws when no app handles the URI, which sends control to the
				// fallback.
				try {
					// try the app url first, fall back to the web url
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					_instance.startActivity(i);
				} catch (Exception e) {
					
					if (s != null) {
						Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(s));
						_instance.startActivity(i);
					}
					
				}
			}
		});
	}
	
	/**
	 * Sends the task to the background by launching the home screen; the activity is not finished.
	 */
	public static void hideGameOnBackkeyPressed() {
    	Intent i = new Intent(Intent.ACTION_MAIN);
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	i.addCategory(Intent.CATEGORY_HOME);
    	_instance.startActivity(i);		
    }
	
	public static int getBatteryLevel() {
		int percent = 50;
		// Passing a null receiver returns the last sticky battery broadcast without registering
		// anything.
		Intent batteryIntent = _instance.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		
		// fall back to 50 when level or scale is unavailable
		if(level != -1 && scale != -1)
		{
		   // Float division keeps the fraction before scaling, and the cast truncates, e.g. level
		   // 3 of scale 4 gives 75 and 2 of 3 gives 66; if either extra is missing the result
		   // stays 50.
		   percent = (int)((float)level / scale * 100.0f);
		}
		return percent;
	}
	
	/**
	 * Returns 2 when charging, 3 when full, and 1 otherwise, which covers discharging, not
	 * charging, any other status and a missing extra.
	 */
	public static int getBatteryState() {
		int state = 1;
		Intent batteryIntent = _instance.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		if (status != -1) {
			if(status == BatteryManager.BATTERY_STATUS_CHARGING) {
				state = 2;
			} else if ((status == BatteryManager.BATTERY_STATUS_DISCHARGING) ||
						(status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)) {
				state = 1;
			} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
				state = 3;
			}
		}
		return state;
	}
	
	/**
	 * Sends one update broadcast to each of the two widget provider classes, carrying the ids of
	 * every placed instance of that provider; with no widgets placed the id array is empty.
	 */
	public static void updateWidgets() {
		Intent intent = new Intent(_instance, AlpacaWidgetAssetBig.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(_instance.getApplication()).getAppWidgetIds(
				new ComponentName(_instance.getApplication(),AlpacaWidgetAssetBig.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		
		_instance.sendBroadcast(intent);
		
		Intent intent2 = new Intent(_instance, AlpacaWidgetAssetSmall.class);
		intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids2 = AppWidgetManager.getInstance(_instance.getApplication()).getAppWidgetIds(
				new ComponentName(_instance.getApplication(),AlpacaWidgetAssetSmall.class));
		intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
		
		_instance.sendBroadcast(intent2);
	}
	
	/**
	 * Copies src to dst through a 1 KB buffer, creating or overwriting dst; the loop ends when
	 * read returns -1 at end of file. If opening dst throws, the finally block still closes the
	 * input stream and the exception propagates.
	 */
	public static void copy_file(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			if (out != null) out.close();
		}
	}
	
	
	/**
	 * Initialises the server date on the UI thread, then hands the same callback value back to
	 * native code on the GL thread, so the callback fires only after initServerDate has returned.
	 */
	public static void initSecureDate(final long callback) {
    	_instance.runOnUiThread(new Runnable(){
            public void run(){
            	SecureDate.getInstance().initServerDate();
            	_instance.runOnGLThread(new Runnable(){
    	            public void run(){
    	            	AlpacaCharger.initSecureDateDidFinished(callback);
    	            }
    	        });
            }
        }); 
	}
    
	public static String getSecureDate() {
		return SecureDate.getInstance().getDateString();
	}
	
	public static void sendGAEvent(String screenName,String category,
			String action,String label) {
	}
	
	public AdView adView;
	
	/**
	 * Adds a standard banner along the bottom of the content frame, at full width.
	 */
	private void loadAdmobBannerAd() {
	    adView = new AdView(this);
	    adView.setAdUnitId(getString(R.string.admob_banner_ad_id));
	    adView.setAdSize(AdSize.BANNER);
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float d = metrics.density;
        // Records the banner height in pixels for getBannerAdHeight as 50 dp times the screen
        // density, e.g. density 2.0 gives 100 and 1.5 gives 75.
        BANNER_AD_HEIGHT = (int)(50.0f * d);
	    
	    FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    layoutParams.gravity = Gravity.BOTTOM;
	    adView.setLayoutParams(layoutParams);
	    
	    layout.addView(adView);
	    adView.setVisibility(View.VISIBLE);
	}
	
	public static void showBannerAd() {
		if (_instance.adView != null) {
			_instance.runOnUiThread(new Runnable() {
				public void run() {
					Log.d("Gnu", "showBannerAd");
			        _instance.adView.setVisibility(View.VISIBLE);
				}
				
			});
		}
	}
	
	public static void hideBannerAd() {
		if (_instance.adView != null) {
			_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("Gnu", "hideBannerAd");
					_instance.adView.setVisibility(View.GONE);
				}	
			});
		}
	}
    
    public static String BANNER_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Stays 0 until loadAdmobBannerAd runs.
     */
    public static int BANNER_AD_HEIGHT = 0;
    public static int getBannerAdHeight() {
    	return BANNER_AD_HEIGHT;
    }
    
    /**
     * Set to true only by onAdLoaded, and cleared at the start of each load.
     */
    public boolean canShowFullscreenAd = false;
    public InterstitialAd fullscreenAd;
	/**
	 * Clears the ready flag and builds a new interstitial on every call; when an ad closes, the
	 * listener calls this again so the next ad starts loading at once.
	 */
	public static void loadFullscreenAd() {
		_instance.canShowFullscreenAd = false;
		_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_instance.fullscreenAd = new InterstitialAd(_instance);
				_instance.fullscreenAd.setAdUnitId(_instance.getString(R.string.admob_fullscreen_ad_id));
				_instance.fullscreenAd.setAdListener(new AdListener() {
					
					@Override
					public void onAdLoaded() {
						_instance.canShowFullscreenAd = true;
					}
					
					@Override
					public void onAdClosed() {
						loadFullscreenAd();
					}
				});
				
				AdRequest adRequest = new AdRequest.Builder().build();
				_instance.fullscreenAd.loadAd(adRequest);
				
			}
		});
	}

	public static boolean canShowFullscreenAd() {
		return _instance.canShowFullscreenAd;
	}
	
	public static void showFullscreenAd() {
		_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("Gnu", "showFullscreenAd");
				// If no ad has loaded yet, nothing happens; the game can check canShowFullscreenAd
				// first.
				if (_instance.canShowFullscreenAd) {
					_instance.fullscreenAd.show();
				}
			}
		});
	}
	
	
	/**
	 * On video completion, stores 1000 coins for a full view and 0 for a skipped one, on the GL
	 * thread; onResume later delivers the amount.
	 */
	static IUnityAdsListener unityAdsListener = new IUnityAdsListener () {
        public void onFetchCompleted() {
        	Log.d("Nowis","unityAdsListener.onFetchCompleted");
        }

        public void onFetchFailed() {
        	Log.d("Nowis","unityAdsListener.onFetchFailed");
        }

        public void onShow() {
        	Log.d("Nowis","unityAdsListener.onShow");
        }

        public void onHide() {
        	Log.d("Nowis","unityAdsListener.onHide");
        }

        public void onVideoStarted() {
        	Log.d("Nowis","unityAdsListener.onVideoStarted");   
        }

        public void onVideoCompleted(String rewardItemPlacementId, final boolean skipped) {
        	Log.d("Nowis","unityAdsListener.onVideoCompleted "+rewardItemPlacementId+" "+skipped);

        	_instance.runOnGLThread(new Runnable() {
        		public void run() {
        			if (skipped) {
        				video_reward_coins = 0;
        			} else {
        				video_reward_coins = 1000;
        			}
                	
        		}
        	});	
        }
    };
    
    private static void initUnityAds() {
    	// Unity Ads is only initialised and shown on Honeycomb (API 11) or later; on older
    	// versions these methods do nothing.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    		_instance.runOnUiThread(new Runnable() {
            	public void run(){
                	UnityAds.init(_instance, "YOUR_UNITY_GAME_ID", unityAdsListener);
                	UnityAds.setListener(unityAdsListener);
            	}
        	});
    	}
    }
    
    private static void showUnityAds() {
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    		// Both readiness checks must pass; otherwise the not-ready dialog is shown on the UI
    		// thread.
    		if (UnityAds.canShow() && UnityAds.canShowAds()) {
	    		UnityAds.show();
	
	        } else {
	        	_instance.runOnUiThread(new Runnable() {
	            	public void run(){
	            		sendGAEvent("buyCoin","ui_action","video_not_ready","video_not_ready");
	            		_instance.showDialog(DIALOG_VIDEO_NOT_READY);
	            	}
	        	});
	        	
	        }
    	}
    	
    }
    
    /**
     * Picks a video network on the UI thread. If neither is ready, the not-ready dialog is shown;
     * if exactly one is ready, that one plays. If both are ready, the "video_ad" preference
     * decides: only the exact value "vungle" picks Vungle, and anything else, including the
     * default "unityAds", picks Unity Ads.
     */
    public static void earnTapjoyCoin() {
    	SharedPreferences nowisSharePreferences = _instance.getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
         
		String video_ad = nowisSharePreferences.getString("video_ad", "unityAds");
		_instance.runOnUiThread(new Runnable() {
			@Override
        	public void run() {
				if (!_instance.vunglePub.isAdPlayable() && !UnityAds.canShow()) {
					sendGAEvent("buyCoin","ui_action","video_not_ready","video_not_ready");
					_instance.showDialog(DIALOG_VIDEO_NOT_READY);
				} else if (!_instance.vunglePub.isAdPlayable() && UnityAds.canShow()) {
					showUnityAds();
				} else if (_instance.vunglePub.isAdPlayable() && !UnityAds.canShow()) {
					showVungleAds();
				} else {
					if ("vungle".compareTo(video_ad) == 0) {
						showVungleAds();
					} else {
						showUnityAds();
					}
				}
			 }
		});
    }
    
    /**
     * Vungle counterpart of unityAdsListener; of its callbacks, only onVideoView changes state.
     */
    private static final EventListener vungleListener = new EventListener(){
    	
	    @Override
	    public void onAdEnd(final boolean wasSuccessfulView) {
	        //Called when the user leaves the ad and control is returned to your application.
	    	Log.d("Nowis","vungleListener.onAdEnd");
	    }

	    @Override
	    public void onAdStart() {
	        //Called before playing an ad. 
	    	Log.d("Nowis","vungleListener.onAdStart");
	    }
	    
	    @Override
	    public void onAdUnavailable(String reason) {
	        //Called when VunglePub.playAd() was called but no ad is available to the user.
	    	Log.d("Nowis","vungleListener.onAdUnavailable");
	    }

	    @Override
	    public void onAdPlayableChanged(boolean isAdPlayable) {
	    	Log.d("Nowis","vungleListener.onAdPlayableChanged");
	    }

	    /**
	     * @param isCompletedView true if ad was watched to full length.
	     */
	    @Override
	    public void onVideoView(final boolean isCompletedView, final int watchedMillis, final int videoDurationMillis) {
	    	Log.d("Nowis","vungleListener.onVideoView isCompletedView="+isCompletedView);
	    	// A full view stores 1000 coins and a partial one 0; as on the Unity path, onResume
	    	// delivers the amount.
	    	_instance.runOnGLThread(new Runnable() {
        		public void run() {
        			if (isCompletedView) {
        				video_reward_coins = 1000;
        			} else {
        				video_reward_coins = 0;
        			}
                	
        		}
        	});	
	    }
    };

    /**
     * Reports a session coin value of 0 to native code, going through the UI thread to the GL
     * thread.
     */
    public static void checkTapjoyCoin() {
    	_instance.runOnUiThread(new Runnable() {
			public void run() {
				_instance.runOnGLThread(new Runnable(){
		            public void run(){
		            	AlpacaCharger.onCheckTapjoyCoinDidFinish(0);
		            }
		        });			
			}
		});	
    }
    
    private static void initVungle() {
    	_instance.vunglePub.init(_instance, "YOUR_VUNGLE_APP_ID");
    	_instance.vunglePub.setEventListeners(vungleListener);
    }
	/**
	 * Taken from the VunglePub singleton when the activity is constructed, so initVungle and the
	 * lifecycle methods can use it directly.
	 */
	public final VunglePub vunglePub = VunglePub.getInstance();
    
    private static void showVungleAds() {
    	 Log.d("Nowis","showVungleAds");
    	 // Plays when Vungle has an ad ready; otherwise shows the not-ready dialog on the UI
    	 // thread.
    	 if (_instance.vunglePub.isAdPlayable()) {
    		 _instance.vunglePub.playAd();
         } else {
        	 _instance.runOnUiThread(new Runnable() {
         	 public void run(){
         		 sendGAEvent("buyCoin","ui_action","video_not_ready","video_not_ready");
         		 _instance.showDialog(DIALOG_VIDEO_NOT_READY);
         	 }
             });
         }
    	 Log.d("Nowis","vungleListener.cache not available");
    }
    
    
    /**
     * Returns the absolute external storage path, or an empty string unless the state is exactly
     * MEDIA_MOUNTED, so read-only storage also gives "".
     */
    public static String getExternalStorageDirectory() {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return "";
		} else {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
	}
    
}
