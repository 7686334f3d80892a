/*
 * Maps between the app's bound layouts and their binding classes. getLayoutId turns a root view's
 * tag into a layout id, and getDataBinder turns that id and the view into the matching binding by
 * calling that class's static bind with the component. Both return a miss (0 or null) for anything
 * not listed, so a new bound layout has to be added to both switches before it can be bound.
 */
package android.databinding;

import android.view.View;

import com.lanlaro.library.binding.SliderChildBinding;
import com.sellalio.databinding.ActivityHelpBinding;
import com.sellalio.databinding.ActivityMainBinding;
import com.sellalio.databinding.FragmentHomeBinding;
import com.sellalio.databinding.FragmentMenuBinding;
import com.sellalio.databinding.InflateMenuDeviceBinding;
import com.sellalio.databinding.LayoutDeviceNamePopUpBinding;
import com.sellalio.databinding.MenuNoDeviceFoundBinding;
import com.sellalio.databinding.PopupConfirmationBinding;
import com.sellalio.databinding.RowInfoPagerBinding;
import com.lander.app.R;

/**
 * What the data-binding compiler would generate: the layout id of each of the app's bound layouts
 * to its binding class, and the root tag of each to its layout id. Each binding's bind() checks
 * the tag.
 */
class DataBinderMapper {
    // read by ViewDataBinding's static initialiser
    static final int TARGET_MIN_SDK = 21;

    public DataBinderMapper() {
    }

    /**
     * Each case is an R.layout constant. An id that is not listed falls through to the null at the
     * end, and the caller gets no binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_main:
                return ActivityMainBinding.bind(view, component);
            case R.layout.activity_help:
                return ActivityHelpBinding.bind(view, component);
            case R.layout.fragment_home:
                return FragmentHomeBinding.bind(view, component);
            case R.layout.fragment_menu:
                return FragmentMenuBinding.bind(view, component);
            case R.layout.inflate_menu_device:
                return InflateMenuDeviceBinding.bind(view, component);
            case R.layout.layout_device_name_pop_up:
                return LayoutDeviceNamePopUpBinding.bind(view, component);
            case R.layout.menu_no_device_found:
                return MenuNoDeviceFoundBinding.bind(view, component);
            case R.layout.popup_confirmation:
                return PopupConfirmationBinding.bind(view, component);
            case R.layout.row_info_pager:
                return RowInfoPagerBinding.bind(view, component);
            case R.layout.slider_child:
                return SliderChildBinding.bind(view, component);
        }
        // Reached for any layout id outside the ten cases above.
        return null;
    }

    /**
     * Always returns null, whatever the id, so no layout can be bound here from several root
     * views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        // Checked first because a switch on a null String throws NullPointerException; a view with
        // no tag maps to 0, the same as an unknown tag.
        if (tag == null) {
            return 0;
        }
        // Matches the whole tag exactly. For example, "layout/fragment_home_0" gives
        // R.layout.fragment_home, while "layout/fragment_home_1" or any other string falls through
        // to 0.
        switch (tag) {
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/activity_help_0":
                return R.layout.activity_help;
            case "layout/fragment_home_0":
                return R.layout.fragment_home;
            case "layout/fragment_menu_0":
                return R.layout.fragment_menu;
            case "layout/inflate_menu_device_0":
                return R.layout.inflate_menu_device;
            case "layout/layout_device_name_pop_up_0":
                return R.layout.layout_device_name_pop_up;
            case "layout/menu_no_device_found_0":
                return R.layout.menu_no_device_found;
            case "layout/popup_confirmation_0":
                return R.layout.popup_confirmation;
            case "layout/row_info_pager_0":
                return R.layout.row_info_pager;
            case "layout/slider_child_0":
                return R.layout.slider_child;
        }
        return 0;
    }

    /**
     * The layouts declare no variables, so the only BR id is 0, "_all".
     */
    String convertBrIdToString(int id) {
        // Any other id, such as 3, gives null.
        return id == 0 ? "_all" : null;
    }
}
