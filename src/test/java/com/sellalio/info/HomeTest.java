/*
 * Robolectric tests that press the home screen's controls and then check the packets the paired
 * fake lantern recorded, in order, along with the BleDevice fields and view states that result.
 * Every test starts from goHome, which leaves HomeFragment shown and the packet list empty, so an
 * index such as packets.get(0) counts only that test's own sends. Every expected packet starts
 * 0xAA 0x55, and its third byte is the number of bytes from that byte to the end: 0x03 for 0x03
 * 0x02 level, and 0x06 for the colour packet.
 */
package com.sellalio.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.lander.app.R;
import com.lanlaro.library.VerticalSlider;
import com.sellalio.AppTestBase;
import com.sellalio.activity.HelpActivity;
import com.sellalio.activity.MainActivity;
import com.sellalio.model.BleDevice;
import com.sellalio.utils.AppUtils;
import com.sellalio.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home screen's controls, as packets read back from the lantern.
 */
public class HomeTest extends AppTestBase {
    private Lantern lantern;
    private BleDevice device;

    /**
     * Pairs a single lantern and presses ivMenu, which leads from the screen that pairing leaves
     * to HomeFragment. The packet list is cleared last, after pairing and navigation, because
     * powerOnSendsTheLevelThenOnAndOffSendsOff expects exactly two packets.
     */
    @Before
    public void goHome() {
        lantern = pairedLantern("AA:BB:CC:DD:EE:01", "Tent", 0);
        device = lantern.listed();
        click(view(R.id.ivMenu));
        assertTrue(shownFragment() instanceof HomeFragment);
        lantern.packets.clear();
    }

    /**
     * Looks the id up in whichever fragment is shown at call time, so after navigation the same id
     * finds the new fragment's view; a fragment with no view gives a NullPointerException.
     */
    private View view(int id) {
        return shownFragment().getView().findViewById(id);
    }

    @Test
    public void mainActivityShowsHomeWhileALanternIsConnected() {
        // A second MainActivity, built while the lantern is still connected, opens straight on
        // HomeFragment; idle runs its posted work before the check.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(shownFragment() instanceof HomeFragment);
    }

