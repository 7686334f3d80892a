/*
 * Gives each test a fresh app with Bluetooth on, location on and granted, and one BleService whose
 * binder is what the app receives when it binds. Lanterns are Robolectric Bluetooth devices whose
 * GATT callbacks the Lantern class wraps to record writes. Helpers drive the UI through real
 * clicks and touches and move the main looper's clock in 10 ms frames. Tests call startMain, or
 * connectLantern, which starts the app itself if needed, and then use Lantern to feed
 * advertisements, connections and notifications in the order the app expects them.
 */
package com.sellalio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sellalio.activity.MainActivity;
import com.sellalio.bleUtils.BleService;
import com.sellalio.database.DatabaseManager;
import com.sellalio.model.BleDevice;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The host of the app's tests: Bluetooth on, location on and granted, and the BleService bound as
 * Android would bind it. Lanterns are Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected BluetoothAdapter adapter;
    protected BleService service;
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Frames run only as the clock moves: the row's connecting pulse repeats until connected.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Clears the DatabaseManager singleton by reflection, so the next getInstance builds one
        // for this test's application instead of keeping the previous test's.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The static flag outlives a test, so it is reset by hand.
        BleService.isConnected = false;
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Enabled before the service is built; scanRunnable does nothing while the adapter is off.
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // create() runs onCreate, which opens the store and registers the adapter receiver.
        // Registering its binder means the app's bindService hands back this same instance, which
        // tests then read through service.
        service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
    }

    protected MainActivity startMain() {
        // setup() takes the activity through create, start and resume; the 200 ms that follow let
        // the posted work and the first frames run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(200);
        return controller.get();
    }

    protected void idle() {
        idleFor(100);
    }

    /** Moves the clock a frame at a time, so that each frame's layout lets the posted work run. */
    protected void idleFor(long millis) {
        // For example, idleFor(25) moves the clock by 10, 10 and then 5 ms.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - step)));
        }
    }

    protected Fragment shownFragment() {
        // Returns null when no fragment is in the container.
        return controller.get().getSupportFragmentManager().findFragmentById(com.lander.app.R.id.flContainer);
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** The menu carousel's row of the lantern at that position, laid out. */
    protected View row(int position) {
        // Lets the carousel lay out first. A position that has not been laid out has no view
        // holder, and the call then throws.
        idleFor(50);
        android.support.v7.widget.RecyclerView carousel = shownFragment().getView().findViewById(com.lander.app.R.id.vpDevices);
        return carousel.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the app on the menu and connects a lantern found by the scan through its row. */
    protected Lantern connectLantern(String address, String name, int position) {
        if (controller == null) {
            startMain();
        }
        // Advertises before the click so the row for this lantern already exists in the carousel.
        Lantern lantern = new Lantern(address, name, true);
        lantern.advertise(-50);
        click(row(position).findViewById(com.lander.app.R.id.tvConnect));
        lantern.acceptConnection();
        // Any dialog still showing after the connection is dismissed, so it cannot block the
        // clicks that follow.
        android.app.Dialog nameDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (nameDialog != null && nameDialog.isShowing()) {
            nameDialog.dismiss();
        }
        idle();
        return lantern;
    }

    /** Connects a lantern and puts it in control with its row's switch. */
    protected Lantern pairedLantern(String address, String name, int position) {
        Lantern lantern = connectLantern(address, name, position);
        click(row(position).findViewById(com.lander.app.R.id.switchInControl));
        return lantern;
    }

    /** A press and release on the slider at that height. */
    protected void touch(View slider, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // The press and release share one timestamp and x = 10, so only y matters; the 400 ms
        // afterwards lets the posted work finish.
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        idleFor(400);
    }

    /**
     * Keeps the low 8 bits the same way BleService does, so bytes(0xFF, 1) gives {-1, 1} and
     * compares equal to a written packet.
     */
    protected static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /**
     * A lantern with the UART service; it records every packet written to its RX characteristic.
     */
    protected class Lantern {
        public final BluetoothDevice device;
        public final BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BleService.RX_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        public final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(BleService.TX_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        /**
         * A copy-on-write list, so a write callback can add a packet while a test is looping over
         * them.
         */
        public final List<byte[]> packets = new java.util.concurrent.CopyOnWriteArrayList<>();
        public BluetoothGatt gatt;

        public Lantern(String address, String name, boolean uart) {
            device = adapter.getRemoteDevice(address);
            shadowOf(device).setName(name);
            // With uart false the service is given the TX UUID instead of UART_SERVICE, so the app
            // finds no UART service and drops the lantern.
            final BluetoothGattService uartService = new BluetoothGattService(
                    uart ? BleService.UART_SERVICE : BleService.TX_CHARACTERISTIC, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            uartService.addCharacteristic(rx);
            // Gives TX the configuration descriptor, so the app's notification descriptor write
            // finds one.
            tx.addDescriptor(new BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            uartService.addCharacteristic(tx);
            // Every GATT opened to this device gets the service added as discoverable.
            shadowOf(device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(uartService));
        }

        /** Advertises to the running discovery scan. */
        public void advertise(int rssi) {
            // A null scan record makes the app fall back to the name set in the constructor.
            ScanResult result = new ScanResult(device, null, rssi, 0L);
            // Uses the first registered scan callback, so a discovery scan must be running;
            // otherwise the iterator throws.
            shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                    .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            idle();
        }

        /** Answers the app's connectGatt: the link comes up and the services are found. */
        public void acceptConnection() {
            List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
            // Takes the newest GATT, the one from the app's latest connectGatt.
            gatt = gatts.get(gatts.size() - 1);
            ShadowBluetoothGatt peripheral = shadowOf(gatt);
            final BluetoothGattCallback appCallback = peripheral.getGattCallback();
            // Wraps the app's callback. Characteristic writes are recorded before being forwarded,
            // and every other event is passed through unchanged.
            peripheral.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    appCallback.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    appCallback.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    // Stored as a copy, so a later setValue on the same characteristic cannot
                    // change a recorded packet.
                    packets.add(c.getValue().clone());
                    appCallback.onCharacteristicWrite(g, c, status);
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                    appCallback.onCharacteristicChanged(g, c);
                }

                @Override
                public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                    appCallback.onReadRemoteRssi(g, rssi, status);
                }
            });
            peripheral.allowCharacteristicNotification(tx);
            // Sends the connected state to the wrapped callback, and the app answers by asking for
            // services.
            peripheral.notifyConnection(device.getAddress());
            idle();
        }

        /** A notification from the lantern's TX characteristic. */
        public void notifyData() {
            tx.setValue(new byte[]{0x01});
            // Calls whichever callback the GATT holds now, so acceptConnection must have run first
            // to set gatt.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
            idle();
        }

        public BleDevice listed() {
            // Returns null when the service has not listed this address.
            for (BleDevice d : service.devices) {
                if (device.getAddress().equals(d.bluetoothDeviceAddress)) {
                    return d;
                }
            }
            return null;
        }

        public boolean received(byte[] packet) {
            // True if any recorded packet has the same contents, whatever its place in the order.
            for (byte[] p : packets) {
                if (Arrays.equals(p, packet)) {
                    return true;
                }
            }
            return false;
        }

        public byte[] last() {
            // Throws when nothing has been written yet.
            return packets.get(packets.size() - 1);
        }
    }
}
