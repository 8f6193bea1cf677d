/*
 * Reads, adds and removes rows of the download table through the helper shared by all DAOs. Each
 * method opens the database, runs one statement or query and closes it again.
 */
package com.lorriren.xxvideomp4.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorriren.xxvideomp4.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao extends DatabaseHolder {
    private DatabaseHelper dbHelper;

    public DownloadDao(Context context) {
        super(context);
        dbHelper = helper;
    }

    /**
     * Returns null, not an empty list, when the table has no rows; no ORDER BY is given, so the
     * row order is not fixed.
     */
    public List<DownloadItem> getAll() {
        SQLiteDatabase dbInstance = dbHelper.getReadableDatabase();
        Cursor cursor = dbInstance.query("download", null, null, null, null, null, null);
        List<DownloadItem> list = null;
        if (cursor.getCount() > 0) {
            list = new ArrayList<DownloadItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String videoFrom = cursor.getString(cursor.getColumnIndex("videoFrom"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                list.add(new DownloadItem(name, videoFrom, path));
            }
        }
        cursor.close();
        dbInstance.close();
        return list;
    }

    public void insert(DownloadItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // OR IGNORE skips an item whose path is already stored, keeping the old name and source
        // without raising an error.
        String sql = "INSERT OR IGNORE INTO download VALUES (?,?,?);";
        // String.valueOf turns a null object into the text "null", so the NOT NULL name and path
        // columns receive that text instead of SQL NULL.
        db.execSQL(sql, new Object[] {String.valueOf(item.getName()),
                String.valueOf(item.getVideoFrom()), String.valueOf(item.getPath())});
        db.close();
    }

    public void deleteByPath(String path) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "DELETE FROM download WHERE path = ?";
        db.execSQL(sql, new Object[] {String.valueOf(path)});
        db.close();
    }
}
