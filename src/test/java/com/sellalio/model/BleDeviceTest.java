/*
 * Plain JUnit tests of BleDevice, run without Robolectric: how alarm-time strings become fields
 * and seconds-until values, and how getAverageDimming combines the recorded levels.
 */
package com.sellalio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellalio.utils.AppUtils;

import org.junit.Test;

/**
 * A lantern's alarm times and its average dimming.
 */
public class BleDeviceTest {

    @Test
    public void alarmTimesGiveTheirFieldsAndTheSecondsUntilThem() {
        BleDevice device = new BleDevice();
        long now = System.currentTimeMillis();
        // An on time two hours ahead gives about 7200 s. An off time one hour behind wraps to the
        // next day, giving about 82800 s.
        device.setAlarmOnTime(AppUtils.formatTime(now + 2 * 60 * 60 * 1000));
        device.setAlarmOffTime(AppUtils.formatTime(now - 60 * 60 * 1000));
        assertTrue(Math.abs(device.onSeconds - 2 * 60 * 60) <= 60);
        assertTrue(Math.abs(device.offSeconds - 23 * 60 * 60) <= 60);

        device.setAlarmOnTime("12:05 AM");
        assertEquals(12, device.onHours);
        assertEquals(5, device.onMinutes);
        assertEquals(0, device.onAmPm);
        device.setAlarmOffTime("09:30 PM");
        assertEquals(9, device.offHours);
        assertEquals(30, device.offMinutes);
        assertEquals(1, device.offAmPm);
        assertTrue(device.offSeconds > 0 && device.offSeconds <= 24 * 60 * 60);

        // An empty string is stored as given but leaves the old fields, so offHours stays 9.
        device.setAlarmOffTime("");
        assertEquals("", device.getAlarmOffTime());
        assertEquals(9, device.offHours);
    }

    @Test
    public void averageDimmingTakesTheSmallestLargestAndMostFrequentLevel() {
        BleDevice device = new BleDevice();
        // With no steps the result is 0. The expected values fit the mean of the smallest, largest
        // and most frequent level, with a tie going to the higher level and the result cut to a
        // whole number: (1 + 5 + 4) / 3 gives 3, and (1 + 9 + 9) / 3 gives 6.
        assertEquals(0, device.getAverageDimming());
        device.dimmingSteps.put(1, 2);
        device.dimmingSteps.put(3, 5);
        device.dimmingSteps.put(4, 5);
        device.dimmingSteps.put(5, 1);
        assertEquals(3, device.getAverageDimming());

        device.dimmingSteps.clear();
        device.dimmingSteps.put(5, 2);
        assertEquals(5, device.getAverageDimming());
        device.dimmingSteps.clear();
        device.dimmingSteps.put(1, 3);
        device.dimmingSteps.put(4, 3);
        device.dimmingSteps.put(9, 3);
        assertEquals(6, device.getAverageDimming());
    }
}
