// Stand-in for Fabric (not served here): crash reporting is not available, so with() only keeps
// the context and kits it was given and lets the app start.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;

    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        instance = new Fabric(context, kits);
        return instance;
    }
}