    @Test
    public void powerOnSendsTheLevelThenOnAndOffSendsOff() {
        // One press sends two packets: first the level, carried as dimming + 1 (dimming 4 gives
        // byte 5), then 0x01 for on. The second press sends 0x02, and status drops back to 0.
        click(view(R.id.ivOnOff));
        assertEquals(2, lantern.packets.size());
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x02, device.dimming + 1), lantern.packets.get(0));
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x01, 0x01), lantern.packets.get(1));
        assertEquals(1, device.status);
        assertTrue(view(R.id.vsMain).isEnabled());
        click(view(R.id.ivOnOff));
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x01, 0x02), lantern.last());
        assertEquals(0, device.status);
    }

    @Test
    public void dotSelectionStepsToTheNewLevelPlainAndInColourMode() {
        click(view(R.id.ivOnOff));
        // A touch one pixel below the top gives dimming 9 and a level byte of 10, one more than
        // dimming, as in the power-on packet.
        touch(view(R.id.vsMain), 1);
        assertEquals(9, device.dimming);
        assertEquals(10, device.actuallyDimming);
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x02, 10), lantern.last());
        // Power-on sent two packets, so more than three means at least two level packets: the move
        // to 10 is sent in steps rather than in one write.
        assertTrue(lantern.packets.size() > 3);

        // In colour mode the same slider sends the colour packet instead: r, g, b (10, 20, 30),
        // then the level, which is 2 at the bottom dot.
        device.colorMode = 1;
        device.selectedColor = Color.rgb(10, 20, 30);
        View slider = view(R.id.vsMain);
        touch(slider, slider.getHeight() - 1);
        assertEquals(2, device.actuallyDimming);
        assertArrayEquals(bytes(0xAA, 0x55, 0x06, 0x03, 10, 20, 30, 2), lantern.last());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourBarSendsThePickedColourAndOffReturnsToWhite() {
        click(view(R.id.ivOnOff));
        click(view(R.id.ivColorBar));
        idleFor(600);
        int picked = device.selectedColor;
        // Either red or blue is accepted, so the test does not fix which point of the bar the
        // click picks.
        assertTrue(picked == Color.RED || picked == Color.BLUE);
        assertEquals(1, device.colorMode);
        assertArrayEquals(bytes(0xAA, 0x55, 0x06, 0x03, Color.red(picked), Color.green(picked), Color.blue(picked), device.dimming + 1),
                lantern.last());
        // A second press returns to white and colour mode 0 and sends the plain level packet
        // again.
        click(view(R.id.ivColorBar));
        assertEquals(Color.WHITE, device.selectedColor);
        assertEquals(0, device.colorMode);
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x02, device.dimming + 1), lantern.last());
    }

    @Test
    public void strobeOnSendsStrobeWithFiveDotsAndOffSendsTheLevel() {
        click(view(R.id.ivOnOff));
        click(view(R.id.ivStrobe));
        // Strobe on sends 0x04 0x01 and sets the slider to five selected dots.
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x04, 0x01), lantern.last());
        assertEquals(1, device.strobe);
        assertEquals(5, ((VerticalSlider) view(R.id.vsMain)).getSelectedDotsCount());
        // Strobe off sends no strobe packet of its own: the last packet is the plain level,
        // dimming + 1.
        click(view(R.id.ivStrobe));
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x02, device.dimming + 1), lantern.last());
        assertEquals(0, device.strobe);
    }

    @Test
    public void findMyLanternPulsesWhileOn() {
        View button = view(R.id.ivFindMyCairn);
        // This works without powering on first. On sends 0x08 0x01 and starts an animation on the
        // button; off sends 0x00, not the 0x02 that power off uses, and clears the animation.
        click(button);
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x08, 0x01), lantern.last());
        assertNotNull(button.getAnimation());
        assertEquals(1, device.findMyCairnOnOff);
        click(button);
        assertArrayEquals(bytes(0xAA, 0x55, 0x03, 0x08, 0x00), lantern.last());
        assertNull(button.getAnimation());
        assertEquals(0, device.findMyCairnOnOff);
    }

    @Test
    public void findMyLanternSendsNothingWithoutASelectedLantern() {
        // Unselecting the device, disabling the Bluetooth adapter and reporting a disconnect
        // through the GATT callback leave no lantern to send to.
        device.isSelected = false;
        shadowOf(adapter).setEnabled(false);
        shadowOf(lantern.gatt).getGattCallback().onConnectionStateChange(lantern.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        click(view(R.id.ivFindMyCairn));
        // received searches every recorded packet, so this shows the on packet was never sent.
        assertFalse(lantern.received(bytes(0xAA, 0x55, 0x03, 0x08, 0x01)));
        assertFalse(view(R.id.ivFindMyCairn).isSelected());
    }

    @Test
    public void batteryTimeShowsItsNumbersWhiteAndItsUnitsDimmed() {
        // For "5 M", the digit at index 0 should be colorWhite and the unit at index 2
        // colorWhite35. More than one span may cover the unit, so the last one returned is the one
        // checked.
        SpannableString minutes = AppUtils.highlightUnits(app, "5 M");
        ForegroundColorSpan[] number = minutes.getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(app.getResources().getColor(R.color.colorWhite), number[0].getForegroundColor());
        ForegroundColorSpan[] unit = minutes.getSpans(2, 3, ForegroundColorSpan.class);
        assertEquals(app.getResources().getColor(R.color.colorWhite35), unit[unit.length - 1].getForegroundColor());
    }

    @Test
    public void lanternDataRefreshesHomeUnlessTheUserIsDragging() {
        device.batteryLevel = 3;
        device.status = 1;
        device.strobe = 1;
        // While the user is marked as interacting, a data notification leaves the screen as it
        // was, so the on button stays unselected.
        service.setUserInteracting(true);
        lantern.notifyData();
        assertFalse(view(R.id.ivOnOff).isSelected());
        // Once interaction ends, the same fields are drawn: battery level 3 picks battery_3, and
        // status and strobe select their buttons.
        service.setUserInteracting(false);
        lantern.notifyData();
        assertEquals(R.drawable.battery_3, shadowOf(((ImageView) view(R.id.ivBatteryIndicator)).getDrawable()).getCreatedFromResId());
        assertTrue(view(R.id.ivOnOff).isSelected());
        assertTrue(view(R.id.ivStrobe).isSelected());
        assertFalse(view(R.id.ivColorBar).isSelected());
    }

    @Test
    public void menuButtonGoesBackHomeAndLongPressOnTheTitleRestartsTheTutorial() {
        click(view(R.id.ivOnOff));
        // Going to the menu and back keeps the on state that was set before leaving home.
        click(view(R.id.ivMenu));
        assertTrue(shownFragment() instanceof MenuFragment);
        click(view(R.id.ivMenu));
        assertTrue(shownFragment() instanceof HomeFragment);
        assertTrue(view(R.id.ivOnOff).isSelected());
        click(view(R.id.ivMenu));
        // The flag is set to true first and read back with a default of true, so only a stored
        // false passes; the long press must reset it.
        Prefs.putBoolean(app, AppUtils.tutorialCompletedKey, true);
        view(R.id.txtMenu).performLongClick();
        assertFalse(Prefs.getBoolean(app, AppUtils.tutorialCompletedKey, true));
        assertEquals("tutorial_type_intro_screen", Prefs.getString(app, AppUtils.tutorialTypeKey, null));
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        assertNotEquals(null, intent);
    }
}
