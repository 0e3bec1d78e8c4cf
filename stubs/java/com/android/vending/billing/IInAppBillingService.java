/*
 * Stand-in for Google Play's In-app Billing service interface, version 3 (a billing service; the
 * Play Store is not on this machine). Only the members IABManager calls. Stub.asInterface answers
 * only for a service in this process; a test's own call may bind one.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/**
	 * Unlike an AIDL-generated Stub, this one has no onTransact, so calls through the binder from
	 * another process reach none of these methods.
	 */
	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
