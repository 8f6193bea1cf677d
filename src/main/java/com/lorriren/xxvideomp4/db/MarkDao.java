/*
 * Stores bookmarks in the mark table and maps each row to a MediaItem. The stored groupIndex
 * becomes a SourceType through SourceType.fromIndex, and getIndex turns it back into a number on
 * insert. Queries sort by groupIndex. Every method opens the database from the shared helper and
 * closes it before returning.
 */
package com.lorriren.xxvideomp4.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;

import java.util.ArrayList;
import java.util.List;

public class MarkDao extends DatabaseHolder {
    private DatabaseHelper dbHelper;

    public MarkDao(Context context) {
        super(context);
        dbHelper = helper;
    }

    /**
     * Returns null when no row has this path. If several rows share it, each pass of the loop
     * overwrites mediaItem, so the last row in groupIndex order wins; for example, rows with
     * groupIndex 0 and 2 give the one with 2.
     */
    public MediaItem findByPath(String path) {
        SQLiteDatabase dbInstance = dbHelper.getReadableDatabase();
        Cursor cursor = dbInstance.query("mark", null,
                "path=?", new String[] {path}, null, null, "groupIndex");
        MediaItem mediaItem = null;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                long markId = cursor.getLong(cursor.getColumnIndex("markId"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String coverPath = cursor.getString(cursor.getColumnIndex("coverPath"));
                int groupIndex = cursor.getInt(cursor.getColumnIndex("groupIndex"));
                String folder = cursor.getString(cursor.getColumnIndex("folder"));
                long position = cursor.getLong(cursor.getColumnIndex("position"));
                SourceType category = SourceType.fromIndex(groupIndex);
                mediaItem =
                        new MediaItem(markId, name, coverPath, category, path,
                                folder, position);
            }
        }
        cursor.close();
        dbInstance.close();
        return mediaItem;
    }

    /**
     * Returns null when the table is empty; otherwise the marks come ordered by groupIndex, so
     * items of one category sit next to each other.
     */
    public List<MediaItem> getAll() {
        SQLiteDatabase dbInstance = dbHelper.getReadableDatabase();
        Cursor cursor = dbInstance.query("mark", null, null, null, null, null, "groupIndex");
        List<MediaItem> list = null;
        if (cursor.getCount() > 0) {
            list = new ArrayList<MediaItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                long markId = cursor.getLong(cursor.getColumnIndex("markId"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String coverPath = cursor.getString(cursor.getColumnIndex("coverPath"));
                int groupIndex = cursor.getInt(cursor.getColumnIndex("groupIndex"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                String folder = cursor.getString(cursor.getColumnIndex("folder"));
                long position = cursor.getLong(cursor.getColumnIndex("position"));
                SourceType category = SourceType.fromIndex(groupIndex);
                MediaItem item =
                        new MediaItem(markId, name, coverPath, category, path,
                                folder, position);
                list.add(item);
            }
        }
        cursor.close();
        dbInstance.close();
        return list;
    }

    public void deleteById(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "DELETE FROM mark WHERE markId = " + id ;
        db.execSQL(sql);
        db.close();
    }

    /**
     * Changes only the name; an id with no row updates nothing and raises no error.
     */
    public void updateName(long id, String name) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "UPDATE mark SET name=? WHERE markId=" + id;
        db.execSQL(sql, new Object[] {String.valueOf(name)});
        db.close();
    }

    public void insert(MediaItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Plain INSERT: a markId that already exists makes execSQL throw a constraint exception
        // instead of replacing the row.
        String sql = "INSERT INTO mark VALUES (?,?,?,?,?,?,?);";
        // Values go by position: getUrl fills path, getVideoFrom fills folder and getLength fills
        // position, matching the column order in DatabaseHelper.
        db.execSQL(sql, new Object[] {item.getId(),
                String.valueOf(item.getName()), String.valueOf(item.getCoverPath()), item.getCategory().getIndex(),
                String.valueOf(item.getUrl()), String.valueOf(item.getVideoFrom()),
                item.getLength()});
        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "DELETE FROM mark";
        db.execSQL(sql);
        db.close();
    }
}
