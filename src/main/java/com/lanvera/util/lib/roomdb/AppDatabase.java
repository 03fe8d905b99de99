/*
 * Abstract Room database class that declares no members of its own.
 */
package com.lanvera.util.lib.roomdb;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
}
