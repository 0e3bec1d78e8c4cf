/* Stand-in for Tapjoy's TapjoyOffersNotifier interface (an offer-wall service, not reachable here). */
package com.tapjoy;

public interface TapjoyOffersNotifier {
	void getOffersResponse();
	void getOffersResponseFailed(String error);
}
