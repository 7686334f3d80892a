// Stand-in for a Google Play services precondition helper (not served under this name): null
// checks.
package com.google.android.gms.common.internal;

public final class aa {
    /**
     * Returns the reference, or throws NullPointerException with the message when it is null.
     */
    public static <T> T a(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
