/*
 * Horizontal scroll view that passes every scroll-offset change on to one optional listener, after
 * the base class has handled the change. The listener sits in a single field, so setting a new one
 * replaces the previous one, and setting null stops the calls.
 */
package com.sellalio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ColorPickerScrollView extends HorizontalScrollView {

	private OnScrollListener scrollListener;

    public ColorPickerScrollView(Context context) {
        super(context);
    }

    public ColorPickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }


    public void setOnScrollListener (OnScrollListener listener) {
    	this.scrollListener = listener;
    }


    /**
     * Receives the new left and top offsets first, then the old ones.
     */
    public interface OnScrollListener {
		void onScrolled (int l, int t, int oldl, int oldt);
	}
}
