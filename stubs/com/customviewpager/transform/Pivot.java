// Stand-in for DiscreteScrollView's pivot (not served here): the pivot of an item on one axis.
package com.customviewpager.transform;

import android.view.View;

public class Pivot {
    private final int axis;
    private final int pivotPoint;

    /**
     * axis 0 is X and 1 is Y; a pivotPoint of -1 is the centre of the item, any other value a
     * position in pixels.
     */
    public Pivot(int axis, int pivotPoint) {
        this.axis = axis;
        this.pivotPoint = pivotPoint;
    }

    /**
     * -2 is a pixel position here; the library's Pivot uses the far edge.
     */
    void setOn(View view) {
        if (axis == 0) {
            view.setPivotX(pivotPoint == -1 ? view.getWidth() * 0.5f : pivotPoint);
        } else {
            view.setPivotY(pivotPoint == -1 ? view.getHeight() * 0.5f : pivotPoint);
        }
    }
}
