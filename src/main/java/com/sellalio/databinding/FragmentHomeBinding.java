/*
 * Gives typed access to the 19 views of the home fragment layout, all found in one walk of the
 * view tree by mapBindings. The static table assigns each view id a slot from 1 to 18, the root
 * takes slot 0, and the constructor casts each slot into its public final field. bind() accepts
 * only a root tagged as this layout. The constructor ends with invalidateAll(), which sets the
 * dirty flag that the next executeBindings() clears, since no values are bound.
 */
package com.sellalio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalio.custom.CustomTextView;
import com.lander.app.R;
import com.lanlaro.library.VerticalSlider;

public class FragmentHomeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Id-to-slot table read by mapBindings; a slot number here must match the index the
     * constructor reads, or a field gets the wrong view or the cast fails.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rlHeader, 1);
        sViewsWithIds.put(R.id.llBatteryDot, 2);
        sViewsWithIds.put(R.id.ivBatteryIndicator, 3);
        sViewsWithIds.put(R.id.tvBatteryIndicator, 4);
        sViewsWithIds.put(R.id.ivMenu, 5);
        sViewsWithIds.put(R.id.tvTemp, 6);
        sViewsWithIds.put(R.id.vsMain, 7);
        sViewsWithIds.put(R.id.ivFindMyCairn, 8);
        sViewsWithIds.put(R.id.llButton, 9);
        sViewsWithIds.put(R.id.ivStrobe, 10);
        sViewsWithIds.put(R.id.ivOnOff, 11);
        sViewsWithIds.put(R.id.ivColorBar, 12);
        sViewsWithIds.put(R.id.rlColorPic, 13);
        sViewsWithIds.put(R.id.rvColorPicker, 14);
        sViewsWithIds.put(R.id.rlScanOrRetry, 15);
        sViewsWithIds.put(R.id.tvMessage, 16);
        sViewsWithIds.put(R.id.pbLoading, 17);
        sViewsWithIds.put(R.id.tvRetry, 18);
    }

    // views
    public final ImageView ivBatteryIndicator;
    public final ImageView ivColorBar;
    public final ImageView ivFindMyCairn;
    public final ImageView ivMenu;
    public final ImageView ivOnOff;
    public final ImageView ivStrobe;
    public final LinearLayout llBatteryDot;
    public final LinearLayout llButton;
    public final ProgressBar pbLoading;
    public final RelativeLayout rlColorPic;
    public final RelativeLayout rlHeader;
    public final RelativeLayout rootLayout;
    public final RelativeLayout rlScanOrRetry;
    public final RecyclerView rvColorPicker;
    public final CustomTextView tvBatteryIndicator;
    public final CustomTextView tvMessage;
    public final CustomTextView tvRetry;
    public final TextView tvTemp;
    public final VerticalSlider vsMain;
    /**
     * The -1 start sets every bit, so hasPendingBindings() is true before the first executeBindings(), even if invalidateAll() never ran.
     */
    private long dirtyFlags = -1L;

    public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observed fields, so the field-change callback below never has
        // anything to handle.
        super(bindingComponent, root, 0);
        // 19 slots cover the root in slot 0 plus the ids mapped to slots 1 through 18.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.ivBatteryIndicator = (ImageView) bindings[3];
        this.ivColorBar = (ImageView) bindings[12];
        this.ivFindMyCairn = (ImageView) bindings[8];
        this.ivMenu = (ImageView) bindings[5];
        this.ivOnOff = (ImageView) bindings[11];
        this.ivStrobe = (ImageView) bindings[10];
        this.llBatteryDot = (LinearLayout) bindings[2];
        this.llButton = (LinearLayout) bindings[9];
        this.pbLoading = (ProgressBar) bindings[17];
        this.rlColorPic = (RelativeLayout) bindings[13];
        this.rlHeader = (RelativeLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Drops the layout marker that bind() tested; setRootTag(root) below then attaches this
        // binding to the root.
        this.rootLayout.setTag(null);
        this.rlScanOrRetry = (RelativeLayout) bindings[15];
        this.rvColorPicker = (RecyclerView) bindings[14];
        this.tvBatteryIndicator = (CustomTextView) bindings[4];
        this.tvMessage = (CustomTextView) bindings[16];
        this.tvRetry = (CustomTextView) bindings[18];
        this.tvTemp = (TextView) bindings[6];
        this.vsMain = (VerticalSlider) bindings[7];
        setRootTag(root);
        // Runs after all fields are assigned, so the rebind it requests never sees a field left
        // unset.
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

    public static FragmentHomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // check tag
        if (!"layout/fragment_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeBinding(bindingComponent, view);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Clearing under the same lock invalidateAll() takes means a concurrent invalidateAll() is never lost between read
        // and reset.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean hasPendingBindings() {
        // Locked like the writers, so the check sees the latest flag written on any thread.
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Sets the flag to 1 under the lock, then asks the framework for a rebind;
     * hasPendingBindings() stays true until executeBindings() resets it.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
