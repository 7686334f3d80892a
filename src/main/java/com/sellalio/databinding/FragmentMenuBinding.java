/*
 * Gives typed access to the views of the menu fragment layout and to a nested binding for an
 * included layout. The static block declares one include whose parent is slot 1 and whose binding
 * goes in slot 2, and maps the other view ids to slots 3 through 52. The constructor reads all 53
 * slots, registers the nested binding with setContainedBinding and calls invalidateAll(), which
 * marks both bindings dirty. executeBindings() clears this binding's flags and then runs the
 * include's pending bindings, and hasPendingBindings() reports true while either one has work
 * left.
 */
package com.sellalio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellalio.custom.CustomTextView;
import com.customviewpager.DiscreteScrollView;
import com.jgabrielfreitas.core.BlurImageView;
import com.lander.app.R;

public class FragmentMenuBinding extends ViewDataBinding {
    /**
     * Describes the included layout so mapBindings creates a binding for it instead of leaving a
     * plain view in its slot.
     */
    private static final ViewDataBinding.IncludedLayouts includes;

    /**
     * Id-to-slot table; a slot number here must match the index the constructor reads, or a field
     * gets the wrong view or the cast fails.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // 53 matches the slot count passed to mapBindings in the constructor.
        includes = new ViewDataBinding.IncludedLayouts(53);
        // Slot 1 is the view that contains the include; the include's binding goes into slot 2 and
        // is built from R.layout.menu_no_device_found under the tag name given here.
        includes.setIncludes(
                1,
                new String[]{"menu_no_device_found"},
                new int[]{2},
                new int[]{R.layout.menu_no_device_found});
        // Plain views take slots 3 to 52, after the root, the include's parent and the include
        // itself.
        sViewsWithIds = new SparseIntArray();
        // The id bivBG fills slot 3, which the constructor reads into the field blurBackground.
        sViewsWithIds.put(R.id.bivBG, 3);
        sViewsWithIds.put(R.id.llRoot, 4);
        sViewsWithIds.put(R.id.rlHeader, 5);
        sViewsWithIds.put(R.id.txtMenu, 6);
        sViewsWithIds.put(R.id.ivMenu, 7);
        sViewsWithIds.put(R.id.rlSleepTimer, 8);
        // The id ivSleetTimerInfo fills slot 9, which the constructor assigns to the field
        // ivSleepTimerInfo.
        sViewsWithIds.put(R.id.ivSleetTimerInfo, 9);
        sViewsWithIds.put(R.id.tvSleepTimer, 10);
        sViewsWithIds.put(R.id.switchSleepTimer, 11);
        sViewsWithIds.put(R.id.llTimerSetting, 12);
        sViewsWithIds.put(R.id.tvOn, 13);
        sViewsWithIds.put(R.id.tvOnTime, 14);
        sViewsWithIds.put(R.id.tvOffTime, 15);
        sViewsWithIds.put(R.id.tvOff, 16);
        sViewsWithIds.put(R.id.llTimePicker, 17);
        sViewsWithIds.put(R.id.tvClear, 18);
        sViewsWithIds.put(R.id.tvTimerType, 19);
        sViewsWithIds.put(R.id.tvBack, 20);
        sViewsWithIds.put(R.id.timePickerRoot, 21);
        sViewsWithIds.put(R.id.rvHours, 22);
        sViewsWithIds.put(R.id.rvMinute, 23);
        sViewsWithIds.put(R.id.rvMeridian, 24);
        sViewsWithIds.put(R.id.rvHoursOff, 25);
        sViewsWithIds.put(R.id.rvMinuteOff, 26);
        sViewsWithIds.put(R.id.rvMeridianOff, 27);
        sViewsWithIds.put(R.id.viewTop, 28);
        sViewsWithIds.put(R.id.tvNumber, 29);
        sViewsWithIds.put(R.id.viewBottom, 30);
        sViewsWithIds.put(R.id.view2, 31);
        sViewsWithIds.put(R.id.ivBorder1, 32);
        sViewsWithIds.put(R.id.rlProximityOnOff, 33);
        sViewsWithIds.put(R.id.ivProximityOnOffInfo, 34);
        sViewsWithIds.put(R.id.tvProximityOnOff, 35);
        sViewsWithIds.put(R.id.switchProximityOnOff, 36);
        sViewsWithIds.put(R.id.ivBorder2, 37);
        sViewsWithIds.put(R.id.rlProximityBatterySave, 38);
        sViewsWithIds.put(R.id.ivProximityBatterySaveInfo, 39);
        sViewsWithIds.put(R.id.tvProximityBatterySave, 40);
        sViewsWithIds.put(R.id.switchProximityBatterySave, 41);
        sViewsWithIds.put(R.id.ivBorder3, 42);
        sViewsWithIds.put(R.id.rlFindMyCairn, 43);
        sViewsWithIds.put(R.id.ivFindMyCairnInfo, 44);
        sViewsWithIds.put(R.id.tvFindMyCairn, 45);
        sViewsWithIds.put(R.id.switchFindMyCairn, 46);
        sViewsWithIds.put(R.id.ivBorder4, 47);
        sViewsWithIds.put(R.id.vpDevices, 48);
        sViewsWithIds.put(R.id.rlBottom, 49);
        sViewsWithIds.put(R.id.tvControlAll, 50);
        sViewsWithIds.put(R.id.viewClear, 51);
        // 52 is the highest slot, so the 53-slot array holds indexes 0 to 52.
        sViewsWithIds.put(R.id.switchControlAll, 52);
    }

    // include
    public final MenuNoDeviceFoundBinding menuNoDeviceFound;
    // views
    public final BlurImageView blurBackground;
    public final ImageView ivBorder1;
    public final ImageView ivBorder2;
    public final ImageView ivBorder3;
    public final ImageView ivBorder4;
    public final ImageView ivFindMyCairnInfo;
    public final ImageView ivMenu;
    public final ImageView ivProximityBatterySaveInfo;
    public final ImageView ivProximityOnOffInfo;
    public final ImageView ivSleepTimerInfo;
    public final LinearLayout llRoot;
    public final LinearLayout llTimePicker;
    public final LinearLayout llTimerSetting;
    public final RelativeLayout rlBottom;
    public final RelativeLayout rlFindMyCairn;
    public final RelativeLayout rlHeader;
    public final RelativeLayout rlProximityBatterySave;
    public final RelativeLayout rlProximityOnOff;
    public final RelativeLayout rlSleepTimer;
    public final RecyclerView rvHours;
    public final RecyclerView rvHoursOff;
    public final RecyclerView rvMeridian;
    public final RecyclerView rvMeridianOff;
    public final RecyclerView rvMinute;
    public final RecyclerView rvMinuteOff;
    public final SwitchCompat switchControlAll;
    public final SwitchCompat switchFindMyCairn;
    public final SwitchCompat switchProximityBatterySave;
    public final SwitchCompat switchProximityOnOff;
    public final SwitchCompat switchSleepTimer;
    public final RelativeLayout timePickerRoot;
    public final CustomTextView tvBack;
    public final CustomTextView tvClear;
    public final CustomTextView tvControlAll;
    public final CustomTextView tvFindMyCairn;
    public final CustomTextView tvNumber;
    public final CustomTextView tvOff;
    public final CustomTextView tvOffTime;
    public final CustomTextView tvOn;
    public final CustomTextView tvOnTime;
    public final CustomTextView tvProximityBatterySave;
    public final CustomTextView tvProximityOnOff;
    public final CustomTextView tvSleepTimer;
    public final CustomTextView tvTimerType;
    public final CustomTextView txtMenu;
    public final ImageView view2;
    public final ImageView viewBottom;
    public final View viewClear;
    public final ImageView viewTop;
    public final DiscreteScrollView vpDevices;
    /**
     * Root of the layout in slot 0; it is private, so callers reach the root through getRoot().
     */
    private final FrameLayout rootFrame;
    /**
     * Slot 1, the view that holds the included layout.
     */
    public final LinearLayout contentLayout;

