/*
 * Holds the state of one Bluetooth device as public mutable fields that callers read and write
 * directly, plus two computed pieces. Setting either alarm time string parses it as an English
 * 12-hour clock value and refreshes the matching hour, minute, AM/PM and
 * seconds-until-next-occurrence fields. Those seconds count from the moment of the last set call,
 * not from when they are read. getAverageDimming reduces the dimmingSteps map to one level with
 * the private sortMapByValue helper. The constructor goes through both alarm setters, so the
 * derived fields are filled from creation.
 */
package com.sellalio.model;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.sellalio.utils.AppLog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BleDevice implements Serializable {
    public boolean isInControl;
    public int sleepTimer;
    public int proximityOnOff;
    public int proximityBatterySave;
    public int findMyCairnOnOff;
    public long id;
    public int selectedColor;
    public int colorPositionInRV;
    public int batteryLevel;
    /**
     * Written only by setAlarmOnTime: seconds from that call until the next occurrence of the on
     * time, from 0 up to 86399; offSeconds works the same way for the off time.
     */
    public int onSeconds;
    public int offSeconds;
    public int strobe;
    /**
     * Starts at -1, unlike the other int fields, which start at Java's default of 0.
     */
    public int lightStatus = -1;
    public String deviceName;
    public long timestampMillis;
    /**
     * Derived by the alarm setters, not set independently: hours run 1 to 12, minutes 0 to 59, and
     * the AM/PM fields hold Calendar.AM_PM, so 0 for AM and 1 for PM.
     */
    public int onHours;
    public int offHours;
    public int onAmPm;
    public int offAmPm;
    public int batteryTimeMillis;
    /**
     * Keeps the exact string passed to the setter, even one that fails to parse, so it can
     * disagree with the derived fields.
     */
    private String alarmOnTime;
    private String alarmOffTime;
    public BluetoothDevice bluetoothDevice;
    public boolean isSelected;
    public int colorMode;
    public int deviceImage;
    public String bluetoothDeviceAddress;
    public ArrayList<Integer> colorHistory = new ArrayList<>();
    public int dimming = 5;
    public int actuallyDimming = 0;
    public int status;
    public int lastStatus;
    public int rssi = 0;
    public int onMinutes;
    public int offMinutes;
    public boolean isConnected = false;
    public boolean isSyncing = false;

    /**
     * Insertion-ordered; getAverageDimming averages its keys, and the values only decide which key
     * counts as the maximum.
     */
    public LinkedHashMap<Integer, Integer> dimmingSteps = new LinkedHashMap<>();

    public int selectedIndex = 0;
    public boolean isUpdating = false;

    /**
     * Going through the setters rather than assigning the strings fills onHours, onSeconds and the
     * other derived fields: 9, 0, AM and 9, 0, PM.
     */
    public BleDevice() {
        setAlarmOnTime("09:00 AM");
        setAlarmOffTime("09:00 PM");
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getAlarmOnTime() {
        return alarmOnTime;
    }

    /**
     * Stores the string first, then derives the on fields; the order matters because a null, empty
     * or unparsable string still replaces alarmOnTime but leaves the derived fields at their
     * previous values.
     */
    public void setAlarmOnTime(String alarmOnTime) {
        this.alarmOnTime = alarmOnTime;

        try {
            if (!TextUtils.isEmpty(alarmOnTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                // The pattern has no date part, so the parsed Date falls on 1 January 1970 in the
                // default time zone; a ParseException jumps to the catch and skips every
                // assignment below.
                Date date = sdf.parse(alarmOnTime);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                onHours = calendar.get(Calendar.HOUR);

                // Calendar.HOUR runs 0 to 11, so "12:30 PM" reads as hour 0 with AM_PM 1; mapping
                // 0 to 12 keeps the stored hour on a 12-hour dial.
                if (onHours == 0)
                    onHours = 12;

                onMinutes = calendar.get(Calendar.MINUTE);
                onAmPm = calendar.get(Calendar.AM_PM);

                Calendar nowCal = Calendar.getInstance();
                nowCal.setTime(new Date());
                // Moves the current time onto the parsed 1970 date while keeping its hour, minute,
                // second and millisecond, so the comparison below is by time of day only.
                nowCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                long targetLong = calendar.getTimeInMillis();
                long nowLong = nowCal.getTimeInMillis();

                // A time already passed today rolls to tomorrow: with now at 10:00, "09:00 AM"
                // becomes 23 hours ahead, giving 82800 seconds, while "09:00 PM" at 20:30 gives
                // 1800.
                if (targetLong < nowLong) {
                    calendar.add(Calendar.DATE, 1);
                    targetLong = calendar.getTimeInMillis();
                }

                long milliSeconds = targetLong - nowLong;

                // Cannot overflow int because the difference is always under one day.
                onSeconds = (int) (milliSeconds / 1000);

                AppLog.logErrorWithTag("onSeconds", onSeconds + "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAlarmOffTime() {
        return alarmOffTime;
    }

    /**
     * Same computation as setAlarmOnTime, but it writes only the off fields; each setter
     * recomputes its own seconds from the current time, so the on and off counts can be taken at
     * different moments.
     */
    public void setAlarmOffTime(String alarmOffTime) {
        this.alarmOffTime = alarmOffTime;

        try {
            if (!TextUtils.isEmpty(alarmOffTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                Date date = sdf.parse(alarmOffTime);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                offHours = calendar.get(Calendar.HOUR);

                if (offHours == 0)
                    offHours = 12;

                offMinutes = calendar.get(Calendar.MINUTE);
                offAmPm = calendar.get(Calendar.AM_PM);

                Calendar nowCal = Calendar.getInstance();
                nowCal.setTime(new Date());
                nowCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                long targetLong = calendar.getTimeInMillis();
                long nowLong = nowCal.getTimeInMillis();

                if (targetLong < nowLong) {
                    calendar.add(Calendar.DATE, 1);
                    targetLong = calendar.getTimeInMillis();
                }

                long milliSeconds = targetLong - nowLong;

                offSeconds = (int) (milliSeconds / 1000);

                AppLog.logErrorWithTag("offsecond", offSeconds + "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the integer mean of the smallest key, the largest key, and the largest key among
     * those holding the highest value. For {1:3, 2:5, 3:2, 4:5}, the highest value 5 is held by
     * keys 2 and 4, so (4 + 1 + 4) / 3 = 3. It returns 0 for an empty map or for any exception.
     */
    public int getAverageDimming() {

        int averageDimming = 0;

        if (dimmingSteps.size() > 0) {

            try {
                LinkedHashMap<Integer, Integer> sortedMap = sortMapByValue(dimmingSteps);

                List<Integer> listValue = new ArrayList<>();

                listValue.addAll(sortedMap.values());

                // After the loop, i is the first index of the trailing run of equal highest
                // values, or 0 when every value is equal; in the example the values [2, 3, 5, 5]
                // stop it at 2.
                int i = listValue.size() - 1;

                // Walk back over the run of equal values at the end of the list
                for (; i > 0; i--) {

                    if (i > 0) {

                        if (!listValue.get(i).equals(listValue.get(i - 1))) {

                            break;
                        }
                    }
                }

                List<Integer> listKey = new ArrayList<>();

                listKey.addAll(sortedMap.keySet());

                // subList is a view of listKey, so sorting it reorders listKey too; this is why
                // listKey is rebuilt from the map before the overall minimum is taken.
                List<Integer> newListKey = listKey.subList(i, listValue.size());

                Collections.sort(newListKey);

                int maxDimming = newListKey.get(newListKey.size() - 1);

                listKey = new ArrayList<>();

                listKey.addAll(sortedMap.keySet());

                Collections.sort(listKey);

                int minDimming = listKey.get(0);

                // Integer division truncates; a sum of 10 gives 3.
                averageDimming = (listKey.get(listKey.size() - 1) + minDimming + maxDimming) / 3;

            } catch (Exception e) {

            }
        }

        return averageDimming;
    }

    /**
     * Orders entries by ascending value, pairing each sorted value with the smallest still-unused
     * key that maps to it. {4:5, 2:5, 3:2} becomes {3:2, 2:5, 4:5}, so among equal values the keys
     * come out in ascending order. The nested scan is quadratic in map size.
     */
    private LinkedHashMap<Integer, Integer> sortMapByValue(HashMap<Integer, Integer> map) {

        List<Integer> listKey = new ArrayList<>(map.keySet());

        List<Integer> listValue = new ArrayList<>(map.values());

        Collections.sort(listValue);
        Collections.sort(listKey);

        LinkedHashMap<Integer, Integer> sortedHashMap = new LinkedHashMap<>();

        for (int value : listValue) {

            Iterator<Integer> iterator = listKey.iterator();

            while (iterator.hasNext()) {

                int key = iterator.next();

                if (map.get(key).equals(value)) {
                    // Removing the matched key keeps a duplicate value from pairing with the same
                    // key twice, so the result has one entry per input entry.
                    iterator.remove();
                    sortedHashMap.put(key, value);
                    break;
                }
            }
        }
        return sortedHashMap;
    }

    @Override
    public String toString() {
        return "BleDevice{" +
                "isSelected=" + isSelected +
                        ", dimming=" + dimming +
                        ", actuallyDimming=" + actuallyDimming +
                        ", status=" + status +
                        ", strobe=" + strobe +
                        ", colorMode=" + colorMode +
                        ", selectedColor=" + selectedColor +
                        ", colorPositionInRV=" + colorPositionInRV +
                        ", batteryLevel=" + batteryLevel +
                        ", lightStatus=" + lightStatus +
                        ", batteryTimeMillis=" + batteryTimeMillis +
                        ", sleepTimer=" + sleepTimer +
                        ", alarmOnTime='" + alarmOnTime + '\'' +
                        ", alarmOffTime='" + alarmOffTime + '\'' +
                        ", proximityOnOff=" + proximityOnOff +
                        ", proximityBatterySave=" + proximityBatterySave +
                        ", findMyCairnOnOff=" + findMyCairnOnOff +
                        ", deviceName='" + deviceName + '\'' +
                        ", bluetoothDevice=" + bluetoothDevice +
                        ", deviceImage=" + deviceImage +
                        ", rssi=" + rssi +
                        ", onHours=" + onHours +
                        ", offHours=" + offHours +
                        ", onMinutes=" + onMinutes +
                        ", offMinutes=" + offMinutes +
                        ", onAmPm=" + onAmPm +
                        ", offAmPm=" + offAmPm +
                        ", onSeconds=" + onSeconds +
                        ", offSeconds=" + offSeconds +
                        ", isConnected=" + isConnected +
                        '}';
    }


}
