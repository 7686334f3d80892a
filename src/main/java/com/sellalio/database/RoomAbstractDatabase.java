/*
 * Declares the Room database that exposes the device table's DeviceDao.
 */
package com.sellalio.database;

import android.arch.persistence.room.RoomDatabase;

public abstract class RoomAbstractDatabase extends RoomDatabase {

    public abstract DeviceDao deviceDao();
}
