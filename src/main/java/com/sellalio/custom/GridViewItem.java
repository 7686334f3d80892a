/*
 * Frame layout that measures itself as a square by passing its width constraint in place of the
 * height constraint.
 */
package com.sellalio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridViewItem extends FrameLayout{

    public GridViewItem(final Context context) {
        super(context);
    }


    public GridViewItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public GridViewItem(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    // Measures the height with the width spec, keeping the item square.
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Example: an exact width spec of 120 px also forces a height of 120 px; the height spec
        // from the parent is never used.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
