package com.sellalio.database;

import com.sellalio.model.BleDevice;

/**
 * Access to the stored BLE devices, which are looked up and deleted by address.
 */
public interface DeviceDao {

    void insert(BleDevice bleDevice);

    void insertAll(BleDevice... bleDevices);

    void setInControl(BleDevice bleDevice);

    BleDevice getDevice(String address);

    void delete(String address);

    /**
     * This overload sets the in-control flag by address, without a full BleDevice.
     */
    void setInControl(String address, boolean inControl);
}
