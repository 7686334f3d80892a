// Stand-in for a Google Play services thread helper (not served under this name): runs a
// Runnable at a given thread priority.
package com.google.android.gms.common.util.a;

import android.os.Process;

public class b_2 implements Runnable {
    private final Runnable runnable;
    private final int priority;

    public b_2(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        runnable.run();
    }
}
