// Stand-in for a Google Play services internal type (not served under this name): only named
// by b_2's unused static field.
package com.google.android.gms.internal.a;

public interface d {
}
