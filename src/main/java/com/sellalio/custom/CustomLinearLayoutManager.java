/*
 * Linear layout manager whose horizontal scrolling can be switched off at run time. The flag
 * starts enabled and is read each time the RecyclerView asks whether it may scroll horizontally.
 */
package com.sellalio.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {

	private boolean scrollEnabled = true;

	public CustomLinearLayoutManager (final Context context) {
		super(context);
	}


	@Override
	public void onLayoutCompleted (final RecyclerView.State state) {
		super.onLayoutCompleted(state);
	}

	/**
	 * The picker scrolls horizontally only while enabled.
	 */
	public void setScrollEnabled (final boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	@Override
	public boolean canScrollHorizontally () {
		// Both conditions must hold, so a vertically oriented manager stays unscrollable sideways
		// even while enabled.
		return scrollEnabled && super.canScrollHorizontally();
	}
}
