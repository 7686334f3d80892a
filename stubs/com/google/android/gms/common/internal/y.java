// Stand-in for a Google Play services object helper (not served under this name): hash codes.
package com.google.android.gms.common.internal;

import java.util.Arrays;

public final class y {
    /**
     * A hash of the values, equal for equal arrays.
     */
    public static int a(Object[] values) {
        return Arrays.hashCode(values);
    }
}
