/*
 * Data-binding class for the no-device menu layout that exposes its three images and texts as
 * fields and binds no variables. The constructor maps views by id, casts them, links the binding
 * to the root and marks it dirty; executeBindings just clears the mark. bind accepts only a root
 * carrying this layout's tag.
 */
package com.sellalio.databinding;

import android.util.SparseIntArray;

import com.lander.app.R;

public class MenuNoDeviceFoundBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers per view id; slot 0 is reserved for the root, which carries the layout tag and
     * not one of these ids.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivDevice, 1);
        sViewsWithIds.put(R.id.ivDeviceInfo, 2);
        sViewsWithIds.put(R.id.tvNoDevice, 3);
        sViewsWithIds.put(R.id.tvGetYour, 4);
        sViewsWithIds.put(R.id.tvNavigateToProduct, 5);
    }
    public final android.widget.ImageView deviceImage;
    public final android.widget.ImageView deviceInfoImage;
    public final android.widget.RelativeLayout rootLayout;
    public final com.sellalio.custom.CustomTextView getYourText;
    public final com.sellalio.custom.CustomTextView navigateToProductText;
    public final com.sellalio.custom.CustomTextView noDeviceText;
    /**
     * Starting with every bit set keeps hasPendingBindings true until the first executeBindings.
     */
    private long dirtyFlags = -1;
    public MenuNoDeviceFoundBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root plus the five ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.deviceImage = (android.widget.ImageView) bindings[1];
        this.deviceInfoImage = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's layout tag is cleared once bind has checked it, and setRootTag then
        // associates this binding with the root.
        this.rootLayout.setTag(null);
        this.getYourText = (com.sellalio.custom.CustomTextView) bindings[4];
        this.navigateToProductText = (com.sellalio.custom.CustomTextView) bindings[5];
        this.noDeviceText = (com.sellalio.custom.CustomTextView) bindings[3];
        setRootTag(root);
        // This marks the binding dirty and schedules executeBindings.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Taking and zeroing the flags under the lock is all this does, because the layout
                // binds no expressions.
                long dirtyFlags = this.dirtyFlags;
                this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // Reports work pending only between an invalidation and the next executeBindings.
                if (dirtyFlags != 0) {
                    return true;
                }
                return false;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit stands for the whole layout.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so this never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // This layout has no variables.
        return false;
    }

    public static MenuNoDeviceFoundBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view with a different or missing tag throws here instead of being cast into the wrong
        // fields.
        if (!"layout/menu_no_device_found_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MenuNoDeviceFoundBinding(bindingComponent, view);
    }

}
