/*
 * Checks BleService's rules using lanterns from the shared fixture: which ones a packet reaches,
 * what happens when one lacks the UART service or disconnects, and how stored rows merge into the
 * live list. listen registers a local-broadcast receiver that collects every matching Intent into
 * broadcasts. Each test therefore calls it before the action whose broadcasts it counts.
 */
package com.sellalio.bleUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lander.app.R;
import com.sellalio.AppTestBase;
import com.sellalio.model.BleDevice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules BleService rests on: which lanterns a command goes to, lanterns without the
 * UART service, disconnections and stored settings.
 */
public class BleServiceTest extends AppTestBase {
    /**
     * Filled in arrival order by the receiver that listen registers; never cleared within a test.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @Test
    public void commandsGoToConnectedPairedLanternsThatAreSelectedOrAllControlled() {
        Lantern first = pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        Lantern second = pairedLantern("AA:BB:CC:DD:EE:02", "Porch", 1);
        // With controlAll off, selection decides delivery, so only the selected lantern gets the
        // next packet.
        first.listed().isSelected = true;
        second.listed().isSelected = false;
        // Packets logged while pairing are cleared so the counts below start from zero.
        first.packets.clear();
        second.packets.clear();
        service.sendPacket(BleCommands.packet1_1_1);
        assertEquals(1, first.packets.size());
        assertTrue(second.packets.isEmpty());

        service.controlAll = true;
        // sendMode builds each lantern's packet from its own colour: 0xFF102030 gives 0x10, 0x20,
        // 0x30 with the alpha byte dropped, followed by mode 4.
        second.listed().selectedColor = 0xFF102030;
        service.sendMode(4);
        assertArrayEquals(bytes(0xAA, 0x55, 0x06, 0x03, 0x10, 0x20, 0x30, 4), second.last());
        // controlAll sends to both lanterns regardless of selection, so the first now holds two
        // packets.
        assertEquals(2, first.packets.size());

        // A lantern out of control is skipped even with controlAll on: the first gets {1, 2},
        // while the second keeps its single earlier packet.
        second.listed().isInControl = false;
        service.sendPacket(new int[]{1, 2});
        assertArrayEquals(bytes(1, 2), first.last());
        assertEquals(1, second.packets.size());
    }

    @Test
    public void lanternWithoutTheUartServiceIsDroppedUnsaved() {
        listen(BleService.DEVICE_DOES_NOT_SUPPORT_UART, BleService.ACTION_GATT_SERVICES_DISCOVERED);
        startMain();
        Lantern lantern = new Lantern("AA:BB:CC:DD:EE:01", "Other", false);
        lantern.advertise(-50);
        click(row(0).findViewById(R.id.tvConnect));
        // The connection is accepted but has no UART service, so only DEVICE_DOES_NOT_SUPPORT_UART
        // is broadcast and no services-discovered event follows.
        lantern.acceptConnection();
        assertEquals(1, broadcasts.size());
        assertEquals(BleService.DEVICE_DOES_NOT_SUPPORT_UART, broadcasts.get(0).getAction());
        assertFalse(lantern.listed().isConnected);
        assertFalse(shadowOf(lantern.gatt).isConnected());
        assertFalse(BleService.isConnected);
        // The rejected lantern is disconnected and never written to the store.
        assertNull(service.deviceStore.getDevice("AA:BB:CC:DD:EE:01"));
    }

    @Test
    public void droppedLanternIsBroadcastWithItsAddressAndReconnected() {
        Lantern lantern = pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        listen(BleService.ACTION_GATT_DISCONNECTED, BleService.ACTION_GATT_SERVICES_DISCOVERED, BleService.ACTION_GATT_SERVICES_RECONNECTED);
        // Simulates the link dropping, with status GATT_SUCCESS, on an already connected lantern.
        shadowOf(lantern.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        // Exactly two broadcasts arrive: the disconnection carrying the address in EXTRA_DATA,
        // then the reconnection, with no plain services-discovered between them.
        assertEquals(2, broadcasts.size());
        assertEquals("AA:BB:CC:DD:EE:01", broadcasts.get(0).getStringExtra(BleService.EXTRA_DATA));
        assertEquals(BleService.ACTION_GATT_SERVICES_RECONNECTED, broadcasts.get(1).getAction());
        assertTrue(lantern.listed().isConnected);
        assertTrue(BleService.isConnected);
        assertEquals(1, service.getConnectedCount());
    }

    @Test
    public void storedLanternComesBackWithItsSettingsAndReloadKeepsTheLightAndLiveFields() {
        BleDevice stored = new BleDevice();
        stored.id = 42;
        stored.bluetoothDeviceAddress = "AA:BB:CC:DD:EE:01";
        stored.dimming = 7;
        stored.isInControl = true;
        startMain();
        // Inserted after startMain and before the first advertisement, so the scan merges the
        // stored row into the new entry.
        service.deviceStore.insert(stored);
        listen(BleService.ACTION_RSSI_CHANGED);
        Lantern lantern = new Lantern("AA:BB:CC:DD:EE:01", "Tent", true);
        lantern.advertise(-50);
        // Two advertisements from one address yield one list entry and one RSSI broadcast, and the
        // entry keeps the latest value, -40.
        lantern.advertise(-40);
        assertEquals(1, service.devices.size());
        assertEquals(1, broadcasts.size());
        BleDevice listed = lantern.listed();
        assertEquals(42, listed.id);
        assertEquals(7, listed.dimming);
        assertEquals(-40, listed.rssi);

        // The stored row changes while the listed entry keeps its old values until reloadDevices
        // runs.
        stored.sleepTimer = 1;
        stored.setAlarmOnTime("07:15 AM");
        stored.isInControl = false;
        stored.dimming = 3;
        service.deviceStore.insert(stored);
        // The reload copies sleepTimer, isInControl and the alarm time, so "07:15 AM" becomes
        // onHours 7. It keeps the listed dimming of 7 rather than the stored 3. It also leaves
        // rssi, bluetoothDevice and isSyncing untouched.
        service.reloadDevices();
        assertEquals(1, listed.sleepTimer);
        assertEquals(7, listed.onHours);
        assertFalse(listed.isInControl);
        assertEquals(7, listed.dimming);
        assertEquals(-40, listed.rssi);
        assertSame(lantern.device, listed.bluetoothDevice);
        assertTrue(listed.isSyncing);
    }
}
