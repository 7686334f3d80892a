/*
 * Data-binding class for the confirmation popup that exposes its message, two action texts and two
 * dividers as fields, with no variables. inflate builds the layout detached and passes it to bind,
 * which checks the root's tag before the constructor maps views by id, casts them and marks the
 * binding dirty. executeBindings then only clears that mark.
 */
package com.sellalio.databinding;

import android.util.SparseIntArray;

import com.lander.app.R;

public class PopupConfirmationBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id's slot in the bindings array; the root takes slot 0, so these start at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tvMessage, 1);
        sViewsWithIds.put(R.id.vDividerHorizontal, 2);
        sViewsWithIds.put(R.id.tvNegative, 3);
        sViewsWithIds.put(R.id.vDividerVerticle, 4);
        sViewsWithIds.put(R.id.tvPositive, 5);
    }
    private final android.widget.RelativeLayout rootLayout;
    public final com.sellalio.custom.CustomTextView messageText;
    public final com.sellalio.custom.CustomTextView negativeText;
    public final com.sellalio.custom.CustomTextView positiveText;
    public final android.view.View horizontalDivider;
    public final android.view.View verticalDivider;
    /**
     * -1 sets every bit, so bindings count as pending until executeBindings first runs.
     */
    private long dirtyFlags = -1;
    public PopupConfirmationBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 6 slots cover the root and the five ids above; the slot numbers, not the declaration
        // order, decide which view goes into which field.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The layout tag is cleared after bind has validated it; setRootTag then links this
        // binding to the root view.
        this.rootLayout.setTag(null);
        this.messageText = (com.sellalio.custom.CustomTextView) bindings[1];
        this.negativeText = (com.sellalio.custom.CustomTextView) bindings[3];
        this.positiveText = (com.sellalio.custom.CustomTextView) bindings[5];
        this.horizontalDivider = (android.view.View) bindings[2];
        this.verticalDivider = (android.view.View) bindings[4];
        setRootTag(root);
        // Marking the binding dirty and requesting a rebind schedules executeBindings.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                // The flags are read and reset under the lock, and nothing else runs because no
                // expressions exist.
                long dirtyFlags = this.dirtyFlags;
                this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // True between an invalidation and the next executeBindings.
                if (dirtyFlags != 0) {
                    return true;
                }
                return false;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because the whole layout is the only unit tracked.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }


    public static PopupConfirmationBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent and without attaching, so the caller places the
        // root, and bind checks its tag.
        return bind(inflater.inflate(R.layout.popup_confirmation, null, false), bindingComponent);
    }
    public static PopupConfirmationBinding inflate(android.view.LayoutInflater inflater) {
        // Uses the default component set on DataBindingUtil.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change report never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // This layout has no variables.
        return false;
    }

    public static PopupConfirmationBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; anything else, including null, throws
        // before construction.
        if (!"layout/popup_confirmation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopupConfirmationBinding(bindingComponent, view);
    }

}
