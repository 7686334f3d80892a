/*
 * Maps BleDevice objects to rows of Tbl_BleDevices and back, using Room's adapter and
 * shared-statement classes over one RoomDatabase. The constructor builds every statement holder
 * once, and the public methods borrow them, bind values by position and run them inside a
 * transaction that commits only if setTransactionSuccessful is reached before endTransaction. The
 * insert binder, the update binder and the cursor reads in getDevice share one 34-column order and
 * one field-to-column mapping, so all three must change together. Booleans are written as 1 or 0
 * and read back as true for any nonzero value.
 */
package com.sellalio.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import com.sellalio.model.BleDevice;

/**
 * Room-style data access for Tbl_BleDevices. Insert, update and delete by entity match rows on the
 * id column, while getDevice, delete(String) and setInControl match on bluetoothDeviceAddress.
 */
public class BleDeviceDaoImpl implements DeviceDao {
  /**
   * Every adapter and statement below is built on this instance, and every transaction in this
   * class begins and ends on it.
   */
  private final RoomDatabase database;

  /**
   * Writes a whole entity with INSERT OR REPLACE; insert and insertAll both go through it.
   */
  private final EntityInsertionAdapter<BleDevice> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<BleDevice> deleteAdapter;

  /**
   * Rewrites every column of the row whose id equals the entity's id; a row with a different id is
   * left alone.
   */
  private final EntityDeletionOrUpdateAdapter<BleDevice> updateAdapter;

  /**
   * One compiled UPDATE reused across setInControl calls; each acquire must be paired with a
   * release, which setInControl does in its finally block.
   */
  private final SharedSQLiteStatement updateIsInControlStatement;

  /**
   * One compiled DELETE reused across delete(String) calls, acquired and released the same way as
   * the statement above.
   */
  private final SharedSQLiteStatement deleteByAddressStatement;

