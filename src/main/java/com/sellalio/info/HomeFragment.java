/*
 * Runs the main light-control screen. Buttons, a vertical dot slider for dimming and a horizontal
 * colour strip write new state into the BleDevice objects held by the host's BleService, and send
 * values or command packets through the host. Most device-changing steps hold BleService.LOCK, and
 * updateUi reads selectedDevice back into the controls after each action or service callback. The
 * service's user-interacting flag is set while the slider or colour strip is in use, and
 * resetRunnable clears it 500 ms after the touch or scroll ends. Listeners and the data broadcast
 * receiver are registered in onResume and removed in onPause.
 */
package com.sellalio.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.sellalio.adapter.ColorAdapter;
import com.sellalio.bleUtils.BleCommands;
import com.sellalio.bleUtils.BleService;
import com.sellalio.callback.DeviceListener;
import com.sellalio.databinding.FragmentHomeBinding;
import com.sellalio.model.BleDevice;
import com.sellalio.model.DeviceOption;
import com.sellalio.utils.AppLog;
import com.sellalio.utils.AppUtils;
import com.lander.app.R;
import com.lanlaro.library.VerticalSlider;

import java.util.ArrayList;

/**
 * Main control screen. Every user action changes all in-control devices that are selected, or every
 * in-control device when controlAll is set, and the controls show the state of selectedDevice.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, DeviceListener, VerticalSlider.OnDotSelectedListener {

    /**
     * Last slider dot count. updateUi seeds it from the selected device, and it passes through
     * AppUtils.nextValue before brightness is sent.
     */
    private int dotsCount = 9;
    private boolean ready = true;
    /**
     * Laid-out height of the colour bar, taken once on the first global layout, so expandView can
     * grow the bar back to it after a collapse.
     */
    private int barHeight;
    private LinearLayoutManager layoutManager;
    /**
     * Notified on every frame of the bar's expand and collapse animations.
     */
    private ColorAdapter colorAdapter;
    /**
     * Device whose state the controls show; refilled from host.bleService.getSelectedDevice()
     * wherever it is found null.
     */
    private BleDevice selectedDevice = null;

    private FragmentHomeBinding binding;

    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("com.hb.bletestapp.ACTION_DATA_AVAILABLE")) {
                try {
                    BleDevice device = (BleDevice) intent.getSerializableExtra("com.hb.bletestapp.EXTRA_DATA");
                    // Refreshes only when the extra is the very object held in selectedDevice, a
                    // reference comparison; any exception while reading the extra is swallowed.
                    if (device == selectedDevice) {
                        updateUi();
                    }
                } catch (Exception ex) {
                }
            }
        }
    };

    /**
     * Time of the last colour sample, used by pickColor to drop samples taken less than 15 ms
     * apart.
     */
    private long lastPickTime = 0;
    /**
     * Clears the service's user-interacting flag. It is posted with a 500 ms delay when a slider
     * touch ends or the colour strip stops scrolling.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            host.bleService.setUserInteracting(false);
        }
    };


    private void startPulseAnimation(View view) {
        Animation pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.find_mycairn_pulse);
        // Repeats without end, fading forward and back over 300 ms per leg, until clearFade clears
        // the view's animation.
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setInterpolator(new LinearInterpolator());
        pulse.setDuration(300);
        view.startAnimation(pulse);
    }

    /**
     * The disabled branch empties the slider, deselects all three buttons and collapses the colour
     * bar. The enabled branch only makes the buttons clickable and leaves the slider to updateUi's
     * status check.
     */
    private void updateControls(BleDevice device) {
        if (device == null || !device.isConnected || !device.isInControl) {
            binding.vsMain.setEnabled(false);
            binding.vsMain.setSelectedDotsCount(0);
            binding.ivOnOff.setClickable(false);
            binding.ivOnOff.setSelected(false);
            binding.ivStrobe.setClickable(false);
            binding.ivStrobe.setSelected(false);
            binding.ivColorBar.setClickable(false);
            binding.ivColorBar.setSelected(false);

            collapseView(binding.rlColorPic, 500);
        } else {
            binding.ivOnOff.setClickable(true);
            binding.ivStrobe.setClickable(true);
            binding.ivColorBar.setClickable(true);
        }
    }

    private void scrollToSelected(boolean smooth) {
        int pos = layoutManager.findFirstVisibleItemPosition();
        View v = layoutManager.findViewByPosition(pos);

        if (v != null) {
            float x = v.getX();
            // Even positions align the item's left edge with the bar centre, odd positions its
            // right edge. Example: bar width 1080, position 3 at x = -40 with width 200 gives end
            // = 160 - 540 = -380, a scroll of 380 px to the left.
            int end = pos % 2 == 0 ? (int) x : (int) (x + v.getWidth());
            end -= binding.rlColorPic.getWidth() / 2;
            if (smooth) {
                binding.rvColorPicker.smoothScrollBy(end, 0);
            } else
                binding.rvColorPicker.scrollBy(end, 0);
        }
    }

    /**
     * Kept so that a newer slider value can cancel an animation still in progress.
     */
    private ValueAnimator dimAnimator;

    /**
     * With oldValue 0 the new value is sent at once. Otherwise a ValueAnimator steps from oldValue
     * to newValue and sends each distinct value along the way. A running animation is cancelled
     * first, so only the latest target keeps sending.
     */
    private void animateDimming(final int newValue, int oldValue) {
        if (selectedDevice == null) {
            selectedDevice = host.bleService.getSelectedDevice();
        }
        if (selectedDevice != null) {
            if (oldValue == 0) {
                host.applyDeviceValue(selectedDevice.colorMode == 1, newValue);
            } else {
                if (dimAnimator != null && dimAnimator.isRunning())
                    dimAnimator.cancel();

                AppLog.logErrorWithTag("HomeFragment", "----------animation start---------- : " + oldValue + " -> " + newValue);

                // setFrameDelay is static, so the 7 ms delay applies to all value animators until
                // the end or cancel listener sets it back to 2 ms.
                ValueAnimator.setFrameDelay(7);
                dimAnimator = ValueAnimator.ofInt(oldValue, newValue);

                // larger jumps get a longer animation
                int d = Math.abs(oldValue - newValue);
                int time = 300;
                // Example: 10 -> 55 gives d = 45 and a 250 ms animation; any jump of 70 or more
                // keeps the 300 ms default.
                if (d < 20) {
                    time = 70;
                } else if (d >= 20 && d < 40) {
                    time = 150;
                } else if (d >= 40 && d < 70) {
                    time = 250;
                }

                dimAnimator.setDuration(time);
                dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    // Starts at 0, so the first frame always sends; later frames send only when
                    // the integer value changes, which avoids repeated writes of the same level.
                    int lastValue = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (selectedDevice == null) {
                            selectedDevice = host.bleService.getSelectedDevice();
                        }

                        if (selectedDevice != null && (lastValue == 0 || lastValue != value)) {
                            lastValue = value;
                            AppLog.logErrorWithTag("HomeFragment", "animated dimming : " + value + " -> Apply");
                            host.applyDeviceValue(selectedDevice.colorMode == 1, value);
                        }
                    }
                });
                dimAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        ValueAnimator.setFrameDelay(2);
                        AppLog.logErrorWithTag("HomeFragment", "----------animation cancel----------");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ValueAnimator.setFrameDelay(2);
                        AppLog.logErrorWithTag("HomeFragment", "----------animation end----------");
                    }
                });
                dimAnimator.start();
            }
        }
    }

    /**
     * Clears the animation on the given view, but always resets the find button's alpha to 1,
     * wherever the pulse left it.
     */
    private void clearFade(View view) {
        view.clearAnimation();
        binding.ivFindMyCairn.setAlpha(1f);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private void centerSelectedDot() {
        scrollToSelected(true);
    }

    // samples the colour under the centre of the picker and applies it to the devices
    private void pickColor() {
        // Holds BleService.LOCK while writing device colours. lastPickTime is updated even when no
        // bitmap was produced.
        synchronized (BleService.LOCK) {
            // Example: a call 10 ms after the previous sample is dropped; a call 20 ms after it
            // samples again.
            if (System.currentTimeMillis() - lastPickTime > 15) {
                AppLog.logErrorWithTag("pickColor", "start");
                binding.rvColorPicker.setDrawingCacheEnabled(true);
                binding.rvColorPicker.refreshDrawableState();
                binding.rvColorPicker.buildDrawingCache();
                Bitmap bitmap = binding.rvColorPicker.getDrawingCache();
                if (bitmap != null) {
                    // Example: a 1080 x 120 cache gives pixel (540, 60), the centre of the visible
                    // strip.
                    int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    // Stored on each affected device as colorPositionInRV, next to the sampled
                    // colour.
                    int scrollX = binding.rvColorPicker.getScrollX();

                    binding.rvColorPicker.setDrawingCacheEnabled(false);

                    // Tints the slider with the picked colour as a preview.
                    binding.vsMain.setFilterColor(pixel);

                    if (host.bleService != null) {
                        for (BleDevice d : host.bleService.devices) {
                            if (d.isInControl && (host.bleService.controlAll || d.isSelected)) {
                                d.selectedColor = pixel;
                                d.colorPositionInRV = scrollX;
                            }
                        }

                        host.setMode(AppUtils.nextValue(dotsCount));
                    }
                }

                lastPickTime = System.currentTimeMillis();
                AppLog.logErrorWithTag("pickColor", "end");
            }
        }
    }

    /**
     * Expands the bar over 500 ms. After the same 500 ms it samples a colour, puts every affected
     * device into colour mode with strobe off, and refreshes the screen. The interacting flag is
     * held only around that update.
     */
    private void enableColorMode() {
        if (host.scanning)
            host.setScanning(false);
        binding.ivColorBar.setSelected(true);
        expandView(binding.rlColorPic, barHeight, 500);
        binding.rlColorPic.postDelayed(new Runnable() {
            @Override
            public void run() {
                host.bleService.setUserInteracting(true);
                pickColor();

                for (BleDevice device : host.bleService.devices) {
                    if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                        device.status = 1;
                        device.strobe = 0;
                        device.colorMode = 1;
                        device.lightStatus = 4;
                    }
                }

                host.bleService.setUserInteracting(false);
                updateUi();
            }
        }, 500);
    }

    /**
     * Acts at once, unlike enableColorMode. It returns every affected device to white light with
     * colour mode off, then re-sends brightness for the selected device. selectedDevice is re-read
     * only when one was already cached.
     */
    private void disableColorMode() {
        binding.ivColorBar.setSelected(false);
        collapseView(binding.rlColorPic, 500);
        int color = Color.WHITE;
        binding.vsMain.setFilterColor(color);

        for (BleDevice d : host.bleService.devices) {
            if (d.isInControl && (host.bleService.controlAll || d.isSelected)) {
                d.colorMode = 0;
                d.lightStatus = 1;
                d.selectedColor = color;
            }
        }

        if (selectedDevice != null) {
            selectedDevice = host.bleService.getSelectedDevice();

            if (selectedDevice != null) {
                host.applyDeviceValue(selectedDevice.colorMode == 1, AppUtils.nextValue(dotsCount));
            }
        }
    }

    private void toggleStrobe() {
        // The strobe button's own selection decides which way to switch.
        if (binding.ivStrobe.isSelected()) {
            stopStrobe();
        } else {
            startStrobe();
        }
    }

    /**
     * Stops any scan and sends the strobe command packet. It then marks affected devices on, with
     * strobe set and colour mode off, and after updateUi forces the slider to 5 dots.
     */
    private void startStrobe() {
        synchronized (BleService.LOCK) {
            if (host.scanning)
                host.setScanning(false);
            host.setDeviceValues(BleCommands.packet4_1);
            for (BleDevice device : host.bleService.devices) {
                if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                    device.strobe = 1;
                    device.status = 1;
                    device.colorMode = 0;
                }
            }
            updateUi();
            binding.vsMain.setSelectedDotsCount(5);
        }
    }

    /**
     * Re-sends brightness from dotsCount and puts the slider back to dotsCount dots, then clears
     * strobe on the affected devices.
     */
    private void stopStrobe() {
        synchronized (BleService.LOCK) {
            host.applyDeviceValue(selectedDevice.colorMode == 1, AppUtils.nextValue(dotsCount));
            binding.vsMain.setSelectedDotsCount(dotsCount);
            binding.ivStrobe.setSelected(false);
            for (BleDevice device : host.bleService.devices) {
                if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                    device.strobe = 0;
                }
            }
        }
    }

    @Override
    void setupListeners() {
        // Every button click goes to onClick, and slider changes go to onDotSelected.
        binding.ivStrobe.setOnClickListener(this);
        binding.ivOnOff.setOnClickListener(this);
        binding.ivColorBar.setOnClickListener(this);
        binding.tvRetry.setOnClickListener(this);
        binding.ivMenu.setOnClickListener(this);
        binding.vsMain.setDotListener(this);
        binding.ivFindMyCairn.setOnClickListener(this);
    }

    @Override
    public void onDotSelected(int newValue, int action) {
        AppLog.logErrorWithTag("dotsCount", "dotsCount " + newValue);
        synchronized (BleService.LOCK) {
            this.dotsCount = newValue;

            // Stays 0 when no device is affected, which makes animateDimming send the value at
            // once. Otherwise it ends up as actuallyDimming of the last matching device in list
            // order.
            int oldValue = 0;

            for (BleDevice d : host.bleService.devices) {
                if (d.isInControl && (host.bleService.controlAll || d.isSelected)) {
                    oldValue = d.actuallyDimming;
                    d.dimming = newValue;
                    d.strobe = 0;
                }
            }

            AppLog.logErrorWithTag("dotsCount", newValue + "");

            if (host.scanning)
                host.setScanning(false);

            animateDimming(AppUtils.nextValue(newValue), oldValue);

            // Down and move keep the interacting flag set and cancel a pending reset. Any other
            // action schedules the reset for 500 ms later.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                host.bleService.setUserInteracting(true);
                binding.vsMain.removeCallbacks(resetRunnable);
            } else
                binding.vsMain.postDelayed(resetRunnable, 500);

            // A slider change always ends strobe, matching the strobe = 0 written to each device
            // above.
            binding.ivStrobe.setSelected(false);
        }
    }

    /**
     * Shrinks the layout height linearly from the current height over duration ms, notifying the
     * colour adapter each frame; the last frame only hides the view. Example: from 120 px, the
     * halfway frame sets 60 px.
     */
    public void collapseView(View v, int duration) {
        final int initialHeight = v.getHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.INVISIBLE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                    colorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * A positive currentHeight is the target; 0 or less makes it measure the view with unspecified
     * specs. The height restarts at 1, grows linearly, and the last frame sets the full target and
     * makes the view visible.
     */
    public void expandView(View v, int currentHeight, int duration) {
        int targetHeight = currentHeight > 0 ? currentHeight : 0;
        if (targetHeight == 0) {
            v.measure(0, 0);
            targetHeight = v.getMeasuredHeight();
        }
        v.getLayoutParams().height = 1;
        final int finalTargetHeight = targetHeight;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.getLayoutParams().height = finalTargetHeight;
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.getLayoutParams().height = (int) (finalTargetHeight * interpolatedTime);
                }
                v.requestLayout();
                colorAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        v.startAnimation(a);
    }

    @Override
    public void onDeviceDiscovered() {
        if (isAdded() && isVisible()) {
            Fragment frag = getChildFragmentManager().findFragmentByTag(noDeviceTag);
            if (frag != null && frag instanceof DialogFragment) {
                ((DialogFragment) frag).dismiss();
            }

            frag = getChildFragmentManager().findFragmentByTag(bluetoothOffTag);
            if (frag != null && frag instanceof DialogFragment) {
                ((DialogFragment) frag).dismiss();
            }

            if (selectedDevice == null) {
                updateUi();
            }
        }
    }

    @Override
    public void onDeviceDisconnected(String address) {
        AppLog.logErrorWithTag("setui", "onDeviceDisconnected");
        if (isAdded() && isVisible()) {
            // Re-reads the selected device so that a disconnected one is replaced or cleared
            // before the refresh.
            selectedDevice = host.bleService.getSelectedDevice();
            updateUi();
        }
    }

    @Override
    public void onBluetoothStateChanged(String message, boolean isOn, boolean currentScanState) {

    }

    @Override
    public void onDeviceListChanged() {
    }

    @Override
    public void onDeviceUpdated(String address) {
        if (isAdded() && isVisible()) {
            updateUi();
        }
    }

    /**
     * Called once from onCreateView. It records the colour bar height, builds the horizontal
     * colour strip, and after layout aligns the strip and collapses the bar to height 0. The
     * slider starts disabled until updateUi enables it.
     */
    public void initViews() {
        ViewTreeObserver observer = binding.rlColorPic.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so barHeight keeps the height from the first
                    // layout only.
                    binding.rlColorPic.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    barHeight = binding.rlColorPic.getHeight();
                }
            });
        }

        binding.tvBatteryIndicator.setText(AppUtils.highlightUnits(getActivity(), "19 Hr 57 M"));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvColorPicker.setLayoutManager(layoutManager);
        binding.rvColorPicker.setHasFixedSize(true);
        colorAdapter = new ColorAdapter(getActivity(), new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                AppLog.logErrorWithTag("onDoubleTap", "onSingleTapConfirmed" + e.getRawX() + "," + e.getRawY());
                // Moves the tapped point to the bar centre. Example: bar width 1080 and a tap at
                // raw x 900 give a scroll of 360 px to the right.
                int scrollTo = (int) (e.getRawX() - (binding.rlColorPic.getWidth() / 2));
                binding.rvColorPicker.smoothScrollBy(scrollTo, 0);

                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                AppLog.logErrorWithTag("onDoubleTap", "onDoubleTap");
                centerSelectedDot();

                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }
        });
        binding.rvColorPicker.setAdapter(colorAdapter);
        // Starting at the middle item leaves colours on both sides to scroll through.
        binding.rvColorPicker.scrollToPosition(colorAdapter.getItemCount() / 2);

        // Posted so it runs once item views and widths exist for scrollToSelected.
        binding.rlColorPic.post(new Runnable() {
            @Override
            public void run() {
                scrollToSelected(false);
                binding.rlColorPic.getLayoutParams().height = 0;
                colorAdapter.notifyDataSetChanged();
            }
        });

        binding.rvColorPicker.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // scrolling has stopped
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.rvColorPicker.postDelayed(resetRunnable, 500);
                } else {
                    // Any scroll that is not idle cancels the pending reset and sets the flag, so
                    // it stays set through a continuous drag or fling.
                    binding.rvColorPicker.removeCallbacks(resetRunnable);
                    host.bleService.setUserInteracting(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Samples on every scroll step only while the selected device is in colour mode;
                // pickColor's 15 ms gate limits the rate.
                if (selectedDevice != null && selectedDevice.colorMode == 1)
                    pickColor();
            }
        });

        binding.vsMain.setEnabled(false);
    }

    /**
     * Runs under BleService.LOCK. Without a service, device list or connection, all controls are
     * disabled.
     */
    public void updateUi() {
        synchronized (BleService.LOCK) {
            if (host.bleService != null && host.bleService.devices != null && host.isConnected()) {
                if (selectedDevice == null) {
                    selectedDevice = host.bleService.getSelectedDevice();
                }
                if (selectedDevice != null && selectedDevice.isInControl) {
                    // Levels 0 to 5 pick an icon; any other value leaves the current icon in
                    // place.
                    switch (selectedDevice.batteryLevel) {
                        case 0:
                            binding.ivBatteryIndicator.setImageResource(R.drawable.battery_0);
                            break;
                        case 1:
                            binding.ivBatteryIndicator.setImageResource(R.drawable.battery_1);
                            break;
                        case 2:
                            binding.ivBatteryIndicator.setImageResource(R.drawable.battery_2);
                            break;
                        case 3:
                            binding.ivBatteryIndicator.setImageResource(R.drawable.battery_3);
                            break;
                        case 4:
                            binding.ivBatteryIndicator.setImageResource(R.drawable.battery_4);
                            break;
                        case 5:
                            binding.ivBatteryIndicator.setImageResource(R.drawable.battery_full);
                            break;
                    }

                    // Status 1 enables the slider with the device's dimming and a tint, which is
                    // white unless colour mode is on with a non-zero colour. Any other status
                    // disables the slider and shows it fully off.
                    if (selectedDevice.status == 1) {
                        binding.ivOnOff.setSelected(true);
                        binding.vsMain.setEnabled(true);
                        binding.vsMain.setSelectedDotsCount(selectedDevice.dimming);
                        dotsCount = selectedDevice.dimming;
                        if (selectedDevice.selectedColor != 0 && selectedDevice.colorMode == 1) {
                            binding.vsMain.setFilterColor(selectedDevice.selectedColor);
                        } else {
                            binding.vsMain.setFilterColor(Color.WHITE);
                        }
                    } else {
                        binding.ivOnOff.setSelected(false);
                        binding.vsMain.setEnabled(false);
                        binding.vsMain.setFullOff();
                        binding.vsMain.setFilterColor(Color.WHITE);
                    }

                    // Checked after the status branch, so strobe overrides the slider to 5 dots.
                    if (selectedDevice.strobe == 1) {
                        binding.ivStrobe.setSelected(true);
                        binding.vsMain.setSelectedDotsCount(5);
                    } else
                        binding.ivStrobe.setSelected(false);

                    // Animates only when the button and the device disagree, so repeated refreshes
                    // do not restart the expand or collapse.
                    if (binding.ivColorBar.isSelected() != (selectedDevice.colorMode == 1)) {
                        binding.ivColorBar.setSelected(selectedDevice.colorMode == 1);
                        if (binding.ivColorBar.isSelected()) {
                            expandView(binding.rlColorPic, barHeight, 200);
                        } else {
                            collapseView(binding.rlColorPic, 200);
                        }
                    }

                    // Any non-zero lastStatus caps the selectable dots at 5 instead of 9.
                    if (selectedDevice.lastStatus != 0) {
                        binding.vsMain.setMaxSelectableDotsCount(5);
                    } else {
                        binding.vsMain.setMaxSelectableDotsCount(9);
                    }

                    binding.ivFindMyCairn.setSelected(selectedDevice.findMyCairnOnOff == 1);
                }

                // Clickability comes from the same device, so a device that is not in control
                // disables all controls even after the branch above.
                updateControls(selectedDevice);
            } else {
                updateControls(null);
            }
        }
    }

    @Override
    public void onScanStarted() {
        // Acts only while the scan-or-retry panel is showing: it hides the panel and refreshes the
        // controls.
        if (isAdded() && isVisible()) {
            if (binding.rlScanOrRetry.getVisibility() == View.VISIBLE) {
                binding.rlScanOrRetry.setVisibility(View.GONE);
                AppLog.logErrorWithTag("setui", "hideLoading");
                updateUi();
            }
        }
    }

    @Override
    public void onScanStopped() {
        if (isAdded() && isVisible()) {
            // Only the slider is restored from the device's dimming; the other controls are left
            // unchanged.
            if (selectedDevice == null) {
                selectedDevice = host.bleService.getSelectedDevice();
            }

            if (selectedDevice != null) {
                binding.vsMain.setSelectedDotsCount(selectedDevice.dimming);
            }
        }

    }

    @Override
    public void onServiceReady() {
    }

    @Override
    public void showBluetoothOffPrompt() {
        // Shows the prompt at most once, since an existing dialog under the same tag blocks a
        // second. onResume and onDeviceDiscovered dismiss it.
        if (isAdded() && isVisible()) {
            Fragment frag = getChildFragmentManager().findFragmentByTag(bluetoothOffTag);
            if (frag == null) {
                ArrayList<DeviceOption> options = new ArrayList<>();
                options.add(new DeviceOption(getString(R.string.activate_bluetooth_desc), R.drawable.android_bluetooth, InfoDialogFragment.MediaType.IMAGE));
                InfoDialogFragment dialogFragment = InfoDialogFragment.newInstance(getString(R.string.please_activate_bluetooth), options, false, true);
                dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
                dialogFragment.show(getChildFragmentManager(), bluetoothOffTag);
            }
        }
    }

    @Override
    public void onConnectionLost() {
        if (isAdded() && isVisible()) {
            updateUi();
        }
    }

    @Override
    public void onDeviceStateChanged() {

    }

    public void toggleFindMyCairn() {
        int onOff = 0;

        // Without controlAll, a selected device in control is needed. The button is flipped first,
        // and its new state picks the command to send.
        if (host.bleService.controlAll || (selectedDevice != null && selectedDevice.isInControl)) {
            binding.ivFindMyCairn.setSelected(!binding.ivFindMyCairn.isSelected());

            if (binding.ivFindMyCairn.isSelected()) {
                onOff = 1;
                host.setDeviceValues(BleCommands.packet8_1);
                startPulseAnimation(binding.ivFindMyCairn);
            } else {
                onOff = 0;
                host.setDeviceValues(BleCommands.packet8_0);
                clearFade(binding.ivFindMyCairn);
            }

            // Affected devices record the new state, so later calls to updateUi keep the button in
            // step.
            for (BleDevice device : host.bleService.devices) {
                if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                    device.findMyCairnOnOff = onOff;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivOnOff:
                synchronized (BleService.LOCK) {
                        // The button is flipped first, and its new state sets status on every
                        // affected device; strobe and colour mode are cleared either way.
                        binding.ivOnOff.setSelected(!binding.ivOnOff.isSelected());

                        for (BleDevice device : host.bleService.devices) {
                            if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                                device.status = binding.ivOnOff.isSelected() ? 1 : 0;
                                device.strobe = 0;
                                device.colorMode = 0;
                            }
                        }

                        // Turning on sends brightness from the selected device's dimming, waits 5
                        // ms, then sends the on packet; turning off sends only the off packet.
                        if (binding.ivOnOff.isSelected()) {
                            host.applyDeviceValue(false, AppUtils.nextValue(selectedDevice.dimming));
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            host.setDeviceValues(BleCommands.packet1_1_1);
                        } else {
                            host.setDeviceValues(BleCommands.packet1_1_2);
                        }

                        updateUi();
                }
                break;
            case R.id.ivColorBar:
                synchronized (BleService.LOCK) {
                    // Flipped here before enableColorMode or disableColorMode, which set the same
                    // state again.
                    binding.ivColorBar.setSelected(!binding.ivColorBar.isSelected());
                    if (binding.ivColorBar.isSelected()) {
                        enableColorMode();
                    } else {
                        disableColorMode();
                    }
                }
                break;
            case R.id.ivStrobe:
                toggleStrobe();
                break;
            case R.id.ivFindMyCairn:
                toggleFindMyCairn();
                break;
            case R.id.ivMenu:
                // Hides the colour bar and header, snapshots the root layout into a bitmap for the
                // menu screen, then restores the bar's earlier visibility; the header is always
                // made visible again.
                int colorPicVis = binding.rlColorPic.getVisibility();
                binding.rlColorPic.setVisibility(View.INVISIBLE);
                binding.rlHeader.setVisibility(View.INVISIBLE);
                binding.rootLayout.setDrawingCacheEnabled(true);
                binding.rootLayout.buildDrawingCache();
                Bitmap bitmap = binding.rootLayout.getDrawingCache();
                binding.rlColorPic.setVisibility(colorPicVis);
                binding.rlHeader.setVisibility(View.VISIBLE);
                replaceFragment(MenuFragment.newInstance(bitmap), true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding outlives view recreation, so inflation and initViews run once per fragment
        // instance and later calls return the same root.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
            initViews();
        }
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so broadcasts and service callbacks reach this fragment only while it
        // is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bleReceiver);
        host.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bleReceiver, new IntentFilter("com.hb.bletestapp.ACTION_DATA_AVAILABLE"));
        host.addListener(this);
        // Posted to the view's queue rather than run inline. If a bluetooth-off dialog is still
        // showing, it is dismissed and the device list refreshed; otherwise the selected device is
        // re-read and the UI updated.
        binding.rvColorPicker.post(new Runnable() {
            @Override
            public void run() {
                Fragment frag = getChildFragmentManager().findFragmentByTag(bluetoothOffTag);
                if (frag != null && frag instanceof DialogFragment) {
                    ((DialogFragment) frag).dismiss();
                    host.refreshDeviceList(false);
                } else {
                    selectedDevice = host.bleService.getSelectedDevice();
                    updateUi();
                }
            }
        });
    }
}
