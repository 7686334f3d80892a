/*
 * Gives screens a shared base for talking to a bound Bluetooth LE service. resumeBle() starts and
 * binds the service and registers a local receiver for its GATT broadcasts, and onCreate()
 * registers a receiver for system adapter state changes. Registered DeviceListener objects are
 * told about scan progress, connection changes and lost connections through those receivers, the
 * service connection callback and a repeating poll task on a main-thread handler.
 * refreshDeviceList() runs the permission, location-settings and adapter checks before it posts
 * the service's scan runnable, and its async results come back through
 * onRequestPermissionsResult() and onActivityResult(). Several methods synchronize on
 * BleService.LOCK, and pendingRefresh holds back a refresh until the service connects.
 */
package com.sellalio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.sellalio.bleUtils.BleCommands;
import com.sellalio.bleUtils.BleService;
import com.sellalio.callback.DeviceListener;
import com.sellalio.info.BaseFragment;
import com.sellalio.model.BleDevice;
import com.sellalio.utils.AppLog;
import com.sellalio.utils.AppUtils;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lander.app.R;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Stored and returned only through setCurrentFragment() and getCurrentFragment(); nothing else
     * in this class reads it.
     */
    BaseFragment currentFragment;
    /**
     * Starts at the same value that a GATT disconnect broadcast sets. It becomes 20 when services
     * are discovered or reconnected while at least one device is connected.
     */
    public int connectionState = 21;
    /**
     * Mirrors the last argument given to setScanning().
     */
    public boolean scanning = false;
    /**
     * Iterated by plain for-each loops in the receivers, service callback and poll task. Adding or
     * removing a listener from inside one of those callbacks would change the list while it is
     * being iterated.
     */
    public ArrayList<DeviceListener> listeners = new ArrayList<>();
    private int pendingCount = 0;
    private boolean resumed = false;
    /**
     * Set when a refresh is requested before the service is bound. It is consumed once in
     * onServiceConnected(), which then calls refreshDeviceList(false).
     */
    private boolean pendingRefresh = false;
    /**
     * Null until onServiceConnected() and reset in onServiceDisconnected(). setMode(),
     * isConnected(), applyDeviceValue() and the poll task use it without a null check, so they
     * must only run after the connection exists.
     */
    public BleService bleService = null;
    private int pendingRetries = 0;
    /**
     * Becomes true on the first resumeBle(). It gates unbindService() in onDestroy(), the quiet
     * refresh in onResume() and the refresh on adapter STATE_ON.
     */
    private boolean serviceRequested = false;

    /**
     * startService() keeps the service alive independently of the binding. BIND_AUTO_CREATE makes
     * bindService() create it if needed and later deliver onServiceConnected() on the main thread.
     */
    private void startAndBind() {
        Intent gattServiceIntent = new Intent(this, BleService.class);
        startService(gattServiceIntent);
        bindService(gattServiceIntent, this.serviceConnection, BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(gattReceiver,
                buildGattFilter());
    }

    /**
     * Lists seven actions. gattReceiver reacts only to RSSI change, disconnect, and services
     * discovered or reconnected; the remaining actions reach empty branches.
     */
    private static IntentFilter buildGattFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.hb.bletestapp.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.hb.bletestapp.ACTION_RSSI_CHANGED");
        intentFilter.addAction("com.hb.bletestapp.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.hb.bletestapp.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.hb.bletestapp.ACTION_GATT_SERVICES_RECONNECTED");
        intentFilter.addAction("com.hb.bletestapp.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.hb.bletestapp.DEVICE_DOES_NOT_SUPPORT_UART");
        return intentFilter;
    }


    public void setMode(int level) {
        bleService.sendMode(level);
    }


    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void addListener(DeviceListener listener) {
        listeners.add(listener);
    }

    /**
     * Only when the service has no devices and is not discovering does it run the permission,
     * location-settings and adapter checks that end by posting the scan runnable. In every path
     * except the early permission return it reschedules pollTask.
     */
    public void refreshDeviceList(final boolean quiet) {
        synchronized (BleService.LOCK) {
            if ((bleService.devices == null || bleService.devices.size() == 0) && !bleService.isDiscovering()) {
                // Asks for permission only when both coarse and fine location are denied. A grant
                // arrives in onRequestPermissionsResult() under request code 101, which calls
                // refreshDeviceList(false) again.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                        .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission
                        .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The rationale dialog's cancel button finishes the activity. Its OK button
                    // issues the same 101 request as the direct branch below.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest
                            .permission.ACCESS_FINE_LOCATION)) {
                        new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                                .setMessage(getString(R.string.location_permission_rational))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(BaseActivity.this,
                                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                                101);
                                    }

                                })

                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })

                                .show();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                    }
                    // Returning here also skips the pollTask scheduling at the end of the method.
                    return;
                }
                // This request is used only to check the device location settings;
                // checkLocationSettings() does not start location updates, so the intervals here
                // have no effect beyond that check.
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setInterval(10000L);
                locationRequest.setFastestInterval(5000L);
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest
                        (locationRequest);
                // The check is asynchronous. Both listeners are registered with this activity, so
                // they are tied to its lifecycle, and their bodies run after this method and its
                // lock have been released.
                Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
                task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        AppLog.logErrorWithTag("onSuccess", "onSuccess LocationSettingsResponse");
                        // Each of the three capability checks (BLE feature, BluetoothManager,
                        // adapter) shows the same toast and finishes the activity on failure.
                        if (!getPackageManager().hasSystemFeature(PackageManager
                                .FEATURE_BLUETOOTH_LE)) {
                            Toast.makeText(BaseActivity.this, R.string.ble_not_supported, Toast
                                    .LENGTH_LONG).show();
                            finish();
                        } else {
                            final BluetoothManager bluetoothManager = (BluetoothManager)
                                    getSystemService(Context.BLUETOOTH_SERVICE);
                            if (bluetoothManager == null) {
                                Toast.makeText(BaseActivity.this, R.string.ble_not_supported,
                                        Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                // Stores the adapter on the service so the service can use it for
                                // scanning.
                                bleService.bluetoothAdapter = bluetoothManager.getAdapter();
                                if (bleService.bluetoothAdapter == null) {
                                    Toast.makeText(BaseActivity.this, R.string.ble_not_supported,
                                            Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    // With Bluetooth off, no scan starts here. When the adapter
                                    // later reports STATE_ON, adapterStateReceiver calls
                                    // refreshDeviceList(false) if the service is bound and was
                                    // requested.
                                    if (!bleService.bluetoothAdapter.isEnabled()) {
                                        for (DeviceListener listener : listeners) {
                                            listener.showBluetoothOffPrompt();
                                        }
                                        AppLog.logWarning("BaseActivity", "onResume - BT not enabled yet");
                                    } else {
                                        // In quiet mode, used when devices are already connected
                                        // or on resume, listeners get no "searching" message.
                                        if (!quiet) {
                                            for (DeviceListener listener : listeners) {
                                                String msg = getString(R.string.searching_for_device);
                                                listener.onBluetoothStateChanged(msg, true, false);
                                            }
                                        }
                                        AppLog.logInfo("BaseActivity", "populateList");
                                        if (bleService == null) {
                                            pendingRefresh = true;
                                        } else {
                                            if (bleService.devices == null) {
                                                bleService.devices = new ArrayList<>();
                                            }
                                            // Removing before posting ensures that at most one
                                            // scanRunnable is pending on the service's handler.
                                            bleService.scanHandler.removeCallbacks(bleService.scanRunnable);
                                            bleService.scanHandler.post(bleService.scanRunnable);
                                        }
                                    }

                                }

                            }

                        }
                    }
                });

                // A resolvable failure shows the system dialog under request code 102.
                // onActivityResult() only logs that code, so no scan starts from this path.
                task.addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppLog.logErrorWithTag("onSuccess", "onFailure LocationSettingsResponse");
                        if (e instanceof ResolvableApiException) {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(BaseActivity.this, 102);
                            } catch (IntentSender.SendIntentException sendEx) {
                                // Ignore the error.
                            }
                        }
                    }
                });

            }
            // Worked example: quiet=false with an empty list gives a first poll after 20000 ms,
            // while quiet=true or a non-empty list gives 2000 ms. Removing first replaces any poll
            // already pending.
            if (!quiet && (bleService.devices == null || bleService.devices.size() == 0)) {
                handler.removeCallbacks(pollTask);
                handler.postDelayed(pollTask, 20000);
            } else {
                handler.removeCallbacks(pollTask);
                handler.postDelayed(pollTask, 2000);
            }
        }
    }

    /**
     * The value is stored only on in-control devices that are selected, or on all in-control
     * devices when controlAll is set. In mode form it goes out through sendMode(). Otherwise it is appended to
     * packet2: a 3-int packet2 gives a 4-int packet with the value at index 3.
     */
    public void applyDeviceValue(boolean mode, int value) {
        for (BleDevice dev : bleService.devices) {
            if (dev.isInControl && (bleService.controlAll || dev.isSelected)) {
                dev.actuallyDimming = value;
            }
        }
        if (mode) {
            setMode(value);
        } else {
            // Builds a new array so the shared BleCommands.packet2 array is left unchanged.
            int[] packet = new int[BleCommands.packet2.length + 1];
            System.arraycopy(BleCommands.packet2, 0, packet, 0, BleCommands.packet2.length);
            packet[BleCommands.packet2.length] = value;
            setDeviceValues(packet);
        }
    }

    /**
     * Sends the packet unchanged through the service; callers build the full packet themselves.
     */
    public void setDeviceValues(int[] packet) {
        bleService.sendPacket(packet);
    }

    public void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    /**
     * On stop, packet7_2 is sent before stopScanning(). Device fields are then updated with the
     * same in-control and selected-or-controlAll filter used by applyDeviceValue().
     */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
        if (scanning) {
            bleService.startScanning();
        } else {
            setDeviceValues(BleCommands.packet7_2);
            bleService.stopScanning();
        }
        int newColor = Color.WHITE;

        for (BleDevice dev : bleService.devices) {
            if (dev.isInControl && (bleService.controlAll || dev.isSelected)) {
                // Starting a scan resets strobe and colour mode, turns the light on with white as
                // its colour, and sets proximityBatterySave to 1. Stopping only clears
                // proximityBatterySave.
                if (scanning) {
                    dev.strobe = 0;
                    dev.colorMode = 0;
                    dev.lightStatus = 1;
                    dev.selectedColor = newColor;
                    dev.proximityBatterySave = 1;
                } else {
                    dev.proximityBatterySave = 0;
                }
            }
        }

    }

    /**
     * overridePendingTransition() must follow startActivity() directly for the fade animations to
     * apply to this transition.
     */
    public void launchActivity(Intent intent) {
        AppUtils.hideKeyboard(this);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * Called on the main thread after bindService(). If initialize() fails, finish() is called
     * and the steps below are skipped.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            synchronized (BleService.LOCK) {

                // Takes the service instance from the LocalBinder and gives it a back-reference to
                // this activity before initialize() runs.
                bleService = ((BleService.LocalBinder) service).getService();
                bleService.setActivity(BaseActivity.this);

                AppLog.logInfo("BaseActivity", "onServiceConnected mService= " + bleService);

                if (!bleService.initialize()) {
                    AppLog.logErrorWithTag("BaseActivity", "Unable to initialize Bluetooth");
                    Toast.makeText(BaseActivity.this, "Unable to initialize Bluetooth", Toast
                            .LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Runs a refresh that was deferred while the service was not yet bound, for
                // example by resumeBle() or the search branch of refreshDeviceList().
                if (pendingRefresh) {
                    pendingRefresh = false;
                    refreshDeviceList(false);
                }

                // Listeners are told the service is ready only after initialization has succeeded
                // and any deferred refresh has been started.
                if (listeners != null) {
                    for (DeviceListener listener : listeners) {
                        listener.onServiceReady();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Runs on the main thread without taking BleService.LOCK. pendingRefresh is not set
            // here, so later calls that need the service find it null.
            bleService = null;
        }
    };

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Binds on every call. If the service is already bound, a quiet refresh is used when at least
     * one device is connected; otherwise the refresh is deferred to onServiceConnected().
     */
    public void resumeBle() {
        synchronized (BleService.LOCK) {
            serviceRequested = true;
            startAndBind();
            if (bleService != null) {
                if (bleService.getConnectedCount() > 0) {
                    refreshDeviceList(true);
                } else {
                    refreshDeviceList(false);
                }
            } else {
                pendingRefresh = true;
            }
        }
    }


    /**
     * Delegates to the service; requires bleService to be bound.
     */
    public boolean isConnected() {
        return bleService.isConnected();
    }

    /**
     * A device counts only when it is both connected and in control. A null device list gives
     * false.
     */
    public boolean hasConnectedDevice() {
        synchronized (BleService.LOCK) {
            if (bleService.devices != null) {
                for (BleDevice device : bleService.devices) {
                    if (device.isConnected && device.isInControl) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 2: RESULT_OK retries the refresh, and any other result shows a toast and
        // finishes the activity. Code 102 comes from the location-settings resolution and is only
        // logged.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    refreshDeviceList(false);
                } else {
                    AppLog.logInfo("BaseActivity", "BT not enabled");
                    Toast.makeText(BaseActivity.this, R.string.enable_from_setting, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            case 102:
                AppLog.logErrorWithTag("onSuccess", "LocationSettingsResponse onactivity result");
                break;

            default:
                AppLog.logErrorWithTag("BaseActivity", "wrong request code");
                break;
        }
    }

    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            // Each action is tested with a separate if, not else-if, but an intent carries one
            // action, so at most one branch runs.
            if (action.equals("com.hb.bletestapp.ACTION_GATT_CONNECTED")) {

            }

            // Listener exceptions from the RSSI update are caught and ignored, so one failing
            // listener ends the loop without reaching the rest.
            if (action.equals("com.hb.bletestapp.ACTION_RSSI_CHANGED")) {
                try {
                    for (DeviceListener listener : listeners) {
                        listener.onDeviceListChanged();
                    }
                } catch (Exception ex) {
                }
            }

            if (action.equals("com.hb.bletestapp.ACTION_GATT_DISCONNECTED")) {
                // The extra, which may be null, is passed unchanged to each listener's
                // onDeviceDisconnected().
                final String extraData = intent.getStringExtra("com.hb.bletestapp.EXTRA_DATA");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        connectionState = 21;
                        for (DeviceListener listener : listeners) {
                            listener.onDeviceDisconnected(extraData);
                        }
                    }
                });
            }

            if (action.equals("com.hb.bletestapp.ACTION_GATT_SERVICES_DISCOVERED") || action.equals("com.hb.bletestapp.ACTION_GATT_SERVICES_RECONNECTED")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners are notified only if the service reports at least one
                        // connected device. A discovery broadcast with none connected changes
                        // nothing.
                        if (bleService.getConnectedCount() > 0) {
                            connectionState = 20;
                            for (DeviceListener listener : listeners) {
                                listener.onDeviceStateChanged();
                                listener.onDeviceDiscovered();
                            }
                        }
                    }
                });
            }
            if (action.equals("com.hb.bletestapp.ACTION_DATA_AVAILABLE")) {

            }
            if (action.equals("com.hb.bletestapp.DEVICE_DOES_NOT_SUPPORT_UART")) {

            }
        }
    };

    private BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only full STATE_OFF and STATE_ON transitions act. The turning states and the ERROR
            // default fall through with no effect.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        for (DeviceListener listener : listeners) {
                            listener.showBluetoothOffPrompt();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // A refresh happens only if the service is bound and resumeBle() has been
                        // called. Otherwise the next resumeBle() or onResume() handles it.
                        if (bleService != null) {
                            if (serviceRequested) {
                                refreshDeviceList(false);
                            }
                        }

                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:

                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter receiver lives from onCreate() to onDestroy(), independent of the service
        // binding, which starts only with resumeBle().
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(adapterStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logInfo("BaseActivity", "onDestroy()");
        // Cleanup is split into separate try blocks so a failure in one step is logged without
        // skipping the later ones.
        try {
            unregisterReceiver(adapterStateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(gattReceiver);
        } catch (Exception ex) {
            AppLog.logErrorWithTag("BaseActivity", ex.toString());
        }
        try {
            // Unbinds only if resumeBle() ever bound the service.
            if (serviceRequested) {
                unbindService(serviceConnection);
            }
        } catch (Exception ex) {
            AppLog.logErrorWithTag("BaseActivity", ex.toString());
        }
        try {
            handler.removeCallbacks(pollTask);
        } catch (Exception ex) {
            AppLog.logErrorWithTag("BaseActivity", ex.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Stops polling while paused; the quiet refresh in onResume() schedules it again.
        handler.removeCallbacks(pollTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first grant result is checked. An empty array, which the request gets when
            // it is cancelled, or a denial finishes the activity.
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshDeviceList(false);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Created during field initialization on the main thread, so the poll task and its callbacks
     * run on the main looper.
     */
    public Handler handler = new Handler();
    /**
     * Reschedules itself every 5000 ms until removed in onPause(), onDestroy() or a later
     * refreshDeviceList(). For example, a quiet refresh at time 0 gives runs at 2, 7, 12 seconds
     * and so on, each reporting a lost connection while no device is connected.
     */
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (bleService.getConnectedCount() == 0) {
                for (DeviceListener listener : listeners) {
                    listener.onDeviceStateChanged();
                    listener.onConnectionLost();
                }
            }
            handler.postDelayed(pollTask, 5000);

        }
    };

    @Override
    public void onResume() {
        // super.onResume() is called inside the lock as well, so the lifecycle call and the
        // refresh are serialized against the service callbacks.
        synchronized (BleService.LOCK) {
            super.onResume();
            resumed = true;
            // Acts only after resumeBle() has bound the service. The quiet refresh restarts
            // polling, and listeners hear onDeviceDiscovered() again if devices are still
            // connected.
            if (bleService != null && serviceRequested) {
                refreshDeviceList(true);
                if (bleService.getConnectedCount() > 0) {
                    for (DeviceListener listener : listeners) {
                        listener.onDeviceDiscovered();
                    }
                }
            }
        }
    }
}
