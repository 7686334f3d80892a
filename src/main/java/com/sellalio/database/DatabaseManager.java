/*
 * Keeps one process-wide Room database, cairn.sqlite, built on the first getInstance call from the
 * application context.
 */
package com.sellalio.database;

import android.arch.persistence.room.Room;
import android.content.Context;

public class DatabaseManager {

    private static DatabaseManager instance;

    private final String databaseName = "cairn.sqlite";

    private DatabaseManager(Context context){
        // Queries may run on the main thread, and a version change with no migration drops and
        // recreates the tables, losing stored rows.
        database = Room.databaseBuilder(context.getApplicationContext(), RoomAbstractDatabase.class, databaseName).allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }

    public static DatabaseManager getInstance(Context context){
        // Later calls reuse the first instance and ignore their context argument.
        if(instance == null){
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    private RoomAbstractDatabase database;

    public RoomAbstractDatabase getDatabase() {
        return database;
    }
}
