/*
 * Data-binding class for the info-pager row that exposes its description text, sample image and
 * video view as fields and binds no variables. The constructor maps the views by id, casts them,
 * links itself to the root and marks itself dirty; executeBindings only resets that mark. bind
 * checks the root's layout tag first.
 */
package com.sellalio.databinding;

import android.util.SparseIntArray;

import com.lander.app.R;

public class RowInfoPagerBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot per view id; slot 0 belongs to the tagged root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tvDesc, 1);
        sViewsWithIds.put(R.id.ivSample, 2);
        sViewsWithIds.put(R.id.videoView, 3);
    }
    public final android.widget.ImageView sampleImage;
    public final android.widget.LinearLayout rootLayout;
    public final com.sellalio.custom.CustomTextView descText;
    public final android.widget.VideoView videoView;
    /**
     * All bits set, so the binding reads as pending until executeBindings first runs.
     */
    private long dirtyFlags = -1;
    public RowInfoPagerBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 4 slots: the root and the three ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.sampleImage = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The checked layout tag is removed, then setRootTag ties this binding to the root.
        this.rootLayout.setTag(null);
        this.descText = (com.sellalio.custom.CustomTextView) bindings[1];
        this.videoView = (android.widget.VideoView) bindings[3];
        setRootTag(root);
        // This schedules the first executeBindings.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Reading and zeroing under the lock is the whole job, with no expressions to
                // evaluate.
                long dirtyFlags = this.dirtyFlags;
                this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // Pending from invalidation until the next executeBindings.
                if (dirtyFlags != 0) {
                    return true;
                }
                return false;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
                // One bit marks the whole layout dirty.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no rebind is ever requested from here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // This layout has no variables.
        return false;
    }

    public static RowInfoPagerBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A mismatched or missing tag throws before any casting happens.
        if (!"layout/row_info_pager_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowInfoPagerBinding(bindingComponent, view);
    }

}
