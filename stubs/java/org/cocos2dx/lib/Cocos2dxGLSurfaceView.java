/*
 * Stand-in for cocos2d-x's Cocos2dxGLSurfaceView. No renderer is set and there is no GL thread, so
 * queued events run on the main thread, in order.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable runnable) {
		mMainHandler.post(runnable);
	}
}
