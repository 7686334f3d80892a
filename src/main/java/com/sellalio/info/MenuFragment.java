/*
 * Drives the device menu screen: a horizontal carousel of the BLE devices in
 * host.bleService.devices, plus a settings panel with control-all, sleep timer, proximity and
 * find-my switches. Panel actions write values into the device records, save them through
 * deviceStore and send command arrays through host.setDeviceValues. The fragment registers as
 * host's device listener and as a local broadcast receiver in onResume and removes both in
 * onPause; those callbacks refresh deviceAdapter and redraw the panel through showDevice.
 * selectedIndex ties the carousel position, the single isSelected flag and the device that fills
 * the panel. Six snapping RecyclerView wheels form the on and off time pickers, and their scroll
 * updates rebuild the tvOnTime and tvOffTime labels that applyOnTime and applyOffTime later copy
 * into devices.
 */
package com.sellalio.info;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.sellalio.activity.HelpActivity;
import com.sellalio.adapter.DeviceAdapter;
import com.sellalio.adapter.NumberAdapter;
import com.sellalio.bleUtils.BleCommands;
import com.sellalio.bleUtils.BleService;
import com.sellalio.callback.DeviceListener;
import com.sellalio.callback.ItemClickListener;
import com.sellalio.databinding.FragmentMenuBinding;
import com.sellalio.model.BleDevice;
import com.sellalio.model.DeviceOption;
import com.sellalio.model.WheelItem;
import com.sellalio.utils.AppLog;
import com.sellalio.utils.AppUtils;
import com.sellalio.utils.DialogUtils;
import com.sellalio.utils.Prefs;
import com.customviewpager.DSVOrientation;
import com.customviewpager.DiscreteScrollView;
import com.customviewpager.transform.Pivot;
import com.customviewpager.transform.ScaleTransformer;
import com.lander.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener for every bound control, as the DeviceListener that host
 * notifies of BLE events, as DeviceAdapter's ItemClickListener and as the carousel's item-changed
 * listener. Most entry points synchronize on BleService.LOCK, the monitor also held around
 * host.bleService.devices, so panel redraws and list edits do not interleave with other holders of
 * that lock.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        DeviceListener, ItemClickListener, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {
    /**
     * Delay in milliseconds before ConnectTimeoutTask checks a connect attempt: 7000 gives the
     * device seven seconds to reach isConnected or isSyncing before it is dropped from the list.
     */
    private final long connectTimeoutMillis = 7000;
    /**
     * Each connect attempt gets its own fresh Handler, mapped to the task posted on it, so onPause
     * can call removeCallbacks on each handler. Entries stay in the map after their task has run
     * and are removed only by the clear in onPause.
     */
    private HashMap<Handler, ConnectTimeoutTask> timeoutTasks = new HashMap<>();
    private Handler handler;
    /**
     * Private copy taken in newInstance. onViewCreated shows it blurred behind the menu, and when
     * it is null a flat menuBg color is used instead.
     */
    private Bitmap backgroundBitmap;
    private DeviceAdapter deviceAdapter;
    private FragmentMenuBinding binding;
    /**
     * Most recent ApplySettingsTask started by startApplyTask. Its running flag decides whether
     * the previous task is cancelled before a new one starts.
     */
    public ApplySettingsTask applyTask;
    /**
     * Position in host.bleService.devices of the device whose settings fill the panel.
     * selectDevice keeps it equal to the one device flagged isSelected, onCurrentItemChanged keeps
     * it equal to the carousel position, and restoreSelection recomputes it from the flags.
     */
    int selectedIndex = 0;
    /**
     * Y position of rlBottom, read after layout in setupViews.
     */
    float scrollY = 0.0F;

    /**
     * Copies the bitmap with its own config and mutable set to true, so the fragment keeps a
     * bitmap of its own even if the caller later recycles or changes the original. A null bitmap
     * leaves backgroundBitmap null.
     */
    public static MenuFragment newInstance(Bitmap bitmap) {
        MenuFragment menuFragment = new MenuFragment();
        if (bitmap != null) {
            menuFragment.backgroundBitmap = bitmap.copy(bitmap.getConfig(), true);
        }
        return menuFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding is kept across view recreations, so a fragment that comes back keeps the
        // same view tree. The wheel setup methods depend on this, because they skip all work once
        // their adapters exist.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_menu, container, false);
        }
        return binding.getRoot();
    }

    /**
     * Switches use click listeners rather than checked-change listeners. The setChecked calls made
     * by showDevice and setControlsEnabled do not fire onClick, so only a user tap sends commands
     * or edits devices.
     */
    @Override
    void setupListeners() {
        binding.switchFindMyCairn.setOnClickListener(this);
        binding.switchSleepTimer.setOnClickListener(this);
        binding.rlSleepTimer.setOnClickListener(this);
        binding.switchControlAll.setOnClickListener(this);
        binding.tvOnTime.setOnClickListener(this);
        binding.tvOffTime.setOnClickListener(this);
        binding.tvBack.setOnClickListener(this);
        binding.tvClear.setOnClickListener(this);
        binding.ivSleepTimerInfo.setOnClickListener(this);
        binding.ivProximityOnOffInfo.setOnClickListener(this);
        binding.switchProximityOnOff.setOnClickListener(this);
        binding.switchProximityBatterySave.setOnClickListener(this);
        binding.ivProximityBatterySaveInfo.setOnClickListener(this);
        binding.menuNoDeviceFound.deviceInfoImage.setOnClickListener(this);
        binding.ivMenu.setOnClickListener(this);
        binding.ivFindMyCairnInfo.setOnClickListener(this);
        // Long press restarts the intro tutorial
        binding.txtMenu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tutorial flags are written before the host finishes, so HelpActivity starts
                // in intro mode. Returning false reports the long press as unconsumed.
                Prefs.putBoolean(host, AppUtils.tutorialCompletedKey, false);
                Prefs.putString(host, AppUtils.tutorialTypeKey, "tutorial_type_intro_screen");
                Intent intent = new Intent(host, HelpActivity.class);
                host.finish();
                startActivity(intent);
                return false;
            }
        });
        // The initial state mirrors host.scanning. showDevice later overwrites it from the
        // selected device's proximityBatterySave.
        binding.switchProximityBatterySave.setChecked(host.scanning);
        binding.menuNoDeviceFound.navigateToProductText.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call, the padding and the background all run under BleService.LOCK. A blur
        // radius of 2 is applied to the copied bitmap; without a bitmap, the menuBg color fills
        // the view.
        synchronized (BleService.LOCK) {
            super.onViewCreated(view, savedInstanceState);
            applyButtonPadding();
            if (backgroundBitmap != null) {
                binding.blurBackground.setImageBitmap(backgroundBitmap);
                binding.blurBackground.setBlur(2);
            } else {
                binding.blurBackground.setBackgroundColor(getResources().getColor(R.color.menuBg));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Devices are reloaded before setupViews, so the new DeviceAdapter is built from the
        // refreshed list. setupViews does nothing while the service or its list is null, and
        // onServiceReady repeats it once the service is available.
        if (host != null && host.bleService != null) {
            host.bleService.reloadDevices();
        }
        setupViews();
        // Registering here and unregistering in onPause ties data broadcasts and listener
        // callbacks to the resumed state, so panel redraws only reach a fragment in the
        // foreground.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver,
                new IntentFilter("com.hb.bletestapp.ACTION_DATA_AVAILABLE"));
        host.addListener(this);
    }

    @Override
    public void onPause() {
        // Undoes the registrations made in onResume and drops every pending connect timeout, so no
        // ConnectTimeoutTask runs while the fragment is paused. The map is then cleared so its
        // handlers are released.
        super.onPause();
        host.removeListener(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
        if (timeoutTasks.size() > 0) {
            for (Handler key : timeoutTasks.keySet()) {
                key.removeCallbacks(timeoutTasks.get(key));
            }
            timeoutTasks.clear();
        }
    }

    @Override
    public void showBluetoothOffPrompt() {
        // The dialog is shown only while the fragment is attached and visible, and the
        // bluetoothOff tag keeps a second copy from stacking on top. onBluetoothStateChanged looks
        // up the same tag to dismiss it.
        if (isAdded() && isVisible() && getChildFragmentManager().findFragmentByTag("bluetoothOff") == null) {
            ArrayList<DeviceOption> options = new ArrayList<>();
            options.add(new DeviceOption(getString(R.string.activate_bluetooth_desc), R.drawable.android_bluetooth, InfoDialogFragment.MediaType
                    .IMAGE));
            InfoDialogFragment dialogFragment = InfoDialogFragment.newInstance(getString(R.string.please_activate_bluetooth), options, false, true);
            dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
            dialogFragment.show(getChildFragmentManager(), "bluetoothOff");
        }
    }

    /**
     * Active only between onResume and onPause, and only for the data-available action registered
     * there.
     */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra holds a serialized BleDevice. If it is selected, the settings panel is
            // redrawn for its position in the service list; otherwise deviceAdapter.notifyDataSetChanged() is called.
            // Any exception, a missing extra included, is swallowed.
            final boolean dataAvailable = intent.getAction().equals("com.hb.bletestapp.ACTION_DATA_AVAILABLE");

            try {
                if (dataAvailable) {
                    BleDevice device = (BleDevice) intent.getSerializableExtra("com.hb.bletestapp.EXTRA_DATA");
                    if (device.isSelected) {
                        showDevice(host.bleService.devices.indexOf(device));
                    } else {
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Runs the same setup as onResume, which covers the case where the service was not yet
     * available when the fragment resumed.
     */
    @Override
    public void onServiceReady() {
        setupViews();
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onScanStopped() {

    }

    /**
     * When the selected device carries isUpdating, the flag is cleared before the rename dialog
     * opens, so a later discovery callback does not prompt a second time.
     */
    @Override
    public void onDeviceDiscovered() {
        if (deviceAdapter != null) deviceAdapter.updateDevices(host.bleService.devices);
        BleDevice device = host.bleService.getSelectedDevice();
        if (device != null && device.isUpdating) {
            device.isUpdating = false;
            promptRename(device);
        }
        AppLog.logErrorWithTag("connection", "completed. onBleDiscovered");
    }

    @Override
    public void onConnectionLost() {

    }

    /**
     * Refreshes the cards only while the fragment is visible and attached. Unlike the list-change
     * callbacks below, it does not take BleService.LOCK.
     */
    @Override
    public void onDeviceStateChanged() {
        if (isVisible() && isAdded()) {
            if (deviceAdapter != null) {
                deviceAdapter.updateDevices(host.bleService.devices);
                updateEmptyState();
            }
        }
    }

    /**
     * List changes and disconnects both reload the adapter data, then pick the empty, single or
     * multi-device layout through updateEmptyState.
     */
    @Override
    public void onDeviceListChanged() {
        synchronized (BleService.LOCK) {
            if (isAdded() && deviceAdapter != null) {
                deviceAdapter.updateDevices(host.bleService.devices);
                updateEmptyState();
            }
        }
    }

    @Override
    public void onDeviceDisconnected(String address) {
        synchronized (BleService.LOCK) {
            if (isAdded() && deviceAdapter != null) {
                deviceAdapter.updateDevices(host.bleService.devices);
                updateEmptyState();
            }
        }
    }

    /**
     * After refreshing the cards, restoreSelection finds the device flagged isSelected and redraws
     * the panel for it, so the panel stays tied to the selected device even if its position in the
     * list moved.
     */
    @Override
    public void onDeviceUpdated(String address) {
        synchronized (BleService.LOCK) {
            if (isAdded()) {
                if (deviceAdapter != null) {
                    deviceAdapter.updateDevices(host.bleService.devices);
                }
                restoreSelection();
            }
        }
    }

    /**
     * Any Bluetooth state change dismisses the bluetoothOff prompt, whatever isOn reports. The
     * prompt appears again only through showBluetoothOffPrompt.
     */
    @Override
    public void onBluetoothStateChanged(String message, boolean isOn, boolean currentScanState) {
        Fragment prev = getChildFragmentManager().findFragmentByTag("bluetoothOff");
        if (prev != null && prev instanceof DialogFragment) {
            ((DialogFragment) prev).dismiss();
        }
    }

    /**
     * Handles every menu control under BleService.LOCK. Several cases edit a target set of
     * devices: each device that is in control and, unless controlAll is set, also selected. With
     * control-all off, that set holds at most the selected device, and it is empty when that
     * device is not in control.
     */
    @Override
    public void onClick(View v) {
        synchronized (BleService.LOCK) {
            switch (v.getId()) {
                case R.id.switchControlAll:
                    // Turning control-all on needs at least one connected device; otherwise the
                    // switch is turned back off and the service flag stays unchanged. When the
                    // switch turns on, startApplyTask copies the selected device's settings to the
                    // other connected devices in control. The carousel transformer is rebuilt so
                    // setControlAll matches the new switch state.
                    if (binding.switchControlAll.isChecked() && !host.hasConnectedDevice()) {
                        Toast.makeText(host, "Please enable control of at least one device", Toast.LENGTH_LONG).show();
                        binding.switchControlAll.setChecked(false);
                    } else {
                        host.bleService.controlAll = binding.switchControlAll.isChecked();
                        if (binding.switchControlAll.isChecked()) {
                            startApplyTask();
                        }
                        binding.vpDevices.setItemTransformer(new ScaleTransformer.Builder()
                                .setMinScale(0.92f)
                                .setControlAll(binding.switchControlAll.isChecked())
                                .setPivotX(new Pivot(0, -1))
                                .setPivotY(new Pivot(1, -1))
                                .build());
                        deviceAdapter.updateDevices(host.bleService.devices);
                    }
                    break;
                // The info dialogs in this switch share the tag info, and each shows one text item
                // with a raw video.
                case R.id.ivDeviceInfo:
                    ArrayList<DeviceOption> deviceOptions = new ArrayList<>();
                    deviceOptions.add(new DeviceOption(getString(R.string.connecting_control_1), R.raw.reset_bluetooth_device, InfoDialogFragment.MediaType.VIDEO));
                    InfoDialogFragment dialogFragment = InfoDialogFragment.newInstance(getString(R.string.connecting_control_info_title), deviceOptions,
                            true, true);
                    dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
                    dialogFragment.show(getChildFragmentManager(), "info");
                    break;
                case R.id.switchSleepTimer:
                    // A check counts as usable when at least one of the two labels differs from
                    // the placeholder. If both labels still show the placeholder, the switch is
                    // turned back off and skipNextToggle is set, so the next unchecked click skips
                    // the reset branch once.
                    if (binding.switchSleepTimer.isChecked()) {
                        if (!binding.tvOnTime.getText().toString().equalsIgnoreCase("— : —") ||
                                !binding.tvOffTime.getText().toString().equalsIgnoreCase("— : —")) {

                            binding.llTimerSetting.setAlpha(1f);
                            // Apply timers to the controlled devices
                            applySleepTimer();
                        } else {
                            binding.rlSleepTimer.performClick();
                            skipNextToggle = true;
                            binding.switchSleepTimer.setChecked(false);
                        }
                    } else {
                        // Unchecking clears sleepTimer, onSeconds and offSeconds on the target
                        // devices and saves them. sendScheduleCommands then sends the two fixed
                        // schedule arrays on a background thread, and the rows hidden by the
                        // picker are shown again.
                        if (skipNextToggle) {
                            skipNextToggle = false;
                        } else {
                            for (BleDevice device : host.bleService.devices) {
                                if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                                    device.sleepTimer = 0;
                                    device.onSeconds = 0;
                                    device.offSeconds = 0;
                                    host.bleService.deviceStore.insert(device);
                                }
                            }
                            sendScheduleCommands();
                            binding.ivBorder2.setVisibility(View.VISIBLE);
                            binding.ivBorder3.setVisibility(View.VISIBLE);
                            binding.rlProximityOnOff.setVisibility(View.VISIBLE);
                            binding.rlProximityBatterySave.setVisibility(View.VISIBLE);
                            binding.llTimePicker.setVisibility(View.GONE);
                            binding.llTimerSetting.setAlpha(0.5f);
                        }
                    }
                    break;
                // Opening the on-time picker hides the other rows and the off wheels. When the
                // device already has an on time, the three wheels are scrolled to positions taken
                // from AppUtils, and after 200 ms the update methods read the settled positions
                // back into the on indices. onTimeEditing is set before the label update, so
                // tvTimerType reads on.
                case R.id.tvOnTime:
                    BleDevice selectedDevice = host.bleService.getSelectedDevice();
                    // The picker opens only for a selected device that is both in control and
                    // connected; otherwise the click does nothing.
                    if (selectedDevice != null && selectedDevice.isInControl && selectedDevice.isConnected) {
                        setOnWheelsVisibility(View.VISIBLE);
                        setOffWheelsVisibility(View.GONE);
                        binding.view2.setVisibility(View.GONE);
                        binding.ivBorder2.setVisibility(View.GONE);
                        binding.ivBorder3.setVisibility(View.GONE);
                        binding.rlProximityOnOff.setVisibility(View.GONE);
                        binding.rlProximityBatterySave.setVisibility(View.GONE);
                        binding.llTimePicker.setVisibility(View.VISIBLE);
                        binding.llTimerSetting.setVisibility(View.GONE);
                        binding.ivMenu.setVisibility(View.GONE);
                        fadeIn(binding.llTimePicker);
                        if (!TextUtils.isEmpty(selectedDevice.getAlarmOnTime())) {
                            ((LinearLayoutManager) binding.rvHours.getLayoutManager()).scrollToPositionWithOffset(AppUtils.currentValue
                                    (selectedDevice.onHours), 0);
                            ((LinearLayoutManager) binding.rvMinute.getLayoutManager()).scrollToPositionWithOffset(AppUtils.nextValue
                                    (selectedDevice.onMinutes), 0);
                            ((LinearLayoutManager) binding.rvMeridian.getLayoutManager()).scrollToPositionWithOffset(AppUtils.nextValue
                                    (selectedDevice.onAmPm), 0);

                            // The 200 ms delay lets the scrollToPositionWithOffset requests lay
                            // out first, because the update methods read completely visible
                            // positions from the layout managers.
                            binding.rvHours.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateOnHourWheel();
                                    updateOnMinuteWheel();
                                    updateOnAmPmWheel();
                                }
                            }, 200);
                        }
                        onTimeEditing = true;
                        updateOnTimeLabel();
                    }
                    break;
                case R.id.tvOffTime:
                    // Mirror of the on-time case for the three off wheels. onTimeEditing is
                    // cleared, so tvTimerType reads off and the on-wheel update methods write the
                    // off indices.
                    BleDevice selectedDevice2 = host.bleService.getSelectedDevice();
                    if (selectedDevice2 != null && selectedDevice2.isInControl && selectedDevice2.isConnected) {
                        setOnWheelsVisibility(View.GONE);
                        setOffWheelsVisibility(View.VISIBLE);
                        binding.view2.setVisibility(View.GONE);
                        binding.ivBorder2.setVisibility(View.GONE);
                        binding.ivBorder3.setVisibility(View.GONE);
                        binding.rlProximityOnOff.setVisibility(View.GONE);
                        binding.rlProximityBatterySave.setVisibility(View.GONE);
                        binding.llTimePicker.setVisibility(View.VISIBLE);
                        binding.llTimerSetting.setVisibility(View.GONE);
                        binding.ivMenu.setVisibility(View.GONE);
                        fadeIn(binding.llTimePicker);
                        if (!TextUtils.isEmpty(selectedDevice2.getAlarmOffTime())) {
                            ((LinearLayoutManager) binding.rvHoursOff.getLayoutManager()).scrollToPositionWithOffset(AppUtils.currentValue
                                    (selectedDevice2.offHours), 0);
                            ((LinearLayoutManager) binding.rvMinuteOff.getLayoutManager()).scrollToPositionWithOffset(AppUtils.nextValue
                                    (selectedDevice2.offMinutes), 0);
                            ((LinearLayoutManager) binding.rvMeridianOff.getLayoutManager()).scrollToPositionWithOffset(AppUtils.nextValue
                                    (selectedDevice2.offAmPm), 0);

                            binding.rvHoursOff.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateOffHourWheel();
                                    updateOffMinuteWheel();
                                    updateOffAmPmWheel();
                                }
                            }, 200);

                        }
                        onTimeEditing = false;
                        updateOffTimeLabel();
                    }
                    break;
                // Closing the picker has three outcomes. With the switch on and both labels at the
                // placeholder, the target devices get 09:00 AM and 09:00 PM, performClick reruns
                // this handler's unchecked branch, and the posted showDevice redraws the labels
                // from the stored times. With the switch on otherwise, applySleepTimer sends the
                // times. With the switch off, the labels are only copied into the target devices
                // and saved.
                case R.id.tvBack:
                    binding.ivMenu.setVisibility(View.VISIBLE);
                    binding.view2.setVisibility(View.VISIBLE);
                    binding.llTimePicker.setVisibility(View.GONE);
                    fadeOut(binding.llTimePicker);
                    onTimeEditing = false;

                    if (binding.switchSleepTimer.isChecked()) {
                        if (binding.tvOnTime.getText().toString().equalsIgnoreCase("— : —") &&
                                binding.tvOffTime.getText().toString().equalsIgnoreCase("— : —")) {
                            for (BleDevice device : host.bleService.devices) {
                                if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                                    device.setAlarmOnTime("09:00 AM");
                                    device.setAlarmOffTime("09:00 PM");
                                }
                            }
                            // performClick toggles the CompoundButton before calling the listener,
                            // so onClick sees it unchecked. The nested call enters BleService.LOCK
                            // again, which Java allows because monitors are reentrant.
                            binding.switchSleepTimer.performClick();
                            binding.switchSleepTimer.post(new Runnable() {
                                @Override
                                public void run() {
                                    showDevice(selectedIndex);
                                }
                            });
                        } else {
                            applySleepTimer();
                        }
                    } else {
                        applyOnTime(binding.tvOnTime.getText().toString());
                        applyOffTime(binding.tvOffTime.getText().toString());
                        // With the switch off nothing is sent; the label texts wait in the devices
                        // until the timer is switched on.
                        for (BleDevice device : host.bleService.devices) {
                            if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                                host.bleService.deviceStore.insert
                                        (device);
                            }
                        }
                    }
                    break;
                // Resets the wheels of whichever timer is being edited to their first position,
                // with onTimeEditing choosing which three. They are read back after 200 ms so the
                // label follows.
                case R.id.tvClear:
                    if (onTimeEditing) {
                        ((LinearLayoutManager) binding.rvHours.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        ((LinearLayoutManager) binding.rvMinute.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        ((LinearLayoutManager) binding.rvMeridian.getLayoutManager()).scrollToPositionWithOffset(0, 0);

                        binding.rvHours.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateOnHourWheel();
                                updateOnMinuteWheel();
                                updateOnAmPmWheel();
                            }
                        }, 200);
                    } else {
                        ((LinearLayoutManager) binding.rvHoursOff.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        ((LinearLayoutManager) binding.rvMinuteOff.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        ((LinearLayoutManager) binding.rvMeridianOff.getLayoutManager()).scrollToPositionWithOffset(0, 0);

                        binding.rvHoursOff.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateOffHourWheel();
                                updateOffMinuteWheel();
                                updateOffAmPmWheel();
                            }
                        }, 200);

                    }
                    break;
                // One of two find-my packets goes through host.setDeviceValues, and the matching 1
                // or 0 is written to findMyCairnOnOff on the target devices. showDevice reads that
                // field back into the switch.
                case R.id.switchFindMyCairn:
                    int findMyCairnOnOff = 0;
                    if (binding.switchFindMyCairn.isChecked()) {
                        host.setDeviceValues(BleCommands.packet8_1);
                        findMyCairnOnOff = 1;
                    } else {
                        host.setDeviceValues(BleCommands.packet8_0);
                    }
                    for (BleDevice device : host.bleService.devices) {
                        if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                            device.findMyCairnOnOff = findMyCairnOnOff;
                        }
                    }
                    break;
                // Opens a fixed store web page with ACTION_VIEW and leaves the choice of handler
                // to the system.
                case R.id.tvNavigateToProduct:
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.store.example/smart-lantern-powerbank.html"));
                    startActivity(i);
                    break;
                case R.id.ivSleetTimerInfo:
                    ArrayList<DeviceOption> deviceOptions1 = new ArrayList<>();
                    deviceOptions1.add(new DeviceOption(getString(R.string.sleep_timer_info), R.raw.sleeptimer, InfoDialogFragment.MediaType.VIDEO));
                    InfoDialogFragment infoDialogFragment = InfoDialogFragment.newInstance(getString(R.string.sleep_timer), deviceOptions1, true,
                            true);
                    infoDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
                    infoDialogFragment.show(getChildFragmentManager(), "info");
                    break;
                case R.id.ivProximityOnOffInfo:
                    ArrayList<DeviceOption> deviceOptions2 = new ArrayList<>();
                    deviceOptions2.add(new DeviceOption(getString(R.string.proximity_on_off_info), R.raw.proximityonoff, InfoDialogFragment.MediaType.VIDEO));
                    InfoDialogFragment infoDialogFragment2 = InfoDialogFragment.newInstance(getString(R.string.proximity_on_off), deviceOptions2, true,
                            true);
                    infoDialogFragment2.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
                    infoDialogFragment2.show(getChildFragmentManager(), "info");
                    break;
                case R.id.ivProximityBatterySaveInfo:
                    ArrayList<DeviceOption> deviceOptions3 = new ArrayList<>();
                    deviceOptions3.add(new DeviceOption(getString(R.string.proximity_battery_save_info), R.raw.proximitybatterysave, InfoDialogFragment.MediaType.VIDEO));
                    InfoDialogFragment infoDialogFragment3 = InfoDialogFragment.newInstance(getString(R.string.proximity_battery_save), deviceOptions3,
                            true, true);
                    infoDialogFragment3.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
                    infoDialogFragment3.show(getChildFragmentManager(), "info");
                    break;
                // Writes 1 or 0 to proximityOnOff on the target devices, sends the matching packet
                // and refreshes the cards so they show the new state.
                case R.id.switchProximityOnOff:
                    int proximityOnOff = 0;
                    if (binding.switchProximityOnOff.isChecked()) {
                        proximityOnOff = 1;
                    }
                    for (BleDevice device : host.bleService.devices) {
                        if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                            device.proximityOnOff = proximityOnOff;
                        }
                    }
                    if (binding.switchProximityOnOff.isChecked()) {
                        host.setDeviceValues(BleCommands.packet6_1);
                    } else {
                        host.setDeviceValues(BleCommands.packet6_2);
                    }
                    deviceAdapter.updateDevices(host.bleService.devices);
                    break;
                // The battery-save state goes straight from the switch to host.setScanning, and
                // the cards are refreshed afterwards.
                case R.id.switchProximityBatterySave:
                    host.setScanning(binding.switchProximityBatterySave.isChecked());
                    deviceAdapter.updateDevices(host.bleService.devices);
                    break;
                case R.id.ivMenu:
                    if (binding.switchControlAll.isChecked()) {
                        // With control-all on and the selected device not in control, selection
                        // moves to the index of the first device in control before leaving, and the
                        // same index is passed to vpDevices. With none in control, the selection
                        // stays.
                        if (selectedIndex < host.bleService.devices.size() && !host.bleService.devices.get(selectedIndex).isInControl) {
                            // Counts the devices before the first one in control. Flags false,
                            // false, true give 2. With three devices and none in control the count
                            // reaches 3, equal to the size, and the guard below skips the change.
                            int firstInControlIndex = 0;
                            for (BleDevice device : host.bleService.devices) {
                                if (device.isInControl) {
                                    break;
                                }
                                firstInControlIndex++;
                            }
                            if (firstInControlIndex < host.bleService.devices.size()) {
                                selectDevice(firstInControlIndex);
                                binding.vpDevices.scrollToPosition(firstInControlIndex);
                            }
                        }
                    }
                    // Navigation is posted to the carousel's queue, so it runs after this click
                    // has finished, including the selection change above. When the back stack has
                    // an entry the fragment is popped; otherwise HomeFragment replaces it.
                    binding.vpDevices.post(new Runnable() {
                        @Override
                        public void run() {
                            if (host.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                popFragment();
                            } else {
                                replaceFragment(HomeFragment.newInstance(), false);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Set when the sleep switch was checked with both times unset and then turned back off. The
     * next unchecked click clears it and skips clearing the timers on that click only.
     */
    private boolean skipNextToggle = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        synchronized (BleService.LOCK) {
        }
    }

    /**
     * True while the on-time wheels are open. It chooses which index fields the on-wheel update
     * methods write, which wheels tvClear resets, and whether tvTimerType shows on or off.
     */
    private boolean onTimeEditing;

    /**
     * Enabling needs a device that is connected and in control; otherwise every control becomes
     * non-clickable and its switch is unchecked. The enabling branch leaves checked states as
     * showDevice set them, and none of these setChecked calls fires onClick, so no command is
     * sent.
     */
    private void setControlsEnabled(BleDevice device) {
        if (device != null && device.isConnected && device.isInControl) {
            binding.rlSleepTimer.setClickable(true);
            binding.switchSleepTimer.setClickable(true);
            binding.switchProximityOnOff.setClickable(true);
            binding.switchProximityBatterySave.setClickable(true);
            binding.switchFindMyCairn.setClickable(true);
        } else {
            binding.rlSleepTimer.setClickable(false);
            binding.switchSleepTimer.setClickable(false);
            binding.switchSleepTimer.setChecked(false);

            binding.switchProximityOnOff.setClickable(false);
            binding.switchProximityOnOff.setChecked(false);

            binding.switchProximityBatterySave.setClickable(false);
            binding.switchProximityBatterySave.setChecked(false);
            binding.switchFindMyCairn.setClickable(false);
            binding.switchFindMyCairn.setChecked(false);
        }
    }

    /**
     * For an index inside the list, the carousel follows i, but the switches and time labels are
     * filled only when that device is in control. An index outside the list dims the timer row and
     * disables every control. Controls are enabled only for an in-control, connected device.
     */
    private void showDevice(int i) {
        synchronized (BleService.LOCK) {
            BleDevice selectedDevice = null;
            if (host.bleService.devices.size() > 0 && host.bleService.devices.size() > i) {
                selectedDevice = host.bleService.devices.get(i);
                if (selectedDevice != null && selectedDevice.isInControl) {
                    // Panel values come from the device record, except control-all, which reflects
                    // the one service flag shared by all devices.
                    binding.switchControlAll.setChecked(host.bleService.controlAll);
                    binding.switchFindMyCairn.setChecked(selectedDevice.findMyCairnOnOff == 1);
                    binding.switchProximityBatterySave.setChecked(selectedDevice.proximityBatterySave == 1);
                    binding.switchProximityOnOff.setChecked(selectedDevice.proximityOnOff == 1);
                    // A sleepTimer of 1 marks the timer as active and shows the timer row at full
                    // alpha; any other value shows it at half alpha.
                    if (selectedDevice.sleepTimer == 1) {
                        binding.switchSleepTimer.setChecked(true);
                        binding.llTimerSetting.setAlpha(1f);
                    } else {
                        binding.switchSleepTimer.setChecked(false);
                        binding.llTimerSetting.setAlpha(0.5f);
                    }
                    // An empty alarm string shows the placeholder text. Other handlers compare
                    // labels with this exact string to decide that a time is unset, so the string
                    // must match theirs character for character.
                    if (!TextUtils.isEmpty(selectedDevice.getAlarmOnTime())) {
                        binding.tvOnTime.setText(selectedDevice.getAlarmOnTime());
                    } else {
                        binding.tvOnTime.setText("— : —");
                    }
                    if (!TextUtils.isEmpty(selectedDevice.getAlarmOffTime())) {
                        binding.tvOffTime.setText(selectedDevice.getAlarmOffTime());
                    } else {
                        binding.tvOffTime.setText("— : —");
                    }
                }
            }
            // Without a device at i, the carousel does not move and setControlsEnabled receives
            // null, which disables every control.
            if (selectedDevice != null) {
                binding.vpDevices.scrollToPosition(i);
            } else {
                binding.llTimerSetting.setAlpha(0.5f);
            }
            setControlsEnabled(selectedDevice);
            updateEmptyState();
        }
    }

    private void updateEmptyState() {
        // There are three layouts, chosen by deviceAdapter.getItemCount(). Above 1 shows the bottom controls
        // and the carousel. Exactly 1 hides only the bottom controls. Anything else shows the
        // no-devices header. deviceAdapter must already exist.
        if (deviceAdapter.getItemCount() > 1) {
            binding.rlBottom.setVisibility(View.VISIBLE);
            binding.vpDevices.setVisibility(View.VISIBLE);
            binding.menuNoDeviceFound.rootLayout.setVisibility(View.GONE);
        } else if (deviceAdapter.getItemCount() == 1) {
            binding.rlBottom.setVisibility(View.GONE);
            binding.vpDevices.setVisibility(View.VISIBLE);
            binding.menuNoDeviceFound.rootLayout.setVisibility(View.GONE);
        } else {
            binding.rlBottom.setVisibility(View.GONE);
            binding.vpDevices.setVisibility(View.GONE);
            binding.menuNoDeviceFound.rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * i is the card's adapter position and is used directly as an index into
     * host.bleService.devices, the list the adapter was built from and is refreshed with.
     */
    @Override
    public void onItemClick(View view, final int i) {
        switch (view.getId()) {
            case R.id.ivForgot:
                DialogUtils.showConfirmDialog(host, getString(R.string.are_you_sure_forget_device), true, getString(R.string.yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The device is looked up by i when Yes is tapped, not when the
                                // dialog opened. It is deleted from deviceStore by address and
                                // handed to forgetDevice, then removed from the list before the
                                // cards are refreshed.
                                BleDevice device = host.bleService.devices.get(i);
                                host.bleService.deviceStore.delete(device.bluetoothDeviceAddress);
                                host.bleService.forgetDevice(device);
                                host.bleService.devices.remove(device);
                                deviceAdapter.updateDevices(host.bleService.devices);
                            }
                        }, getString(R.string.cancel), null);
                break;
            case R.id.tvDeviceName:
                promptRename(host.bleService.devices.get(i));
                break;
            case R.id.tvConnect:
                // The timeout is scheduled for the same device right after the connect request,
                // and each tap schedules another task.
                AppLog.logErrorWithTag("connection", "started");
                host.bleService.connectDevice(host.bleService.devices.get(i));
                scheduleConnectTimeout(host.bleService.devices.get(i));
                break;
            case R.id.switchInControl:
                BleDevice device = host.bleService.devices.get(i);
                // Turning control off while find-my is on sends packet8_0 and clears that flag
                // before isInControl changes. isInControl is stored under the device's address, and
                // showDevice redraws this position.
                if (!((SwitchCompat) view).isChecked() && device.findMyCairnOnOff == 1) {
                    device.findMyCairnOnOff = 0;
                    host.setDeviceValues(BleCommands.packet8_0);
                }
                device.isInControl = ((SwitchCompat) view).isChecked();
                host.bleService.deviceStore.setInControl(device.bluetoothDeviceAddress, device.isInControl);
                showDevice(i);
                break;
        }
    }

    /**
     * The dialog callback renames the device in memory, refreshes the cards, then sends the name
     * as one ASCII line. For Tent the bytes are AT+NAME-Tent followed by a newline, 13 in all.
     * String.getBytes encodes characters outside US-ASCII as question marks, and any failure in
     * encoding or writeBytes is printed and ignored.
     */
    private void promptRename(final BleDevice device) {
        DialogUtils.showDeviceNameDialog(host, device, new DialogUtils.DeviceNameCallback() {
            @Override
            public void onNameEntered(String value) {
                synchronized (BleService.LOCK) {
                    device.setDeviceName(value);
                    deviceAdapter.updateDevices(host.bleService.devices);
                    try {
                        byte[] transmitBytes = ("AT+NAME-" + value + "\n").getBytes("US-ASCII");

                        host.bleService.writeBytes(transmitBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Acts only when the carousel lands on a position other than selectedIndex, so settling on the
     * same card does not redraw the panel. selectDevice must run first, because showDevice is
     * passed the updated selectedIndex.
     */
    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder holder, int adapterPosition) {
        if (selectedIndex != adapterPosition) {
            selectDevice(adapterPosition);
            showDevice(selectedIndex);
        }
    }

    /**
     * Keeps exactly one device flagged isSelected: every flag is cleared, then the device at i is
     * set. i must be a valid index; get throws for any other value, after selectedIndex has
     * already changed.
     */
    private void selectDevice(int i) {
        synchronized (BleService.LOCK) {
            selectedIndex = i;
            for (BleDevice deviceInfo : host.bleService.devices) {
                deviceInfo.setSelected(false);
            }
            host.bleService.devices.get(selectedIndex).setSelected(true);
        }
    }

    /**
     * Posted on its own Handler by scheduleConnectTimeout, and acts only while the fragment is
     * attached and visible. A device that is neither connected nor syncing after the delay is
     * removed from the service list; when the adapter exists, the cards, the layout and a
     * cant_connect dialog follow.
     */
    public class ConnectTimeoutTask implements Runnable {
        BleDevice device;

        ConnectTimeoutTask(BleDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            if (isAdded() && isVisible()) {
                // isSyncing counts as progress, so a device still syncing after seven seconds
                // stays in the list.
                if (!device.isConnected && !device.isSyncing) {
                    host.bleService.devices.remove(device);
                    if (deviceAdapter != null) {
                        deviceAdapter.updateDevices(host.bleService.devices);
                        updateEmptyState();
                        ArrayList<DeviceOption> options = new ArrayList<>();
                        options.add(new DeviceOption(getString(R.string.cant_connect_description)));
                        InfoDialogFragment infoDialogFragment = InfoDialogFragment
                                .newInstance(getString(R.string.cant_connect), options, true, true);
                        infoDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
                        infoDialogFragment.show(getChildFragmentManager(), "cant_connect");
                    }
                }
            }
        }
    }

    /**
     * The new Handler binds to the looper of the calling thread, the main thread for a click, so
     * the task runs on the UI thread after connectTimeoutMillis.
     */
    private void scheduleConnectTimeout(BleDevice device) {
        ConnectTimeoutTask connectTimeoutTask = new ConnectTimeoutTask(device);
        Handler connectionHandler = new Handler();
        connectionHandler.postDelayed(connectTimeoutTask, connectTimeoutMillis);
        timeoutTasks.put(connectionHandler, connectTimeoutTask);
    }

    /**
     * Picks the first device flagged isSelected, or 0 when none is flagged; flags false, true,
     * true give 1. With an empty list selectedIndex keeps its old value, and showDevice then finds
     * no device at it and disables the controls.
     */
    private void restoreSelection() {
        synchronized (BleService.LOCK) {
            if (host.bleService.devices != null && host.bleService.devices.size()
                    > 0) {
                int selectedPos = 0;
                for (int i = 0; i < host.bleService.devices
                        .size(); i++) {
                    if (host.bleService.devices.get(i).isSelected) {
                        selectedPos = i;
                        break;
                    }
                }
                selectedIndex = selectedPos;
            }
            showDevice(selectedIndex);
        }
    }

    /**
     * Pushes the selected device's settings in two stages. onPreExecute copies them on the main
     * thread into the other connected devices in control and saves them. doInBackground then sends
     * them once in a fixed order with 8 ms gaps, checking for cancellation between steps.
     */
    @SuppressLint("StaticFieldLeak")
    public class ApplySettingsTask extends AsyncTask<Void, Void, Void> {
        BleDevice device;
        boolean running;
        int deviceCount;

        @Override
        protected Void doInBackground(Void... voids) {
            synchronized (BleService.LOCK) {
                // Strobe takes priority: when strobe is 1 the color step is skipped. Color mode
                // and dimming are sent only when status is 1.
                if (device.strobe == 1) {
                    // Strobe Start
                    host.setDeviceValues(BleCommands.packet4_1);
                } else if (device.status == 1) {
                    //Color
                    host.applyDeviceValue(device.colorMode == 1, AppUtils.nextValue(device.dimming));
                }

                // The 8 ms pauses space out consecutive writes. cancel(true) interrupts this
                // thread, so a sleep ends in InterruptedException, which is printed, and the
                // isCancelled check then returns early.
                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isCancelled()) {
                    return null;
                }

                host.setDeviceValues(device.proximityOnOff == 1 ? BleCommands.packet6_1 : BleCommands.packet6_2);

                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isCancelled()) {
                    return null;
                }
                host.setScanning(device.proximityBatterySave == 1);

                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isCancelled()) {
                    return null;
                }
                // The timer step copies the label texts into the target devices through
                // applyOnTime and applyOffTime. It then sends a time command for each of onSeconds
                // and offSeconds that is positive.
                if (device.sleepTimer == 1) {
                    applyOnTime(binding.tvOnTime.getText().toString());
                    applyOffTime(binding.tvOffTime.getText().toString());
                    if (device.onSeconds > 0) {
                        sendTimeCommand(device.onSeconds, true);
                    }
                    try {
                        Thread.sleep(8);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isCancelled()) {
                        return null;
                    }
                    if (device.offSeconds > 0) {
                        sendTimeCommand(device.offSeconds, false);
                    }
                }
                // A status of 0 ends the sequence with packet1_1_2, after all the other settings
                // have been sent.
                if (device.status == 0) {
                    host.setDeviceValues(BleCommands.packet1_1_2);
                }
            }
            return null;
        }

        /**
         * AsyncTask calls onPostExecute only for a task that was not cancelled, so a cancelled
         * task keeps running set to true. startApplyTask looks only at the current task.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            running = false;
        }

        @Override
        protected void onPreExecute() {
            synchronized (BleService.LOCK) {
                super.onPreExecute();
                running = true;
                device = host.bleService.devices.get(selectedIndex);
                // The list size at this moment bounds the loop.
                deviceCount = host.bleService.devices.size();
                for (int i = 0; i < deviceCount; i++) {
                    BleDevice deviceInfo = host.bleService.devices.get(i);
                    if (deviceInfo.isConnected && !deviceInfo.isSelected && deviceInfo.isInControl) {
                        deviceInfo.dimming = device.dimming;
                        deviceInfo.status = device.status;
                        deviceInfo.strobe = device.strobe;
                        deviceInfo.colorMode = device.colorMode;
                        deviceInfo.selectedColor = device.selectedColor;
                        deviceInfo.colorPositionInRV = device.colorPositionInRV;

                        deviceInfo.sleepTimer = device.sleepTimer;
                        deviceInfo.proximityOnOff = device.proximityOnOff;
                        deviceInfo.proximityBatterySave = device.proximityBatterySave;
                        deviceInfo.findMyCairnOnOff = device.findMyCairnOnOff;
                        deviceInfo.setAlarmOnTime(device.getAlarmOnTime());
                        deviceInfo.setAlarmOffTime(device.getAlarmOffTime());
                        host.bleService.deviceStore.insert
                                (deviceInfo);
                    }
                }
            }
        }
    }

    /**
     * Cancels a still-running task with interruption before starting a new one; both branches then
     * create and execute a fresh task. execute runs tasks one at a time on the default serial
     * executor, so the new task starts only after the cancelled one returns from doInBackground.
     */
    private void startApplyTask() {
        synchronized (BleService.LOCK) {
            if (host.bleService.devices != null) {
                if (applyTask != null && applyTask.running) {
                    applyTask.cancel(true);
                    applyTask = new ApplySettingsTask();
                    applyTask.execute();
                } else {
                    applyTask = new ApplySettingsTask();
                    applyTask.execute();
                }
            }
        }
    }

    /**
     * Fixed schedule arrays built by buildScheduleCommands in setupViews: packetQuery5Zeros7
     * followed by two values. They stay null until setupViews has run once with a ready service.
     */
    int[] onScheduleCommand;
    int[] offScheduleCommand;

    /**
     * Sets sleepTimer to 1 on each target device, sends its on time then its off time, and saves
     * it. A positive onSeconds goes out through sendTimeCommand; zero or a negative value is
     * stored as 0 and the fixed on schedule array is sent instead. The same rule holds for
     * offSeconds. The 10 ms sleep runs on the calling thread.
     */
    private void applySleepTimer() {
        applyOnTime(binding.tvOnTime.getText().toString());
        applyOffTime(binding.tvOffTime.getText().toString());
        for (BleDevice device : host.bleService.devices) {
            if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                device.sleepTimer = 1;
                if (device.onSeconds > 0) {
                    sendTimeCommand(device.onSeconds, true);
                } else {
                    device.onSeconds = 0;
                    host.setDeviceValues(onScheduleCommand);
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (device.offSeconds > 0) {
                    sendTimeCommand(device.offSeconds, false);
                } else {
                    device.offSeconds = 0;
                    host.setDeviceValues(offScheduleCommand);
                }
                host.bleService.deviceStore.insert(device);
            }
        }
    }

    /**
     * Sends the on array, then the off array 10 ms later, on a new thread so the calling click
     * handler does not block. Both arrays must already be built.
     */
    private void sendScheduleCommands() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                host.setDeviceValues(onScheduleCommand);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                host.setDeviceValues(offScheduleCommand);
            }
        }).start();
    }

    /**
     * Builds a 9-value array: packetQuery5 at the front, then the seconds in three values, the
     * timer type and a final 2. The last index fits only if packetQuery5 holds at most four
     * values, and a shorter prefix leaves zeros at the end. For 75600 seconds the three values are
     * 1, 39 and 80. Seconds above 16777215 lose their high bits to the masks.
     */
    private void sendTimeCommand(int second, boolean on) {
        int[] nextTimeCommand = new int[9];
        System.arraycopy(BleCommands.packetQuery5, 0, nextTimeCommand, 0, BleCommands.packetQuery5.length);
        // seconds as 3 bytes, high byte first
        nextTimeCommand[BleCommands.packetQuery5.length] = (second >> 16) & 0xFF;
        nextTimeCommand[BleCommands.packetQuery5.length + 1] = (second >> 8) & 0xFF;
        nextTimeCommand[BleCommands.packetQuery5.length + 2] = second & 0xFF;
        //timer type
        nextTimeCommand[BleCommands.packetQuery5.length + 3] = on ? 2 : 1;
        nextTimeCommand[BleCommands.packetQuery5.length + 4] = 2;
        host.setDeviceValues(nextTimeCommand);
    }

    /**
     * Shows or hides the three on wheels together. The tvOnTime and tvOffTime cases pair it with
     * setOffWheelsVisibility so only one timer's wheels are visible.
     */
    private void setOnWheelsVisibility(int v) {
        binding.rvHours.setVisibility(v);
        binding.rvMinute.setVisibility(v);
        binding.rvMeridian.setVisibility(v);
    }

    private void setOffWheelsVisibility(int v) {
        binding.rvHoursOff.setVisibility(v);
        binding.rvMinuteOff.setVisibility(v);
        binding.rvMeridianOff.setVisibility(v);
    }

    /**
     * The placeholder text clears onSeconds and the on-time string on the target devices; any
     * other text is stored unchanged as the on time. The comparison is exact, so the label must
     * match the placeholder that showDevice and updateOnTimeLabel write.
     */
    private void applyOnTime(String time) {
        if (!"— : —".equals(time)) {
            for (BleDevice device : host.bleService.devices) {
                if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                    device.setAlarmOnTime(time);
                }
            }
        } else {
            for (BleDevice device : host.bleService.devices) {
                if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                    device.onSeconds = 0;
                    device.setAlarmOnTime("");
                }
            }
        }
    }

    /**
     * Same rule as applyOnTime, applied to the off time, offSeconds and the text of tvOffTime.
     */
    private void applyOffTime(String time) {
        if (!"— : —".equals(time)) {
            for (BleDevice device : host.bleService.devices) {
                if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                    device.setAlarmOffTime(time);
                }
            }
        } else {
            for (BleDevice device : host.bleService.devices) {
                if (device.isInControl && (host.bleService.controlAll || device.isSelected)) {
                    device.offSeconds = 0;
                    device.setAlarmOffTime("");
                }
            }
        }
    }

    /**
     * Extra padding of menuItemPaddingNoButton goes on four rows only when the device has no
     * navigation bar; otherwise the layout's own padding stays.
     */
    private void applyButtonPadding() {
        if (!AppUtils.hasNavigationBar(host.getWindowManager(), host)) {
            int padding = (int) getResources().getDimension(R.dimen.menuItemPaddingNoButton);
            binding.rlSleepTimer.setPadding(padding, padding, padding, padding);
            binding.llTimePicker.setPadding(padding, padding, padding, padding);
            binding.rlProximityOnOff.setPadding(padding, padding, padding, padding);
            binding.rlProximityBatterySave.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Rebuilds the screen from host.bleService.devices. The adapter must exist before
     * updateEmptyState runs, and restoreSelection runs last so the panel is drawn with the new
     * adapter in place. Each call creates a new DeviceAdapter, while the wheels are set up only
     * once, because their methods skip when the adapter field is already set.
     */
    private void setupViews() {
        if (host.bleService != null && host.bleService.devices != null) {
            binding.rlBottom.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so that getY is read after rlBottom has been laid out.
                    scrollY = binding.rlBottom.getY();
                }
            });
            setupDeviceCarousel();
            handler = new Handler();

            deviceAdapter = new DeviceAdapter(host, host.bleService.devices, this);

            binding.vpDevices.setAdapter(deviceAdapter);
            updateEmptyState();
            // The picker is six rows of the font_size_scale_24 dimension high. The dimension is
            // truncated to whole pixels before multiplying, so 30.7 px gives 180 px.
            binding.timePickerRoot.getLayoutParams().height = (int) getResources().getDimension(R.dimen.font_size_scale_24) * 6;
            setupOnHourWheel();
            setupOnMinuteWheel();
            setupOnAmPmWheel();
            setupOffHourWheel();
            setupOffMinuteWheel();
            setupOffAmPmWheel();

            buildScheduleCommands();
            restoreSelection();
        }
    }

    /**
     * Sets up a horizontal carousel with 50 ms transitions that calls onCurrentItemChanged when a
     * card settles. The transformer starts with setControlAll(false), and the control-all case in
     * onClick rebuilds it with the switch state.
     */
    private void setupDeviceCarousel() {
        binding.vpDevices.setOnItemChangedListener(this);
        binding.vpDevices.setOrientation(DSVOrientation.HORIZONTAL);
        binding.vpDevices.setItemTransitionTimeMillis(50);
        binding.vpDevices.setItemTransformer(
                new ScaleTransformer.Builder()
                        .setMinScale(0.92f)
                        .setControlAll(false)
                        .setPivotX(new Pivot(0, -1))
                        .setPivotY(new Pivot(1, -1))
                        .build());
    }

    /**
     * Both arrays copy packetQuery5Zeros7 and append two values: 2 then 1 for on, 1 then 1 for
     * off. The first appended value matches the timer type that sendTimeCommand writes, 2 for on
     * and 1 for off.
     */
    private void buildScheduleCommands() {
        onScheduleCommand = new int[BleCommands.packetQuery5Zeros7.length + 2];
        offScheduleCommand = new int[BleCommands.packetQuery5Zeros7.length + 2];

        for (int i = 0; i < BleCommands.packetQuery5Zeros7.length; i++) {
            onScheduleCommand[i] = BleCommands.packetQuery5Zeros7[i];
            offScheduleCommand[i] = BleCommands.packetQuery5Zeros7[i];
        }
        offScheduleCommand[BleCommands.packetQuery5Zeros7.length] = 1;
        offScheduleCommand[BleCommands.packetQuery5Zeros7.length + 1] = 1;

        onScheduleCommand[BleCommands.packetQuery5Zeros7.length] = 2;
        onScheduleCommand[BleCommands.packetQuery5Zeros7.length + 1] = 1;
    }

    /**
     * Fades from transparent to opaque over one second on a decelerating curve. setAnimation only
     * attaches the set, which plays when the view is next drawn.
     */
    private void fadeIn(View view) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        view.setAnimation(animation);
    }

    /**
     * Fades out over 300 ms. When the animation ends, the timer row, borders and proximity rows
     * are shown again and the picker is hidden, so the closing layout depends on the animation
     * reaching its end.
     */
    private void fadeOut(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(300);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(alphaAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.llTimerSetting.setVisibility(View.VISIBLE);
                binding.ivBorder2.setVisibility(View.VISIBLE);
                binding.ivBorder3.setVisibility(View.VISIBLE);
                binding.rlProximityOnOff.setVisibility(View.VISIBLE);
                binding.rlProximityBatterySave.setVisibility(View.VISIBLE);
                binding.llTimePicker.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(animation);
    }

    /**
     * Each wheel keeps its item list, adapter and layout manager. The list is the adapter's data,
     * so every color or flag change is followed by notifyDataSetChanged.
     */
    private List<WheelItem> onHourItems;
    private NumberAdapter onHourAdapter;
    LinearLayoutManager onHourLayout;

    private List<WheelItem> onMinuteItems;
    private NumberAdapter onMinuteAdapter;
    LinearLayoutManager onMinuteLayout;

    private List<WheelItem> onAmPmItems;
    private NumberAdapter onAmPmAdapter;
    LinearLayoutManager onAmPmLayout;

    /**
     * Midpoint positions into the item lists. The wheel update methods write them,
     * updateOnTimeLabel and updateOffTimeLabel read them, and all start at 0.
     */
    private int onHourIndex;
    private int offHourIndex;

    private int onMinuteIndex;
    private int offMinuteIndex;

    private int onAmPmIndex;
    private int offAmPmIndex;

    /**
     * Runs only once, while onHourAdapter is null. The wheel snaps to whole items, and the first
     * five items get one flag each. After 100 ms the first five rows are colored from colorWhite10
     * up to colorWhite and back, a negative top padding is applied, and all three on wheels are
     * scrolled to the top.
     */
    private void setupOnHourWheel() {
        if (onHourAdapter == null) {
            onHourLayout = new LinearLayoutManager(host);
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(binding.rvHours);

            binding.rvHours.setLayoutManager(onHourLayout);

            onHourItems = new ArrayList<>();
            onHourItems.addAll(AppUtils.getHourOptions());
            // The first run of updateOnHourWheel clears these five initial flags from every item.
            onHourItems.get(0).setHighlighted(true);
            onHourItems.get(1).setSelected(true);
            onHourItems.get(2).setEnabled(true);
            onHourItems.get(3).setPressed(true);
            onHourItems.get(4).setVisible(true);
            onHourAdapter = new NumberAdapter(host, onHourItems);

            binding.rvHours.setAdapter(onHourAdapter);
            binding.rvHours.setOnFlingListener(snapHelper);
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        onHourItems.get(0).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        onHourItems.get(1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        onHourItems.get(2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
                        onHourItems.get(3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        onHourItems.get(4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        onHourAdapter.notifyDataSetChanged();
                        // The top padding is minus a quarter of font_size_scale_24, truncated to
                        // pixels: -10 for a 40 px dimension. The update methods set it back to 0
                        // on their first run.
                        binding.rvHours.setPadding(0, -(int) (getResources().getDimension(R.dimen.font_size_scale_24) / 4), 0, 0);
                        ((LinearLayoutManager) binding.rvHours.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        ((LinearLayoutManager) binding.rvMinute.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        ((LinearLayoutManager) binding.rvMeridian.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    }
                }, 100);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // Every non-zero vertical scroll posts an update 100 ms later, so a fling queues many
            // updates. Each one recomputes from the rows visible when it runs, so the last one
            // matches where the wheel stopped.
            binding.rvHours.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy != 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateOnHourWheel();
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    /**
     * Recomputes the hour index from the fully visible rows, clears the five flags on every item,
     * recolors the rows ending at the last visible one and rebuilds the on label.
     */
    private void updateOnHourWheel() {
        binding.rvHours.setPadding(0, 0, 0, 0);
        int firstVisible = onHourLayout.findFirstCompletelyVisibleItemPosition();
        int lastVisible = onHourLayout.findLastCompletelyVisibleItemPosition();
        if (onTimeEditing) {
            // The stored index is the midpoint of firstVisible and lastVisible, rounded down.
            // For example, 3 and 7 give 5, and 3 and 6 give 4. onTimeEditing decides which field
            // receives it.
            onHourIndex = firstVisible + (lastVisible - firstVisible) / 2;
        } else {
            offHourIndex = firstVisible + (lastVisible - firstVisible) / 2;
        }

        for (int i = 0; i < onHourItems.size(); i++) {
            onHourItems.get(i).setHighlighted(false);
            onHourItems.get(i).setSelected(false);
            onHourItems.get(i).setEnabled(false);
            onHourItems.get(i).setPressed(false);
            onHourItems.get(i).setVisible(false);
        }
        try {
            // Colors the five rows ending at lastVisible as colorWhite10, colorWhite40,
            // colorWhite, colorWhite40, colorWhite10, with colorWhite at lastVisible - 2. When
            // firstVisible is lastVisible - 4, that is the same row as the stored midpoint;
            // for example, 2 and 6 put both at 4.
            onHourItems.get(lastVisible - 4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
            onHourItems.get(lastVisible - 3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
            onHourItems.get(lastVisible - 2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
            onHourItems.get(lastVisible - 1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
            onHourItems.get(lastVisible).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        updateOnTimeLabel();
        onHourAdapter.notifyDataSetChanged();
    }


    /**
     * Same setup as the hour wheel, for minutes and without the scroll to the top; the hour
     * wheel's delayed task scrolls all three on wheels.
     */
    private void setupOnMinuteWheel() {
        if (onMinuteAdapter == null) {
            onMinuteLayout = new LinearLayoutManager(host);

            SnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(binding.rvMinute);
            binding.rvMinute.setLayoutManager(onMinuteLayout);

            onMinuteItems = new ArrayList<>();
            onMinuteItems.addAll(AppUtils.getMinuteOptions());
            onMinuteItems.get(0).setHighlighted(true);
            onMinuteItems.get(1).setSelected(true);
            onMinuteItems.get(2).setEnabled(true);
            onMinuteItems.get(3).setPressed(true);
            onMinuteItems.get(4).setVisible(true);
            onMinuteAdapter = new NumberAdapter(host, onMinuteItems);

            binding.rvMinute.setAdapter(onMinuteAdapter);
            binding.rvMinute.setOnFlingListener(snapHelper);
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onMinuteItems.get(0).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        onMinuteItems.get(1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        onMinuteItems.get(2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
                        onMinuteItems.get(3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        onMinuteItems.get(4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        onMinuteAdapter.notifyDataSetChanged();
                        binding.rvMinute.setPadding(0, -(int) (getResources().getDimension(R.dimen.font_size_scale_24) / 4), 0, 0);
                    }
                }, 100);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            binding.rvMinute.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy != 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateOnMinuteWheel();
                            }
                        }, 100);
                    }
                }
            });

        }
    }

    /**
     * Same steps as updateOnHourWheel. The midpoint index goes to onMinuteIndex or offMinuteIndex
     * depending on onTimeEditing, and the counts are printed before the label is rebuilt.
     */
    private void updateOnMinuteWheel() {
        binding.rvMinute.setPadding(0, 0, 0, 0);

        int totalItemCount = onMinuteLayout.getItemCount();
        int firstVisible = onMinuteLayout.findFirstCompletelyVisibleItemPosition();
        int lastVisible = onMinuteLayout.findLastCompletelyVisibleItemPosition();

        for (int i = 0; i < onMinuteItems.size(); i++) {
            onMinuteItems.get(i).setHighlighted(false);
            onMinuteItems.get(i).setSelected(false);
            onMinuteItems.get(i).setEnabled(false);
            onMinuteItems.get(i).setPressed(false);
            onMinuteItems.get(i).setVisible(false);
        }
        try {
            onMinuteItems.get(lastVisible - 4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
            onMinuteItems.get(lastVisible - 3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
            onMinuteItems.get(lastVisible - 2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
            onMinuteItems.get(lastVisible - 1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
            onMinuteItems.get(lastVisible).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (onTimeEditing) {
            onMinuteIndex = firstVisible + (lastVisible - firstVisible) / 2;
        } else {
            offMinuteIndex = firstVisible + (lastVisible - firstVisible) / 2;
        }
        onMinuteAdapter.notifyDataSetChanged();
        System.out.println("totalItemCount:" + totalItemCount);
        System.out.println("firstVisible:" + firstVisible);
        System.out.println("lastVisible:" + lastVisible);
        updateOnTimeLabel();
    }


    /**
     * Same setup, for the AM and PM wheel; its scroll-state override only calls super.
     */
    private void setupOnAmPmWheel() {
        if (onAmPmAdapter == null) {
            onAmPmLayout = new LinearLayoutManager(host);

            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(binding.rvMeridian);
            binding.rvMeridian.setLayoutManager(onAmPmLayout);

            onAmPmItems = new ArrayList<>();
            onAmPmItems.addAll(AppUtils.getAmPmOptions());
            onAmPmItems.get(0).setHighlighted(true);
            onAmPmItems.get(1).setSelected(true);
            onAmPmItems.get(2).setEnabled(true);
            onAmPmItems.get(3).setPressed(true);
            onAmPmItems.get(4).setVisible(true);
            onAmPmAdapter = new NumberAdapter(host, onAmPmItems);

            binding.rvMeridian.setAdapter(onAmPmAdapter);
            binding.rvMeridian.setOnFlingListener(snapHelper);
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAmPmItems.get(0).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        onAmPmItems.get(1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        onAmPmItems.get(2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
                        onAmPmItems.get(3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        onAmPmItems.get(4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        onAmPmAdapter.notifyDataSetChanged();
                        binding.rvMeridian.setPadding(0, -(int) (getResources().getDimension(R.dimen.font_size_scale_24) / 4), 0, 0);
                    }
                }, 100);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            binding.rvMeridian.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy != 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateOnAmPmWheel();
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    /**
     * Same steps as the other on wheels, for the AM and PM items.
     */
    private void updateOnAmPmWheel() {
        binding.rvMeridian.setPadding(0, 0, 0, 0);
        int firstVisible = onAmPmLayout.findFirstCompletelyVisibleItemPosition();
        int lastVisible = onAmPmLayout.findLastCompletelyVisibleItemPosition();

        for (int i = 0; i < onAmPmItems.size(); i++) {
            onAmPmItems.get(i).setHighlighted(false);
            onAmPmItems.get(i).setSelected(false);
            onAmPmItems.get(i).setEnabled(false);
            onAmPmItems.get(i).setPressed(false);
            onAmPmItems.get(i).setVisible(false);
        }
        try {
            onAmPmItems.get(lastVisible - 4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
            onAmPmItems.get(lastVisible - 3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
            onAmPmItems.get(lastVisible - 2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
            onAmPmItems.get(lastVisible - 1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
            onAmPmItems.get(lastVisible).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (onTimeEditing) {
            onAmPmIndex = firstVisible + (lastVisible - firstVisible) / 2;
        } else {
            offAmPmIndex = firstVisible + (lastVisible - firstVisible) / 2;
        }
        updateOnTimeLabel();
        onAmPmAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the hour, a colon, the minute, a space and AM or PM from the labels at the three on
     * indices; labels 9, 30 and PM give 9:30 PM. The placeholder is used instead when the hour
     * label contains a dash, or when any label contains a spaced dash or is blank. Inside, a part
     * containing a dash between double quotes becomes 0, 00 or AM. Any exception, such as a -1
     * index or lists not yet built, leaves tvOnTime and tvTimerType unchanged. It always writes
     * tvOnTime, whatever onTimeEditing holds.
     */
    public void updateOnTimeLabel() {
        synchronized (BleService.LOCK) {
            try {
                StringBuilder builder = new StringBuilder();
                if (!(onHourItems.get(onHourIndex).getLabel().contains("—") || onHourItems.get(onHourIndex).getLabel().contains(" — ") || onHourItems.get(onHourIndex).getLabel().trim().isEmpty())
                        && !(onMinuteItems.get(onMinuteIndex).getLabel().contains(" — ") || onMinuteItems.get(onMinuteIndex).getLabel().trim().isEmpty())
                        && !(onAmPmItems.get(onAmPmIndex).getLabel().contains(" — ") || onAmPmItems.get(onAmPmIndex).getLabel().trim().isEmpty())) {
                    builder.append(onHourItems.get(onHourIndex).getLabel().contains("\"—\"") || onHourItems.get(onHourIndex).getLabel().trim().isEmpty()
                            ? "0" : onHourItems.get(onHourIndex).getLabel());
                    builder.append(":");
                    builder.append(onMinuteItems.get(onMinuteIndex).getLabel().contains("\"—\"") || onMinuteItems.get(onMinuteIndex).getLabel().trim().isEmpty()
                            ? "00" : onMinuteItems.get(onMinuteIndex).getLabel());
                    builder.append(" ");
                    builder.append(onAmPmItems.get(onAmPmIndex).getLabel().contains("\"—\"") || onAmPmItems.get(onAmPmIndex).getLabel().trim().isEmpty()
                            ? "AM" : onAmPmItems.get(onAmPmIndex).getLabel());
                } else {
                    builder.append("— : —");
                }

                binding.tvOnTime.setText(builder.toString());
                if (onTimeEditing) {
                    binding.tvTimerType.setText(getString(R.string.on));
                } else {
                    binding.tvTimerType.setText(getString(R.string.off));
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Same rule as updateOnTimeLabel with the test inverted, reading the off indices and writing
     * tvOffTime; labels 7, 05 and AM give 7:05 AM.
     */
    public void updateOffTimeLabel() {
        synchronized (BleService.LOCK) {
            try {
                StringBuilder builder = new StringBuilder();
                if (offHourItems.get(offHourIndex).getLabel().contains("—") || offHourItems.get(offHourIndex).getLabel().contains(" — ") ||
                        offHourItems.get(offHourIndex).getLabel().trim().isEmpty() ||
                        offMinuteItems.get(offMinuteIndex).getLabel().contains(" — ") ||
                        offMinuteItems.get(offMinuteIndex).getLabel().trim().isEmpty() ||
                        offAmPmItems.get(offAmPmIndex).getLabel().contains(" — ") ||
                        offAmPmItems.get(offAmPmIndex).getLabel().trim().isEmpty()) {
                    builder.append("— : —");
                } else {
                    builder.append(offHourItems.get(offHourIndex).getLabel().contains("\"—\"")
                            || offHourItems.get(offHourIndex).getLabel().trim().isEmpty()
                            ? "0" : offHourItems.get(offHourIndex).getLabel());
                    builder.append(":");
                    builder.append(offMinuteItems.get(offMinuteIndex).getLabel().contains("\"—\"")
                            || offMinuteItems.get(offMinuteIndex).getLabel().trim().isEmpty()
                            ? "00" : offMinuteItems.get(offMinuteIndex).getLabel());
                    builder.append(" ");
                    builder.append(offAmPmItems.get(offAmPmIndex).getLabel().contains("\"—\"")
                            || offAmPmItems.get(offAmPmIndex).getLabel().trim().isEmpty()
                            ? "AM" : offAmPmItems.get(offAmPmIndex).getLabel());
                }
                binding.tvOffTime.setText(builder.toString());
                if (onTimeEditing) {
                    binding.tvTimerType.setText(getString(R.string.on));
                } else {
                    binding.tvTimerType.setText(getString(R.string.off));
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * State for the off wheels, laid out like the on wheels and read through the off indices.
     */
    private List<WheelItem> offHourItems;
    private NumberAdapter offHourAdapter;
    LinearLayoutManager offHourLayout;

    private List<WheelItem> offMinuteItems;
    private NumberAdapter offMinuteAdapter;
    LinearLayoutManager offMinuteLayout;

    private List<WheelItem> offAmPmItems;
    private NumberAdapter offAmPmAdapter;
    LinearLayoutManager offAmPmLayout;


    /**
     * Same setup as the on hour wheel, for rvHoursOff and without the scroll to the top; its
     * scroll listener calls updateOffHourWheel.
     */
    private void setupOffHourWheel() {
        if (offHourAdapter == null) {
            offHourLayout = new LinearLayoutManager(host);
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(binding.rvHoursOff);

            binding.rvHoursOff.setLayoutManager(offHourLayout);

            offHourItems = new ArrayList<>();
            offHourItems.addAll(AppUtils.getHourOptions());
            offHourItems.get(0).setHighlighted(true);
            offHourItems.get(1).setSelected(true);
            offHourItems.get(2).setEnabled(true);
            offHourItems.get(3).setPressed(true);
            offHourItems.get(4).setVisible(true);
            offHourAdapter = new NumberAdapter(host, offHourItems);

            binding.rvHoursOff.setAdapter(offHourAdapter);
            binding.rvHoursOff.setOnFlingListener(snapHelper);
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        offHourItems.get(0).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        offHourItems.get(1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        offHourItems.get(2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
                        offHourItems.get(3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        offHourItems.get(4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        offHourAdapter.notifyDataSetChanged();
                        binding.rvHoursOff.setPadding(0, -(int) (getResources().getDimension(R.dimen.font_size_scale_24) / 4), 0, 0);
                    }
                }, 100);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            binding.rvHoursOff.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy != 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateOffHourWheel();
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    /**
     * Unlike updateOnHourWheel, always writes offHourIndex, whatever onTimeEditing holds, then
     * rebuilds the off label.
     */
    private void updateOffHourWheel() {
        binding.rvHoursOff.setPadding(0, 0, 0, 0);
        int firstVisible = offHourLayout.findFirstCompletelyVisibleItemPosition();
        int lastVisible = offHourLayout.findLastCompletelyVisibleItemPosition();
        offHourIndex = firstVisible + (lastVisible - firstVisible) / 2;

        for (int i = 0; i < offHourItems.size(); i++) {
            offHourItems.get(i).setHighlighted(false);
            offHourItems.get(i).setSelected(false);
            offHourItems.get(i).setEnabled(false);
            offHourItems.get(i).setPressed(false);
            offHourItems.get(i).setVisible(false);
        }
        offHourItems.get(lastVisible - 4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
        offHourItems.get(lastVisible - 3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
        offHourItems.get(lastVisible - 2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
        offHourItems.get(lastVisible - 1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
        offHourItems.get(lastVisible).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));

        updateOffTimeLabel();
        offHourAdapter.notifyDataSetChanged();
    }

    /**
     * Same setup as the on minute wheel, for rvMinuteOff.
     */
    private void setupOffMinuteWheel() {
        if (offMinuteAdapter == null) {
            offMinuteLayout = new LinearLayoutManager(host);

            SnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(binding.rvMinuteOff);
            binding.rvMinuteOff.setLayoutManager(offMinuteLayout);

            offMinuteItems = new ArrayList<>();
            offMinuteItems.addAll(AppUtils.getMinuteOptions());
            offMinuteItems.get(0).setHighlighted(true);
            offMinuteItems.get(1).setSelected(true);
            offMinuteItems.get(2).setEnabled(true);
            offMinuteItems.get(3).setPressed(true);
            offMinuteItems.get(4).setVisible(true);
            offMinuteAdapter = new NumberAdapter(host, offMinuteItems);

            binding.rvMinuteOff.setAdapter(offMinuteAdapter);
            binding.rvMinuteOff.setOnFlingListener(snapHelper);
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offMinuteItems.get(0).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        offMinuteItems.get(1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        offMinuteItems.get(2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
                        offMinuteItems.get(3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        offMinuteItems.get(4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        offMinuteAdapter.notifyDataSetChanged();
                        binding.rvMinuteOff.setPadding(0, -(int) (getResources().getDimension(R.dimen.font_size_scale_24) / 4), 0, 0);
                    }
                }, 100);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            binding.rvMinuteOff.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy != 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateOffMinuteWheel();
                            }
                        }, 100);
                    }
                }
            });

        }
    }

    /**
     * Same steps as updateOffHourWheel, for minutes: offMinuteIndex is written after the coloring,
     * and the off label is rebuilt last.
     */
    private void updateOffMinuteWheel() {
        binding.rvMinuteOff.setPadding(0, 0, 0, 0);

        int firstVisible = offMinuteLayout.findFirstCompletelyVisibleItemPosition();
        int lastVisible = offMinuteLayout.findLastCompletelyVisibleItemPosition();

        for (int i = 0; i < offMinuteItems.size(); i++) {
            offMinuteItems.get(i).setHighlighted(false);
            offMinuteItems.get(i).setSelected(false);
            offMinuteItems.get(i).setEnabled(false);
            offMinuteItems.get(i).setPressed(false);
            offMinuteItems.get(i).setVisible(false);
        }
        offMinuteItems.get(lastVisible - 4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
        offMinuteItems.get(lastVisible - 3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
        offMinuteItems.get(lastVisible - 2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
        offMinuteItems.get(lastVisible - 1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
        offMinuteItems.get(lastVisible).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
        offMinuteIndex = firstVisible + (lastVisible - firstVisible) / 2;
        offMinuteAdapter.notifyDataSetChanged();
        updateOffTimeLabel();
    }

    /**
     * Same setup, for the off AM and PM wheel.
     */
    private void setupOffAmPmWheel() {
        if (offAmPmAdapter == null) {
            offAmPmLayout = new LinearLayoutManager(host);

            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(binding.rvMeridianOff);
            binding.rvMeridianOff.setLayoutManager(offAmPmLayout);

            offAmPmItems = new ArrayList<>();
            offAmPmItems.addAll(AppUtils.getAmPmOptions());
            offAmPmItems.get(0).setHighlighted(true);
            offAmPmItems.get(1).setSelected(true);
            offAmPmItems.get(2).setEnabled(true);
            offAmPmItems.get(3).setPressed(true);
            offAmPmItems.get(4).setVisible(true);
            offAmPmAdapter = new NumberAdapter(host, offAmPmItems);

            binding.rvMeridianOff.setAdapter(offAmPmAdapter);
            binding.rvMeridianOff.setOnFlingListener(snapHelper);
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offAmPmItems.get(0).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        offAmPmItems.get(1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        offAmPmItems.get(2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
                        offAmPmItems.get(3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
                        offAmPmItems.get(4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
                        offAmPmAdapter.notifyDataSetChanged();
                        binding.rvMeridianOff.setPadding(0, -(int) (getResources().getDimension(R.dimen.font_size_scale_24) / 4), 0, 0);
                    }
                }, 100);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            binding.rvMeridianOff.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy != 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateOffAmPmWheel();
                            }
                        }, 100);
                    }
                }
            });

        }
    }

    /**
     * Same steps, for the off AM and PM items, with the whole body inside one catch, so a failure
     * skips the index, the label and the refresh.
     */
    private void updateOffAmPmWheel() {
        binding.rvMeridianOff.setPadding(0, 0, 0, 0);

        int firstVisible = offAmPmLayout.findFirstCompletelyVisibleItemPosition();
        int lastVisible = offAmPmLayout.findLastCompletelyVisibleItemPosition();

        try {
            for (int i = 0; i < offAmPmItems.size(); i++) {
                offAmPmItems.get(i).setHighlighted(false);
                offAmPmItems.get(i).setSelected(false);
                offAmPmItems.get(i).setEnabled(false);
                offAmPmItems.get(i).setPressed(false);
                offAmPmItems.get(i).setVisible(false);
            }

            offAmPmItems.get(lastVisible - 4).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));
            offAmPmItems.get(lastVisible - 3).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
            offAmPmItems.get(lastVisible - 2).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite));
            offAmPmItems.get(lastVisible - 1).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite40));
            offAmPmItems.get(lastVisible).setTextColor(AppUtils.getColorCompat(host, R.color.colorWhite10));

            offAmPmIndex = firstVisible + (lastVisible - firstVisible) / 2;

            updateOffTimeLabel();
            offAmPmAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
