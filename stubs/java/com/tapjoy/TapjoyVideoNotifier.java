/* Stand-in for Tapjoy's TapjoyVideoNotifier interface (an offer-wall service, not reachable here). */
package com.tapjoy;

public interface TapjoyVideoNotifier {
	void videoStart();
	void videoComplete();
	void videoError(int statusCode);
}
