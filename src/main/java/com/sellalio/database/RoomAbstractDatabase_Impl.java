/*
 * Concrete Room database behind RoomAbstractDatabase: it builds the SQLite open helper that
 * creates, checks and drops the single Tbl_BleDevices table, tracks that table for change
 * notifications, empties it on request and hands out one shared DeviceDao. Room calls
 * createOpenHelper and createInvalidationTracker while building the database. The open helper's
 * delegate then runs createAllTables when the file is first created, validateMigration after a
 * migration, and onOpen each time a connection opens. deviceDao creates its implementation lazily
 * once and reuses it across threads.
 */
package com.sellalio.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class RoomAbstractDatabase_Impl extends RoomAbstractDatabase {
  /**
   * Written once under the lock in deviceDao; volatile so other threads see the finished object
   * without taking the lock.
   */
  private volatile DeviceDao _deviceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1 goes to the delegate, and the identity hash passed as the last argument is
    // compared on open with the one stored in room_master_table, so a changed schema without a
    // version change is detected rather than silently used.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room rebuilds the schema destructively; this one table is all there is to
        // drop.
        _db.execSQL("DROP TABLE IF EXISTS `Tbl_BleDevices`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primitive fields map to INTEGER NOT NULL, while the four TEXT columns (alarmOnTime,
        // alarmOffTime, deviceName, bluetoothDeviceAddress) allow null. Any change here must also
        // be made in validateMigration and reflected in the identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tbl_BleDevices` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isSelected` INTEGER NOT NULL, `dimming` INTEGER NOT NULL, `actuallyDimming` INTEGER NOT NULL, `status` INTEGER NOT NULL, `strobe` INTEGER NOT NULL, `colorMode` INTEGER NOT NULL, `selectedColor` INTEGER NOT NULL, `colorPositionInRV` INTEGER NOT NULL, `batteryLevel` INTEGER NOT NULL, `lightStatus` INTEGER NOT NULL, `batteryTimeMillis` INTEGER NOT NULL, `chargingState` INTEGER NOT NULL, `sleepTimer` INTEGER NOT NULL, `alarmOnTime` TEXT, `alarmOffTime` TEXT, `proximityOnOff` INTEGER NOT NULL, `proximityBatterySave` INTEGER NOT NULL, `findMyCairn` INTEGER NOT NULL, `deviceName` TEXT, `bluetoothDeviceAddress` TEXT, `deviceImage` INTEGER NOT NULL, `rssi` INTEGER NOT NULL, `onHours` INTEGER NOT NULL, `offHours` INTEGER NOT NULL, `onMinutes` INTEGER NOT NULL, `offMinutes` INTEGER NOT NULL, `onAmPm` INTEGER NOT NULL, `offAmPm` INTEGER NOT NULL, `onSeconds` INTEGER NOT NULL, `offSeconds` INTEGER NOT NULL, `isConnected` INTEGER NOT NULL, `isInControl` INTEGER NOT NULL, `isFirstTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that later opens compare against; INSERT OR REPLACE keeps
        // exactly one such row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5e0965a8330ea72efa56fd72fe75118d\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live connection on the database before tracking and callbacks run, so code
        // reached from them can already use it.
        mDatabase = _db;
        // Sets up change tracking on this connection; without it, observers of Tbl_BleDevices
        // would not hear about writes.
        RoomAbstractDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // mCallbacks is null when no callbacks were added to the builder; the size is read once
        // before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables and only when the file is first created, so callbacks can
        // seed the new table.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 34 matches the 34 columns below. Each Column takes name, SQL type, not-null
        // flag and primary-key position; only id has position 1, every other column 0.
        final HashMap<String, TableInfo.Column> _columnsTblBleDevices = new HashMap<String, TableInfo.Column>(34);
        _columnsTblBleDevices.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblBleDevices.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
        _columnsTblBleDevices.put("dimming", new TableInfo.Column("dimming", "INTEGER", true, 0));
        _columnsTblBleDevices.put("actuallyDimming", new TableInfo.Column("actuallyDimming", "INTEGER", true, 0));
        _columnsTblBleDevices.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTblBleDevices.put("strobe", new TableInfo.Column("strobe", "INTEGER", true, 0));
        _columnsTblBleDevices.put("colorMode", new TableInfo.Column("colorMode", "INTEGER", true, 0));
        _columnsTblBleDevices.put("selectedColor", new TableInfo.Column("selectedColor", "INTEGER", true, 0));
        _columnsTblBleDevices.put("colorPositionInRV", new TableInfo.Column("colorPositionInRV", "INTEGER", true, 0));
        _columnsTblBleDevices.put("batteryLevel", new TableInfo.Column("batteryLevel", "INTEGER", true, 0));
        _columnsTblBleDevices.put("lightStatus", new TableInfo.Column("lightStatus", "INTEGER", true, 0));
        _columnsTblBleDevices.put("batteryTimeMillis", new TableInfo.Column("batteryTimeMillis", "INTEGER", true, 0));
        _columnsTblBleDevices.put("chargingState", new TableInfo.Column("chargingState", "INTEGER", true, 0));
        _columnsTblBleDevices.put("sleepTimer", new TableInfo.Column("sleepTimer", "INTEGER", true, 0));
        _columnsTblBleDevices.put("alarmOnTime", new TableInfo.Column("alarmOnTime", "TEXT", false, 0));
        _columnsTblBleDevices.put("alarmOffTime", new TableInfo.Column("alarmOffTime", "TEXT", false, 0));
        _columnsTblBleDevices.put("proximityOnOff", new TableInfo.Column("proximityOnOff", "INTEGER", true, 0));
        _columnsTblBleDevices.put("proximityBatterySave", new TableInfo.Column("proximityBatterySave", "INTEGER", true, 0));
        _columnsTblBleDevices.put("findMyCairn", new TableInfo.Column("findMyCairn", "INTEGER", true, 0));
        _columnsTblBleDevices.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0));
        _columnsTblBleDevices.put("bluetoothDeviceAddress", new TableInfo.Column("bluetoothDeviceAddress", "TEXT", false, 0));
        _columnsTblBleDevices.put("deviceImage", new TableInfo.Column("deviceImage", "INTEGER", true, 0));
        _columnsTblBleDevices.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0));
        _columnsTblBleDevices.put("onHours", new TableInfo.Column("onHours", "INTEGER", true, 0));
        _columnsTblBleDevices.put("offHours", new TableInfo.Column("offHours", "INTEGER", true, 0));
        _columnsTblBleDevices.put("onMinutes", new TableInfo.Column("onMinutes", "INTEGER", true, 0));
        _columnsTblBleDevices.put("offMinutes", new TableInfo.Column("offMinutes", "INTEGER", true, 0));
        _columnsTblBleDevices.put("onAmPm", new TableInfo.Column("onAmPm", "INTEGER", true, 0));
        _columnsTblBleDevices.put("offAmPm", new TableInfo.Column("offAmPm", "INTEGER", true, 0));
        _columnsTblBleDevices.put("onSeconds", new TableInfo.Column("onSeconds", "INTEGER", true, 0));
        _columnsTblBleDevices.put("offSeconds", new TableInfo.Column("offSeconds", "INTEGER", true, 0));
        _columnsTblBleDevices.put("isConnected", new TableInfo.Column("isConnected", "INTEGER", true, 0));
        _columnsTblBleDevices.put("isInControl", new TableInfo.Column("isInControl", "INTEGER", true, 0));
        _columnsTblBleDevices.put("isFirstTime", new TableInfo.Column("isFirstTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblBleDevices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblBleDevices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblBleDevices = new TableInfo("Tbl_BleDevices", _columnsTblBleDevices, _foreignKeysTblBleDevices, _indicesTblBleDevices);
        // Reads the table shape actually on disk. equals compares columns, foreign keys and
        // indices, so a single changed type, changed nullability or missing column fails the
        // check.
        final TableInfo _existingTblBleDevices = TableInfo.read(_db, "Tbl_BleDevices");
        if (! _infoTblBleDevices.equals(_existingTblBleDevices)) {
          // Failing here stops the app from running against a table whose layout differs from what
          // the DAO expects; the message prints both shapes for comparison.
          throw new IllegalStateException("Migration didn't properly handle Tbl_BleDevices(com.sellalio.model.BleDevice).\n"
                  + " Expected:\n" + _infoTblBleDevices + "\n"
                  + " Found:\n" + _existingTblBleDevices);
        }
      }
    }, "5e0965a8330ea72efa56fd72fe75118d");
    // The open helper built above becomes the SQLite callback, so create, upgrade and open events
    // reach the delegate; the file name comes from the builder's configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openHelper)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only Tbl_BleDevices is registered, so invalidation fires for writes to that table alone.
    return new InvalidationTracker(this, "Tbl_BleDevices");
  }

  @Override
  public void clearAllTables() {
    // Empties the one table inside a transaction.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // endTransaction in finally closes the transaction even if the delete throws, and without
    // setTransactionSuccessful the delete is rolled back.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Tbl_BleDevices`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public DeviceDao deviceDao() {
    // Fast path without locking once the DAO exists. The second null check inside the lock keeps
    // two racing threads from each creating one, so every caller gets the same instance.
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new BleDeviceDaoImpl(this);
        }
        return _deviceDao;
      }
    }
  }
}
