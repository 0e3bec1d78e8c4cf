/* Stand-in for Google Mobile Ads' banner view (an ad service, not reachable here): a plain view that shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest adRequest) {
	}
}
