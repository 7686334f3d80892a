// Stand-in for a Google Play services platform version helper (not served under this name).
package com.google.android.gms.common.util;

import android.os.Build;

public final class j {
    /**
     * True when running on API 19 (KitKat) or later.
     */
    public static boolean e() {
        return Build.VERSION.SDK_INT >= 19;
    }
}
