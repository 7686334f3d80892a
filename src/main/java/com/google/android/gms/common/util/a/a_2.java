/*
 * Makes threads from the platform default factory, wrapping each Runnable in b_2 together with the
 * stored priority value. Each thread is renamed from the configured name plus a sequence number,
 * so threads from one factory can be told apart.
 */
package com.google.android.gms.common.util.a;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 implements ThreadFactory {
    /**
     * Shared by all newThread calls; getAndIncrement hands out 0, 1, 2 and so on without repeats,
     * even when threads are created concurrently.
     */
    private final AtomicInteger c = new AtomicInteger();
    private final ThreadFactory d = Executors.defaultThreadFactory();
    private final String a;
    private final int b;

    public a_2(String name) {
        this(name, 0);
    }

    /**
     * The one-argument constructor passes 0 as the priority.
     */
    public a_2(String name, int priority) {
        this.a = Preconditions.checkNotNull(name, "Name must not be null");
        this.b = priority;
    }

    @Override
    public Thread newThread(Runnable t) {
        Thread thread = this.d.newThread(new b_2(t, this.b));
        // The 13 extra chars of capacity cover the two brackets and an int of up to 11 characters;
        // the builder grows if it needs more.
        String valueOf = String.valueOf(this.a);
        // Threads are named "<name>[<sequence number>]"
        thread.setName(new StringBuilder(valueOf.length() + 13).append(valueOf).append("[").append(this.c.getAndIncrement()).append("]").toString());
        return thread;
    }
}
