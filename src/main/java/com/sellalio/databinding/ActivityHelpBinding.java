/*
 * Holds typed references to the views of the help screen layout, all found in one pass over the
 * inflated view tree. The static table gives each view id a fixed slot in the array that
 * mapBindings fills, and the constructor casts each slot into its field, with the root in slot 0.
 * bind() checks the root's tag before building a binding. No values are bound, so
 * executeBindings() only clears the dirty flag that the constructor's invalidateAll() sets.
 */
package com.sellalio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellalio.custom.CustomTextView;
import com.sellalio.custom.OverlayWithHoleImageView;
import com.lander.app.R;
import com.lanlaro.library.VerticalSlider;

public class ActivityHelpBinding extends ViewDataBinding {
    /**
     * Null because this layout has no included layouts, so mapBindings has no nested bindings to
     * create.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps a view id to its slot in the bindings array; numbering starts at 1 because slot 0 is
     * the root, and each number must match the index the constructor reads.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rlHeader, 1);
        sViewsWithIds.put(R.id.ivBatteryIndicator, 2);
        sViewsWithIds.put(R.id.tvBatteryIndicator, 3);
        sViewsWithIds.put(R.id.ivMenu, 4);
        sViewsWithIds.put(R.id.vsMain, 5);
        sViewsWithIds.put(R.id.llButton, 6);
        sViewsWithIds.put(R.id.ivStrobe, 7);
        sViewsWithIds.put(R.id.ivOnOff, 8);
        sViewsWithIds.put(R.id.ivColorBar, 9);
        sViewsWithIds.put(R.id.rlColorPic, 10);
        sViewsWithIds.put(R.id.rvColorPicker, 11);
        sViewsWithIds.put(R.id.frameStrobePingMenu, 12);
        sViewsWithIds.put(R.id.ivOverLay, 13);
        sViewsWithIds.put(R.id.llHelpTexts, 14);
        sViewsWithIds.put(R.id.tvControlName, 15);
        sViewsWithIds.put(R.id.tvControlDescription, 16);
        sViewsWithIds.put(R.id.ivSelection1, 17);
        sViewsWithIds.put(R.id.ivSelection2, 18);
        sViewsWithIds.put(R.id.ivSelection3, 19);
        sViewsWithIds.put(R.id.ivSelection4, 20);
        sViewsWithIds.put(R.id.ivHelpOverlay, 21);
    }

    // views
    public final FrameLayout frameStrobePingMenu;
    public final ImageView ivBatteryIndicator;
    public final ImageView ivColorBar;
    public final ImageView ivHelpOverlay;
    public final ImageView ivMenu;
    public final ImageView ivOnOff;
    public final OverlayWithHoleImageView ivOverLay;
    public final ImageView ivSelection1;
    public final ImageView ivSelection2;
    public final ImageView ivSelection3;
    public final ImageView ivSelection4;
    public final ImageView ivStrobe;
    public final LinearLayout llButton;
    public final LinearLayout llHelpTexts;
    public final RelativeLayout rlColorPic;
    public final RelativeLayout rlHeader;
    public final RelativeLayout rootLayout;
    public final RecyclerView rvColorPicker;
    public final CustomTextView tvBatteryIndicator;
    public final CustomTextView tvControlDescription;
    public final CustomTextView tvControlName;
    public final VerticalSlider vsMain;
    /**
     * Starts at -1, every bit set, so hasPendingBindings() reports pending work until the first executeBindings() clears it.
     */
    private long dirtyFlags = -1L;

    public ActivityHelpBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observed fields passed to the superclass; there are none, which is
        // why onFieldChange() has nothing to handle.
        super(bindingComponent, root, 0);
        // 22 is one past the highest slot, 21, in sViewsWithIds; a view added with slot 22 needs
        // this count raised to 23.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.frameStrobePingMenu = (FrameLayout) bindings[12];
        this.ivBatteryIndicator = (ImageView) bindings[2];
        this.ivColorBar = (ImageView) bindings[9];
        this.ivHelpOverlay = (ImageView) bindings[21];
        this.ivMenu = (ImageView) bindings[4];
        this.ivOnOff = (ImageView) bindings[8];
        this.ivOverLay = (OverlayWithHoleImageView) bindings[13];
        this.ivSelection1 = (ImageView) bindings[17];
        this.ivSelection2 = (ImageView) bindings[18];
        this.ivSelection3 = (ImageView) bindings[19];
        this.ivSelection4 = (ImageView) bindings[20];
        this.ivStrobe = (ImageView) bindings[7];
        this.llButton = (LinearLayout) bindings[6];
        this.llHelpTexts = (LinearLayout) bindings[14];
        this.rlColorPic = (RelativeLayout) bindings[10];
        this.rlHeader = (RelativeLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the layout marker that bind() tested on this same root; setRootTag(root) below
        // then records this binding on the root.
        this.rootLayout.setTag(null);
        this.rvColorPicker = (RecyclerView) bindings[11];
        this.tvBatteryIndicator = (CustomTextView) bindings[3];
        this.tvControlDescription = (CustomTextView) bindings[16];
        this.tvControlName = (CustomTextView) bindings[15];
        this.vsMain = (VerticalSlider) bindings[5];
        setRootTag(root);
        // Called last, after every field is assigned, so the rebind it requests runs against a
        // fully built binding.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // This layout has no variables.
        return false;
    }

    /**
     * Throws RuntimeException when the tag is not this layout's marker; calling equals on the
     * literal means a view with a null tag also takes this path instead of a NullPointerException.
     */
    public static ActivityHelpBinding bind(View view, DataBindingComponent bindingComponent) {
        // check tag
        if (!"layout/activity_help_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHelpBinding(bindingComponent, view);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Read and reset happen under one lock, so an invalidateAll() racing with this pass is either taken
        // now or left set for the next.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock as the writers, so a flag set on another thread is seen here.
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Marks the binding dirty before requestRebind(), so hasPendingBindings() returns true from here until the next executeBindings().
     */
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending; 1 is the only value this method writes.
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
