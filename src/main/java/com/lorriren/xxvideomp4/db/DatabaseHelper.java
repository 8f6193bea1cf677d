/*
 * Defines the SQLite schema of the database file "xd.db": a table of local videos, a table of
 * marks and a table of downloads. The tables are created the first time the file is opened. The
 * DAOs insert rows by position without naming columns, so the column order here must match their
 * VALUES lists.
 */
package com.lorriren.xxvideomp4.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
        // Version 1; onUpgrade is empty, so raising this number alone changes no tables that
        // already exist.
        this(context, "xd.db", null, 1);
    }

    DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Sixteen columns in this order; VideoDao.insert binds sixteen values in the same order.
        db.execSQL("CREATE TABLE IF NOT EXISTS xd_video (" +
                "_id LONG PRIMARY KEY NOT NULL," +
                "folder TEXT NOT NULL," +
                "videoThumbnail TEXT," +
                " title TEXT NOT NULL," +
                "size LONG NOT NULL," +
                "duration LONG NOT NULL," +
                "data TEXT NOT NULL," +
                "displayName TEXT NOT NULL," +
                "mimeType TEXT," +
                "dateAdded LONG NOT NULL," +
                "dateModified LONG NOT NULL," +
                "artist TEXT NOT NULL," +
                "album TEXT NOT NULL," +
                "resolution TEXT," +
                "description TEXT," +
                "position LONG" +
                ");");

        // Column order matters to MarkDao.insert, which fills path, folder and position from the
        // item's url, source and length.
        db.execSQL("CREATE TABLE IF NOT EXISTS mark" +
                " (markId LONG PRIMARY KEY NOT NULL," +
                "name TEXT NOT NULL," +
                "coverPath TEXT," +
                " groupIndex INTEGER NOT NULL," +
                "path TEXT NOT NULL," +
                "folder TEXT," +
                "position LONG" +
                ");");

        // path is the primary key, so each download path can be stored only once.
        db.execSQL("CREATE TABLE IF NOT EXISTS download" +
                " (name TEXT NOT NULL," +
                "videoFrom TEXT," +
                "path TEXT PRIMARY KEY NOT NULL" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
