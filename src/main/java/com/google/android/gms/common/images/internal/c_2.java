/*
 * Caches Drawables in an LruCache keyed by a pair of ints. The nested key class compares and
 * hashes both ints, so two keys built from the same pair find the same entry even when they are
 * different objects.
 */
package com.google.android.gms.common.images.internal;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.google.android.gms.common.internal.Objects;

public final class c_2 extends LruCache<c_2.a_2, Drawable> {
    public static final class a_2 {
        public final int a;
        public final int b;

        public a_2(int i, int i2) {
            this.a = i;
            this.b = i2;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof a_2)) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            a_2 other = (a_2) obj;
            // Both fields must match, so swapped pairs such as (1, 2) and (2, 1) are different
            // keys.
            return other.a == this.a && other.b == this.b;
        }

        @Override
        public final int hashCode() {
            // Hashes the same two fields that equals compares, keeping equal keys in the same
            // bucket.
            return Objects.hashCode(this.a, this.b);
        }
    }

    protected c_2() {
        super(0);
    }
}
