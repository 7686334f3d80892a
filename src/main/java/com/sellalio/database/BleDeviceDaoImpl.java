package com.sellalio.database;

import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;
import com.sellalio.model.BleDevice;

/**
 * Room-style data access for Tbl_BleDevices. Insert, update and delete by entity match rows on the
 * id column, while getDevice, delete(String) and setConnected match on bluetoothDeviceAddress.
 */
public class BleDeviceDaoImpl implements DeviceDao {
  private final f database;

  private final android.arch.b.b.c_2<BleDevice> insertAdapter;

  private final android.arch.b.b.b_2<BleDevice> deleteAdapter;

  private final android.arch.b.b.b_2<BleDevice> updateAdapter;

  private final j updateIsInControlStatement;

  private final j deleteByAddressStatement;

  public BleDeviceDaoImpl(f database) {
    this.database = database;
    this.insertAdapter = new android.arch.b.b.c_2<BleDevice>(database) {
      @Override
      public String a() {
        // INSERT OR REPLACE swaps out any existing row with the same key. nullif(?, 0) stores an
        // id bound as 0 as NULL rather than as the value 0.
        return "INSERT OR REPLACE INTO `Tbl_BleDevices`(`id`,`isSelected`,`dimming`,`actuallyDimming`,`status`,`strobe`,`colorMode`,`selectedColor`,`colorPositionInRV`,`batteryLevel`,`lightStatus`,`batteryTimeMillis`,`chargingState`,`sleepTimer`,`alarmOnTime`,`alarmOffTime`,`proximityOnOff`,`proximityBatterySave`,`findMyCairn`,`deviceName`,`bluetoothDeviceAddress`,`deviceImage`,`rssi`,`onHours`,`offHours`,`onMinutes`,`offMinutes`,`onAmPm`,`offAmPm`,`onSeconds`,`offSeconds`,`isConnected`,`isInControl`,`isFirstTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, BleDevice value) {
        // The id column is filled from lastUpdateMillis. Binding positions must follow the column
        // list above exactly, so adding or reordering a column means renumbering every later index
        // here and in the update adapter.
        stmt.a(1, value.lastUpdateMillis);
        final int _tmp;
        // Booleans are stored as 1 or 0, and getDevice reads any nonzero value back as true.
        _tmp = value.isSelected ? 1 : 0;
        stmt.a(2, _tmp);
        stmt.a(3, value.dimming);
        stmt.a(4, value.actuallyDimming);
        stmt.a(5, value.status);
        stmt.a(6, value.strobe);
        stmt.a(7, value.colorMode);
        stmt.a(8, value.selectedColor);
        stmt.a(9, value.colorPositionInRV);
        stmt.a(10, value.batteryLevel);
        stmt.a(11, value.lightStatus);
        stmt.a(12, value.batteryTimeMillis);
        // The chargingState column holds lastStatus.
        stmt.a(13, value.lastStatus);
        stmt.a(14, value.sleepTimer);
        // Alarm times may be null, so they take their own branch instead of going through the
        // string binding.
        if (value.getAlarmOnTime() == null) {
          stmt.a(15);
        } else {
          stmt.a(15, value.getAlarmOnTime());
        }
        if (value.getAlarmOffTime() == null) {
          stmt.a(16);
        } else {
          stmt.a(16, value.getAlarmOffTime());
        }
        stmt.a(17, value.proximityOnOff);
        stmt.a(18, value.proximityBatterySave);
        stmt.a(19, value.findMyCairnOnOff);
        if (value.deviceName == null) {
          stmt.a(20);
        } else {
          stmt.a(20, value.deviceName);
        }
        // The bluetoothDeviceAddress column is written from imageName. Every lookup by address
        // depends on what imageName holds at the time of writing.
        if (value.imageName == null) {
          stmt.a(21);
        } else {
          stmt.a(21, value.imageName);
        }
        stmt.a(22, value.deviceImage);
        stmt.a(23, value.rssi);
        stmt.a(24, value.onHours);
        stmt.a(25, value.offHours);
        stmt.a(26, value.onMinutes);
        stmt.a(27, value.offMinutes);
        stmt.a(28, value.onAmPm);
        stmt.a(29, value.offAmPm);
        stmt.a(30, value.onSeconds);
        stmt.a(31, value.offSeconds);
        final int _tmp_1;
        _tmp_1 = value.isConnected ? 1 : 0;
        stmt.a(32, _tmp_1);
        final int _tmp_2;
        // isInControl holds isPaired and isFirstTime holds isSyncing. setConnected also writes
        // isInControl, so it changes what getDevice returns as isPaired.
        _tmp_2 = value.isPaired ? 1 : 0;
        stmt.a(33, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSyncing ? 1 : 0;
        stmt.a(34, _tmp_3);
      }
    };
    this.deleteAdapter = new android.arch.b.b.b_2<BleDevice>(database) {
      @Override
      public String a() {
        // Matches on id, which holds lastUpdateMillis. If that field changed after the row was
        // stored, no row is deleted.
        return "DELETE FROM `Tbl_BleDevices` WHERE `id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, BleDevice value) {
        stmt.a(1, value.lastUpdateMillis);
      }
    };
    this.updateAdapter = new android.arch.b.b.b_2<BleDevice>(database) {
      @Override
      public String a() {
        // 35 parameters: the 34 columns in insert order, then the id for the WHERE clause. The
        // same lastUpdateMillis fills both the SET and the match, so the key never changes here.
        // OR ABORT stops the statement on a constraint violation.
        return "UPDATE OR ABORT `Tbl_BleDevices` SET `id` = ?,`isSelected` = ?,`dimming` = ?,`actuallyDimming` = ?,`status` = ?,`strobe` = ?,`colorMode` = ?,`selectedColor` = ?,`colorPositionInRV` = ?,`batteryLevel` = ?,`lightStatus` = ?,`batteryTimeMillis` = ?,`chargingState` = ?,`sleepTimer` = ?,`alarmOnTime` = ?,`alarmOffTime` = ?,`proximityOnOff` = ?,`proximityBatterySave` = ?,`findMyCairn` = ?,`deviceName` = ?,`bluetoothDeviceAddress` = ?,`deviceImage` = ?,`rssi` = ?,`onHours` = ?,`offHours` = ?,`onMinutes` = ?,`offMinutes` = ?,`onAmPm` = ?,`offAmPm` = ?,`onSeconds` = ?,`offSeconds` = ?,`isConnected` = ?,`isInControl` = ?,`isFirstTime` = ? WHERE `id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, BleDevice value) {
        stmt.a(1, value.lastUpdateMillis);
        final int _tmp;
        _tmp = value.isSelected ? 1 : 0;
        stmt.a(2, _tmp);
        stmt.a(3, value.dimming);
        stmt.a(4, value.actuallyDimming);
        stmt.a(5, value.status);
        stmt.a(6, value.strobe);
        stmt.a(7, value.colorMode);
        stmt.a(8, value.selectedColor);
        stmt.a(9, value.colorPositionInRV);
        stmt.a(10, value.batteryLevel);
        stmt.a(11, value.lightStatus);
        stmt.a(12, value.batteryTimeMillis);
        stmt.a(13, value.lastStatus);
        stmt.a(14, value.sleepTimer);
        if (value.getAlarmOnTime() == null) {
          stmt.a(15);
        } else {
          stmt.a(15, value.getAlarmOnTime());
        }
        if (value.getAlarmOffTime() == null) {
          stmt.a(16);
        } else {
          stmt.a(16, value.getAlarmOffTime());
        }
        stmt.a(17, value.proximityOnOff);
        stmt.a(18, value.proximityBatterySave);
        stmt.a(19, value.findMyCairnOnOff);
        if (value.deviceName == null) {
          stmt.a(20);
        } else {
          stmt.a(20, value.deviceName);
        }
        if (value.imageName == null) {
          stmt.a(21);
        } else {
          stmt.a(21, value.imageName);
        }
        stmt.a(22, value.deviceImage);
        stmt.a(23, value.rssi);
        stmt.a(24, value.onHours);
        stmt.a(25, value.offHours);
        stmt.a(26, value.onMinutes);
        stmt.a(27, value.offMinutes);
        stmt.a(28, value.onAmPm);
        stmt.a(29, value.offAmPm);
        stmt.a(30, value.onSeconds);
        stmt.a(31, value.offSeconds);
        final int _tmp_1;
        _tmp_1 = value.isConnected ? 1 : 0;
        stmt.a(32, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isPaired ? 1 : 0;
        stmt.a(33, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSyncing ? 1 : 0;
        stmt.a(34, _tmp_3);
        // WHERE `id` = ?
        stmt.a(35, value.lastUpdateMillis);
      }
    };
    this.updateIsInControlStatement = new j(database) {
      @Override
      public String a() {
        // Updates every row with this address. An address that matches no row changes nothing and
        // raises no error.
        final String _query = "update Tbl_BleDevices set isInControl=? where bluetoothDeviceAddress=?";
        return _query;
      }
    };
    this.deleteByAddressStatement = new j(database) {
      @Override
      public String a() {
        // Removes all rows sharing the address, not just one.
        final String _query = "delete from Tbl_BleDevices where bluetoothDeviceAddress = ?";
        return _query;
      }
    };
  }

  @Override
  public BleDevice getDevice(final String bluetoothDeviceAddress) {
    // LIMIT 1 returns one row even when several share an address. A null address compares with =
    // NULL, which matches no row, so the result is null.
    final String _sql = "select * from Tbl_BleDevices where bluetoothDeviceAddress = ? LIMIT 1";
    final i _statement = i.a(_sql, 1);
    if (bluetoothDeviceAddress == null) {
      _statement.a(1);
    } else {
      _statement.a(1, bluetoothDeviceAddress);
    }
    final Cursor _cursor = database.a(_statement);
    try {
      // Each lookup throws IllegalArgumentException if the table lacks that column. The field
      // names differ from the column names, as in the adapters.
      final int _cursorIndexOfLastUpdateMillis = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfDimming = _cursor.getColumnIndexOrThrow("dimming");
      final int _cursorIndexOfActuallyDimming = _cursor.getColumnIndexOrThrow("actuallyDimming");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfStrobe = _cursor.getColumnIndexOrThrow("strobe");
      final int _cursorIndexOfColorMode = _cursor.getColumnIndexOrThrow("colorMode");
      final int _cursorIndexOfSelectedColor = _cursor.getColumnIndexOrThrow("selectedColor");
      final int _cursorIndexOfColorPositionInRV = _cursor.getColumnIndexOrThrow("colorPositionInRV");
      final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
      final int _cursorIndexOfLightStatus = _cursor.getColumnIndexOrThrow("lightStatus");
      final int _cursorIndexOfBatteryTimeMillis = _cursor.getColumnIndexOrThrow("batteryTimeMillis");
      final int _cursorIndexOfLastStatus = _cursor.getColumnIndexOrThrow("chargingState");
      final int _cursorIndexOfSleepTimer = _cursor.getColumnIndexOrThrow("sleepTimer");
      final int _cursorIndexOfAlarmOnTime = _cursor.getColumnIndexOrThrow("alarmOnTime");
      final int _cursorIndexOfAlarmOffTime = _cursor.getColumnIndexOrThrow("alarmOffTime");
      final int _cursorIndexOfProximityOnOff = _cursor.getColumnIndexOrThrow("proximityOnOff");
      final int _cursorIndexOfProximityBatterySave = _cursor.getColumnIndexOrThrow("proximityBatterySave");
      final int _cursorIndexOfFindMyCairnOnOff = _cursor.getColumnIndexOrThrow("findMyCairn");
      final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
      final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("bluetoothDeviceAddress");
      final int _cursorIndexOfDeviceImage = _cursor.getColumnIndexOrThrow("deviceImage");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfOnHours = _cursor.getColumnIndexOrThrow("onHours");
      final int _cursorIndexOfOffHours = _cursor.getColumnIndexOrThrow("offHours");
      final int _cursorIndexOfOnMinutes = _cursor.getColumnIndexOrThrow("onMinutes");
      final int _cursorIndexOfOffMinutes = _cursor.getColumnIndexOrThrow("offMinutes");
      final int _cursorIndexOfOnAmPm = _cursor.getColumnIndexOrThrow("onAmPm");
      final int _cursorIndexOfOffAmPm = _cursor.getColumnIndexOrThrow("offAmPm");
      final int _cursorIndexOfOnSeconds = _cursor.getColumnIndexOrThrow("onSeconds");
      final int _cursorIndexOfOffSeconds = _cursor.getColumnIndexOrThrow("offSeconds");
      final int _cursorIndexOfIsConnected = _cursor.getColumnIndexOrThrow("isConnected");
      final int _cursorIndexOfIsPaired = _cursor.getColumnIndexOrThrow("isInControl");
      final int _cursorIndexOfIsSyncing = _cursor.getColumnIndexOrThrow("isFirstTime");
      final BleDevice _result;
      // An empty result gives null rather than a default device, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new BleDevice();
        _result.lastUpdateMillis = _cursor.getLong(_cursorIndexOfLastUpdateMillis);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.isSelected = _tmp != 0;
        _result.dimming = _cursor.getInt(_cursorIndexOfDimming);
        _result.actuallyDimming = _cursor.getInt(_cursorIndexOfActuallyDimming);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.strobe = _cursor.getInt(_cursorIndexOfStrobe);
        _result.colorMode = _cursor.getInt(_cursorIndexOfColorMode);
        _result.selectedColor = _cursor.getInt(_cursorIndexOfSelectedColor);
        _result.colorPositionInRV = _cursor.getInt(_cursorIndexOfColorPositionInRV);
        _result.batteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
        _result.lightStatus = _cursor.getInt(_cursorIndexOfLightStatus);
        // batteryTimeMillis is read with getInt, which holds only int-sized values.
        _result.batteryTimeMillis = _cursor.getInt(_cursorIndexOfBatteryTimeMillis);
        _result.lastStatus = _cursor.getInt(_cursorIndexOfLastStatus);
        _result.sleepTimer = _cursor.getInt(_cursorIndexOfSleepTimer);
        _result.setAlarmOnTime(_cursor.getString(_cursorIndexOfAlarmOnTime));
        _result.setAlarmOffTime(_cursor.getString(_cursorIndexOfAlarmOffTime));
        _result.proximityOnOff = _cursor.getInt(_cursorIndexOfProximityOnOff);
        _result.proximityBatterySave = _cursor.getInt(_cursorIndexOfProximityBatterySave);
        _result.findMyCairnOnOff = _cursor.getInt(_cursorIndexOfFindMyCairnOnOff);
        _result.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        _result.imageName = _cursor.getString(_cursorIndexOfImageName);
        _result.deviceImage = _cursor.getInt(_cursorIndexOfDeviceImage);
        _result.rssi = _cursor.getInt(_cursorIndexOfRssi);
        _result.onHours = _cursor.getInt(_cursorIndexOfOnHours);
        _result.offHours = _cursor.getInt(_cursorIndexOfOffHours);
        _result.onMinutes = _cursor.getInt(_cursorIndexOfOnMinutes);
        _result.offMinutes = _cursor.getInt(_cursorIndexOfOffMinutes);
        _result.onAmPm = _cursor.getInt(_cursorIndexOfOnAmPm);
        _result.offAmPm = _cursor.getInt(_cursorIndexOfOffAmPm);
        _result.onSeconds = _cursor.getInt(_cursorIndexOfOnSeconds);
        _result.offSeconds = _cursor.getInt(_cursorIndexOfOffSeconds);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsConnected);
        _result.isConnected = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaired);
        _result.isPaired = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSyncing);
        _result.isSyncing = _tmp_3 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the normal path and the exception path, so the cursor never outlives this
      // call.
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public void insert(final BleDevice bleDevice) {
    database.f();
    try {
      insertAdapter.a(bleDevice);
      database.h();
    } finally {
      database.g();
    }
  }

  @Override
  public void insertAll(final BleDevice... bleDevices) {
    database.f();
    try {
      updateAdapter.a(bleDevices);
      database.h();
    } finally {
      database.g();
    }
  }

  @Override
  public void delete(final String bluetoothDeviceAddress) {
    final android.arch.b.a.f _stmt = deleteByAddressStatement.c();
    database.f();
    try {
      if (bluetoothDeviceAddress == null) {
        _stmt.a(1);
      } else {
        _stmt.a(1, bluetoothDeviceAddress);
      }
      _stmt.a();
      database.h();
    } finally {
      database.g();
      deleteByAddressStatement.a(_stmt);
    }
  }

  @Override
  public void setConnected(String deviceAddress, boolean connected) {
    final android.arch.b.a.f _stmt = updateIsInControlStatement.c();
    database.f();
    try {
      int _argIndex = 1;
      final int _tmp;
      // The connected flag is stored as 1 or 0 in isInControl, not in isConnected.
      _tmp = connected ? 1 : 0;
      _stmt.a(_argIndex, _tmp);
      _argIndex = 2;
      if (deviceAddress == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, deviceAddress);
      }
      _stmt.a();
      database.h();
    } finally {
      database.g();
      updateIsInControlStatement.a(_stmt);
    }
  }
}
