package com.sellalio.databinding;

import android.databinding.d;
import android.databinding.h;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class ActivityMainBinding extends h {

    private static final h.b_2 includes = null;

    /**
     * No view besides the root gets a slot, so one slot, index 0, is enough for the array below.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final FrameLayout rootFrame;
    private long dirtyFlags = -1L;

    public ActivityMainBinding(d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = h.a(bindingComponent, root, 1, includes, sViewsWithIds);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        a(root);
        h();
    }

    /**
     * Throws RuntimeException when the tag differs or is absent, before any binding is built.
     */
    public static ActivityMainBinding bind(View view, d bindingComponent) {
        // check tag
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }

    @Override
    protected void b() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean c() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Sets the flag before e(), so c() reports pending work until b() clears it.
     */
    public void h() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        e();
    }
}
