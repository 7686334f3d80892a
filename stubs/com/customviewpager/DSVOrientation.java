// Stand-in for DiscreteScrollView's orientation enum (not served here).
package com.customviewpager;

public enum DSVOrientation {
    HORIZONTAL,
    VERTICAL
}
