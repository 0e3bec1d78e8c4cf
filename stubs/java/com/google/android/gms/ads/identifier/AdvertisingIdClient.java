/*
 * Stand-in for Google Play services' advertising-id client. Google Play services is not on this
 * machine, so the call fails as it does on a device without it.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("Google Play services is not available");
	}

	public static final class Info {
		private final String mId;

		public Info(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}
}
