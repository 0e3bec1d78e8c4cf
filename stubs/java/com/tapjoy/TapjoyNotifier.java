/* Stand-in for Tapjoy's TapjoyNotifier interface (an offer-wall service, not reachable here). */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
