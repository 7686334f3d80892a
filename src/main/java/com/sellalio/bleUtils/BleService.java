/*
 * Finds the lanterns with a BLE scan that stops after 10 s and keeps one BleDevice per address in
 * devices. It opens a GATT link for each lantern the user connects. Each link's GattCallback
 * updates its device under LOCK, then reports out as local broadcasts and, on the UI thread, to
 * the listeners of the activity given to setActivity. Commands choose their devices through
 * isTarget or the selected device, and write sends them to the RX characteristic of that device's
 * GATT in gatts. initialize must succeed before scanRunnable can scan, and connectDevice must run
 * before any write can reach a device.
 */
package com.sellalio.bleUtils;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sellalio.activity.BaseActivity;
import com.sellalio.callback.DeviceListener;
import com.sellalio.database.DatabaseManager;
import com.sellalio.database.DeviceDao;
import com.sellalio.model.BleDevice;
import com.lander.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Finds the lanterns, connects to them over the Nordic UART service and writes the control
 * packets to their RX characteristic. Events go out through LocalBroadcastManager and to the bound
 * activity's DeviceListeners.
 */
public class BleService extends Service {

    /**
     * The one lock that the service and every screen synchronise on.
     */
    public static final Object LOCK = new Object();
    /**
     * True while at least one lantern is connected.
     */
    public static boolean isConnected = false;

    /**
     * Intent actions sent only through LocalBroadcastManager. The disconnect action carries the
     * device address in EXTRA_DATA, and the data action carries the BleDevice itself.
     */
    public static final String ACTION_GATT_CONNECTED = "com.hb.bletestapp.ACTION_GATT_CONNECTED";
    public static final String ACTION_RSSI_CHANGED = "com.hb.bletestapp.ACTION_RSSI_CHANGED";
    public static final String ACTION_GATT_DISCONNECTED = "com.hb.bletestapp.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.hb.bletestapp.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_SERVICES_RECONNECTED = "com.hb.bletestapp.ACTION_GATT_SERVICES_RECONNECTED";
    public static final String ACTION_DATA_AVAILABLE = "com.hb.bletestapp.ACTION_DATA_AVAILABLE";
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.hb.bletestapp.DEVICE_DOES_NOT_SUPPORT_UART";
    public static final String EXTRA_DATA = "com.hb.bletestapp.EXTRA_DATA";

    /**
     * RX is the characteristic the app writes to. TX is the one whose notifications it listens to.
     */
    public static final UUID UART_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID RX_CHARACTERISTIC = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID TX_CHARACTERISTIC = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it turns on TX notifications at the lantern.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Discovery is stopped this long after it starts.
     */
    private static final long SCAN_PERIOD_MILLIS = 10000;
    /**
     * The interval between RSSI reads of each target while proximity mode is on.
     */
    private static final long RSSI_PERIOD_MILLIS = 2000;

    /**
     * Holds at most one entry per address, because onDeviceFound only adds an address it has not
     * listed. Most code reads and changes it under LOCK.
     */
    public ArrayList<BleDevice> devices = new ArrayList<>();
    public BluetoothAdapter bluetoothAdapter;
    /**
     * The control-all switch: commands go to every in-control device instead of the selected one.
     */
    public boolean controlAll = false;
    public DeviceDao deviceStore;
    /**
     * Runs on the main looper, so the scan, stop and RSSI runnables all run on the main thread.
     */
    public Handler scanHandler = new Handler(Looper.getMainLooper());

    private final IBinder binder = new LocalBinder();
    /**
     * Keyed by address. A GATT stays here while its link should be kept. forgetDevice and a
     * Bluetooth-off both remove it, which is what stops the disconnect callback from reconnecting.
     */
    private final HashMap<String, BluetoothGatt> gatts = new HashMap<>();
    /**
     * Where notifyListeners sends events. While it is null, listener events are dropped;
     * broadcasts are still sent.
     */
    private BaseActivity activity;
    /**
     * Keeps a second scanRunnable from starting an overlapping scan before stopDiscovery clears
     * it.
     */
    private boolean discovering = false;
    /**
     * Keeps rssiRunnable rescheduling itself and makes onReadRemoteRssi send the value back.
     */
    private boolean proximityScanning = false;
    /**
     * While true, TX notifications are not broadcast.
     */
    private boolean userInteracting = false;

