package com.sellalio.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {

	public CustomLinearLayoutManager (final Context context) {
		super(context);
	}


	/**
	 * Only forwards to the superclass method.
	 */
	@Override
	public void a (final RecyclerView.r state) {
		super.a(state);
	}
}
