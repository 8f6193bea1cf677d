/*
 * Holds one stored video as fields that only the constructor sets and the getters read; because
 * equality and hashing look at the id alone, lists and hash sets treat two objects with the same
 * media store id as one video even when their other fields differ.
 */
package com.lorriren.xxvideomp4.model;

import java.io.Serializable;

/**
 * One video of the media store, as stored in xd_video. Two videos are equal when their ids are.
 */
public class LocalVideo implements Serializable {
    /** Media store id, the primary key of xd_video. */
    private long id;
    /** Name of the folder holding the file. */
    private String folder;
    /** Path of the thumbnail image. */
    private String videoThumbnail;
    private String title;
    /** Size in bytes. */
    private long size;
    /** Length in milliseconds. */
    private long duration;
    /** Path of the video file. */
    private String data;
    private String displayName;
    private String mimeType;
    private long dateAdded;
    private long dateModified;
    private String artist;
    private String album;
    private String resolution;
    private String description;
    /** Saved playback position. */
    private long position;

    /**
     * Every field is passed positionally, and many neighbours share a type, such as dateAdded and
     * dateModified, so swapped arguments still compile and only show up as wrong values.
     */
    public LocalVideo(long id, String folder, String videoThumbnail, String title, long size,
                      long duration, String data, String displayName, String mimeType,
                      long dateAdded, long dateModified, String artist, String album,
                      String resolution, String description, long position) {
        this.id = id;
        this.folder = folder;
        this.videoThumbnail = videoThumbnail;
        this.title = title;
        this.size = size;
        this.duration = duration;
        this.data = data;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.artist = artist;
        this.album = album;
        this.resolution = resolution;
        this.description = description;
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public String getFolder() {
        return folder;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public String getData() {
        return data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        return o instanceof LocalVideo && ((LocalVideo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, as Long.hashCode does, so equal ids give equal
        // hashes; for example id 4294967297 (2^32 + 1) gives (2^32 + 1) ^ 1 = 2^32, which the int
        // cast turns into 0.
        return (int) (id ^ (id >>> 32));
    }
}
