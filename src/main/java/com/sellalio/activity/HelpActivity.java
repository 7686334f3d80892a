/*
 * Walks the user through the lighting controls one step at a time, keeping the current step as a
 * string under AppUtils.tutorialTypeKey in Prefs. Each control handler (power tap, slider dot,
 * color bar taps, picker scroll stop, menu tap) stores the next step and calls
 * showTutorialWithDelay. That method reads the step back, updates the caption and selection dots,
 * and calls highlightView to mask everything but one control. onCreate restores a saved step by
 * replaying a power tap with fromAutoTutorial set, so the replay does not advance the step. The
 * menu tap marks the tutorial completed and opens MainActivity.
 */
package com.sellalio.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sellalio.adapter.ColorAdapter;
import com.sellalio.databinding.ActivityHelpBinding;
import com.sellalio.info.InfoDialogFragment;
import com.sellalio.utils.AppLog;
import com.sellalio.utils.AppUtils;
import com.sellalio.utils.Prefs;
import com.sellalio.custom.CustomLinearLayoutManager;
import com.lander.app.R;
import com.lanlaro.library.VerticalSlider;

public class HelpActivity extends BaseActivity implements View.OnClickListener, InfoDialogFragment.OnInfoPageListener, VerticalSlider.OnDotSelectedListener {
    private ActivityHelpBinding binding;
    private CustomLinearLayoutManager layoutManager;
    private ColorAdapter adapter;


    /**
     * Set only by onCreate around its programmatic power click. The ivOnOff and ivColorBar
     * branches of onClick skip advancing the step while it is true, then clear it.
     */
    private boolean fromAutoTutorial;

    /**
     * Disables every tutorial control and re-enables only the given one, so input reaches just the
     * highlighted control; with null, none is enabled. The three overlay views are hidden before
     * setSource and setMaskBitmap and shown again afterwards. ivOverLay then fades from alpha 0 to
     * 1 over 400 ms.
     */
    private void highlightView(View view) {

        binding.ivMenu.setEnabled(false);
        binding.ivStrobe.setEnabled(false);
        binding.ivOnOff.setEnabled(false);
        binding.ivColorBar.setEnabled(false);
        binding.rlColorPic.setEnabled(false);
        binding.vsMain.setEnabled(false);
        binding.frameStrobePingMenu.setEnabled(false);
        if (view != null) {
            view.setEnabled(true);
        }
        binding.llHelpTexts.setVisibility(View.GONE);
        binding.ivHelpOverlay.setVisibility(View.GONE);
        binding.ivOverLay.setVisibility(View.GONE);

        binding.ivOverLay.setSource(binding.rootLayout);


        // The strobe/menu frame is masked through its two buttons, ivStrobe and ivMenu, rather
        // than through the frame itself. Any other view, or null, is passed on as is.
        if (view == null || view.getId() != R.id.frameStrobePingMenu)
            binding.ivOverLay.setMaskBitmap(binding.rootLayout, view);
        else
            binding.ivOverLay.setMaskBitmap(binding.rootLayout, binding.ivStrobe, binding.ivMenu);

        binding.ivHelpOverlay.setVisibility(View.VISIBLE);
        binding.ivOverLay.setVisibility(View.VISIBLE);
        binding.llHelpTexts.setVisibility(View.VISIBLE);
        binding.ivOverLay.setAlpha(0.f);
        binding.ivOverLay.animate().alpha(1.f).setDuration(400).start();
    }

    /**
     * Scrolls the picker so one edge of the first visible item lands at the horizontal middle of
     * rlColorPic: the left edge for even positions, the right edge for odd ones. Returns without
     * scrolling if that item has no view yet.
     */
    private void scrollToCurrentItem(boolean isSmooth) {

        int currentPos = layoutManager.findFirstVisibleItemPosition();
        View itemView = layoutManager.findViewByPosition(currentPos);

        if (itemView == null) {
            return;
        }

        float itemX = itemView.getX();
        int offset = 0;

        if (currentPos % 2 == 0) {
            offset = (int) itemX;
        } else {
            offset = (int) (itemX + itemView.getWidth());
        }

        // Example: rlColorPic is 1080 wide and position 5 sits at x -30 with width 200, giving
        // (-30 + 200) - 540 = -370, a scroll of 370 px back.
        offset = offset - (binding.rlColorPic.getWidth() / 2);
        if (isSmooth) {
            binding.rvColorPicker.smoothScrollBy(offset, 0);
        } else {
            binding.rvColorPicker.scrollBy(offset, 0);
        }
    }

