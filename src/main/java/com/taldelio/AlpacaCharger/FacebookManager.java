/*
 * Connects native code to the Facebook Android SDK for login, photo and link sharing, friend
 * invites, opening or checking a fan page, and fetching friends. A public entry point stores its
 * arguments and the native callback address in static fields, sets pendingAction, and calls
 * handlePendingAction. The handler then fails, starts a login or permission request, or does the
 * work on the UI thread. Login and permission answers come back through statusCallback into
 * onSessionStateChange, which runs the pending action again. Every result reaches native code
 * through a runnable queued on the GL surface view. setActivity, setGLSurfaceView and
 * setApplicationID have to be called, then onCreate, before any lifecycle forwarding or request.
 */
package com.taldelio.AlpacaCharger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class FacebookManager {
	private static final String TAG = "FacebookManager";

	/**
	 * Used to build the UI helper, open sessions, start intents and run SDK work on the UI thread,
	 * so it must be set before onCreate and before any request.
	 */
	private static Activity mActivity = null;

	/**
	 * Created in onCreate. The lifecycle and result methods call it without a null check, so
	 * onCreate has to run before any of them.
	 */
	private static UiLifecycleHelper uiHelper = null;

	/**
	 * Each native completion is posted through queueEvent on this view, so native callbacks run on
	 * the GL render thread rather than on the UI or network thread that produced the result.
	 */
	private static GLSurfaceView mGLSurfaceView = null;

	/**
	 * Sent as the app_id parameter of the invite requests dialog.
	 */
	private static String mApplicationID = "";

	// JNI Response Code
	private static final int RESPONSE_CODE_SUCCESS = 0;
	private static final int RESPONSE_CODE_FAIL = 1;
	private static final int RESPONSE_CODE_EXCEPTION = 13;
	private static final int RESPONSE_CODE_PERMISSION_DENY = 14;
	/**
	 * Besides the no-session case, this code is also sent when a share or invite dialog is
	 * cancelled or fails with a non-cancel error.
	 */
	private static final int RESPONSE_CODE_NOT_LOGIN = 10;
	private static final int RESPONSE_CODE_NETWORK_ERROR = 11;
	private static final int RESPONSE_CODE_DATA_ERROR = 12;

	/**
	 * Zero means no native caller waits for a login result. handlePendingLogin then sends nothing,
	 * which is how internal logins started with facebookLogin(0) stay silent.
	 */
	private static long cppSessionCallback = 0;
	
	/**
	 * Names the request that waits for the next session change. CHECK_FACEBOOK_LIKE and
	 * GET_INSTALLED_FRIEND have no case in handlePendingAction, so a session change with either
	 * pending only clears it.
	 */
	private static enum PendingAction {
		NONE,
		FACEBOOK_LOGIN,
		SHARE_PHOTO, 
		SHARE_LINK,
		INVITE_FRIEND,
		OPEN_FACEBOOK_LIKE,
		CHECK_FACEBOOK_LIKE,
		GET_INSTALLED_FRIEND,
	}

	/**
	 * There is a single slot, so starting a new request replaces any action still waiting for
	 * login or permission.
	 */
	private static PendingAction pendingAction = PendingAction.NONE;
	/**
	 * Key under which the pending action is saved and restored when the activity is recreated
	 * during a login or permission flow.
	 */
	private static final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";

	private static boolean canPresentShareDialog, canPresentRequestDialog;

    private static final int REAUTH_ACTIVITY_CODE = 1001;
    private static final int REAUTH_PUBLISH_SCORE_CODE	= 1002;
    private static final int REAUTH_PUBLISH_MESSAGE_CODE	= 1003;
    private static final int REAUTH_RESET_SCORE_CODE		= 1004;
    private static final int REAUTH_SHARE_PHOTO_CODE		= 1005;
    /**
     * Request code set on the native share dialog. onActivityResult matches it to send the
     * dialog's result to handlePendingShareLinkAfterOnActivityResult.
     */
    private static final int REAUTH_SHARE_LINK_CODE			= 1006;
    private static final int REAUTH_INVITE_FRIEND_CODE      = 1007;

    /**
     * True from the moment user_friends is requested until the handler runs again. If the handler
     * re-enters with this set and the permission is still missing, the user declined, so the
     * request fails instead of asking again without end.
     */
    private static boolean reAuthorization = false;
	private static boolean mCheckFacebookLikeStatusOnApplicationResumed = false;
	private static String mPageIDToCheck = null;
	private static long cppFBPageLikeCallback = 0;
	
	public static void setActivity(Activity activity) {
		mActivity = activity;
	}
	
	public static void setGLSurfaceView(GLSurfaceView glSurfaceView) {
		mGLSurfaceView = glSurfaceView;
	}

	public static void setApplicationID(String applicationID) {
		mApplicationID = applicationID;
	}

	/**
	 * Builds the helper with statusCallback so every session transition reaches
	 * onSessionStateChange. It then restores the pending action, so a flow interrupted by activity
	 * recreation still resumes after login.
	 */
	public static void onCreate(Bundle savedInstanceState) {
		Log.d("Lumora", "FacebookManager.onCreate");
		uiHelper = new UiLifecycleHelper(mActivity, statusCallback);
		uiHelper.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			try  {
				// valueOf throws for a missing key (null name) or an unknown name. The catch turns
				// either case into NONE.
				pendingAction = PendingAction.valueOf(name);
			} catch(Exception e) {
				pendingAction = PendingAction.NONE;
			}

		}
	}

	/**
	 * These forwarding methods keep the helper's session tracking in step with the activity. Each
	 * dereferences uiHelper, so onCreate must have run first.
	 */
	public static void onResume() {
		Log.d("Lumora", "FacebookManager.onResume");
		uiHelper.onResume();
	}

	public static void onPause() {
		Log.d("Lumora", "FacebookManager.onPause");
		uiHelper.onPause();
	}

	public static void onDestroy() {
		Log.d("Lumora", "FacebookManager.onDestroy");
		uiHelper.onDestroy();
	}

	public static void onSaveInstanceState(Bundle outState) {
		Log.d("Lumora", "FacebookManager.onSaveInstanceState");
		// The pending action is written before the helper saves its state, so it survives even
		// when the helper's save throws and the exception is swallowed below.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());

		try {
			uiHelper.onSaveInstanceState(outState);
		} catch (Exception e) {

		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper finishes session logins, which fire statusCallback, and resolves dialog calls
		// registered with trackPendingDialogCall. The callback below handles those dialog results.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onComplete(FacebookDialog.PendingCall cal, Bundle data) {
				if(cal != null) {
					int code = cal.getRequestCode();
					
					// Routes by the dialog's request code. Only the share-link code is acted on;
					// code 0 and any other code are ignored.
					switch(code) {
					case REAUTH_SHARE_LINK_CODE:
					    handlePendingShareLinkAfterOnActivityResult(cal, data, null);
					    break;
					case 0:
						break;
					}
				}
			}

			@Override
			public void onError(FacebookDialog.PendingCall cal, Exception ex,
					Bundle data) {
				if(cal != null) {
					int code = cal.getRequestCode();
					
					switch(code) {
					case REAUTH_SHARE_LINK_CODE:
					    handlePendingShareLinkAfterOnActivityResult(cal, data, ex);
					    break;
					case 0:
						break;
					}
				}
			}
		});
	}

	/**
	 * Shared by the UI helper and openActiveSession, so both the first login and later permission
	 * grants pass through onSessionStateChange.
	 */
	private static Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * A cancel or authorization exception matters only when an action is pending, and it is passed
	 * on so the handler reports failure. An opened or token-updated state resumes the pending
	 * action; all other states are ignored. For example, after a user_friends grant the state is
	 * OPENED_TOKEN_UPDATED, and a pending SHARE_PHOTO runs again with reAuthorization set.
	 */
	private static void onSessionStateChange(Session session, SessionState state, Exception exception) {
		Log.d("Lumora", "FacebookManager.onSessionStateChange  pendingAction=" + pendingAction + " Session.isOpened()=" + session.isOpened() + " SessionState=" + state + " exception=" + exception);

		if (pendingAction != PendingAction.NONE && (exception instanceof FacebookOperationCanceledException)) {
			Log.d("Lumora", "FacebookManager.onSessionStateChange  FacebookOperationCanceledException");
			handlePendingAction(exception);
		} else if (pendingAction != PendingAction.NONE && (exception instanceof FacebookAuthorizationException)) {
			Log.d("Lumora", "FacebookManager.onSessionStateChange  FacebookAuthorizationException");
			handlePendingAction(exception);
		} else if (state == SessionState.OPENED_TOKEN_UPDATED || state == SessionState.OPENED) {
			Log.d("Lumora", "FacebookManager.onSessionStateChange  state == " + state);
			handlePendingAction(exception);
		}
	}

	/**
	 * The slot is cleared before dispatch so that a handler which must wait again can set it anew,
	 * and a finished action is not re-run by a later session change. Public entry points call this
	 * directly with a null exception to start their flow.
	 */
	private static void handlePendingAction(Exception exception) {
		Log.d("Lumora", "FacebookManager.handlePendingAction  pendingAction=" + pendingAction);
		PendingAction previouslyPendingAction = pendingAction;
		pendingAction = PendingAction.NONE;

		switch (previouslyPendingAction) {
		case FACEBOOK_LOGIN:
			handlePendingLogin(exception);
			break;
		case SHARE_PHOTO:
			handlePendingSharePhoto(exception);
			break;
		case SHARE_LINK:
			handlePendingShareLink(exception);
			break;
		case INVITE_FRIEND:
			handlePendingInviteFriend(exception);
			break;
		case OPEN_FACEBOOK_LIKE:
			handlePendingOpenFacebookLike(exception);
			break;
		default:
			break;
		}
	}

	/**
	 * True only when an active session exists and is open; granted permissions are not checked.
	 */
	public static boolean facebookIsLoggedIn() {
		boolean ret = false;

		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {
			ret = true;
		}

		Log.d("Lumora", "facebookIsLoggedIn=" + ret);

		return ret;
	}

	/**
	 * A nonzero address marks FACEBOOK_LOGIN so the session change reports back to native code.
	 * Internal callers pass 0, which keeps their own pending action and also clears any stored
	 * login callback. The session opens on the UI thread because it may show login UI.
	 */
	public static void facebookLogin(final long callback_address) {
		Log.d("Lumora", "facebookLogin  callback_address=" + callback_address);

		if (callback_address != 0) {
			pendingAction = PendingAction.FACEBOOK_LOGIN;
		}

		cppSessionCallback = callback_address;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<String> permissions = new ArrayList<String>();
				permissions.add("public_profile");
				permissions.add("user_friends");
				Session.openActiveSession(mActivity, true, permissions, statusCallback);
			}

		});
	}

	/**
	 * A non-null exception from the session change is reported as FAIL and its absence as SUCCESS.
	 * Nothing is sent when no native callback was registered.
	 */
	private static void handlePendingLogin(Exception exception) {
		Log.d("Lumora", "FacebookManager.handlePendingLogin ");

		if (cppSessionCallback != 0) {
			if (exception != null) {
				mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						Log.d("Lumora", "login failed");
						nativeFBLoginRequestComplete(cppSessionCallback, RESPONSE_CODE_FAIL, "login failed");
					}
				});

			} else {
				mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						Log.d("Lumora", "login success");
						nativeFBLoginRequestComplete(cppSessionCallback, RESPONSE_CODE_SUCCESS, "login success");
					}
				});
			}
		}
	}

	/**
	 * Asks for "user_friends", a read permission, with a friends audience. The answer arrives
	 * through statusCallback, usually as OPENED_TOKEN_UPDATED, which re-runs the pending action.
	 */
	private static void requestPermissions() {
		Session session = Session.getActiveSession();
		session.requestNewReadPermissions(new Session.NewPermissionsRequest(mActivity, "user_friends").setDefaultAudience(SessionDefaultAudience.FRIENDS));
	}

	/**
	 * Checks the "user_friends" permission. The log string gets a leading
	 * comma, for example ",public_profile,user_friends".
	 */
	private static boolean hasFriendsPermission() {
		Session session = Session.getActiveSession();
		List<String> grantedPermissionList = session.getPermissions();
		String grantedPermissionString = "";
		int i = 0;
		while (grantedPermissionList != null && i < grantedPermissionList.size()) {
			grantedPermissionString = grantedPermissionString + "," + grantedPermissionList.get(i);
			i++;
		}
		Log.d("Lumora", "FacebookManager.hasFriendsPermission grantedPermission=" + grantedPermissionString);

		// Only this contains check decides the result; the loop above builds the text for the log
		// line.
		return (session != null && session.getPermissions().contains("user_friends"));
	}

	/**
	 * Kept in static fields because the share may run later, from the session callback, after a
	 * login or permission round trip.
	 */
	private static long cppFBSharePhotoCallback = 0;
	private static String cppFBShareMessage = null;
	private static String cppFBShareImage = null;

	/**
	 * Clears reAuthorization so a flag left by an earlier abandoned request cannot fail this one
	 * at its first permission check.
	 */
	public static void facebookSharePhoto(long callback_address, final String message, final String photo) {
		cppFBSharePhotoCallback = callback_address;
		cppFBShareMessage = message;
		cppFBShareImage = photo;

		pendingAction = PendingAction.SHARE_PHOTO;
		Log.d("Lumora", "FacebookManager.facebookSharePhoto ");
		reAuthorization = false;
		handlePendingAction(null);
	}

	/**
	 * Ends in one of three ways: it reports failure, waits for login or permission by re-arming
	 * SHARE_PHOTO, or posts the photo. On a first call with an open session lacking user_friends,
	 * it requests the permission. A grant re-enters and posts; a refusal re-enters with
	 * reAuthorization still true and reports FAIL.
	 */
	private static void handlePendingSharePhoto(Exception exception) {
		Log.d("Lumora", "FacebookManager.handlePendingSharePhoto ");

		// A login or permission exception, or a second pass after asking for user_friends without
		// getting it, counts as failure.
		if (exception != null || (reAuthorization && !hasFriendsPermission())) {
	        if(reAuthorization) {
                reAuthorization = false;
            }
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Log.d("Lumora", "share photo failed");
					nativeFBSharePhotoRequestComplete(cppFBSharePhotoCallback, RESPONSE_CODE_FAIL, "share photo failed");
				}
			});
			return;
		}

		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {
			// requestPermissions returns before the user answers, so the share waits for the
			// later token update, which re-enters handlePendingAction with SHARE_PHOTO pending.
			if (!hasFriendsPermission()) {
				pendingAction = PendingAction.SHARE_PHOTO;
				reAuthorization = true;
				requestPermissions();
				return;
			}
            // Reached only with the permission granted, so the flag is cleared for the next
            // request.
            reAuthorization = false;

            final Bundle parameters = new Bundle();
            parameters.putString("message", cppFBShareMessage);

            // When the path cannot be decoded, decodeFile gives null and the method ends here
            // without any native callback.
            Bitmap bitmap = BitmapFactory.decodeFile(cppFBShareImage);

            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so Bitmap.compress ignores the quality value of 50.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                byte[] data = baos.toByteArray();
                parameters.putByteArray("photo", data);

                mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					    // The session is read again on the UI thread because it may have closed
					    // since the check above. A closed session is reported as NOT_LOGIN.
					    Session session = Session.getActiveSession();

					    if (session != null && session.isOpened()) {
                            // A one-request batch posts the message and PNG bytes to me/photos.
                            // Its callback turns the SDK error, if any, into SUCCESS or FAIL.
                            Request.executeBatchAsync(new Request(session, "me/photos", parameters, HttpMethod.POST,
                                    new Request.Callback() {
                                        public void onCompleted(Response response) {
                                            FacebookRequestError error = response.getError();
                                            if (error == null) {
                                                mGLSurfaceView.queueEvent(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.d("Lumora", "share photo success");
                                                        nativeFBSharePhotoRequestComplete(cppFBSharePhotoCallback, RESPONSE_CODE_SUCCESS, "share photo success");
                                                    }
                                                });
                                            } else {
                                                error.getException().printStackTrace();
                                                Log.e(TAG, error.getErrorMessage());
                                                mGLSurfaceView.queueEvent(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.d("Lumora", "share photo failed error=" + error.toString());
                                                        nativeFBSharePhotoRequestComplete(cppFBSharePhotoCallback, RESPONSE_CODE_FAIL, "share photo fail");
                                                    }
                                                });
                                            }
                                        }
                                    }));
                        } else {
                            mGLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("Lumora", "share photo failed not login");
                                    nativeFBSharePhotoRequestComplete(cppFBSharePhotoCallback, RESPONSE_CODE_NOT_LOGIN, "share photo not login");
                                }
                            });
                        }
                    }

				});
            }
		} else {
			// Without an open session, SHARE_PHOTO is armed and a silent login starts. The opened
			// state then runs this handler again through handlePendingAction.
			pendingAction = PendingAction.SHARE_PHOTO;
			facebookLogin(0);
		}
	}


	/**
	 * Link share arguments are held here until the handler can run after any login or permission
	 * step.
	 */
	private static long cppFBShareLinkCallback = 0;
	private static String cppFBShareLinkName = null;
	private static String cppFBShareLinkCaption = null;
	private static String cppFBShareLinkDesc = null;
	private static String cppFBShareLinkUrl = null;
	private static String cppFBShareLinkPicture = null;

	public static void facebookShareLink(long callback_address, final String name, final String caption, final String description, final String url, final String picture_url) {
		cppFBShareLinkCallback = callback_address;
		cppFBShareLinkName = name;
		cppFBShareLinkCaption = caption;
		cppFBShareLinkDesc = description;
		cppFBShareLinkUrl = url;
		cppFBShareLinkPicture = picture_url;

		pendingAction = PendingAction.SHARE_LINK;
		Log.d("Lumora", "FacebookManager.shareLink ");
        reAuthorization = false;
		// Runs the handler at once. When a session with user_friends already exists, the dialog
		// opens without waiting for a session change.
		handlePendingAction(null);
	}

	/**
	 * Uses a separate message for a login exception and for a declined permission. It then prefers
	 * the native share dialog and falls back to the web feed dialog.
	 */
	public static void handlePendingShareLink(Exception exception) {
		Log.d("Lumora", "FacebookManager.handlePendingShareLink ");

		if (exception != null) {
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Log.d("Lumora", "share link failed login exception ");
					nativeFBShareLinkRequestComplete(cppFBShareLinkCallback, RESPONSE_CODE_FAIL, "share link failed login exception ");
				}
			});
			return;
		} else if (reAuthorization && !hasFriendsPermission()) {
		    if(reAuthorization) {
		        reAuthorization = false;
            }
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Log.d("Lumora", "share link failed authorization exception");
					nativeFBShareLinkRequestComplete(cppFBShareLinkCallback, RESPONSE_CODE_FAIL, "share link failed authorization exception");
				}
			});
			return;
		}

		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {
			if (!hasFriendsPermission()) {
				pendingAction = PendingAction.SHARE_LINK;
				reAuthorization = true;
				requestPermissions();
				return;
			}

			// The native dialog's result arrives later through onActivityResult with
			// REAUTH_SHARE_LINK_CODE, not through a listener here.
			if (FacebookDialog.canPresentShareDialog(mActivity.getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
				FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(mActivity)
						.setName(cppFBShareLinkName)
						.setCaption(cppFBShareLinkCaption)
						.setDescription(cppFBShareLinkDesc)
						.setLink(cppFBShareLinkUrl)
                        .setPicture(cppFBShareLinkPicture)
				        .setRequestCode(REAUTH_SHARE_LINK_CODE)
						.build();
				// Tracking the presented call lets the helper match the activity result to it, so
				// the FacebookDialog.Callback in onActivityResult fires.
				uiHelper.trackPendingDialogCall(shareDialog.present());
			} else {
                reAuthorization = false;
				final Bundle parameters = new Bundle();
				parameters.putString("name", cppFBShareLinkName);
				parameters.putString("caption", cppFBShareLinkCaption);
				parameters.putString("description", cppFBShareLinkDesc);
				parameters.putString("link", cppFBShareLinkUrl);
				parameters.putString("picture", cppFBShareLinkPicture);

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						// The feed dialog is built with the same fields and reports through the
						// listener below.
						WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(mActivity, Session.getActiveSession(), parameters)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								if (error == null) {
									// A completed dialog without a post_id is reported as FAIL.
									// Only a returned post_id counts as success.
									final String postId = values.getString("post_id");
									if (postId != null) {
										mGLSurfaceView.queueEvent(new Runnable() {
											@Override
											public void run() {
												Log.d("Lumora", "share link success");
												nativeFBShareLinkRequestComplete(cppFBShareLinkCallback, RESPONSE_CODE_SUCCESS, "share link success");
											}
										});
									} else {
										mGLSurfaceView.queueEvent(new Runnable() {
											@Override
											public void run() {
												Log.d("Lumora", "share link failed postId == null");
												nativeFBShareLinkRequestComplete(cppFBShareLinkCallback, RESPONSE_CODE_FAIL, "share link failed");
											}
										});
									}
								} else if (error instanceof FacebookOperationCanceledException) {
									mGLSurfaceView.queueEvent(new Runnable() {
										@Override
										public void run() {
											Log.d("Lumora", "share link failed FacebookOperationCanceledException");
											nativeFBShareLinkRequestComplete(cppFBShareLinkCallback, RESPONSE_CODE_NOT_LOGIN, "share link failed ");
										}
									});
								} else {
									final FacebookException ferror = error;

									mGLSurfaceView.queueEvent(new Runnable() {
										@Override
										public void run() {
											Log.d("Lumora", "share link failed excpetion=" + ferror.getLocalizedMessage());
											nativeFBShareLinkRequestComplete(cppFBShareLinkCallback, RESPONSE_CODE_NOT_LOGIN, "share link failed");
										}
									});
								}
							}

						}).build();
						feedDialog.show();
					}
				});
			}
		} else {
			// Same silent-login path as the photo share: the opened session runs this handler
			// again with SHARE_LINK pending.
			pendingAction = PendingAction.SHARE_LINK;
			facebookLogin(0);
		}
	}

	/**
	 * Maps the native dialog result to a native code. When it completed without error, the gesture
	 * "post" gives SUCCESS, and "cancel" or any other gesture gives FAIL. An error, or a dialog
	 * that did not complete, gives NOT_LOGIN. For example, a user who backs out with the cancel
	 * gesture gets FAIL.
	 */
	private static void handlePendingShareLinkAfterOnActivityResult(FacebookDialog.PendingCall cal, Bundle data, Exception ex) {
		boolean didComplete = FacebookDialog.getNativeDialogDidComplete(data);

		if (ex == null && didComplete) {
			String completionGesture = FacebookDialog.getNativeDialogCompletionGesture(data);

			Log.d("Lumora", "handlePendingShareLinkAfterOnActivityResult completionGesture=" + completionGesture);

			if ("post".equals(completionGesture)) {
				mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						Log.d("Lumora", "share link success");
						nativeFBShareLinkRequestComplete(cppFBShareLinkCallback, RESPONSE_CODE_SUCCESS, "share link success");
					}
				});
			} else if ("cancel".equals(completionGesture)) {
				mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						Log.d("Lumora", "share link failed completionGesture=cancel ");
						nativeFBShareLinkRequestComplete(cppFBShareLinkCallback, RESPONSE_CODE_FAIL, "share link failed");
					}
				});
			} else {
				// Copied into a final local so the queued runnable can read it.
				final String gesture = completionGesture;
				mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						Log.d("Lumora", "share link failed completeGesture=" + gesture);
						nativeFBShareLinkRequestComplete(cppFBShareLinkCallback, RESPONSE_CODE_FAIL, "share link failed");
					}
				});
			}

		} else {
			final Exception ferror = ex;

			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					// ferror is null when the native dialog did not complete without reporting an error
					Log.d("Lumora", "share link failed excpetion=" + (ferror != null ? ferror.getLocalizedMessage() : null));
					nativeFBShareLinkRequestComplete(cppFBShareLinkCallback, RESPONSE_CODE_NOT_LOGIN, "share link failed");
				}
			});
		}
	}

	/**
	 * The excluded-friend ids are kept as one string. It must not be null, since doInviteFriends
	 * calls length() on it.
	 */
	private static long cppFBInviteFriendCallback = 0;
	private static String cppFBInviteFriendMessage = null;
	private static String cppFBInviteFriendInvitedFriendList = null;

	public static void facebookInviteFriend(long callback_address, String message, String invited_friend_id_list) {
		cppFBInviteFriendCallback = callback_address;
		cppFBInviteFriendMessage = message;
		cppFBInviteFriendInvitedFriendList = invited_friend_id_list;

		pendingAction = PendingAction.INVITE_FRIEND;
		Log.d("Lumora", "FacebookManager.inviteFriend ");
        reAuthorization = false;
		handlePendingAction(null);
	}


	/**
	 * Follows the same fail, wait or proceed pattern as the share handlers. Once the permission is
	 * present, it opens the requests dialog.
	 */
	public static void handlePendingInviteFriend(Exception exception) {
		Log.d("Lumora", "FacebookManager.handlePendingInviteFriend ");

		if (exception != null || (reAuthorization && !hasFriendsPermission())) {
            if(reAuthorization) {
                reAuthorization = false;
            }

			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Log.d("Lumora", "invite friend failed");
					// Failure here passes -1, which matches none of the named response codes, with
					// a zero invite count and an empty recipient list.
					nativeFBInviteFriendRequestComplete(cppFBInviteFriendCallback, -1, "invite friend failed", 0, "");
				}
			});
			return;
		}

		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {
			if (!hasFriendsPermission()) {
				pendingAction = PendingAction.INVITE_FRIEND;
				reAuthorization = true;
				requestPermissions();
				return;
			}

			reAuthorization = false;

			doInviteFriends();
		} else {
			pendingAction = PendingAction.INVITE_FRIEND;
			facebookLogin(0);
		}
	}

	/**
	 * Written only by doGetFriendList's success callback.
	 */
	private static List<GraphUser> graphUsers = null;

	/**
	 * executeAndWait runs the friends request synchronously and blocks the calling thread. On
	 * success it stores the list and opens the invite dialog; on error it only logs.
	 */
	private static void doGetFriendList() {
		Session session = Session.getActiveSession();
		Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
			@Override
			public void onCompleted(List<GraphUser> users, Response response) {
				if (response.getError() == null) {
					graphUsers = users;
					Log.d("Lumora", "doGetFriendList response.getError() == null");
					int i = 0;
					while (graphUsers != null && i < graphUsers.size()) {
						Log.d("Lumora", "doGetFriendList user = " + graphUsers.get(i).getId());
						i++;
					}

					FacebookManager.doInviteFriends();
				} else {
					Log.d("Lumora", "doGetFriendList error = " + response.getError());
				}
			}
		}).executeAndWait();
	}

	private static void doInviteFriends() {
		// The id string is wrapped in brackets; for example "12,34" becomes "[12,34]". It is sent
		// as exclude_ids only when not empty.
		String param_invited_friend_list = "[" + cppFBInviteFriendInvitedFriendList + "]";
		
		final Bundle parameters = new Bundle();
		parameters.putString("message", cppFBInviteFriendMessage);
		parameters.putString("app_id", mApplicationID);
		if (cppFBInviteFriendInvitedFriendList.length() != 0) {
			parameters.putString("exclude_ids", param_invited_friend_list);
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The requests dialog runs on the UI thread. Its listener turns the returned
				// bundle into a recipient count and a comma-joined list for native code.
				WebDialog feedDialog = (new WebDialog.RequestsDialogBuilder(mActivity, Session.getActiveSession(), parameters)).setMessage(cppFBInviteFriendMessage).setOnCompleteListener(
						new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								if (error == null) {
									int invite_count = 0;
									String receipent_list = "";

									// Each key starting with "to[" holds one recipient. For
									// example, to[0]=a and to[1]=b give a count of 2 and the list
									// "a,b". The order follows the bundle's key set, not the index
									// inside the brackets.
									Set<String> keys = values.keySet();
									for (String key : keys) {
										if (key != null && key.startsWith("to[")) {
											String receipent = values.getString(key);

											if (invite_count == 0) {
												receipent_list = receipent;
											} else {
												receipent_list = receipent_list + "," + receipent;
											}

											invite_count++;
										}
									}

									// A dialog that completes without any recipient keys is
									// reported as FAIL with a zero count.
									if (invite_count > 0) {
										final String final_receipent_list = receipent_list;
										final int final_invite_count = invite_count;

										mGLSurfaceView.queueEvent(new Runnable() {
											@Override
											public void run() {
												nativeFBInviteFriendRequestComplete(cppFBInviteFriendCallback, RESPONSE_CODE_SUCCESS, "invite friend success", final_invite_count, final_receipent_list);
											}
										});
									} else {
										mGLSurfaceView.queueEvent(new Runnable() {
											@Override
											public void run() {
												Log.d("Lumora", "invite friend failed");
												nativeFBInviteFriendRequestComplete(cppFBInviteFriendCallback, RESPONSE_CODE_FAIL, "invite friend failed request_id != null", 0, "");
											}
										});
									}
								} else if (error instanceof FacebookOperationCanceledException) {
									mGLSurfaceView.queueEvent(new Runnable() {
										@Override
										public void run() {
											Log.d("Lumora", "invite friend failed");
											nativeFBInviteFriendRequestComplete(cppFBInviteFriendCallback, RESPONSE_CODE_NOT_LOGIN, "invite friend failed FacebookOperationCanceledException", 0, "");
										}

									});
								} else {
									final FacebookException ferror = error;

									mGLSurfaceView.queueEvent(new Runnable() {
										@Override
										public void run() {
											Log.d("Lumora", "invite friend failed");
											nativeFBInviteFriendRequestComplete(cppFBInviteFriendCallback, RESPONSE_CODE_NOT_LOGIN, "invite friend failed " + ferror.getLocalizedMessage(), 0, "");
										}
									});
								}
							}

						}).build();
				feedDialog.show();
			}
		});
	}

	private static String cppFBOpenFacebookLikePageId = null;

	/**
	 * Unlike the share and invite entry points, this does not reset reAuthorization before running
	 * the handler.
	 */
	public static void facebookOpenFanPage(final String fanPageId) {
		cppFBOpenFacebookLikePageId = fanPageId;

		pendingAction = PendingAction.OPEN_FACEBOOK_LIKE;
		Log.d("Lumora", "FacebookManager.openFacebookLike ");
		handlePendingAction(null);
	}

	/**
	 * Acts only when a session is open; without one it neither opens the page nor starts a login.
	 * The check at the top only writes a log line and does not stop the method.
	 */
	public static void handlePendingOpenFacebookLike(Exception exception) {
		Log.d("Lumora", "FacebookManager.handlePendingOpenFacebookLike ");

		if (exception != null || (reAuthorization && !hasFriendsPermission())) {
			Log.d("Lumora", "open Facebook like failed");
		}

		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {
            reAuthorization = false;

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						mActivity.getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + cppFBOpenFacebookLikePageId));
						// NEW_TASK is needed because the activity is started from the application
						// context, not from the activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.getApplicationContext().startActivity(intent);
					} catch (Exception e) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + cppFBOpenFacebookLikePageId));
						// Starting from the application context requires a new task
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.getApplicationContext().startActivity(intent);
					}
				}
			});
		}

	}

	/**
	 * Independent of pendingAction. It queries /me/likes/{pageID} from the UI thread and sends one
	 * result per path. A matching first entry gives SUCCESS, a different id gives FAIL, a JSON
	 * error gives EXCEPTION, and an empty array or missing graph object gives DATA_ERROR. A
	 * request error gives FAIL with the SDK message, and no open session gives NOT_LOGIN.
	 */
	public static void facebookIsFanPageLiked(final long callback_address, final String pageID) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getActiveSession();
				Log.e(TAG, "to checkFacebookLikes " + callback_address);
				if (session != null && session.isOpened()) {
					Log.e(TAG, "begin checkFacebookLikes " + callback_address);
					Request likeRequest = new Request(session, "/me/likes/" + pageID, null, HttpMethod.GET, new Request.Callback() {
						public void onCompleted(final Response response) {
							Log.e(TAG, "to checkFacebookLikes onCompleted " + response.getRawResponse());
							FacebookRequestError error = response.getError();
							if (error == null) {
								GraphObject graphObject = response.getGraphObject();
								if (graphObject != null) {
									Log.e(TAG, "to checkFacebookLikes onCompleted graphObject != null");
									JSONArray data = (JSONArray) graphObject.getProperty("data");
									if ((data != null) && (data.length() > 0)) {
										try {
											// Only the first element is compared, ignoring case.
											// For example, pageID "123" and data [{"id":"123"}]
											// give SUCCESS.
											if (data.getJSONObject(0).get("id").toString().equalsIgnoreCase(pageID)) {
												mGLSurfaceView.queueEvent(new Runnable() {
													public void run() {
														nativeFBIsFanPageLikedRequestComplete(callback_address, RESPONSE_CODE_SUCCESS, "have liked");
													}
												});
												return;
											}
											mGLSurfaceView.queueEvent(new Runnable() {
												public void run() {
													nativeFBIsFanPageLikedRequestComplete(callback_address, RESPONSE_CODE_FAIL, "you are not liked this page");
												}
											});
											return;
										} catch (final JSONException e) {
											mGLSurfaceView.queueEvent(new Runnable() {
												public void run() {
													nativeFBIsFanPageLikedRequestComplete(callback_address, RESPONSE_CODE_EXCEPTION, e.getMessage());
												}
											});
											return;
										}
									}
									// An empty or missing data array is reported with the same
									// DATA_ERROR as a missing graph object.
									mGLSurfaceView.queueEvent(new Runnable() {
										public void run() {
											nativeFBIsFanPageLikedRequestComplete(callback_address, RESPONSE_CODE_DATA_ERROR, "response data error");
										}
									});
									return;
								}
								mGLSurfaceView.queueEvent(new Runnable() {
									public void run() {
										nativeFBIsFanPageLikedRequestComplete(callback_address, RESPONSE_CODE_DATA_ERROR, "response data error");
									}
								});
								return;
							}
                            error.getException().printStackTrace();
                            mGLSurfaceView.queueEvent(new Runnable() {
                                public void run() {
                                    nativeFBIsFanPageLikedRequestComplete(callback_address, RESPONSE_CODE_FAIL, error.getErrorMessage());
                                }
                            });
						}
					});
					likeRequest.executeAsync();
					return;
				}
				Log.e(TAG, "to checkFacebookLikes not login ");
				mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						nativeFBIsFanPageLikedRequestComplete(callback_address, RESPONSE_CODE_NOT_LOGIN, "not login");
					}
				});
			}
		});
	}

	private static long cppFBGetInstalledFriendCallback = 0;

	/**
	 * Never starts a login or permission request. Without an open session, or without
	 * user_friends, it reports FAIL at once, and the GET_INSTALLED_FRIEND it sets is later cleared
	 * by handlePendingAction's default case. Otherwise it asks for one page of friends with limit
	 * 100 and offset 0.
	 */
	public static void facebookGetInstalledFriend(long callback) {
		cppFBGetInstalledFriendCallback = callback;

		pendingAction = PendingAction.GET_INSTALLED_FRIEND;
		final Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {
			if (!hasFriendsPermission()) {
				handlePendingGetInstalledFriendAfterApiWithError();
			} else {
				final Bundle parameters = new Bundle();
				parameters.putString("limit", "100");
				parameters.putString("offset", "0");

				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						new Request(session, "/me/friends", parameters, HttpMethod.GET, new Request.Callback() {
							public void onCompleted(Response response) {
								handlePendingGetInstalledFriendAfterApi(response);
							}
						}).executeAsync();
					}
				});

			}
		} else {
			handlePendingGetInstalledFriendAfterApiWithError();
		}
	}
	
	/**
	 * Only a non-empty data array counts as success, and native code then gets the raw response
	 * text, not a parsed list. A null response, an SDK error, a missing graph object, an empty
	 * array or any exception while reading all go to the single failure path.
	 */
	private static void handlePendingGetInstalledFriendAfterApi(Response response) {
		if(null == response) {
			handlePendingGetInstalledFriendAfterApiWithError();
			return;
		}
		
		final String rawResponse = response.getRawResponse();
		Log.e("Lumora", "handlePendingGetInstalledFriendAfterApi onCompleted " + rawResponse);
		FacebookRequestError error = response.getError();
		
	    if (error != null) {
	    	Log.e("Lumora", "handlePendingGetInstalledFriendAfterApi onCompleted " + error);
	    	handlePendingGetInstalledFriendAfterApiWithError();
	    } else {
	    	try  {
	    		GraphObject graphObject = response.getGraphObject();
	    		
	    		if(null == graphObject) {
	    			handlePendingGetInstalledFriendAfterApiWithError();	    			
	    			return;
	    		}
	    		
	  		  	JSONArray data = (JSONArray)graphObject.getProperty("data");
	  		  	
				if(data == null || data.length() < 1) {
					handlePendingGetInstalledFriendAfterApiWithError();
					return;
				} else {		    		
		    		mGLSurfaceView.queueEvent(new Runnable() {
	                    @Override
	                    public void run() {
	                    	nativeFBGetInstalledFriendRequestComplete(cppFBGetInstalledFriendCallback, RESPONSE_CODE_SUCCESS, "get requests success", rawResponse);
	                    }
	                });					
					
					return;
				}
	    	} catch(Exception e) {
	    		handlePendingGetInstalledFriendAfterApiWithError();
				return;
	    	}
	    }
	}

	/**
	 * Every get-friends failure reports FAIL with an empty raw response, so native code cannot
	 * tell the causes apart.
	 */
	private static void handlePendingGetInstalledFriendAfterApiWithError() {
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeFBGetInstalledFriendRequestComplete(cppFBGetInstalledFriendCallback, RESPONSE_CODE_FAIL, "response with error", "");
			}
		});
	}

	// JNI
	public static native void nativeFBLoginRequestComplete(long callbackAddress, int iResponseCode, String iMessage);
	/**
	 * Native completion entry points. Each receives the callback address its native caller
	 * supplied, a response code and a message, and each is invoked only from runnables queued on
	 * the GL surface view.
	 */
	public static native void nativeFBGetInstalledFriendRequestComplete(long callbackAddress, int iResponseCode, String iMessage, String iRawResponse);
	public static native void nativeFBInviteFriendRequestComplete(long callbackAddress, int iResponseCode, String iMessage, int inviteCount, String receipentList);
	public static native void nativeFBIsFanPageLikedRequestComplete(long callbackAddress, int iResponseCode, String iMessage);
	public static native void nativeFBSharePhotoRequestComplete(long callbackAddress, int iResponseCode, String iMessage);
	public static native void nativeFBShareLinkRequestComplete(long callbackAddress, int iResponseCode, String iMessage);
}
