/*
 * Binds the views of the inflate_menu_device layout and can also inflate that layout itself.
 * inflate() hands the layout resource to DataBindingUtil, which creates the views and this
 * binding, while bind() builds one from an existing root after checking its tag. The constructor
 * maps eight ids to slots 1 to 8 plus the root at slot 0, casts each into a field and marks the
 * binding dirty. As no values are bound, executeBindings() only clears that flag.
 */
package com.sellalio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellalio.custom.CustomTextView;
import com.lander.app.R;

public class InflateMenuDeviceBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 1 to 8 hold the eight ids; with the root in slot 0, mapBindings needs 9 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.vWholeBorder, 1);
        sViewsWithIds.put(R.id.rlMain, 2);
        sViewsWithIds.put(R.id.ivDevice, 3);
        sViewsWithIds.put(R.id.switchInControl, 4);
        sViewsWithIds.put(R.id.tvDeviceName, 5);
        sViewsWithIds.put(R.id.ivForgot, 6);
        sViewsWithIds.put(R.id.borderLeft, 7);
        sViewsWithIds.put(R.id.tvConnect, 8);
    }

    // views
    public final View borderLeft;
    public final ImageView ivDevice;
    public final ImageView ivForgot;
    public final RelativeLayout rlMain;
    public final RelativeLayout rootLayout;
    public final SwitchCompat switchInControl;
    public final CustomTextView tvConnect;
    public final CustomTextView tvDeviceName;
    public final View vWholeBorder;
    /**
     * Nonzero at construction, so work reads as pending before the first pass.
     */
    private long dirtyFlags = -1L;

    public InflateMenuDeviceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // borderLeft and vWholeBorder are typed as plain Views, so their casts accept any view
        // type in those slots.
        this.borderLeft = (View) bindings[7];
        this.ivDevice = (ImageView) bindings[3];
        this.ivForgot = (ImageView) bindings[6];
        this.rlMain = (RelativeLayout) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout marker once mapping is done.
        this.rootLayout.setTag(null);
        this.switchInControl = (SwitchCompat) bindings[4];
        this.tvConnect = (CustomTextView) bindings[8];
        this.tvDeviceName = (CustomTextView) bindings[5];
        this.vWholeBorder = (View) bindings[1];
        setRootTag(root);
        // Called after all fields are set, so the rebind it requests finds a complete binding.
        invalidateAll();
    }

    /**
     * Uses DataBindingUtil.getDefaultComponent() as the binding component when the caller supplies none.
     */
    public static InflateMenuDeviceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * attachToParent decides whether the new root is added to viewGroup; the returned binding is
     * the one DataBindingUtil creates for this layout.
     */
    public static InflateMenuDeviceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(layoutInflater, R.layout.inflate_menu_device, viewGroup, attachToParent, bindingComponent);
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

    public static InflateMenuDeviceBinding bind(View view, DataBindingComponent bindingComponent) {
        // check tag
        if (!"layout/inflate_menu_device_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InflateMenuDeviceBinding(bindingComponent, view);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taken and reset in one locked step, so a concurrent invalidateAll() is never lost
            // between them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Synchronized so a flag set on another thread is visible here.
            return dirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty; hasPendingBindings() returns true from here until executeBindings() resets the flags to 0
            // under the same lock.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
