// Stand-in for DiscreteScrollView's scale transformer (not served here): items shrink as they
// move away from the centre, unless all devices are controlled alike.
package com.customviewpager.a;

import android.view.View;

public class c_2 {
    private final float minScale;
    private final boolean controlAll;
    private final b_2 pivotX;
    private final b_2 pivotY;

    private c_2(float minScale, boolean controlAll, b_2 pivotX, b_2 pivotY) {
        this.minScale = minScale;
        this.controlAll = controlAll;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    /**
     * position is the item's distance from the centre in item sizes (0 when centred). Beyond one
     * item the scale stays at minScale; with controlAll every item keeps full scale.
     */
    public void transformItem(View item, float position) {
        pivotX.setOn(item);
        pivotY.setOn(item);
        float scale = controlAll ? 1f : 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    /**
     * Builder: a(float) the minimum scale, a(boolean) the control-all state, a(b_2) and b(b_2)
     * the X and Y pivots, a() builds.
     */
    public static class a_2 {
        private float minScale = 0.8f;
        private boolean controlAll;
        private b_2 pivotX = new b_2(0, -1);
        private b_2 pivotY = new b_2(1, -1);

        public a_2 a(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public a_2 a(boolean controlAll) {
            this.controlAll = controlAll;
            return this;
        }

        public a_2 a(b_2 pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        public a_2 b(b_2 pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        public c_2 a() {
            return new c_2(minScale, controlAll, pivotX, pivotY);
        }
    }
}