    /**
     * Returned by onBind, so a client in the same process can call the service object directly.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any scan can run, because onDeviceFound looks up every new address in the
        // store.
        deviceStore = DatabaseManager.getInstance(this).getDatabase().deviceDao();
        // Paired with the unregister in onDestroy.
        registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(adapterStateReceiver);
        super.onDestroy();
    }

    /**
     * Bluetooth off drops every link: the GATTs are closed, the discovery ends and the list is
     * emptied, so the refresh on STATE_ON closes the prompt and finds the lanterns again.
     */
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only STATE_OFF is acted on. An intent without the extra reads as ERROR and is
            // ignored, as are the turning and on states.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) != BluetoothAdapter.STATE_OFF) {
                return;
            }
            synchronized (LOCK) {
                for (BluetoothGatt gatt : gatts.values()) {
                    gatt.close();
                }
                gatts.clear();
                devices.clear();
                isConnected = false;
                // Drops the pending stop and runs it now, so discovering goes back to false;
                // otherwise the next scanRunnable would return early. With the adapter already
                // off, the stopScan call inside is skipped.
                scanHandler.removeCallbacks(stopDiscovery);
                stopDiscovery.run();
            }
            notifyListeners(LIST_CHANGED);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when there is no Bluetooth manager or adapter. bluetoothAdapter then stays
     * null, and scanRunnable never scans.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null;
    }

    /**
     * Worked out from the list each time. The static isConnected field is refreshed from this by
     * forgetDevice and by a disconnect.
     */
    public boolean isConnected() {
        return getConnectedCount() > 0;
    }

    public boolean isDiscovering() {
        return discovering;
    }

    public void setUserInteracting(boolean userInteracting) {
        this.userInteracting = userInteracting;
    }

    /**
     * For example, three listed devices of which two are connected give 2.
     */
    public int getConnectedCount() {
        int count = 0;
        for (BleDevice device : devices) {
            if (device.isConnected) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first selected device in list order, or null when none is selected.
     */
    public BleDevice getSelectedDevice() {
        for (BleDevice device : devices) {
            if (device.isSelected) {
                return device;
            }
        }
        return null;
    }

    /**
     * Runs one discovery scan, stopped by stopDiscovery after SCAN_PERIOD_MILLIS.
     */
    public Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // The scanner is null when there is no adapter or it is off, and then the run does
            // nothing.
            BluetoothLeScanner scanner = bluetoothAdapter == null || !bluetoothAdapter.isEnabled()
                    ? null : bluetoothAdapter.getBluetoothLeScanner();
            if (discovering || scanner == null) {
                return;
            }
            discovering = true;
            // Posts the stop before starting, so every scan that starts also has its stop queued.
            scanHandler.postDelayed(stopDiscovery, SCAN_PERIOD_MILLIS);
            scanner.startScan(scanCallback);
        }
    };

    private final Runnable stopDiscovery = new Runnable() {
        @Override
        public void run() {
            discovering = false;
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Prefers the name in the advertisement and falls back to the device's cached name,
            // which may itself be null.
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            onDeviceFound(result.getDevice(), result.getRssi(), name != null ? name : result.getDevice().getName());
        }
    };

    /**
     * A listed device only gets its new RSSI. A new one is the stored device for that address,
     * with its saved settings and id, or else a new device named from the advertisement.
     */
    private void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, String name) {
        String address = bluetoothDevice.getAddress();
        synchronized (LOCK) {
            for (BleDevice listed : devices) {
                // A repeat advertisement, such as the same address at -60, only updates rssi and
                // sends ACTION_RSSI_CHANGED. The list is not changed and listeners are not told.
                if (address.equals(listed.bluetoothDeviceAddress)) {
                    listed.rssi = rssi;
                    broadcast(new Intent(ACTION_RSSI_CHANGED));
                    return;
                }
            }
            BleDevice device = deviceStore.getDevice(address);
            if (device == null) {
                device = new BleDevice();
                device.deviceName = name;
                // The row id, so later saves replace the same row.
                device.id = System.currentTimeMillis();
            }
            // The store keys every lookup on bluetoothDeviceAddress.
            device.bluetoothDeviceAddress = address;
            // A stored device's image is replaced too, so every listed lantern shows the same
            // image.
            device.deviceImage = R.drawable.img_capsul;
            device.bluetoothDevice = bluetoothDevice;
            device.rssi = rssi;
            // Even a device loaded from the store starts unconnected; only onServicesDiscovered
            // sets this to true.
            device.isConnected = false;
            // Waits for the user to connect it: the row shows its Connect button.
            device.isSyncing = true;
            devices.add(device);
        }
        // Called after the lock is released; the listeners run later on the UI thread.
        notifyListeners(LIST_CHANGED);
    }

    /**
     * Ends the wait for the user's Connect; MenuFragment drops the device if it is not connected
     * 7 s later.
     */
    public void connectDevice(BleDevice device) {
        device.isSyncing = false;
        // autoConnect is false. The new GattCallback is bound to this device, and the GATT is
        // stored by address so that write, the RSSI loop and forgetDevice can find it.
        gatts.put(device.bluetoothDeviceAddress, device.bluetoothDevice.connectGatt(this, false, new GattCallback(device)));
    }

    /**
     * Disconnects and closes the device's GATT. The caller removes it from the store and the list.
     */
    public void forgetDevice(BleDevice device) {
        // Removed before disconnecting, so the disconnect callback no longer finds this GATT in
        // gatts and does not reconnect.
        BluetoothGatt gatt = gatts.remove(device.bluetoothDeviceAddress);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        device.isConnected = false;
        device.isSyncing = false;
        // Refreshes the static flag from the list now that this device counts as unconnected.
        isConnected = isConnected();
    }

    /**
     * Copies each listed device's stored settings back: the ones the menu saves (sleep timer,
     * its times and in control). The light's state and the live Bluetooth fields are kept.
     */
    public void reloadDevices() {
        // Addresses are collected under the lock, and listeners are told afterwards on the UI
        // thread. A device with no stored row is skipped and not reported.
        final ArrayList<String> reloaded = new ArrayList<>();
        synchronized (LOCK) {
            for (BleDevice device : devices) {
                BleDevice stored = deviceStore.getDevice(device.bluetoothDeviceAddress);
                if (stored == null) {
                    continue;
                }
                device.sleepTimer = stored.sleepTimer;
                device.setAlarmOnTime(stored.getAlarmOnTime());
                device.setAlarmOffTime(stored.getAlarmOffTime());
                device.isInControl = stored.isInControl;
                reloaded.add(device.bluetoothDeviceAddress);
            }
        }
        notifyListeners(new ListenerCall() {
            @Override
            public void call(DeviceListener listener) {
                for (String address : reloaded) {
                    listener.onDeviceUpdated(address);
                }
            }
        });
    }

    /**
     * A target is connected, in control, and selected unless controlAll is set.
     */
    private boolean isTarget(BleDevice device) {
        // For example, a connected, in-control device that is not selected is a target only while
        // controlAll is true.
        return device.isConnected && device.isInControl && (controlAll || device.isSelected);
    }

    /**
     * Each int of the packet, then of the values, as one byte.
     */
    private static byte[] toBytes(int[] packet, int... values) {
        // Each int keeps only its low 8 bits. For example, packet {0x10, 0x20} with values 255 and
        // 7 gives four bytes {0x10, 0x20, -1, 7}, and a value of 256 would give 0.
        byte[] bytes = new byte[packet.length + values.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i < packet.length ? packet[i] : values[i - packet.length]);
        }
        return bytes;
    }

    public void sendPacket(int[] packet) {
        // Built once, and the same array is written to every target.
        byte[] bytes = toBytes(packet);
        synchronized (LOCK) {
            for (BleDevice device : devices) {
                if (isTarget(device)) {
                    write(device, bytes);
                }
            }
        }
    }

    /**
     * Bytes for one lantern, such as its name: they go to the selected lantern when it is
     * connected, in control or not, and to no other.
     */
    public void writeBytes(byte[] bytes) {
        synchronized (LOCK) {
            BleDevice device = getSelectedDevice();
            // isInControl and controlAll are not checked here.
            if (device != null && device.isConnected) {
                write(device, bytes);
            }
        }
    }

    /**
     * Colour mode: each target gets packet6_3, its own colour and the level.
     */
    public void sendMode(int level) {
        synchronized (LOCK) {
            for (BleDevice device : devices) {
                if (isTarget(device)) {
                    // Color.red, green and blue take the 0 to 255 channels of the ARGB int. For
                    // example, selectedColor 0xFFFF8000 at level 50 sends packet6_3 followed by
                    // 255, 128, 0 and 50.
                    write(device, toBytes(BleCommands.packet6_3, Color.red(device.selectedColor),
                            Color.green(device.selectedColor), Color.blue(device.selectedColor), level));
                }
            }
        }
    }

    private void write(BleDevice device, byte[] bytes) {
        BluetoothGatt gatt = gatts.get(device.bluetoothDeviceAddress);
        // Nothing is written if the device has no GATT, its services are not yet discovered, or
        // the RX characteristic is missing. There is no error in that case.
        BluetoothGattService service = gatt == null ? null : gatt.getService(UART_SERVICE);
        BluetoothGattCharacteristic rx = service == null ? null : service.getCharacteristic(RX_CHARACTERISTIC);
        if (rx != null) {
            rx.setValue(bytes);
            gatt.writeCharacteristic(rx);
        }
    }

    /**
     * Proximity mode: the RSSI of each target is read every RSSI_PERIOD_MILLIS and sent back to it.
     */
    public void startScanning() {
        proximityScanning = true;
        // Removing first means a second start does not run two 2 s loops side by side.
        scanHandler.removeCallbacks(rssiRunnable);
        // The first read round runs right away rather than after a delay.
        scanHandler.post(rssiRunnable);
        notifyListeners(new ListenerCall() {
            @Override
            public void call(DeviceListener listener) {
                listener.onScanStarted();
            }
        });
    }

    public void stopScanning() {
        proximityScanning = false;
        // A read already requested can still answer, but onReadRemoteRssi writes nothing once
        // proximityScanning is false.
        scanHandler.removeCallbacks(rssiRunnable);
        notifyListeners(new ListenerCall() {
            @Override
            public void call(DeviceListener listener) {
                listener.onScanStopped();
            }
        });
    }

    private final Runnable rssiRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (LOCK) {
                for (BleDevice device : devices) {
                    BluetoothGatt gatt = gatts.get(device.bluetoothDeviceAddress);
                    // Only targets that have a GATT are read. The answers arrive in each link's
                    // onReadRemoteRssi.
                    if (isTarget(device) && gatt != null) {
                        gatt.readRemoteRssi();
                    }
                }
            }
            if (proximityScanning) {
                scanHandler.postDelayed(this, RSSI_PERIOD_MILLIS);
            }
        }
    };

    private void broadcast(Intent intent) {
        // Delivered only to receivers registered with LocalBroadcastManager in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private interface ListenerCall {
        void call(DeviceListener listener);
    }

    /**
     * Holds no state, so one shared instance serves every list-changed event.
     */
    private static final ListenerCall LIST_CHANGED = new ListenerCall() {
        @Override
        public void call(DeviceListener listener) {
            listener.onDeviceListChanged();
        }
    };

    /**
     * Tells the bound activity's listeners on the main thread.
     */
    private void notifyListeners(final ListenerCall listenerCall) {
        // The activity is taken once, so a later setActivity call does not change which activity
        // this event goes to.
        final BaseActivity host = activity;
        if (host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loops over a copy, so a listener that adds or removes listeners while being
                // called does not disturb the loop.
                for (DeviceListener listener : new ArrayList<>(host.listeners)) {
                    listenerCall.call(listener);
                }
            }
        });
    }

    /**
     * One is made for each connectGatt and stays tied to that device. A reconnect through
     * gatt.connect() reuses it, so connectedOnce survives.
     */
    private class GattCallback extends BluetoothGattCallback {
        private final BleDevice device;
        /**
         * Set once the services are found: a later drop reconnects, and is reported as a reconnection.
         */
        private boolean connectedOnce = false;

        GattCallback(BleDevice device) {
            this.device = device;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A link is not counted as connected here. The device is marked connected only once
            // its services are found.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Any state other than connected or disconnected, such as connecting, is ignored.
                synchronized (LOCK) {
                    device.isConnected = false;
                    device.isSyncing = false;
                    isConnected = isConnected();
                }
                broadcast(new Intent(ACTION_GATT_DISCONNECTED).putExtra(EXTRA_DATA, device.bluetoothDeviceAddress));
                // Not when forgotten or with Bluetooth off: both take the GATT out of gatts.
                if (connectedOnce && gatts.get(device.bluetoothDeviceAddress) == gatt && bluetoothAdapter.isEnabled()) {
                    // Reuses the same GATT and callback. A first link that drops before its
                    // services are found is not retried, because connectedOnce is still false.
                    gatt.connect();
                }
            }
        }

        /**
         * Without the UART service the lantern is dropped. With it, TX notifications are turned on
         * and the device is selected when none is, and saved; isUpdating marks a first connection.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UART_SERVICE);
            BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(TX_CHARACTERISTIC);
            // A failed discovery, or a UART service without both TX and RX, is treated the same
            // way. The disconnect goes back through onConnectionStateChange.
            if (status != BluetoothGatt.GATT_SUCCESS || tx == null || service.getCharacteristic(RX_CHARACTERISTIC) == null) {
                broadcast(new Intent(DEVICE_DOES_NOT_SUPPORT_UART));
                gatt.disconnect();
                return;
            }
            // Turns on delivery in the app; the descriptor write below asks the lantern to send.
            // Without the descriptor, only the app side is turned on.
            gatt.setCharacteristicNotification(tx, true);
            BluetoothGattDescriptor descriptor = tx.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            synchronized (LOCK) {
                device.isConnected = true;
                device.isSyncing = false;
                isConnected = true;
                if (getSelectedDevice() == null) {
                    device.isSelected = true;
                }
                // Checked before the insert below, so isUpdating is set only for an address that
                // has never been stored.
                if (deviceStore.getDevice(device.bluetoothDeviceAddress) == null) {
                    device.isUpdating = true;
                }
                // Runs on every discovery, reconnects included, saving the device's current
                // fields.
                deviceStore.insert(device);
            }
            // connectedOnce is read before it is set, so the first discovery sends
            // SERVICES_DISCOVERED and later ones send SERVICES_RECONNECTED.
            broadcast(new Intent(connectedOnce ? ACTION_GATT_SERVICES_RECONNECTED : ACTION_GATT_SERVICES_DISCOVERED));
            connectedOnce = true;
        }

        /**
         * Not broadcast while the user is dragging a control.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (TX_CHARACTERISTIC.equals(characteristic.getUuid()) && !userInteracting) {
                // Notifications from any characteristic other than TX are ignored.
                broadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, device));
            }
        }

        /**
         * In proximity mode the RSSI goes back to the lantern as the one value of packet7_1.
         */
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // Failed reads leave rssi as it was.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            device.rssi = rssi;
            broadcast(new Intent(ACTION_RSSI_CHANGED));
            if (proximityScanning) {
                // For example, an RSSI of -67 is sent as packet7_1 followed by the single byte
                // -67.
                write(device, toBytes(BleCommands.packet7_1, rssi));
            }
        }
    }
}
