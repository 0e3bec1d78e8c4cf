/*
 * Part of the stand-in for the game's native library (stubs/c/cocos2dcpp.c): each native call it
 * receives is kept here as one line, e.g. "AlpacaCharger.onEarnTapjoyCoinDidFinish(1000)".
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public final class NativeCallLog {

	private static final List<String> CALLS = new ArrayList<String>();

	private NativeCallLog() {
	}

	/** Called by the native library. */
	public static synchronized void record(String call) {
		CALLS.add(call);
	}

	public static synchronized List<String> calls() {
		return new ArrayList<String>(CALLS);
	}

	public static synchronized void clear() {
		CALLS.clear();
	}
}
