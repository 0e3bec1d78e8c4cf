/*
 * Each test launches the game, drives one FacebookManager static call, and checks the strings
 * recorded for the native callbacks, in the form callback(request id, code, message, ...).
 * FacebookStandIn sets what the user or Facebook does next: a failed or partial sign-in, a posted
 * feed dialog, chosen invitees, friends and page likes. The helpers either log in and clear the
 * recorded calls, so later assertions see only the call under test, or register the Facebook app
 * package so the app route is taken.
 */
package com.taldelio.AlpacaCharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookStandIn;
import com.facebook.widget.FacebookDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.cocos2dx.lib.NativeCallLog;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** FacebookManager's calls, each reaching its native callback through the Facebook SDK stand-in. */
public class FacebookManagerTest extends GameTestBase {

	private void login() {
		// Request id 1 is never asserted, because the log is cleared right after.
		FacebookManager.facebookLogin(1);
		nativeCalls();
		NativeCallLog.clear();
	}


	private void installFacebookApp() {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Registers com.facebook.katana with the package manager, so the code under test finds the
		// Facebook app.
		shadowOf(app.getPackageManager()).installPackage(facebook);
	}

	@Test
	public void loginReportsSuccessAndIsThenLoggedIn() {
		launch();
		assertFalse(FacebookManager.facebookIsLoggedIn());
		FacebookManager.facebookLogin(5);
		// Code 0 on success; the first argument echoes the request id.
		assertEquals(Arrays.asList("FacebookManager.nativeFBLoginRequestComplete(5, 0, login success)"), nativeCalls());
		assertTrue(FacebookManager.facebookIsLoggedIn());
	}

	@Test
	public void failedSignInReportsLoginOrInviteFailed() {
		launch();
		// The next sign-in fails with this exception, so login reports code 1.
		FacebookStandIn.failNextSignIn(new FacebookAuthorizationException("denied"));
		FacebookManager.facebookLogin(5);
		assertEquals(Arrays.asList("FacebookManager.nativeFBLoginRequestComplete(5, 1, login failed)"), nativeCalls());
		assertFalse(FacebookManager.facebookIsLoggedIn());

		FacebookStandIn.failNextSignIn(new FacebookAuthorizationException("denied"));
		// The invite signs in first; when that fails it reports -1, zero friends and an empty
		// list.
		FacebookManager.facebookInviteFriend(13, "come play", "");
		// Index 1, because the login failure above is still in the log.
		assertEquals("FacebookManager.nativeFBInviteFriendRequestComplete(13, -1, invite friend failed, 0, )", nativeCalls().get(1));
	}

	@Test
	public void sharePhotoSignsInUploadsAPngAndIgnoresANonImage() throws Exception {
		launch();
		File png = new File(app.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The user is not logged in, so the share signs in before uploading.
		FacebookManager.facebookSharePhoto(6, "my alpaca", png.getPath());
		assertEquals(Arrays.asList("FacebookManager.nativeFBSharePhotoRequestComplete(6, 0, share photo success)"), nativeCalls());
		assertEquals(1, FacebookStandIn.photos().size());

		// A directory is not an image: no callback and no upload follow, so both counts stay at 1.
		FacebookManager.facebookSharePhoto(7, "no image", app.getFilesDir().getPath());
		assertEquals(1, nativeCalls().size());
		assertEquals(1, FacebookStandIn.photos().size());
	}

	@Test
	public void shareOrInviteWaitingForTheFriendsPermissionRunsOnceItIsGranted() throws Exception {
		launch();
		File png = new File(app.getFilesDir(), "shot.png");
		Start.writePng(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), png);
		// Sign-in grants everything except user_friends, so each following call waits for that
		// permission before it runs.
		FacebookStandIn.declineAtNextSignIn("user_friends");
		login();
		FacebookManager.facebookSharePhoto(6, "my alpaca", png.getPath());
		assertEquals(Arrays.asList("FacebookManager.nativeFBSharePhotoRequestComplete(6, 0, share photo success)"), nativeCalls());
		assertEquals(1, FacebookStandIn.photos().size());

		FacebookStandIn.declineAtNextSignIn("user_friends");
		login();
		// The feed dialog will end with a post.
		FacebookStandIn.userPosts();
		FacebookManager.facebookShareLink(8, "name", "caption", "desc", "https://example.com", "https://example.com/p.png");
		assertEquals(Arrays.asList("FacebookManager.nativeFBShareLinkRequestComplete(8, 0, share link success)"), nativeCalls());

		FacebookStandIn.declineAtNextSignIn("user_friends");
		login();
		// The user picks 11 and 22; 11 is excluded, so one friend, 22, is reported.
		FacebookStandIn.userSendsTo("11", "22");
		FacebookManager.facebookInviteFriend(12, "come play", "11");
		assertEquals(Arrays.asList("FacebookManager.nativeFBInviteFriendRequestComplete(12, 0, invite friend success, 1, 22)"), nativeCalls());
	}

	@Test
	public void shareLinkFeedDialogCancelledOrPosted() {
		launch();
		FacebookManager.facebookShareLink(8, "name", "caption", "desc", "https://example.com", "https://example.com/p.png");
		// Without userPosts the feed dialog ends unposted and reports code 10; the trailing space
		// belongs to the expected message.
		assertEquals(Arrays.asList("FacebookManager.nativeFBShareLinkRequestComplete(8, 10, share link failed )"), nativeCalls());

		FacebookStandIn.userPosts();
		FacebookManager.facebookShareLink(9, "name", "caption", "desc", "https://example.com", "https://example.com/p.png");
		assertEquals("FacebookManager.nativeFBShareLinkRequestComplete(9, 0, share link success)", nativeCalls().get(1));
	}