  /**
   * Only builds the holders here; no SQL runs until a public method borrows one and executes it.
   */
  public BleDeviceDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<BleDevice>(database) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity that has never been stored is
        // written with no explicit key and the table's key rule decides it, while any other id
        // that already exists makes OR REPLACE remove that row and write this one in its place.
        return "INSERT OR REPLACE INTO `Tbl_BleDevices`(`id`,`isSelected`,`dimming`,`actuallyDimming`,`status`,`strobe`,`colorMode`,`selectedColor`,`colorPositionInRV`,`batteryLevel`,`lightStatus`,`batteryTimeMillis`,`chargingState`,`sleepTimer`,`alarmOnTime`,`alarmOffTime`,`proximityOnOff`,`proximityBatterySave`,`findMyCairn`,`deviceName`,`bluetoothDeviceAddress`,`deviceImage`,`rssi`,`onHours`,`offHours`,`onMinutes`,`offMinutes`,`onAmPm`,`offAmPm`,`onSeconds`,`offSeconds`,`isConnected`,`isInControl`,`isFirstTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleDevice value) {
        // Binding positions must follow the column list above exactly, so adding or reordering a
        // column means renumbering every later index here and in the update adapter.
        stmt.bindLong(1, value.id);
        // Each boolean is bound as an integer, 1 for true and 0 for false, because the statement
        // only takes longs, strings and nulls here.
        final int _tmp;
        _tmp = value.isSelected ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.dimming);
        stmt.bindLong(4, value.actuallyDimming);
        stmt.bindLong(5, value.status);
        stmt.bindLong(6, value.strobe);
        stmt.bindLong(7, value.colorMode);
        stmt.bindLong(8, value.selectedColor);
        stmt.bindLong(9, value.colorPositionInRV);
        stmt.bindLong(10, value.batteryLevel);
        stmt.bindLong(11, value.lightStatus);
        stmt.bindLong(12, value.batteryTimeMillis);
        // lastStatus is written to the chargingState column, and getDevice reads chargingState
        // back into lastStatus, so both sides must keep this pairing.
        stmt.bindLong(13, value.lastStatus);
        stmt.bindLong(14, value.sleepTimer);
        // A null alarm time is bound as SQL NULL rather than as text, and getString on that column
        // gives null again on read.
        if (value.getAlarmOnTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAlarmOnTime());
        }
        if (value.getAlarmOffTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAlarmOffTime());
        }
        stmt.bindLong(17, value.proximityOnOff);
        stmt.bindLong(18, value.proximityBatterySave);
        // findMyCairnOnOff is stored in the column named findMyCairn.
        stmt.bindLong(19, value.findMyCairnOnOff);
        if (value.deviceName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.deviceName);
        }
        // Every lookup by address depends on what bluetoothDeviceAddress holds at the time of
        // writing.
        if (value.bluetoothDeviceAddress == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.bluetoothDeviceAddress);
        }
        stmt.bindLong(22, value.deviceImage);
        stmt.bindLong(23, value.rssi);
        stmt.bindLong(24, value.onHours);
        stmt.bindLong(25, value.offHours);
        stmt.bindLong(26, value.onMinutes);
        stmt.bindLong(27, value.offMinutes);
        stmt.bindLong(28, value.onAmPm);
        stmt.bindLong(29, value.offAmPm);
        stmt.bindLong(30, value.onSeconds);
        stmt.bindLong(31, value.offSeconds);
        final int _tmp_1;
        _tmp_1 = value.isConnected ? 1 : 0;
        stmt.bindLong(32, _tmp_1);
        final int _tmp_2;
        // isFirstTime holds isSyncing. setInControl also writes isInControl, so it changes what
        // getDevice returns as isInControl.
        _tmp_2 = value.isInControl ? 1 : 0;
        stmt.bindLong(33, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSyncing ? 1 : 0;
        stmt.bindLong(34, _tmp_3);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<BleDevice>(database) {
      @Override
      public String createQuery() {
        // Matches on id. If that field changed after the row was stored, no row is deleted.
        return "DELETE FROM `Tbl_BleDevices` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleDevice value) {
        // Only the key is bound; every other field of the entity is ignored when deleting.
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<BleDevice>(database) {
      @Override
      public String createQuery() {
        // 35 parameters: the 34 columns in insert order, then the id for the WHERE clause. The
        // same id fills both the SET and the match, so the key never changes here.
        // OR ABORT stops the statement on a constraint violation.
        return "UPDATE OR ABORT `Tbl_BleDevices` SET `id` = ?,`isSelected` = ?,`dimming` = ?,`actuallyDimming` = ?,`status` = ?,`strobe` = ?,`colorMode` = ?,`selectedColor` = ?,`colorPositionInRV` = ?,`batteryLevel` = ?,`lightStatus` = ?,`batteryTimeMillis` = ?,`chargingState` = ?,`sleepTimer` = ?,`alarmOnTime` = ?,`alarmOffTime` = ?,`proximityOnOff` = ?,`proximityBatterySave` = ?,`findMyCairn` = ?,`deviceName` = ?,`bluetoothDeviceAddress` = ?,`deviceImage` = ?,`rssi` = ?,`onHours` = ?,`offHours` = ?,`onMinutes` = ?,`offMinutes` = ?,`onAmPm` = ?,`offAmPm` = ?,`onSeconds` = ?,`offSeconds` = ?,`isConnected` = ?,`isInControl` = ?,`isFirstTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleDevice value) {
        stmt.bindLong(1, value.id);
        final int _tmp;
        _tmp = value.isSelected ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.dimming);
        stmt.bindLong(4, value.actuallyDimming);
        stmt.bindLong(5, value.status);
        stmt.bindLong(6, value.strobe);
        stmt.bindLong(7, value.colorMode);
        stmt.bindLong(8, value.selectedColor);
        stmt.bindLong(9, value.colorPositionInRV);
        stmt.bindLong(10, value.batteryLevel);
        stmt.bindLong(11, value.lightStatus);
        stmt.bindLong(12, value.batteryTimeMillis);
        stmt.bindLong(13, value.lastStatus);
        stmt.bindLong(14, value.sleepTimer);
        if (value.getAlarmOnTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAlarmOnTime());
        }
        if (value.getAlarmOffTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAlarmOffTime());
        }
        stmt.bindLong(17, value.proximityOnOff);
        stmt.bindLong(18, value.proximityBatterySave);
        stmt.bindLong(19, value.findMyCairnOnOff);
        if (value.deviceName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.deviceName);
        }
        if (value.bluetoothDeviceAddress == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.bluetoothDeviceAddress);
        }
        stmt.bindLong(22, value.deviceImage);
        stmt.bindLong(23, value.rssi);
        stmt.bindLong(24, value.onHours);
        stmt.bindLong(25, value.offHours);
        stmt.bindLong(26, value.onMinutes);
        stmt.bindLong(27, value.offMinutes);
        stmt.bindLong(28, value.onAmPm);
        stmt.bindLong(29, value.offAmPm);
        stmt.bindLong(30, value.onSeconds);
        stmt.bindLong(31, value.offSeconds);
        final int _tmp_1;
        _tmp_1 = value.isConnected ? 1 : 0;
        stmt.bindLong(32, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isInControl ? 1 : 0;
        stmt.bindLong(33, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSyncing ? 1 : 0;
        stmt.bindLong(34, _tmp_3);
        // WHERE `id` = ?
        stmt.bindLong(35, value.id);
      }
    };
    this.updateIsInControlStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The flag comes first and the address second, matching the argument indices set in
        // setInControl.
        final String _query = "update Tbl_BleDevices set isInControl=? where bluetoothDeviceAddress=?";
        return _query;
      }
    };
    this.deleteByAddressStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No LIMIT, so every row holding that address is removed, not just the first.
        final String _query = "delete from Tbl_BleDevices where bluetoothDeviceAddress = ?";
        return _query;
      }
    };
  }

  @Override
  public BleDevice getDevice(final String bluetoothDeviceAddress) {
    // If several rows share an address, LIMIT 1 returns one of them, and without an ORDER BY the
    // query does not fix which.
    final String _sql = "select * from Tbl_BleDevices where bluetoothDeviceAddress = ? LIMIT 1";
    // Taken from Room's query pool with room for one argument; it goes back to the pool in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null address is bound as NULL, and "= NULL" is never true in SQL, so getDevice(null) finds
    // no row and returns null.
    if (bluetoothDeviceAddress == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bluetoothDeviceAddress);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
      // renamed or dropped column fails here before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
      final int _cursorIndexOfBluetoothDeviceAddress = _cursor.getColumnIndexOrThrow("bluetoothDeviceAddress");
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
      final int _cursorIndexOfIsInControl = _cursor.getColumnIndexOrThrow("isInControl");
      final int _cursorIndexOfIsSyncing = _cursor.getColumnIndexOrThrow("isFirstTime");
      final BleDevice _result;
      // An empty result makes moveToFirst return false, so callers get null for an unknown address
      // and must check for it.
      if(_cursor.moveToFirst()) {
        _result = new BleDevice();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        // Any nonzero stored value counts as true, so a stored 2 reads back as true and is written
        // again as 1.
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
        _result.batteryTimeMillis = _cursor.getInt(_cursorIndexOfBatteryTimeMillis);
        _result.lastStatus = _cursor.getInt(_cursorIndexOfLastStatus);
        _result.sleepTimer = _cursor.getInt(_cursorIndexOfSleepTimer);
        _result.setAlarmOnTime(_cursor.getString(_cursorIndexOfAlarmOnTime));
        _result.setAlarmOffTime(_cursor.getString(_cursorIndexOfAlarmOffTime));
        _result.proximityOnOff = _cursor.getInt(_cursorIndexOfProximityOnOff);
        _result.proximityBatterySave = _cursor.getInt(_cursorIndexOfProximityBatterySave);
        _result.findMyCairnOnOff = _cursor.getInt(_cursorIndexOfFindMyCairnOnOff);
        _result.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        _result.bluetoothDeviceAddress = _cursor.getString(_cursorIndexOfBluetoothDeviceAddress);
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
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInControl);
        _result.isInControl = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSyncing);
        _result.isSyncing = _tmp_3 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if a read above throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final BleDevice bleDevice) {
    // Room's insert returns nothing here and no field is assigned, so the passed entity keeps its
    // id, which stays 0 for a new device even after the row is written.
    database.beginTransaction();
    try {
      insertAdapter.insert(bleDevice);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(final BleDevice... bleDevices) {
    database.beginTransaction();
    try {
      // All rows share one transaction: if the third of five inserts throws, endTransaction runs
      // without success and the first two are rolled back as well. An empty array commits a
      // transaction that writes nothing.
      insertAdapter.insert(bleDevices);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final String bluetoothDeviceAddress) {
    // Acquired before the transaction begins and released only after it ends, so the statement is
    // not handed to another caller while still bound.
    final SupportSQLiteStatement _stmt = deleteByAddressStatement.acquire();
    database.beginTransaction();
    try {
      if (bluetoothDeviceAddress == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, bluetoothDeviceAddress);
      }
      // The count of deleted rows is discarded, so an address with no row is not reported as an
      // error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByAddressStatement.release(_stmt);
    }
  }

  @Override
  public void setInControl(final BleDevice bleDevice) {
    // Only the address and isInControl are read from the entity; a null entity throws
    // NullPointerException here.
    setInControl(bleDevice.bluetoothDeviceAddress, bleDevice.isInControl);
  }

  @Override
  public void setInControl(String deviceAddress, boolean inControl) {
    final SupportSQLiteStatement _stmt = updateIsInControlStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // The flag is stored as 1 or 0 in isInControl.
      _tmp = inControl ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (deviceAddress == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, deviceAddress);
      }
      // Every row with that address gets the flag; an unknown or null address updates nothing and
      // returns normally.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The statement goes back to its holder last, after the transaction has ended, even when the
      // update throws.
      updateIsInControlStatement.release(_stmt);
    }
  }
}
