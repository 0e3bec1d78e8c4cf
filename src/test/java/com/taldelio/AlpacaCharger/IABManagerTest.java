/*
 * Buys coin_pack through IABManager.buyCoin on a launched game and checks the single native
 * callback, onBuyCoinDidFinish, with the product and 1 for a paid unit or 0 otherwise. A purchase
 * can be paid only after PayingBillingService is registered with Robolectric for the billing bind
 * intent. The game then starts the buy PendingIntent for a result, and the test answers as the
 * Play Store would by calling onActivityResult with the recorded request code.
 */
package com.taldelio.AlpacaCharger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Buying coins through Google Play's billing service: unpaid here, paid only through a test's own service. */
public class IABManagerTest extends GameTestBase {

	/** A billing service that sells every product; it keeps the purchase tokens it is asked to consume. */
	private static class PayingBillingService extends IInAppBillingService.Stub {
		/**
		 * Tokens are kept in call order, so a paid purchase must add exactly its own token.
		 */
		final List<String> consumed = new ArrayList<String>();

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle buy = new Bundle();
			// 0 is the billing API's OK response code.
			buy.putInt("RESPONSE_CODE", 0);
			buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(
					RuntimeEnvironment.getApplication(), 0, new Intent("com.android.vending.BUY"), 0));
			return buy;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumed.add(purchaseToken);
			return 0;
		}
	}

	private PayingBillingService bindPayingService() {
		PayingBillingService service = new PayingBillingService();
		// Robolectric hands this service only to a bind whose intent matches, so the action and
		// package must be the ones the game binds with.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), service);
		return service;
	}

	@Test
	public void withoutPlayStoreThePurchaseIsUnpaid() {
		// As on a phone without the Play Store: the bind fails, and unbinding what is not bound throws.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
		launch();
		IABManager.buyCoin("coin_pack");
		assertEquals(Arrays.asList("AlpacaCharger.onBuyCoinDidFinish(coin_pack, 0)"), nativeCalls());
	}

	@Test
	public void paidPurchaseIsConsumedAndReportsOneUnit() {
		PayingBillingService service = bindPayingService();
		launch();
		IABManager.buyCoin("coin_pack");
		// Robolectric records the game's startIntentSenderForResult call; its requestCode is the
		// one the result must carry back.
		ShadowActivity.IntentSenderRequest buy = shadowOf(game).getLastIntentSenderRequest();
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coin_pack\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}");
		game.onActivityResult(buy.requestCode, Activity.RESULT_OK, paid);
		assertEquals(Arrays.asList("AlpacaCharger.onBuyCoinDidFinish(coin_pack, 1)"), nativeCalls());
		assertEquals(Arrays.asList("token-1"), service.consumed);
	}

	@Test
	public void cancelledPurchaseReportsZero() {
		PayingBillingService service = bindPayingService();
		launch();
		IABManager.buyCoin("coin_pack");
		// A cancelled buy returns no data intent, and that null must still end in a report of 0.
		game.onActivityResult(shadowOf(game).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("AlpacaCharger.onBuyCoinDidFinish(coin_pack, 0)"), nativeCalls());
		assertEquals(0, service.consumed.size());
	}
}
