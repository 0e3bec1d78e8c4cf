/*
 * Logs in to Twitter through twitter4j OAuth, follows a fixed account and posts status updates,
 * reporting each outcome to native code on the GLSurfaceView thread. Two consumer slots, 0 and 1,
 * select the key pair, the follow target and the preference keys, and the chosen slot lives in the
 * static m_twitter_consumer_index. loginToTwitter gets a request token and opens the authorization
 * page in a browser. handleTwitterCallback then trades the returned verifier for an access token
 * and stores it, and followUs and updateStatus build clients from that stored token. setActivity
 * must run first, because it creates the SharedPreferences every method reads.
 */
package com.taldelio.AlpacaCharger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterManager{
    // Constants    
	
	static String[] TWITTER_CONSUMER_KEY = { "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_KEY" };
	/**
	 * Key and secret pairs indexed by the consumer slot; callers map any index above 1 to 0 before
	 * reading them.
	 */
	static String[] TWITTER_CONSUMER_SECRET={ "YOUR_TWITTER_CONSUMER_SECRET", "YOUR_TWITTER_CONSUMER_SECRET" };

    // Preference Constants
	static final long[] FUWAPACA_TWITTER_UID = new long[2];
    static {
    	// Account that followUs targets, per slot; both slots hold the same id.
    	FUWAPACA_TWITTER_UID[1]=2173670526L;
    	FUWAPACA_TWITTER_UID[0]=2173670526L;
	}
	static String PREFERENCE_NAME = "twitter_oauth";
    /**
     * Each key gets the slot number appended, e.g. slot 1 keeps its token under oauth_token_1.
     */
    static final String PREF_KEY_OAUTH_TOKEN = "oauth_token_";
    static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret_";
    static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn_";
    
    /**
     * Given to getOAuthRequestToken as the callback address; the verifier that comes back on it is
     * read by handleTwitterCallback.
     */
    static final String TWITTER_CALLBACK_URL = "oauth://t4jfuwapaca";
    
    // Twitter oauth urls
    static final String URL_TWITTER_AUTH = "auth_url";
    static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";
 
     
    // Twitter    
    private static Twitter twitter;    
 /**
  * Opened by setActivity under the name TwitterPref; it holds the token, the secret and the login
  * flag for each slot.
  */
 private static SharedPreferences mSharedPreferences;

    	Context mContext;
    	static TwitterManager _instance =null;

    /**
     * Set by loginToTwitter and read by handleTwitterCallback together with twitter, so the
     * callback only works after a login request in the same process.
     */
    private static RequestToken requestToken;
    private static int m_twitter_consumer_index = 0;
    /**
     * Native handle kept across the browser round trip; it is reset to 0 once a login result is
     * reported.
     */
    private static long mLoginCallback = 0;
    private static Activity mActivity = null;
	private static GLSurfaceView mGLSurfaceView = null;
	public static void setActivity( Activity act )
	{
		mActivity = act;
		mSharedPreferences = mActivity.getApplicationContext().getSharedPreferences("TwitterPref", Context.MODE_PRIVATE);

	}
	public static void setGLSurfaceView( GLSurfaceView glView )
	{
		mGLSurfaceView = glView;
	}
	private static native void nativeTwitterLoginCallback(long callback,  int code, String message );
	private static native void nativeTwitterShareCallback(long callback,  int code, String message );
	private static native void nativeTwitterFollowUsCallback(long callback,  int code, String message );
	
	/**
	 * Writes the token, the secret and the login flag for the current slot, e.g. oauth_token_0,
	 * oauth_token_secret_0 and isTwitterLogedIn_0. commit writes synchronously, so this finishes
	 * before success is reported.
	 */
	protected static void storeAccessToken(long userId, AccessToken accessToken){
        SharedPreferences.Editor e = mSharedPreferences.edit();

        e.putString(PREF_KEY_OAUTH_TOKEN+m_twitter_consumer_index, accessToken.getToken());
        e.putString(PREF_KEY_OAUTH_SECRET+m_twitter_consumer_index, accessToken.getTokenSecret());
        e.putBoolean(PREF_KEY_TWITTER_LOGIN+m_twitter_consumer_index, true);
        e.commit(); 
    }
		/**
		 * Also selects the slot as a side effect, which later followUs and updateStatus calls use;
		 * an index of 3 selects slot 0. Returns false for a slot that has never been stored.
		 */
		public static boolean isTwitterLoggedInAlready(int consumer_idx) {
	
			 Log.e("TwitterManager", "isTwitterLoggedInAlready");
			 m_twitter_consumer_index = consumer_idx;
			 if(m_twitter_consumer_index>1) m_twitter_consumer_index = 0;
		    return mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN+m_twitter_consumer_index, false);
		}

    /**
     * A slot already flagged as logged in is reported at once with code 0. Otherwise a new client
     * is built from that slot's keys with a 3000 ms connection timeout, and the authorization page
     * is opened.
     */
    public static void loginToTwitter( final long callback, int consumer_idx)
    {
    	m_twitter_consumer_index =consumer_idx;
		 if(m_twitter_consumer_index>1) m_twitter_consumer_index = 0;
   		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {			    	
		 Log.e("TwitterManager", "loginToTwitter");
    	if (!isTwitterLoggedInAlready(m_twitter_consumer_index)) {
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY[m_twitter_consumer_index]);
            builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET[m_twitter_consumer_index]);
            builder.setHttpConnectionTimeout(3000);
            Configuration configuration = builder.build();            
            TwitterFactory factory = new TwitterFactory(configuration);
            twitter = factory.getInstance();
 
            try {
            	// Stored before the request so that handleTwitterCallback can report to this
            	// caller once the browser returns.
            	mLoginCallback = callback;
                requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
                Log.e("TwitterManager", "loginToTwitter"+requestToken.getAuthenticationURL());

                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
            } catch (final TwitterException e) {
        		Log.e("TwitterManager", "loginToTwitter"+e.getErrorMessage());
        		mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						// A failed token request reports the TwitterException error code and
						// message, then clears the stored handle.
						nativeTwitterLoginCallback( callback, e.getErrorCode(),e.getMessage());
						mLoginCallback = 0;
					}
                });
            }
 
        } else {
        	 mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
					 nativeTwitterLoginCallback( callback, 0, "have login");
					 mLoginCallback = 0;
					}
             });
        }
			}
    	});
    }
    /**
     * Completes the OAuth login with the verifier from the callback uri
     * */
	public static void handleTwitterCallback( Uri uri )
	{
		Log.e("TwitterManager", "handleTwitterCallback");
    	
    	// Read before posting to the UI thread. The exchange uses the twitter client and
    	// requestToken left by the last loginToTwitter.
    	final String verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
    	mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
		 // Any failure, including the verifyCredentials call, reports code 1 and stores nothing.
		 // The slot stays not logged in, so the next loginToTwitter starts the browser flow again.
		 try {
            // Get the access token
            AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
            // Store login status - true
            storeAccessToken(twitter.verifyCredentials().getId(), accessToken);
            
            mGLSurfaceView.queueEvent(new Runnable() {
				public void run() {
					nativeTwitterLoginCallback( mLoginCallback,  0, "have login");
					mLoginCallback = 0;
				}
            });
            
        } catch (final Exception e) {
            // Check log for login errors
        	 Log.e("TwitterManager", "handleTwitterCallback"+e.getMessage());
        	 mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						nativeTwitterLoginCallback( mLoginCallback,  1 , e.getMessage());
						mLoginCallback = 0;
					}
            });
        }
			}
    	});
    }
    /**
     * Uses the slot last chosen by loginToTwitter or isTwitterLoggedInAlready and builds a new
     * client from that slot's stored token.
     */
    public static void followUs(final long callback,int consumer_idx) {
    	 if(m_twitter_consumer_index>1) m_twitter_consumer_index = 0;
    	mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
		 try {
			 		ConfigurationBuilder builder = new ConfigurationBuilder();
			        builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY[m_twitter_consumer_index]);
			        builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET[m_twitter_consumer_index]);
			        // Token and secret come from the keys that storeAccessToken wrote for this
			        // slot.
			        String access_token = mSharedPreferences.getString(PREF_KEY_OAUTH_TOKEN+m_twitter_consumer_index, "");
			        String access_token_secret = mSharedPreferences.getString(PREF_KEY_OAUTH_SECRET+m_twitter_consumer_index, "");
		
				AccessToken accessToken = new AccessToken(access_token, access_token_secret);
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
		
				// follow!
				User befriendedUser = twitter.createFriendship(FUWAPACA_TWITTER_UID[m_twitter_consumer_index]);
				Log.d("befriendedUser", "> " + befriendedUser.getScreenName());
						
		        // Result codes are 0 on success, the TwitterException error code on an API
		        // failure, and 1 for any other exception.
		        mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						nativeTwitterFollowUsCallback( callback,  0, "follow success");
						}
		            });
			} catch (final TwitterException e) {
				mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						nativeTwitterFollowUsCallback( callback,  e.getErrorCode(), e.getErrorMessage() );
						}
		            });
			}
			catch (final Exception e) 
			{
				mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						nativeTwitterFollowUsCallback( callback,  1, e.getMessage() );
						}
		            });
			}
        }
    	});
	}
    /**
     * Posts message as a status through nativeTwitterShareCallback, with the same slot choice,
     * token handling and result codes as followUs.
     */
    public static void updateStatus( final long callback,int consumer_idx, final String message ) {
   	 if(m_twitter_consumer_index>1) m_twitter_consumer_index = 0;
	    mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		 try {
        	 Log.e("updateStatus", "msg:"+message);
				ConfigurationBuilder builder = new ConfigurationBuilder();
		        builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY[m_twitter_consumer_index]);
		        builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET[m_twitter_consumer_index]);
		        String access_token = mSharedPreferences.getString(PREF_KEY_OAUTH_TOKEN+m_twitter_consumer_index, "");
		        String access_token_secret = mSharedPreferences.getString(PREF_KEY_OAUTH_SECRET+m_twitter_consumer_index, "");

				AccessToken accessToken = new AccessToken(access_token, access_token_secret);
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
			
				StatusUpdate ad = new StatusUpdate(message);
				// Attaches getFilesDir() + "/screenshot.png" as media only when that file exists;
				// otherwise the status is text only.
				String picture_folder = mActivity.getFilesDir().getAbsolutePath();
				String output_filename = picture_folder+"/screenshot.png";
				File png = new File(output_filename);
				if( png.exists() )
					ad.setMedia(png);
			
				// tweet!
				Status response = twitter.updateStatus(ad);
				Log.d("Status", "> " + response.getText());
				
		        mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						nativeTwitterShareCallback( callback,  0, "update status success");
							}
		            });
			} catch (final TwitterException e) {
				mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						nativeTwitterShareCallback( callback,  e.getErrorCode(), e.getErrorMessage() );
							}
		            });
			}
			catch (final Exception e)
			{
				mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						nativeTwitterShareCallback( callback,  1, e.getMessage() );
							}
		            });
			}
				}
	    });
	}
    
    /**
     * Returns true as soon as any network reports CONNECTED. A missing connectivity service or
     * network list gives false. It reads mContext, so it needs an instance with that field set.
     */
    private boolean isConnectingToInternet(){
        ConnectivityManager connectivity = 
                             (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null)
          {
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null)
                  for (int i = 0; i < info.length; i++)
                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
                      {
                          return true;
                      }
 
          }
          return false;
    }
  
}
