/* Stand-in for Tapjoy's TapjoySpendPointsNotifier interface (an offer-wall service, not reachable here). */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);
	void getSpendPointsResponseFailed(String error);
}
