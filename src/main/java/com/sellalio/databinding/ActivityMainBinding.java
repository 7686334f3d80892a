/*
 * Binds a layout whose only mapped view is its root FrameLayout, exposed as rootFrame. With no id
 * table and no includes, mapBindings fills a single slot, slot 0. It has no variables or observed
 * fields, so a rebind pass only clears its dirty flag.
 */
package com.sellalio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class ActivityMainBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Null because no child view has an id to map; only the root is bound.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final FrameLayout rootFrame;
    /**
     * Starts nonzero, so work reads as pending before any pass has run.
     */
    private long dirtyFlags = -1L;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, sViewsWithIds);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // This layout has no variables.
        return false;
    }

    public static ActivityMainBinding bind(View view, DataBindingComponent bindingComponent) {
        // check tag
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Read and reset happen together under the lock, so an invalidateAll() from another thread
        // lands either before the read or after the reset.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Sets the flag before requestRebind(), so hasPendingBindings() reports pending work until executeBindings() clears it.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
