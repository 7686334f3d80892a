// Stand-in for Fabric (not served here): crash reporting is not available, so with() only lets
// the app start.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        // The kits are ignored in this stub, unlike Fabric, which starts them.
        return new Fabric();
    }
}
