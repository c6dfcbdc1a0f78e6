package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Stand-in for the transport runtime's event database schema (version d): one table of events. */
public final class j extends SQLiteOpenHelper {
    public static final int d = 1;

    public j(int version, Context context, String name) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, payload BLOB NOT NULL, metadata TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades drop stored events here, while the transport runtime migrates its tables
        // instead.
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }
}
