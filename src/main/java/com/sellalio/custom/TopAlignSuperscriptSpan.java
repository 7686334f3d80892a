package com.sellalio.custom;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class TopAlignSuperscriptSpan extends SuperscriptSpan {
    /** Divisor applied to the text size of the span. */
    protected int sizeDivisor = 2;

    /**
     * Fraction of the top-alignment shift that is left out.
     * 0.0f aligns the top of the span with the top of the surrounding text.
     */
    protected float baselineFactor = 0;

    TopAlignSuperscriptSpan() { }

    // Shrinks the text and shifts it up so that its top lines up with the top of the surrounding text.
    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Read before the size change, so this is the ascent of the surrounding text.
        float ascentBase = textPaint.ascent(); // negative
        textPaint.setTextSize(textPaint.getTextSize() / sizeDivisor);
        float ascentSuper = textPaint.getFontMetrics().ascent; // negative
        float baselineShiftNow = textPaint.baselineShift;
        // Example: with factor 0, base ascent -40 and super ascent -20, the shift is -40 - (-20) +
        // previous = -20. That lifts the span 20 px above any prior shift.
        textPaint.baselineShift = (int) (ascentBase - baselineFactor * ascentBase - // vertical padding, if needed
                (ascentSuper - baselineFactor * ascentSuper) + baselineShiftNow); // position super-text
    }


    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Measuring uses the same size and shift, so layout reserves the space that is drawn.
        updateDrawState(textPaint);
    }
}
