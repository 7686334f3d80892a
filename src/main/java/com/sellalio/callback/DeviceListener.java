/*
 * Lists the UI-side events that screens implement. BleService calls the list-changed,
 * device-updated and scan started and stopped events on the UI thread.
 */
package com.sellalio.callback;

/**
 * Told by BaseActivity about the Bluetooth adapter, the bound BleService, scans and the device
 * list.
 */
public interface DeviceListener {
    void showBluetoothOffPrompt();

    void onServiceReady();

    void onScanStarted();

    void onScanStopped();

    void onDeviceDiscovered();

    void onConnectionLost();

    void onDeviceStateChanged();

    void onDeviceListChanged();

    void onDeviceUpdated(String address);

    void onDeviceDisconnected(String address);

    void onBluetoothStateChanged(String message, boolean isOn, boolean currentScanState);
}