	@Test
	public void shareWaitingForSignInSurvivesTheActivityBeingRecreated() {
		launch();
		FacebookManager.facebookShareLink(8, "name", "caption", "desc", "https://example.com", "https://example.com/p.png");
		// Recreating the activity while the share waits for sign-in still gives exactly one
		// report, code 10.
		controller.recreate();
		assertEquals(Arrays.asList("FacebookManager.nativeFBShareLinkRequestComplete(8, 10, share link failed )"), nativeCalls());
	}

	@Test
	public void shareLinkThroughTheFacebookAppReportsTheGesture() {
		installFacebookApp();
		launch();
		login();
		ShadowActivity activity = shadowOf(game);
		// A post gesture succeeds; cancel and a missing gesture both report code 1, even though
		// the result is RESULT_OK and the dialog completed.
		String[] gestures = { "post", "cancel", null };
		for (int i = 0; i < gestures.length; i++) {
			FacebookManager.facebookShareLink(10 + i, "name", "caption", "desc", "https://example.com", "https://example.com/p.png");
			// With the app installed, the share is started for a result in the Facebook app.
			Intent share = activity.getNextStartedActivityForResult().intent;
			assertEquals("com.facebook.katana", share.getPackage());
			// Delivers the app's answer to the game activity, as on return from the app.
			activity.receiveResult(share, Activity.RESULT_OK, new Intent().putExtra(FacebookDialog.EXTRA_DID_COMPLETE, true)
					.putExtra(FacebookDialog.EXTRA_COMPLETION_GESTURE, gestures[i]));
			idle();
		}
		assertEquals(Arrays.asList("FacebookManager.nativeFBShareLinkRequestComplete(10, 0, share link success)",
				"FacebookManager.nativeFBShareLinkRequestComplete(11, 1, share link failed)",
				"FacebookManager.nativeFBShareLinkRequestComplete(12, 1, share link failed)"), nativeCalls());
	}

	@Test
	public void inviteFriendReportsTheFriendsChosenButNotTheExcluded() {
		launch();
		FacebookStandIn.userSendsTo("11", "22", "33");
		// Three friends are chosen and 11 is excluded, so the report counts 2.
		FacebookManager.facebookInviteFriend(12, "come play", "11");
		List<String> calls = nativeCalls();
		assertEquals(1, calls.size());
		String prefix = "FacebookManager.nativeFBInviteFriendRequestComplete(12, 0, invite friend success, 2, ";
		assertTrue(calls.get(0), calls.get(0).startsWith(prefix));
		// Strips the prefix and the closing parenthesis, leaving the comma-separated ids.
		String list = calls.get(0).substring(prefix.length(), calls.get(0).length() - 1);
		// Compared as sets because the order of the ids is not fixed.
		assertEquals(new HashSet<String>(Arrays.asList("22", "33")), new HashSet<String>(Arrays.asList(list.split(","))));
	}

	@Test
	public void isFanPageLikedCodes() {
		launch();
		login();
		// Before the page is liked, the request reports code 12, response data error.
		FacebookManager.facebookIsFanPageLiked(21, "111");
		// Lets the pending request finish before the like is recorded.
		idle();
		FacebookStandIn.likePage("111");
		FacebookManager.facebookIsFanPageLiked(22, "111");
		// An empty page id reports code 1.
		FacebookManager.facebookIsFanPageLiked(23, "");
		assertEquals(Arrays.asList("FacebookManager.nativeFBIsFanPageLikedRequestComplete(21, 12, response data error)",
				"FacebookManager.nativeFBIsFanPageLikedRequestComplete(22, 0, have liked)",
				"FacebookManager.nativeFBIsFanPageLikedRequestComplete(23, 1, you are not liked this page)"), nativeCalls());
	}

	@Test
	public void isFanPageLikedWhenLoggedOutReportsNotLogin() {
		launch();
		FacebookManager.facebookIsFanPageLiked(20, "111");
		assertEquals(Arrays.asList("FacebookManager.nativeFBIsFanPageLikedRequestComplete(20, 10, not login)"), nativeCalls());
	}

	@Test
	public void getInstalledFriendGivesRawJsonOrFails() {
		launch();
		login();
		// With no friends, the request reports code 1 and an empty payload.
		FacebookManager.facebookGetInstalledFriend(30);
		assertEquals(Arrays.asList("FacebookManager.nativeFBGetInstalledFriendRequestComplete(30, 1, response with error, )"), nativeCalls());

		FacebookStandIn.addFriend("22", "Bo");
		FacebookManager.facebookGetInstalledFriend(31);
		// The payload is the raw JSON of the friends list, with its quotes escaped in the Java
		// string.
		assertEquals("FacebookManager.nativeFBGetInstalledFriendRequestComplete(31, 0, get requests success, {\"data\":[{\"id\":\"22\",\"name\":\"Bo\"}]})",
				nativeCalls().get(1));
	}

	@Test
	public void openFanPageOpensTheWebPageOrTheFacebookApp() {
		launch();
		FacebookManager.facebookOpenFanPage("555");
		// Logged out, nothing is started.
		assertNull(shadowOf(app).getNextStartedActivity());
		login();
		FacebookManager.facebookOpenFanPage("555");
		// Logged in without the app, the page opens on the web by its id.
		assertEquals("https://www.facebook.com/555", shadowOf(app).getNextStartedActivity().getDataString());
		installFacebookApp();
		FacebookManager.facebookOpenFanPage("555");
		assertEquals("fb://page/555", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
