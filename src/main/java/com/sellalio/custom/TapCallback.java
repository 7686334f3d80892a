/*
 * Receives confirmed single taps and double-tap events from a gesture listener.
 */
package com.sellalio.custom;

import android.view.MotionEvent;

public interface TapCallback {
	void onSingleTap(MotionEvent event);
	void onDoubleTap(MotionEvent event);
}