    /**
     * -1 marks all bits pending at construction; invalidateAll() later sets it to 0x2.
     */
    private long dirtyFlags = -1L;

    public FragmentMenuBinding(DataBindingComponent bindingComponent, View root) {
        // Declares one observed field slot to the superclass, where the other bindings here
        // declare 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 53, includes, sViewsWithIds);
        this.blurBackground = (BlurImageView) bindings[3];
        this.ivBorder1 = (ImageView) bindings[32];
        this.ivBorder2 = (ImageView) bindings[37];
        this.ivBorder3 = (ImageView) bindings[42];
        this.ivBorder4 = (ImageView) bindings[47];
        this.ivFindMyCairnInfo = (ImageView) bindings[44];
        this.ivMenu = (ImageView) bindings[7];
        this.ivProximityBatterySaveInfo = (ImageView) bindings[39];
        this.ivProximityOnOffInfo = (ImageView) bindings[34];
        this.ivSleepTimerInfo = (ImageView) bindings[9];
        // Slot 2 holds a binding object rather than a view because the include was declared in the
        // static block.
        this.menuNoDeviceFound = (MenuNoDeviceFoundBinding) bindings[2];
        // Links the nested binding to this one as its containing binding.
        setContainedBinding(this.menuNoDeviceFound);
        this.llRoot = (LinearLayout) bindings[4];
        this.llTimePicker = (LinearLayout) bindings[17];
        this.llTimerSetting = (LinearLayout) bindings[12];
        this.rootFrame = (FrameLayout) bindings[0];
        // Clears the root's layout marker after mapping; setRootTag(root) later stores this
        // binding on it.
        this.rootFrame.setTag(null);
        this.rlBottom = (RelativeLayout) bindings[49];
        this.rlFindMyCairn = (RelativeLayout) bindings[43];
        this.rlHeader = (RelativeLayout) bindings[5];
        this.rlProximityBatterySave = (RelativeLayout) bindings[38];
        this.rlProximityOnOff = (RelativeLayout) bindings[33];
        this.rlSleepTimer = (RelativeLayout) bindings[8];
        this.contentLayout = (LinearLayout) bindings[1];
        // The include's parent has its tag cleared too once mapping is done.
        this.contentLayout.setTag(null);
        this.rvHours = (RecyclerView) bindings[22];
        this.rvHoursOff = (RecyclerView) bindings[25];
        this.rvMeridian = (RecyclerView) bindings[24];
        this.rvMeridianOff = (RecyclerView) bindings[27];
        this.rvMinute = (RecyclerView) bindings[23];
        this.rvMinuteOff = (RecyclerView) bindings[26];
        this.switchControlAll = (SwitchCompat) bindings[52];
        this.switchFindMyCairn = (SwitchCompat) bindings[46];
        this.switchProximityBatterySave = (SwitchCompat) bindings[41];
        this.switchProximityOnOff = (SwitchCompat) bindings[36];
        this.switchSleepTimer = (SwitchCompat) bindings[11];
        this.timePickerRoot = (RelativeLayout) bindings[21];
        this.tvBack = (CustomTextView) bindings[20];
        this.tvClear = (CustomTextView) bindings[18];
        this.tvControlAll = (CustomTextView) bindings[50];
        this.tvFindMyCairn = (CustomTextView) bindings[45];
        this.tvNumber = (CustomTextView) bindings[29];
        this.tvOff = (CustomTextView) bindings[16];
        this.tvOffTime = (CustomTextView) bindings[15];
        this.tvOn = (CustomTextView) bindings[13];
        this.tvOnTime = (CustomTextView) bindings[14];
        this.tvProximityBatterySave = (CustomTextView) bindings[40];
        this.tvProximityOnOff = (CustomTextView) bindings[35];
        this.tvSleepTimer = (CustomTextView) bindings[10];
        this.tvTimerType = (CustomTextView) bindings[19];
        this.txtMenu = (CustomTextView) bindings[6];
        this.view2 = (ImageView) bindings[31];
        this.viewBottom = (ImageView) bindings[30];
        // viewClear is typed as a plain View, so any view type in slot 51 passes this cast.
        this.viewClear = (View) bindings[51];
        this.viewTop = (ImageView) bindings[28];
        this.vpDevices = (DiscreteScrollView) bindings[48];
        setRootTag(root);
        // Must come after menuNoDeviceFound is assigned, because invalidateAll() calls into it;
        // run any earlier, that call would hit a null field.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes are ignored, so the declared observed-field slot never triggers a rebind
        // from here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // This layout has no variables.
        return false;
    }

    public static FragmentMenuBinding bind(View view, DataBindingComponent bindingComponent) {
        // check tag
        if (!"layout/fragment_menu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMenuBinding(bindingComponent, view);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are taken and zeroed under the lock, so an invalidateAll() on another thread
            // is either handled by this pass or left set for the next.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the include's own pending bindings in this pass; its flags are separate, so
        // clearing ours above does not clear its.
        executeBindingsOn(this.menuNoDeviceFound);
        // batch finished
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own flags are checked under the lock, but the include's hasPendingBindings() is called after
            // releasing it, so this lock is not held during that call.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, so one check on this binding covers
        // both.
        if (this.menuNoDeviceFound.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Sets this binding's flag and then the include's, both before requestRebind(), so hasPendingBindings() sees pending work
     * from either source.
     */
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only bit written here; any nonzero value makes hasPendingBindings() true.
            this.dirtyFlags = 0x2L;
        }
        this.menuNoDeviceFound.invalidateAll();
        // Requested after both flags are set, so the pass it schedules sees the pending work.
        requestRebind();
    }
}
