/*
 * Data-binding class for the device-name popup layout that exposes its views as fields and has no
 * variables or binding expressions. The constructor gathers the views once by id through
 * mapBindings, casts each one into its field, links the binding to the root and marks itself
 * dirty. executeBindings only clears that mark. bind checks the root's layout tag before
 * constructing anything.
 */
package com.sellalio.databinding;

import android.util.SparseIntArray;

import com.lander.app.R;

public class LayoutDeviceNamePopUpBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 holds the tagged root, so the
     * ids start at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rlRoot, 1);
        sViewsWithIds.put(R.id.wholeBorder, 2);
        sViewsWithIds.put(R.id.rlMain, 3);
        sViewsWithIds.put(R.id.ivDevice, 4);
        sViewsWithIds.put(R.id.switchInControl, 5);
        sViewsWithIds.put(R.id.edtDeviceName, 6);
        sViewsWithIds.put(R.id.tvOk, 7);
        sViewsWithIds.put(R.id.borderLeft, 8);
    }
    private final android.widget.LinearLayout rootLayout;
    public final android.view.View borderLeft;
    public final com.sellalio.custom.CustomEditText deviceNameEdit;
    public final android.widget.ImageView deviceIcon;
    public final android.widget.RelativeLayout mainLayout;
    public final android.widget.RelativeLayout rootView;
    public final android.support.v7.widget.SwitchCompat inControlSwitch;
    public final com.sellalio.custom.CustomTextView okButton;
    public final android.view.View wholeBorder;
    /**
     * -1 has every bit set, so the binding counts as pending until the first executeBindings runs.
     */
    private long dirtyFlags = -1;
    public LayoutDeviceNamePopUpBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 9 is the slot count: the root at 0 plus the eight ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.borderLeft = (android.view.View) bindings[8];
        this.deviceNameEdit = (com.sellalio.custom.CustomEditText) bindings[6];
        this.deviceIcon = (android.widget.ImageView) bindings[4];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag has already served bind and is cleared; setRootTag below then
        // links this binding to the root view.
        this.rootLayout.setTag(null);
        this.mainLayout = (android.widget.RelativeLayout) bindings[3];
        this.rootView = (android.widget.RelativeLayout) bindings[1];
        this.inControlSwitch = (android.support.v7.widget.SwitchCompat) bindings[5];
        this.okButton = (com.sellalio.custom.CustomTextView) bindings[7];
        this.wholeBorder = (android.view.View) bindings[2];
        setRootTag(root);
        // Setting the dirty bit and requesting a rebind schedules executeBindings.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                // The flags are read and reset under the lock; with no expressions, nothing else
                // follows.
                long dirtyFlags = this.dirtyFlags;
                this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // Stays true from construction or invalidateAll until executeBindings resets the
                // flags.
                if (dirtyFlags != 0) {
                    return true;
                }
                return false;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
                // A single bit covers the whole layout, since there is nothing finer to track.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // This layout has no variables.
        return false;
    }

    public static LayoutDeviceNamePopUpBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, null included, throws before a binding is built, which keeps a view from
        // another layout out of these typed fields.
        if (!"layout/layout_device_name_pop_up_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutDeviceNamePopUpBinding(bindingComponent, view);
    }

}
