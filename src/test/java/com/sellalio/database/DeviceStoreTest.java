/*
 * Exercises DeviceDao against the real Room database. Rows are written, then the database is
 * closed and the DatabaseManager singleton is reset through reflection, and a fresh DAO must read
 * them back. This shows the data lives in the database, not only in the previous instance.
 */
package com.sellalio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellalio.AppTestBase;
import com.sellalio.model.BleDevice;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * The Room store of lanterns, keyed by address.
 */
public class DeviceStoreTest extends AppTestBase {

    /**
     * Closing first releases the open database. Nulling the private static instance field makes
     * the next getInstance build a new one, so the reads that follow go through a new connection.
     */
    private DeviceDao reopen() throws Exception {
        DatabaseManager.getInstance(app).getDatabase().close();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DatabaseManager.getInstance(app).getDatabase().deviceDao();
    }

    @Test
    public void savedLanternsAreFoundByAddressAcrossAReopen() throws Exception {
        DeviceDao store = DatabaseManager.getInstance(app).getDatabase().deviceDao();
        BleDevice device = new BleDevice();
        device.id = 42;
        device.bluetoothDeviceAddress = "AA:BB:CC:DD:EE:01";
        device.deviceName = "Tent";
        device.dimming = 7;
        store.insert(device);
        device.deviceName = "Porch";
        // Inserting the same id and address again replaces the row, so the read below sees "Porch"
        // rather than a duplicate.
        store.insert(device);
        store.setInControl("AA:BB:CC:DD:EE:01", true);

        store = reopen();
        BleDevice read = store.getDevice("AA:BB:CC:DD:EE:01");
        assertEquals(42, read.id);
        assertEquals("Porch", read.deviceName);
        assertEquals(7, read.dimming);
        assertTrue(read.isInControl);
        // An alarm time that was never set reads back as "09:00 AM".
        assertEquals("09:00 AM", read.getAlarmOnTime());
        assertNull(store.getDevice("AA:BB:CC:DD:EE:02"));

        read.isInControl = false;
        // setInControl has both an address-and-flag form and a whole-device form, and both persist
        // the flag.
        store.setInControl(read);
        assertFalse(store.getDevice("AA:BB:CC:DD:EE:01").isInControl);
        read.dimming = 3;
        // insertAll updates an existing row here and adds a new one just below.
        store.insertAll(read);
        assertEquals(3, store.getDevice("AA:BB:CC:DD:EE:01").dimming);
        BleDevice other = new BleDevice();
        other.id = 43;
        other.bluetoothDeviceAddress = "AA:BB:CC:DD:EE:03";
        store.insertAll(other);
        assertEquals(43, store.getDevice("AA:BB:CC:DD:EE:03").id);

        store.delete("AA:BB:CC:DD:EE:01");
        // Deletion is checked after another reopen, so the row is gone from the database itself.
        assertNull(reopen().getDevice("AA:BB:CC:DD:EE:01"));
    }
}
