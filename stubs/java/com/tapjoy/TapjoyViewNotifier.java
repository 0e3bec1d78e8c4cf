/* Stand-in for Tapjoy's TapjoyViewNotifier interface (an offer-wall service, not reachable here). */
package com.tapjoy;

public interface TapjoyViewNotifier {
	void viewWillOpen(int viewType);
	void viewDidOpen(int viewType);
	void viewWillClose(int viewType);
	void viewDidClose(int viewType);
}
