/*
 * Label plus display state for one entry of the option lists that AppUtils builds for hours,
 * minutes and AM/PM. Text color starts as Color.BLACK and every flag starts false. Only the label
 * and the text color can be read back here; the boolean flags have setters but no getters.
 */
package com.sellalio.model;

import android.graphics.Color;

public class WheelItem {

    private int textColor;
    private boolean highlighted;
    private boolean selected;
    private boolean enabled;
    private boolean visible;
    private boolean pressed;
    private String label;

    public WheelItem(String label) {
        textColor = Color.BLACK;
        this.label = label;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getLabel() {
        return label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
