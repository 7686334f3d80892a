/*
 * A vertical column of dot ImageViews that the user fills by touch: a Y position is mapped to one
 * of noOfDot equal bands, dots at and below it are selected, dots above are cleared, and the
 * selected count goes to a listener. onTouch and the programmatic setters all go through
 * setSliderHeight, which recomputes dotIndex and selectedDotsCount as shared state.
 * maxSelectableDotsCount caps how many of the bottom dots may be lit. The dots are inflated once
 * in the constructor, from the count and drawable read from XML attributes.
 */
package com.lanlaro.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lander.app.R;
import com.lanlaro.library.binding.SliderChildBinding;

public class VerticalSlider extends LinearLayout implements View.OnTouchListener {
    /**
     * Loop cursor of setSliderHeight; after a pass it holds the number of dots visited.
     */
    int dotIndex;
    int selectedDotsCount;
    private int onOffSelectorDrawable = R.drawable.selector_onoff;
    private int filterColor = Color.WHITE;
    private int noOfDot = 9;
    private OnDotSelectedListener dotListener;
    boolean onBoardingEnabled = false;
    private float dotSpacing;
    /**
     * -1 means no position has been applied yet, so setFilterColor has nothing to redraw.
     */
    private float sliderPosition = -1;
    /**
     * Starts from the default of 9; applyAttributes resets it to the final noOfDot.
     */
    private int maxSelectableDotsCount = noOfDot;

    public interface OnDotSelectedListener {
        void onDotSelected(int dotIndex, int actionType);
    }

    public VerticalSlider(Context context) throws Exception {
        super(context);
        applyAttributes(null);
    }

    public VerticalSlider(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public VerticalSlider(Context context, AttributeSet attrs, int defStyle) throws Exception {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public VerticalSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) throws Exception {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) throws Exception {
        if (attrs != null) {
            final TypedArray arr =
                    getContext().getTheme().obtainStyledAttributes(attrs,
                            R.styleable.VerticalSlider, 0, 0);
            try {
                // Must be read before the loop below, which inflates one dot per count. Without
                // attrs, 9 dots are used with selector_onoff.
                noOfDot = arr.getInteger(R.styleable.VerticalSlider_noOfOn, 9);
                onOffSelectorDrawable = arr.getResourceId(R.styleable.VerticalSlider_onOffSelectorDrawable
                        , R.drawable.selector_onoff);
            } finally {
                arr.recycle();
            }
        }

        // The view handles its own touches through onTouch below.
        setOnTouchListener(this);

        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int a = 0; a < noOfDot; a++) {
            // Each dot is inflated unattached, then added and given weight 1, so every dot gets an
            // equal share of the height, matching the equal bands used in setSliderHeight.
            final SliderChildBinding binding = DataBindingUtil.inflate(inflater, R.layout.slider_child, this, false);
            binding.dot.setSelected(false);
            binding.dot.setImageResource(onOffSelectorDrawable);
            addView(binding.getRoot());

            ((LayoutParams) binding.getRoot().getLayoutParams()).weight = 1;
        }

        // With the cap equal to the dot count, no dot is excluded.
        setMaxSelectableDotsCount(noOfDot);
    }


    private void setSliderHeight(float y) {
        sliderPosition = y;
        // The division is done in ints, so the band height is truncated: a height of 200 with no
        // padding and 9 dots gives 22, and the bands cover 0 to 198.
        float bandHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / noOfDot;
        float bandTop = getPaddingTop();
        dotIndex = 0;
        selectedDotsCount = 0;
        while (bandTop < getHeight() && dotIndex < getChildCount()) {
            ImageView dot = getChildAt(dotIndex).findViewById(R.id.ivDot);
            // childCount - 1 - dotIndex is the dot's distance from the bottom; with 9 dots and a
            // cap of 5, indices 0 to 3 (distances 8 to 5) are forced off and indices 4 to 8 may
            // light.
            if (getChildCount() - 1 - dotIndex >= maxSelectableDotsCount) {
                dot.setSelected(false);
            } else if (y >= bandTop && y <= (bandTop + bandHeight)) {
                dot.setSelected(true);
            } else if (y > bandTop) {
                if (dot.isSelected()) dot.setSelected(false);
            } else {
                // Here y is above this band, so the dot lies below the touch point and is lit.
                if (!dot.isSelected()) dot.setSelected(true);
            }
            if (dot.isSelected()) selectedDotsCount++;
            // A non-white color tints only selected dots; with white, every dot gets a MULTIPLY by
            // white, which leaves its colors unchanged.
            if (filterColor != Color.WHITE) {
                if (dot.isSelected())
                    dot.getDrawable().setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
                else
                    dot.getDrawable().clearColorFilter();
            } else {
                dot.getDrawable().clearColorFilter();
                dot.getDrawable().setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
            }
            dotIndex++;
            bandTop += bandHeight;
        }
    }

