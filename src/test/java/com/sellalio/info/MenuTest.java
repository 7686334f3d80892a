/*
 * Robolectric tests of the menu screen: the sleep-timer pickers and switch, the proximity and find
 * switches, control-all, the blurred background, the lantern carousel and the info dialogs. There
 * is no shared setup. Each test pairs its own lanterns with pairedLantern and then finds menu
 * views directly, so the menu is the fragment shown at that point. The checks go through the
 * packets each fake lantern records, the BleDevice it lists and the service's deviceStore.
 */
package com.sellalio.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lander.app.R;
import com.sellalio.AppTestBase;
import com.sellalio.model.BleDevice;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The menu's settings, as packets read back from the lanterns.
 */
public class MenuTest extends AppTestBase {

    private View view(int id) {
        return shownFragment().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Builds the expected time packet: seconds as three big-endian bytes, then the type, then a
     * trailing 2. For 40000 s (0x9C40) the bytes are 0x00, 0x9C, 0x40; anything above 0xFFFFFF
     * loses its top bits.
     */
    private static byte[] timeCommand(int seconds, int type) {
        return bytes(0xAA, 0x55, 0x07, 0x05, seconds >> 16 & 0xFF, seconds >> 8 & 0xFF, seconds & 0xFF, type, 2);
    }

    @Test
    public void sleepTimerSendsTheTimesAndOffClearsThem() throws Exception {
        Lantern lantern = pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        BleDevice device = lantern.listed();
        click(view(R.id.tvOnTime));
        idleFor(300);
        assertEquals("9:00 AM", text(R.id.tvOnTime));
        RecyclerView hours = (RecyclerView) view(R.id.rvHours);
        // Scrolls by two rows, taking the first child's height as the height of every row, so 9:00
        // AM becomes 11:00 AM.
        hours.scrollBy(0, hours.getChildAt(0).getHeight() * 2);
        idleFor(300);
        assertEquals("11:00 AM", text(R.id.tvOnTime));
        click(view(R.id.tvBack));

        lantern.packets.clear();
        // Switching the timer on keeps the picked time and sends two packets in this order: the on
        // time with type 2, then the off time with type 1. The copy in deviceStore gets sleepTimer
        // 1 as well.
        click(view(R.id.switchSleepTimer));
        assertEquals(1, device.sleepTimer);
        assertEquals("11:00 AM", device.getAlarmOnTime());
        assertArrayEquals(timeCommand(device.onSeconds, 2), lantern.packets.get(0));
        assertArrayEquals(timeCommand(device.offSeconds, 1), lantern.packets.get(1));
        assertEquals(1, service.deviceStore.getDevice(device.bluetoothDeviceAddress).sleepTimer);

        lantern.packets.clear();
        click(view(R.id.switchSleepTimer));
        // The off packets may arrive after the click returns, so the test waits up to 100 × 20 ms
        // = 2 s for two of them.
        for (int i = 0; i < 100 && lantern.packets.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, device.sleepTimer);
        assertEquals(0, device.onSeconds);
        assertEquals(0, device.offSeconds);
        // Off sets both times to zero and sends them with a trailing 1 instead of the 2 used when
        // the timer is on.
        assertArrayEquals(bytes(0xAA, 0x55, 0x07, 0x05, 0, 0, 0, 2, 1), lantern.packets.get(0));
        assertArrayEquals(bytes(0xAA, 0x55, 0x07, 0x05, 0, 0, 0, 1, 1), lantern.packets.get(1));
    }

    @Test
    public void backWithTheTimerOnAndNoTimeStoresTheDefaultTimes() {
        Lantern lantern = pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        BleDevice device = lantern.listed();
        // With the timer on, both times are cleared to the dash placeholder. Leaving the screen
        // then stores 09:00 AM and 09:00 PM, written with a leading zero, unlike the picker's 9:00
        // AM.
        click(view(R.id.switchSleepTimer));
        click(view(R.id.tvOnTime));
        click(view(R.id.tvClear));
        idleFor(300);
        assertEquals("— : —", text(R.id.tvOnTime));
        click(view(R.id.tvOffTime));
        click(view(R.id.tvClear));
        idleFor(300);
        assertEquals("— : —", text(R.id.tvOffTime));
        click(view(R.id.tvBack));
        assertEquals("09:00 AM", device.getAlarmOnTime());
        assertEquals("09:00 PM", device.getAlarmOffTime());
        assertEquals("09:00 AM", service.deviceStore.getDevice(device.bluetoothDeviceAddress).getAlarmOnTime());
        assertEquals("09:00 PM", text(R.id.tvOffTime));
    }

    @Test
    public void proximitySwitchesSendTheirCommandsAndBatterySaveReadsTheRssi() {
        Lantern lantern = pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        click(view(R.id.switchProximityOnOff));
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x06, 0x01), lantern.last());
        click(view(R.id.switchProximityOnOff));
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x06, 0x02), lantern.last());

        // Battery save reads the RSSI set on the GATT shadow. Switching it on starts scanning and
        // sends the RSSI as the last byte, with -61 written as a signed byte.
        shadowOf(lantern.gatt).setRssi(-61);
        click(view(R.id.switchProximityBatterySave));
        assertTrue(controller.get().scanning);
        assertArrayEquals(bytes(0xAA, 0x55, 0x04, 0x07, 0x01, -61), lantern.last());
        assertEquals(-61, lantern.listed().rssi);
        lantern.packets.clear();
        // Two seconds later the same packet has been sent again, so the reading repeats while the
        // switch is on.
        idleFor(2000);
        assertArrayEquals(bytes(0xAA, 0x55, 0x04, 0x07, 0x01, -61), lantern.last());
        click(view(R.id.switchProximityBatterySave));
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x07, 0x02), lantern.last());
        // After off (0x07 0x02), four silent seconds show that the repeats have stopped.
        lantern.packets.clear();
        idleFor(4000);
        assertTrue(lantern.packets.isEmpty());
    }

    @Test
    public void findMyLanternSwitchSendsOnAndOff() {
        Lantern lantern = pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        // The menu switch sends the same 0x08 on and 0x00 off packets as the home button.
        click(view(R.id.switchFindMyCairn));
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x08, 0x01), lantern.last());
        assertEquals(1, lantern.listed().findMyCairnOnOff);
        click(view(R.id.switchFindMyCairn));
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x08, 0x00), lantern.last());
    }

    @Test
    public void controlAllIsRefusedWithoutAConnectedLantern() {
        startMain();
        // With no lantern connected, control-all is refused: a toast appears, the switch stays
        // unchecked and the service flag stays false.
        click(view(R.id.switchControlAll));
        assertEquals("Please enable control of at least one device", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwitchCompat) view(R.id.switchControlAll)).isChecked());
        assertFalse(service.controlAll);
    }

    @Test
    public void controlAllCopiesTheSelectedLanternToTheOthersAndSendsIt() throws Exception {
        Lantern first = pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        Lantern second = pairedLantern("AA:BB:CC:DD:EE:02", "Porch", 1);
        ((RecyclerView) view(R.id.vpDevices)).scrollToPosition(0);
        idle();
        // The scroll to position 0 just above makes the first lantern the selected source; the
        // fields set on it below are what control-all must copy.
        BleDevice source = first.listed();
        assertTrue(source.isSelected);
        source.status = 1;
        source.dimming = 7;
        source.proximityOnOff = 1;
        first.packets.clear();
        second.packets.clear();
        click(view(R.id.switchControlAll));
        ((MenuFragment) shownFragment()).applyTask.get();
        // applyTask.get() above waits for the task to complete before the copy is checked.
        assertTrue(service.controlAll);
        BleDevice copy = second.listed();
        assertEquals(1, copy.status);
        assertEquals(7, copy.dimming);
        assertEquals(7, service.deviceStore.getDevice(copy.bluetoothDeviceAddress).dimming);
        for (Lantern lantern : Arrays.asList(first, second)) {
            // Both lanterns get level 8 (dimming 7 + 1) and proximity on. received searches every
            // packet, so their order is not checked.
            assertTrue(lantern.received(bytes(0xAA, 0x55, 0x03, 0x02, 8)));
            assertTrue(lantern.received(bytes(0xAA, 0x55, 0x03, 0x06, 0x01)));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuShowsTheBlurredHomeAndSelectsTheCentredLantern() throws Exception {
        Lantern first = pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        Lantern second = pairedLantern("AA:BB:CC:DD:EE:02", "Porch", 1);
        // Menu, home, then menu again, so the menu's background is taken from the home screen.
        click(view(R.id.ivMenu));
        click(view(R.id.ivMenu));
        // The private backgroundBitmap is read by reflection. The shown bitmap spans the
        // container's width but differs from it, which is how the blur is checked.
        Field snapshot = MenuFragment.class.getDeclaredField("backgroundBitmap");
        snapshot.setAccessible(true);
        Bitmap home = (Bitmap) snapshot.get(shownFragment());
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.bivBG)).getDrawable()).getBitmap();
        assertEquals(controller.get().findViewById(R.id.flContainer).getWidth(), shown.getWidth());
        assertFalse(shown.sameAs(home));

        RecyclerView carousel = (RecyclerView) view(R.id.vpDevices);
        // Centring the second row selects its lantern and unselects the first. The centred row
        // sits within 1 px of the carousel's middle at scale 1, and its neighbour at 0.92.
        carousel.scrollToPosition(1);
        idle();
        assertTrue(second.listed().isSelected);
        assertFalse(first.listed().isSelected);
        View centred = row(1);
        assertEquals(carousel.getWidth() / 2f, (centred.getLeft() + centred.getRight()) / 2f, 1);
        assertEquals(1f, centred.getScaleX(), 0.01);
        assertEquals(0.92f, row(0).getScaleX(), 0.01);
    }

    @Test
    public void infoDialogsOpenWithTheirPageAndClose() {
        pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        // Each row holds an info button, its expected title string and its expected description
        // string. Each dialog is a DialogFragment tagged info in the menu's child fragment
        // manager, and it is gone once closed.
        int[][] buttons = {{R.id.ivSleetTimerInfo, R.string.sleep_timer, R.string.sleep_timer_info},
                {R.id.ivProximityOnOffInfo, R.string.proximity_on_off, R.string.proximity_on_off_info},
                {R.id.ivProximityBatterySaveInfo, R.string.proximity_battery_save, R.string.proximity_battery_save_info},
                {R.id.ivDeviceInfo, R.string.connecting_control_info_title, R.string.connecting_control_1}};
        for (int[] button : buttons) {
            click(view(button[0]));
            DialogFragment info = (DialogFragment) shownFragment().getChildFragmentManager().findFragmentByTag("info");
            assertNotNull(info);
            assertEquals(app.getString(button[1]), ((TextView) info.getView().findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(app.getString(button[2]), ((TextView) info.getView().findViewById(R.id.tvDesc)).getText().toString());
            click(info.getView().findViewById(R.id.ivClose));
            assertNull(shownFragment().getChildFragmentManager().findFragmentByTag("info"));
        }
        // With a dialog left open, the activity is saved, destroyed and rebuilt from that state;
        // it reopens on HomeFragment rather than on the menu.
        click(view(R.id.ivSleetTimerInfo));
        android.os.Bundle state = new android.os.Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = org.robolectric.Robolectric.buildActivity(com.sellalio.activity.MainActivity.class).setup(state);
        idle();
        assertTrue(shownFragment() instanceof HomeFragment);
    }

    @Test
    public void menuButtonWithControlAllAndNoLanternInControlGoesHome() {
        pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        // With control-all on, turning off the only lantern's in-control switch leaves none in
        // control, so the menu button then returns home.
        click(view(R.id.switchControlAll));
        click(row(0).findViewById(R.id.switchInControl));
        click(view(R.id.ivMenu));
        assertTrue(shownFragment() instanceof HomeFragment);
    }
}