    /**
     * Shows the step stored in tutorialTypeKey after forcedDelay ms, defaulting to the intro
     * screen. An unknown type shows nothing. Only the two color control steps leave the picker
     * scrollable.
     */
    private void showTutorialWithDelay(int forcedDelay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                switch (Prefs.getString(HelpActivity.this, AppUtils.tutorialTypeKey, "tutorial_type_intro_screen")) {

                    case "tutorial_type_intro_screen":
                    case "tutorial_type_power_button":
                        layoutManager.setScrollEnabled(false);
                        clearTabSelection();
                        binding.ivSelection1.setSelected(true);
                        binding.tvControlName.setText(R.string.power);
                        binding.tvControlDescription.setText(R.string.press_to_continue);
                        highlightView(binding.ivOnOff);
                        break;

                    case "tutorial_type_dimming_control":
                        layoutManager.setScrollEnabled(false);
                        clearTabSelection();
                        binding.ivSelection2.setSelected(true);
                        binding.tvControlName.setText(R.string.dimming_control);
                        binding.tvControlDescription.setText(R.string.swipe_up_or_down);
                        highlightView(binding.vsMain);
                        break;
                    case "tutorial_type_color_button":
                        layoutManager.setScrollEnabled(false);
                        clearTabSelection();
                        binding.tvControlName.setText(R.string.dimming_control);
                        binding.tvControlDescription.setText(R.string.press_to_enlarge);
                        binding.ivSelection2.setSelected(true);
                        highlightView(binding.ivColorBar);
                        break;
                    case "tutorial_type_color_control":
                        layoutManager.setScrollEnabled(true);
                        clearTabSelection();
                        binding.ivSelection3.setSelected(true);
                        binding.tvControlName.setText(R.string.color_control);
                        binding.tvControlDescription.setText(R.string.press_and_hold_to_move);
                        highlightView(binding.rlColorPic);
                        break;
                    case "tutorial_type_color_control_double":
                        layoutManager.setScrollEnabled(true);
                        clearTabSelection();
                        binding.ivSelection3.setSelected(true);
                        binding.tvControlName.setText(R.string.color_control);
                        binding.tvControlDescription.setText(R.string.press_to_return_default);
                        highlightView(binding.ivColorBar);
                        break;
                    case "tutorial_type_strobe_ping_menu":
                        layoutManager.setScrollEnabled(false);
                        clearTabSelection();
                        binding.ivSelection4.setSelected(true);
                        binding.tvControlName.setText(R.string.strobe_ping_menu_settings);
                        binding.tvControlDescription.setText(R.string.press_menu_to_continue);
                        highlightView(binding.ivMenu);
                        break;
                }

            }
        }, forcedDelay);
    }

    /**
     * Control handlers change steps through here with a 300 ms delay. The two color bar branches
     * in onClick instead call showTutorialWithDelay(1) directly.
     */
    private void showStep() {
        showTutorialWithDelay(300);
    }


    /**
     * Clears all four step indicator dots so each tutorial case can then select exactly one.
     */
    private void clearTabSelection() {
        binding.ivSelection1.setSelected(false);
        binding.ivSelection2.setSelected(false);
        binding.ivSelection3.setSelected(false);
        binding.ivSelection4.setSelected(false);
    }

    /**
     * Reads the picker's rendered pixels through its drawing cache, samples the center pixel and
     * applies its RGB with full alpha as the slider's filter color. The step moves on only when it
     * is color_control, becoming color_control_double. Any other step, including
     * color_control_double itself, is left as is, so later scroll stops only recolor.
     */
    private void updateFilterColor() {
        binding.rvColorPicker.setDrawingCacheEnabled(true);
        binding.rvColorPicker.refreshDrawableState();
        binding.rvColorPicker.buildDrawingCache();
        Bitmap bitmap = binding.rvColorPicker.getDrawingCache();
        if (bitmap != null) {
            //Get the color of the pixel in the middle of the color picker
            int pix = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            AppLog.logErrorWithTag("pix", "" + pix);
            int red = Color.red(pix);
            int green = Color.green(pix);
            int blue = Color.blue(pix);

            binding.rvColorPicker.setDrawingCacheEnabled(false);
            binding.vsMain.setFilterColor(Color.argb(255, red, green, blue));
            String type = Prefs.getString(getBaseContext(), AppUtils.tutorialTypeKey, null);
            if (!TextUtils.isEmpty(type) && type.equals("tutorial_type_color_control")) {
                Prefs.putString(getBaseContext(), AppUtils.tutorialTypeKey, "tutorial_type_color_control_double");
                showStep();
            }
        }
    }

    /**
     * Strobe state lives only in ivStrobe's selected flag.
     */
    private void toggleStrobe() {
        if (binding.ivStrobe.isSelected()) {
            disableStrobe();
        } else {
            enableStrobe();
        }
    }

    private void enableStrobe() {
        binding.ivStrobe.setSelected(true);
    }

    private void disableStrobe() {
        binding.ivStrobe.setSelected(false);
    }

    /**
     * Every dot selection on the slider, whatever its index or action type, advances the tutorial
     * to the color button step.
     */
    @Override
    public void onDotSelected(int dotIndex, int actionType) {
        Prefs.putString(this, AppUtils.tutorialTypeKey, "tutorial_type_color_button");
        showStep();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageClicked(int position) {

    }

    /**
     * Natural height of rlColorPic, captured once in initViews; showColorBar restores it after
     * hideColorBar has set the height to 0.
     */
    private int colorBarHeight;

    /**
     * Collapses the bar by setting its layout height to 0 and hiding it; notifyDataSetChanged
     * rebinds the picker items.
     */
    public void hideColorBar(View v, int duration) {
        binding.rlColorPic.getLayoutParams().height = 0;
        adapter.notifyDataSetChanged();
        binding.rlColorPic.setVisibility(View.INVISIBLE);
    }

    public void showColorBar(View v, int height, int duration) {
        binding.rlColorPic.getLayoutParams().height = colorBarHeight;
        adapter.notifyDataSetChanged();
        binding.rlColorPic.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the slider, picker and buttons. The picker starts at its middle adapter position, and
     * the posted runnable then aligns it with scrollToCurrentItem and collapses the bar.
     */
    public void initViews() {

        ViewTreeObserver viewTreeObserver = binding.rlColorPic.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed on its first call so the height is read only once. A
                    // later layout after hideColorBar would otherwise record 0.
                    binding.rlColorPic.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    colorBarHeight = binding.rlColorPic.getHeight();
                }
            });
        }

        binding.vsMain.setDotListener(this);
        binding.rootLayout.requestLayout();
        binding.tvBatteryIndicator.setText(AppUtils.highlightUnits(this, "19 Hr 57 M"));

        layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvColorPicker.setLayoutManager(layoutManager);
        binding.rvColorPicker.setHasFixedSize(true);

        adapter = new ColorAdapter(this, new HelpColorPickerTouchListener());
        binding.rvColorPicker.setAdapter(adapter);
        // Example: with 1000 items the picker starts at position 500, leaving items on both sides.
        binding.rvColorPicker.scrollToPosition(adapter.getItemCount() / 2);
        binding.rlColorPic.post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrentItem(false);
                hideColorBar(binding.rlColorPic, 160);
            }
        });

        binding.rvColorPicker.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The color is sampled only once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateFilterColor();
                }
            }

            // A non-smooth scrollBy, such as the one in scrollToCurrentItem, leaves the state
            // idle, so onScrollStateChanged is not called. This branch samples the color after
            // such jumps, while drags and flings are not idle and wait for the idle state change.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (binding.rvColorPicker.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    updateFilterColor();
                }
            }
        });

        // The slider stays disabled until power is switched on in onClick.
        binding.vsMain.setEnabled(false);
        binding.ivMenu.setOnClickListener(this);
        binding.ivStrobe.setOnClickListener(this);
        binding.ivOnOff.setOnClickListener(this);
        binding.ivColorBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivOnOff:
                // Switching power off also sets the slider fully off, disables it and clears
                // strobe. Every real tap, on or off, advances the step to dimming control.
                binding.ivOnOff.setSelected(!binding.ivOnOff.isSelected());
                if (binding.ivOnOff.isSelected()) {
                    binding.vsMain.setEnabled(true);
                    binding.vsMain.setFullOn();
                } else {
                    binding.vsMain.setEnabled(false);
                    binding.vsMain.setFullOff();
                    disableStrobe();
                }

                if (!fromAutoTutorial) {
                    Prefs.putString(this, AppUtils.tutorialTypeKey, "tutorial_type_dimming_control");
                    showStep();
                }
                fromAutoTutorial = false;
                break;

            case R.id.ivColorBar:
                if (binding.ivColorBar.isSelected()) {
                    binding.ivColorBar.setSelected(false);
                    hideColorBar(binding.rlColorPic, 100);
                } else {
                    binding.ivColorBar.setSelected(true);
                    showColorBar(binding.rlColorPic, colorBarHeight, 100);
                }
                // Opening the bar moves to the color control step. Closing it realigns and
                // collapses the picker and moves to the strobe/menu step. In both cases ivOverLay
                // is hidden at once instead of waiting for highlightView.
                if (!fromAutoTutorial) {
                    if (binding.ivColorBar.isSelected()) {
                        Prefs.putString(HelpActivity.this, AppUtils.tutorialTypeKey, "tutorial_type_color_control");
                        binding.ivOverLay.setVisibility(View.GONE);
                        showTutorialWithDelay(1);
                    } else {
                        scrollToCurrentItem(false);
                        hideColorBar(binding.rlColorPic, 0);
                        Prefs.putString(getBaseContext(), AppUtils.tutorialTypeKey, "tutorial_type_strobe_ping_menu");
                        binding.ivOverLay.setVisibility(View.GONE);
                        showTutorialWithDelay(1);
                    }
                }
                fromAutoTutorial = false;
                break;

            case R.id.ivStrobe:
                // Strobe toggles only while power is on.
                if (binding.ivOnOff.isSelected())
                    toggleStrobe();

                break;

            case R.id.ivMenu:
                // Sets the flag that SplashActivity checks to open MainActivity directly on later
                // launches.
                Prefs.putBoolean(HelpActivity.this, AppUtils.tutorialCompletedKey, true);
                Intent intent = new Intent(HelpActivity.this, MainActivity.class);
                finish();
                launchActivity(intent);
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(HelpActivity.this, R.layout.activity_help);
        binding.ivOnOff.setOnClickListener(this);
        binding.frameStrobePingMenu.setOnClickListener(this);

        initViews();
        binding.vsMain.setDotListener(this);

        // Reloads the saved step 100 ms after creation. For any step past the power step, the
        // power button is clicked programmatically with fromAutoTutorial set, so the click does
        // not overwrite the step. showStep then displays the saved step.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String type = Prefs.getString(HelpActivity.this, AppUtils.tutorialTypeKey, "tutorial_type_intro_screen");
                if (TextUtils.equals(type, "tutorial_type_dimming_control") || TextUtils.equals(type, "tutorial_type_color_button") || TextUtils.equals(type, "tutorial_type_color_control_double") || TextUtils.equals(type, "tutorial_type_color_control") || TextUtils.equals(type, "tutorial_type_strobe_ping_menu")) {
                    fromAutoTutorial = true;
                    binding.ivOnOff.performClick();
                }
                showStep();
            }
        }, 100);

    }

    /**
     * Double taps on the picker are consumed and only logged. A confirmed single tap
     * smooth-scrolls by the tap's screen x minus half the bar width, e.g. 900 - 540 = 360 px
     * forward for a bar 1080 wide.
     */
    private class HelpColorPickerTouchListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            AppLog.logErrorWithTag("onDoubleTap", "onDoubleTap");
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            AppLog.logErrorWithTag("onDoubleTap", "onSingleTapConfirmed" + e.getRawX() + "," + e.getRawY());

            int offset = (int) (e.getRawX() - (binding.rlColorPic.getWidth() / 2));
            binding.rvColorPicker.smoothScrollBy(offset, 0);
            return true;
        }
    }
}
