// Stand-in for DiscreteScrollView's scale transformer (not served here): items shrink as they
// move away from the centre, unless all devices are controlled alike.
package com.customviewpager.transform;

import android.view.View;

public class ScaleTransformer {
    private final float minScale;
    private final boolean controlAll;
    private final Pivot pivotX;
    private final Pivot pivotY;

    private ScaleTransformer(float minScale, boolean controlAll, Pivot pivotX, Pivot pivotY) {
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
     * Builds a transformer; by default items shrink to 0.8 and pivot on their centre.
     */
    public static class Builder {
        private float minScale = 0.8f;
        private boolean controlAll;
        private Pivot pivotX = new Pivot(0, -1);
        private Pivot pivotY = new Pivot(1, -1);

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setControlAll(boolean controlAll) {
            this.controlAll = controlAll;
            return this;
        }

        public Builder setPivotX(Pivot pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        public Builder setPivotY(Pivot pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale, controlAll, pivotX, pivotY);
        }
    }
}