    public int getNoOfDot() {
        return noOfDot;
    }

    public int getSelectedDotsCount() {
        return selectedDotsCount;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Computed on ACTION_DOWN and reused by the following MOVE and UP events, with the
                // same int division as setSliderHeight.
                dotSpacing = (getHeight() - getPaddingTop() - getPaddingBottom()) / noOfDot;
                // falls through to ACTION_MOVE
            case MotionEvent.ACTION_MOVE:
                if (!onBoardingEnabled) {
                    float y = event.getY();
                    // Clamps y to the top of the bottom band so the bottom dot stays lit: height
                    // 200, no padding and spacing 22 give a maximum y of 178, inside the last band
                    // from 176 to 198.
                    if (y > getHeight() - dotSpacing - getPaddingBottom())
                        y = getHeight() - dotSpacing - getPaddingBottom();
                    int prevDotCount = selectedDotsCount;
                    setSliderHeight(y);
                    // During DOWN and MOVE the listener hears only about changes in the count.
                    if (dotListener != null && prevDotCount != selectedDotsCount)
                        dotListener.onDotSelected(selectedDotsCount, event.getAction());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!onBoardingEnabled) {
                    float y = event.getY();
                    if (y > getHeight() - dotSpacing - getPaddingBottom())
                        y = getHeight() - dotSpacing - getPaddingBottom();
                    setSliderHeight(y);
                }
                // UP always reports, with the count capped at maxSelectableDotsCount; this happens
                // even when onboarding has frozen the position.
                if (dotListener != null) {
                    if (maxSelectableDotsCount > selectedDotsCount)
                        dotListener.onDotSelected(selectedDotsCount, event.getAction());
                    else
                        dotListener.onDotSelected(maxSelectableDotsCount, event.getAction());
                }
                break;
        }
        // Always consumes the event so that MOVE and UP keep arriving at this view.
        return true;
    }

    public void setDotListener(OnDotSelectedListener dotListener) {
        this.dotListener = dotListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Focus and click state follow the enabled flag together.
        setFocusableInTouchMode(enabled);
        setFocusable(enabled);
        setClickable(enabled);
    }

    public void setFilterColor(int color) {
        this.filterColor = color;
        if (sliderPosition != -1) setSliderHeight(sliderPosition);
    }

    public void setFullOff() {
        // The position is the last pixel row, so every dot whose band ends above it is turned off.
        setSliderHeight(getHeight() - 1);
    }

    public void setFullOn() {
        // y = 1 is never below a band's bottom, so every dot the cap allows ends up selected.
        setSliderHeight(1);
    }

    public void setMaxSelectableDotsCount(int maxSelectableDotsCount) {
        // Dots beyond the cap are cleared at the next setSliderHeight pass, which skips them.
        this.maxSelectableDotsCount = maxSelectableDotsCount;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (childCount - 1 - i >= maxSelectableDotsCount) {
                getChildAt(i).setSelected(false);
            }
        }
    }

    public void setOnBoardingEnabled(boolean onOff) {
        // While true, DOWN and MOVE change nothing, and UP reports the existing count without
        // moving it.
        this.onBoardingEnabled = onOff;
    }

    public void setOnOffSelectorDrawable(int onOffSelectorDrawable) {
        // Only the dot inflation in applyAttributes reads this field.
        this.onOffSelectorDrawable = onOffSelectorDrawable;
    }

    public void setSelectedDotsCount(int selectedDotsCount) {
        this.selectedDotsCount = selectedDotsCount;
        // The stored count is then recomputed by setSliderHeight from the derived y.
        dotSpacing = (getHeight() - getPaddingTop() - getPaddingBottom()) / noOfDot;
        // Turns a count into the top of that band from the bottom: height 200, no padding, 9 dots
        // and count 3 give y = 200 - 66 = 134, inside band 6 (132 to 154), so dots 6, 7 and 8 are
        // lit.
        setSliderHeight(getHeight() - (dotSpacing * selectedDotsCount) - getPaddingBottom());
    }
}
