/*
 * View pager that, when given an at-most height, sizes itself to the measured height of one child
 * chosen by a stored index. reMeasureCurrentPage sets that index and requests a new layout.
 */
package com.sellalio.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentViewPager extends ViewPager
{
	private int currentPagePosition = 0;


	public WrapContentViewPager(Context context)
	{
		super(context);
	}


	public WrapContentViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try{
			// Only AT_MOST, as a wrap_content height produces, triggers this. Exact and
			// unspecified heights pass through unchanged.
			boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
			if (wrapHeight)
			{
                // Get the height of the current view.
                View view = this.getChildAt(currentPagePosition);
                // The stored index is used as a child index; with no child there, the original
                // height spec is kept.
                if (view != null)
                {
                    // Request a height from the currently active page.
                    view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    // The child is measured with unlimited height, and its result becomes an exact
                    // spec. Example: a child measuring 340 px makes the pager exactly 340 px tall.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
                }
			}
		} catch(Exception e){
			// A failure leaves the height spec as it was, and the base measure still runs.
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    public int getCurrentPagePosition() {
        return currentPagePosition;
    }

    /**
     * Call this when the shown page changes so the pager resizes to that child.
     */
    public void reMeasureCurrentPage(int position) {
        currentPagePosition = position;
        requestLayout();
    }
}
