/*
 * Gesture listener that hands confirmed single taps and double-tap events to an optional public
 * callback. Every handler returns false, so none of them claims the event.
 */
package com.sellalio.custom;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

	public TapCallback tapCallback;

	@Override
	public boolean onSingleTapUp(final MotionEvent event) {
		return false;
	}


	@Override
	public void onLongPress(final MotionEvent e) {

	}


	@Override
	public boolean onSingleTapConfirmed(final MotionEvent e) {
		// GestureDetector confirms a single tap only when no second tap follows, so a double tap
		// never reaches this callback.
		if (tapCallback != null) {
			tapCallback.onSingleTap(e);
		}
		return false;
	}


	@Override
	public boolean onDoubleTap(final MotionEvent e) {
		return false;
	}


	@Override
	public boolean onDown(final MotionEvent e) {
		return false;
	}


	@Override
	public void onShowPress(final MotionEvent e) {
	}


	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		return false;
	}


	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		return false;
	}


	@Override
	public boolean onDoubleTapEvent(final MotionEvent e) {
		// onDoubleTapEvent fires for each event within the double tap, such as its down, moves and
		// up, so the callback can run several times for one double tap.
		if (tapCallback != null) {
			tapCallback.onDoubleTap(e);
		}
		return false;
	}
}
