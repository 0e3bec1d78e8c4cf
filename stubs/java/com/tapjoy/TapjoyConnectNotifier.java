/* Stand-in for Tapjoy's TapjoyConnectNotifier interface (an offer-wall service, not reachable here). */
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();
	void connectFail();
}
