/*
 * Keeps a table of local video records and their saved playback positions, mapping each row to a
 * LocalVideo through a sixteen-argument constructor. getAll, searchByTitle and getById read the
 * columns the same way, and the list results come ordered by folder. insert calls getPosition
 * first, so inserting a known video again keeps its stored position, while updatePosition changes
 * only that column. Every method takes the database from the shared helper and closes it before
 * returning, so no call holds a handle across another.
 */
package com.lorriren.xxvideomp4.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorriren.xxvideomp4.model.LocalVideo;

import java.util.ArrayList;
import java.util.List;

public class VideoDao extends DatabaseHolder {

    private DatabaseHelper dbHelper;

    public VideoDao(Context context) {
        super(context);
        dbHelper = helper;
    }

    /**
     * Returns 0 when no row has this id, which cannot be told apart from a stored position of 0.
     */
    public long getPosition(long id) {
        long position = 0;
        SQLiteDatabase dbInstance = dbHelper.getReadableDatabase();
        Cursor cursor = dbInstance.query("xd_video",
                new String[] {"position"}, "_id=" + id, null, null, null, null);
        // _id is the primary key, so at most one row matches and moveToFirst is enough.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            position = cursor.getLong(cursor.getColumnIndex("position"));
        }
        cursor.close();
        dbInstance.close();
        return position;
    }

    /**
     * Returns null when the table is empty, so callers must check before iterating; rows come
     * sorted by folder, which keeps videos of one folder together.
     */
    public List<LocalVideo> getAll() {
        SQLiteDatabase dbInstance = dbHelper.getReadableDatabase();
        Cursor cursor = dbInstance.query("xd_video", null, null, null, null, null, "folder");
        List<LocalVideo> list = null;
        if (cursor.getCount() > 0) {
            list = new ArrayList<LocalVideo>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns are found by name, so these reads need not follow the table order; only
                // the constructor's argument order matters.
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String folder = cursor.getString(cursor.getColumnIndex("folder"));
                String videoThumbnail = cursor.getString(cursor.getColumnIndex("videoThumbnail"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                String displayName = cursor.getString(cursor.getColumnIndex("displayName"));
                String mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
                long dateAdded = cursor.getLong(cursor.getColumnIndex("dateAdded"));
                long dateModified = cursor.getLong(cursor.getColumnIndex("dateModified"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String album = cursor.getString(cursor.getColumnIndex("album"));
                String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                long position = cursor.getLong(cursor.getColumnIndex("position"));

                // Arguments must follow the LocalVideo constructor order, which here is the
                // table's column order.
                LocalVideo video = new LocalVideo(
                        id,
                        folder,
                        videoThumbnail,
                        title,
                        size,
                        duration,
                        data,
                        displayName,
                        mimeType,
                        dateAdded,
                        dateModified,
                        artist,
                        album,
                        resolution,
                        description,
                        position
                );
                list.add(video);
            }
        }
        cursor.close();
        dbInstance.close();
        return list;
    }

    /**
     * Finds videos whose title contains the given text anywhere; for example, "cat" matches both
     * "Concatenate" and "cat video". SQLite LIKE ignores case only for ASCII letters, and a % or _
     * inside title also acts as a wildcard because it is not escaped. Returns null when nothing
     * matches.
     */
    public List<LocalVideo> searchByTitle(String title) {
        SQLiteDatabase dbInstance = dbHelper.getReadableDatabase();
        Cursor cursor = dbInstance.query("xd_video",
                null,
                "title like ?",
                new String[] {"%" + title + "%"},
                null,
                null,
                "folder");
        List<LocalVideo> list = null;
        if (cursor.getCount() > 0) {
            list = new ArrayList<LocalVideo>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String folder = cursor.getString(cursor.getColumnIndex("folder"));
                String videoThumbnail = cursor.getString(cursor.getColumnIndex("videoThumbnail"));
                String videoTitle = cursor.getString(cursor.getColumnIndex("title"));
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                String displayName = cursor.getString(cursor.getColumnIndex("displayName"));
                String mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
                long dateAdded = cursor.getLong(cursor.getColumnIndex("dateAdded"));
                long dateModified = cursor.getLong(cursor.getColumnIndex("dateModified"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String album = cursor.getString(cursor.getColumnIndex("album"));
                String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                long position = cursor.getLong(cursor.getColumnIndex("position"));

                LocalVideo video = new LocalVideo(
                        id,
                        folder,
                        videoThumbnail,
                        videoTitle,
                        size,
                        duration,
                        data,
                        displayName,
                        mimeType,
                        dateAdded,
                        dateModified,
                        artist,
                        album,
                        resolution,
                        description,
                        position
                );
                list.add(video);
            }
        }
        cursor.close();
        dbInstance.close();
        return list;
    }

    /**
     * Writes the playback position of one video; an id with no row changes nothing. The numbers
     * are placed straight into the SQL, so id 7 and position 120000 give UPDATE xd_video SET
     * position=120000 WHERE _id=7.
     */
    public void updatePosition(long id, long position) {
        SQLiteDatabase dbInstance = dbHelper.getReadableDatabase();
        String sql = "UPDATE xd_video" +
                " SET position=" + position +
                " WHERE _id=" + id;
        dbInstance.execSQL(sql);
        dbInstance.close();
    }

    public void insert(LocalVideo video) {
        // Read before opening the writable handle, because getPosition closes the database it
        // used. The position is 0 unless a row with this id already holds one, which is then
        // replaced and keeps that position.
        long position = getPosition(video.getId());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // OR REPLACE removes any row with the same _id and writes the new one, so inserting a
        // video again refreshes all of its metadata.
        String sql = "INSERT OR REPLACE INTO xd_video VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        // Text fields go through String.valueOf, so a null becomes the text "null". This keeps NOT
        // NULL columns such as artist and album from rejecting the row, but a later read returns
        // "null" rather than null.
        db.execSQL(sql, new Object[] {video.getId(),
                String.valueOf(video.getFolder()), String.valueOf(video.getVideoThumbnail()),
                String.valueOf(video.getTitle()), video.getSize(), video.getDuration(),
                String.valueOf(video.getData()), String.valueOf(video.getDisplayName()),
                String.valueOf(video.getMimeType()), video.getDateAdded(), video.getDateModified(),
                String.valueOf(video.getArtist()), String.valueOf(video.getAlbum()),
                String.valueOf(video.getResolution()),
                String.valueOf(video.getDescription()), position});
        db.close();
    }

    /**
     * Returns null when no row has this id; since _id matches at most one row, the folder ordering
     * makes no difference here.
     */
    public LocalVideo getById(long id) {
        SQLiteDatabase dbInstance = dbHelper.getReadableDatabase();
        Cursor cursor = dbInstance.query("xd_video", null, "_id=" + id, null, null, null, "folder");
        LocalVideo video = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String folder = cursor.getString(cursor.getColumnIndex("folder"));
            String videoThumbnail = cursor.getString(cursor.getColumnIndex("videoThumbnail"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            long size = cursor.getLong(cursor.getColumnIndex("size"));
            long duration = cursor.getLong(cursor.getColumnIndex("duration"));
            String data = cursor.getString(cursor.getColumnIndex("data"));
            String displayName = cursor.getString(cursor.getColumnIndex("displayName"));
            String mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
            long dateAdded = cursor.getLong(cursor.getColumnIndex("dateAdded"));
            long dateModified = cursor.getLong(cursor.getColumnIndex("dateModified"));
            String artist = cursor.getString(cursor.getColumnIndex("artist"));
            String album = cursor.getString(cursor.getColumnIndex("album"));
            String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            long position = cursor.getLong(cursor.getColumnIndex("position"));

            // The id argument is used as it stands instead of reading _id, because the query has
            // already matched it.
            video = new LocalVideo(
                    id,
                    folder,
                    videoThumbnail,
                    title,
                    size,
                    duration,
                    data,
                    displayName,
                    mimeType,
                    dateAdded,
                    dateModified,
                    artist,
                    album,
                    resolution,
                    description,
                    position
            );
        }
        cursor.close();
        dbInstance.close();
        return video;
    }

    /**
     * Removes every video row along with its saved position, which insert would otherwise have
     * kept.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "DELETE FROM xd_video";
        db.execSQL(sql);
        db.close();
    }

    /**
     * Removes the videos whose folder equals the given text exactly; a null folder becomes the
     * text "null" and matches only rows stored with that text.
     */
    public void deleteByFolder(String folder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "DELETE FROM xd_video WHERE folder = ?";
        db.execSQL(sql, new Object[] {String.valueOf(folder)});
        db.close();
    }

    /**
     * Removes one video and its position, so a later insert of the same id starts again at
     * position 0.
     */
    public void deleteById(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "DELETE FROM xd_video WHERE _id = " + id ;
        db.execSQL(sql);
        db.close();
    }

}
