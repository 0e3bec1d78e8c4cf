package com.taldelio.AlpacaCharger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.cocos2dx.lib.NativeCallLog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import twitterstandin.TwitterServer;

/** TwitterManager's sign-in through the browser and the app's oauth:// callback, following and tweeting. */
public class TwitterManagerTest extends GameTestBase {

	// twitter4j keeps its first configuration for sign-in URLs, so the stand-in keeps its first port.
	private static int port;
	private TwitterServer twitter;

	@Before
	public void startTwitter() throws Exception {
		// port is 0 only for the first test; every later server reuses the port the first one got.
		twitter = TwitterServer.start(port);
		port = twitter.port();
		for (Map.Entry<String, String> property : twitter.properties().entrySet()) {
			System.setProperty(property.getKey(), property.getValue());
		}
	}

	@After
	public void stopTwitter() {
		twitter.stop();
	}

	/** Opens the sign-in page, as the browser would, and gives back the callback it redirects to. */
	private Intent browserSignIn() throws Exception {
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Makes the 302 itself come back, so its Location is the callback the browser would open.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
	}

	private void login() throws Exception {
		TwitterManager.loginToTwitter(3, 0);
		controller.newIntent(browserSignIn());
		// Drains the looper so the login callback lands in the log, then clears it, leaving each
		// test only its own calls.
		nativeCalls();
		NativeCallLog.clear();
	}

	@Test
	public void loginThroughBrowserEndsInTheRunningGameAndIsKept() throws Exception {
		launch();
		assertFalse(TwitterManager.isTwitterLoggedInAlready(0));
		TwitterManager.loginToTwitter(3, 0);
		Intent callback = browserSignIn();
		assertTrue(callback.getDataString().startsWith("oauth://t4jfuwapaca?oauth_token="));
		controller.newIntent(callback);
		assertEquals(Arrays.asList("TwitterManager.nativeTwitterLoginCallback(3, 0, have login)"), nativeCalls());
		assertTrue(TwitterManager.isTwitterLoggedInAlready(0));

		TwitterManager.loginToTwitter(4, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Index 1 is used because the first login's callback is still at index 0.
		assertEquals("TwitterManager.nativeTwitterLoginCallback(4, 0, have login)", nativeCalls().get(1));
	}

	@Test
	public void loginCallbackThatStartsTheGameFinishesTheLogin() throws Exception {
		launch();
		TwitterManager.loginToTwitter(3, 0);
		Intent callback = browserSignIn();
		// With the first game destroyed, the callback arrives as the start intent of a new game,
		// yet the login still completes.
		controller.pause().stop().destroy();
		launch(callback);
		assertEquals(Arrays.asList("TwitterManager.nativeTwitterLoginCallback(3, 0, have login)"), nativeCalls());
	}

	@Test
	public void wrongVerifierIsRefused() throws Exception {
		launch();
		TwitterManager.loginToTwitter(3, 0);
		// \\w+ takes the whole verifier value up to the next separator, so oauth_verifier=abc&x
		// becomes oauth_verifier=forged&x.
		String forged = browserSignIn().getDataString().replaceAll("oauth_verifier=\\w+", "oauth_verifier=forged");
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(forged)));
		assertTrue(nativeCalls().get(0).startsWith("TwitterManager.nativeTwitterLoginCallback(3, 1, "));
		assertFalse(TwitterManager.isTwitterLoggedInAlready(0));
	}

	@Test
	public void followUsFollowsTheGamesAccount() throws Exception {
		launch();
		login();
		TwitterManager.followUs(4, 0);
		assertEquals(Arrays.asList("TwitterManager.nativeTwitterFollowUsCallback(4, 0, follow success)"), nativeCalls());
		assertEquals(Arrays.asList(2173670526L), twitter.follows());
	}

	@Test
	public void updateStatusTweetsTheTextWithTheScreenshotWhenThereIsOne() throws Exception {
		launch();
		login();
		// There is no screenshot.png in the game's files folder yet, so this first tweet goes out
		// without media; the next one finds the file and sends its bytes.
		TwitterManager.updateStatus(5, 0, "hello");
		byte[] screenshot = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };
		Files.write(new File(game.getFilesDir(), "screenshot.png").toPath(), screenshot);
		TwitterManager.updateStatus(6, 0, "hello again");
		assertEquals(Arrays.asList("TwitterManager.nativeTwitterShareCallback(5, 0, update status success)",
				"TwitterManager.nativeTwitterShareCallback(6, 0, update status success)"), nativeCalls());
		assertEquals("hello", twitter.tweets().get(0).text);
		assertNull(twitter.tweets().get(0).media);
		assertEquals("hello again", twitter.tweets().get(1).text);
		assertArrayEquals(screenshot, twitter.tweets().get(1).media);
	}

	@Test
	public void updateStatusWithoutLoginReportsTwittersCode89() {
		launch();
		TwitterManager.updateStatus(5, 0, "hello");
		// Twitter's own error code is passed on, not a code of the game's.
		assertTrue(nativeCalls().get(0).startsWith("TwitterManager.nativeTwitterShareCallback(5, 89, "));
		assertTrue(twitter.tweets().isEmpty());
	}

	@Test
	public void loginWithTwitterDownReportsTheFailure() {
		launch();
		// The server is stopped before sign-in starts, so no request token can be had: the
		// callback reports -1 and no browser opens.
		twitter.stop();
		TwitterManager.loginToTwitter(3, 0);
		assertTrue(nativeCalls().get(0).startsWith("TwitterManager.nativeTwitterLoginCallback(3, -1, "));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
