/*
 * Drives the menu screen the way a user would: fixture lanterns advertise, rows of the device
 * carousel are clicked, and both the views and the state in service.devices and deviceStore are
 * checked. menuView and menuDialog look inside whatever fragment MainActivity currently shows, so
 * they work only after startMain or a helper that reaches it. Timed cases advance the looper with
 * idleFor to hit connection timeouts.
 */
package com.sellalio.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lander.app.R;
import com.sellalio.AppTestBase;
import com.sellalio.bleUtils.BleService;
import com.sellalio.model.BleDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Discovery, connect, rename, in control and forget, from the menu.
 */
public class DevicesTest extends AppTestBase {
    /**
     * One address shared by most tests; row 0 is the lantern with this address.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    private View menuView(int id) {
        // Reads views from whichever fragment is shown, which is the menu after startMain.
        return shownFragment().getView().findViewById(id);
    }

    private Fragment menuDialog(String tag) {
        // Dialogs here are child fragments of the menu, found by tag. Null means the dialog is not
        // showing.
        return shownFragment().getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void scanResultShowsTheLanternInTheCarousel() {
        startMain();
        assertTrue(service.isDiscovering());
        new Lantern(ADDRESS, "Tent", true).advertise(-50);
        // The carousel appears once a lantern is listed, and an unconnected row offers Connect.
        assertEquals(View.VISIBLE, menuView(R.id.vpDevices).getVisibility());
        assertEquals("Tent", ((TextView) row(0).findViewById(R.id.tvDeviceName)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tvConnect).getVisibility());
        assertNotNull(((ImageView) row(0).findViewById(R.id.ivDevice)).getDrawable());
        assertEquals(-50, service.devices.get(0).rssi);
        assertEquals(ADDRESS, service.devices.get(0).bluetoothDeviceAddress);
    }

    @Test
    public void bluetoothOffDropsTheLanternsAndItsPromptClosesOnceItIsOn() {
        Lantern lantern = connectLantern(ADDRESS, "Tent", 0);
        // The adapter is disabled and the state change is broadcast by hand, and the screen reacts
        // to that broadcast.
        shadowOf(adapter).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        Fragment prompt = menuDialog("bluetoothOff");
        assertEquals(app.getString(R.string.please_activate_bluetooth),
                ((TextView) prompt.getView().findViewById(R.id.tvTitle)).getText().toString());
        // Turning Bluetooth off closes the GATT and empties the list, rather than only hiding the
        // rows.
        assertTrue(shadowOf(lantern.gatt).isClosed());
        assertTrue(service.devices.isEmpty());
        assertFalse(BleService.isConnected);
        shadowOf(adapter).setEnabled(true);
        // Once Bluetooth is back on, the prompt dismisses itself and scanning resumes. The
        // lantern's next advertisement lists it as syncing.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertNull(menuDialog("bluetoothOff"));
        assertTrue(service.isDiscovering());
        lantern.advertise(-50);
        assertTrue(lantern.listed().isSyncing);
    }

    @Test
    public void noDeviceHeaderLinksToTheProduct() {
        startMain();
        // With no lanterns listed, the placeholder shows and the carousel is gone.
        assertEquals(View.VISIBLE, menuView(R.id.tvNoDevice).getVisibility());
        assertEquals(View.GONE, menuView(R.id.vpDevices).getVisibility());
        click(menuView(R.id.tvNavigateToProduct));
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the presence of the link's data is checked, not its value.
        assertNotNull(intent.getData());
    }

    @Test
    public void connectButtonConnectsSavesAndAsksForTheName() {
        startMain();
        Lantern lantern = new Lantern(ADDRESS, "Tent", true);
        lantern.advertise(-50);
        click(row(0).findViewById(R.id.tvConnect));
        // 400 ms lets the click start the connection before the lantern answers.
        idleFor(400);
        lantern.acceptConnection();
        BleDevice device = lantern.listed();
        assertTrue(device.isConnected);
        assertTrue(device.isSelected);
        // A connected row hides Connect and is shown at full opacity.
        assertEquals(View.GONE, row(0).findViewById(R.id.tvConnect).getVisibility());
        assertEquals(1f, row(0).getAlpha(), 0);
        assertNotNull(service.deviceStore.getDevice(ADDRESS));
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        assertTrue(nameDialog.isShowing());
        // The naming dialog opens prefilled with the advertised name.
        assertEquals("Tent", ((EditText) nameDialog.findViewById(R.id.edtDeviceName)).getText().toString());
    }

    @Test
    public void lanternThatNeverAnswersLeavesTheListAfterSevenSeconds() {
        startMain();
        new Lantern(ADDRESS, "Tent", true).advertise(-50);
        click(row(0).findViewById(R.id.tvConnect));
        // The connection timeout lies between 6700 and 7000 ms. The lantern is still listed at
        // 6700 ms and gone 300 ms later, when cant_connect shows and the empty placeholder
        // returns.
        idleFor(6700);
        assertEquals(1, service.devices.size());
        idleFor(300);
        assertEquals(0, service.devices.size());
        assertNotNull(menuDialog("cant_connect"));
        assertEquals(View.VISIBLE, menuView(R.id.tvNoDevice).getVisibility());
    }

    @Test
    public void nameGoesToTheRenamedLanternOnly() {
        startMain();
        Lantern lantern = new Lantern(ADDRESS, "Tent", true);
        lantern.advertise(-50);
        click(row(0).findViewById(R.id.tvConnect));
        lantern.acceptConnection();
        Dialog first = ShadowDialog.getLatestDialog();
        ((EditText) first.findViewById(R.id.edtDeviceName)).setText("Camp");
        click(first.findViewById(R.id.tvOk));
        // Confirming writes "AT+NAME-" plus the name and a newline to that lantern.
        assertArrayEquals("AT+NAME-Camp\n".getBytes(), lantern.last());
        // Taking the first lantern out of control keeps the later rename, sent with controlAll on,
        // from reaching it.
        click(row(0).findViewById(R.id.switchInControl));
        Lantern other = pairedLantern("AA:BB:CC:DD:EE:02", "Tent", 1);
        service.controlAll = true;
        click(row(1).findViewById(R.id.tvDeviceName));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtDeviceName);
        name.setText("");
        // An empty name is rejected with a toast, and the dialog stays open.
        click(dialog.findViewById(R.id.tvOk));
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.please_enter_device_name), ShadowToast.getTextOfLatestToast());
        name.setText("Porch");
        click(dialog.findViewById(R.id.tvOk));
        assertFalse(dialog.isShowing());
        assertEquals("Porch", ((TextView) row(1).findViewById(R.id.tvDeviceName)).getText().toString());
        assertArrayEquals("AT+NAME-Porch\n".getBytes(), other.last());
        // received searches the first lantern's whole log, so this proves the rename never reached
        // it.
        assertFalse(lantern.received("AT+NAME-Porch\n".getBytes()));
    }

    @Test
    public void inControlSwitchPairsAndStoresByAddressAndStopsFindMyLantern() {
        Lantern lantern = pairedLantern(ADDRESS, "Tent", 0);
        BleDevice device = lantern.listed();
        assertTrue(device.isInControl);
        assertTrue(service.deviceStore.getDevice(ADDRESS).isInControl);
        assertTrue(((SwitchCompat) row(0).findViewById(R.id.switchInControl)).isChecked());
        // Find-my-lantern is switched on so the test can see the switch reset it.
        device.findMyCairnOnOff = 1;
        click(row(0).findViewById(R.id.switchInControl));
        assertFalse(device.isInControl);
        assertFalse(service.deviceStore.getDevice(ADDRESS).isInControl);
        assertEquals(0, device.findMyCairnOnOff);
        // Switching out of control stores the flag by address, resets findMyCairnOnOff to 0 and
        // sends bytes 0xAA 0x55 0x03 0x08 0x00.
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x08, 0x00), lantern.last());
    }

    @Test
    public void forgetRemovesTheLanternAfterConfirmation() {
        Lantern lantern = connectLantern(ADDRESS, "Tent", 0);
        click(row(0).findViewById(R.id.ivForgot));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The negative answer leaves the lantern listed.
        click(confirm.findViewById(R.id.tvNegative));
        assertEquals(1, service.devices.size());
        click(row(0).findViewById(R.id.ivForgot));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive));
        assertEquals(0, service.devices.size());
        assertNull(service.deviceStore.getDevice(ADDRESS));
        // Confirming forget removes the list entry and the stored row and closes the GATT, so the
        // lantern is no longer found by its address.
        assertTrue(shadowOf(lantern.gatt).isClosed());
        assertNull(lantern.listed());
    }
}
