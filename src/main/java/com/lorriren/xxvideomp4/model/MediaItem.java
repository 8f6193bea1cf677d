/*
 * Value object for one media entry: an id, name, cover path, URL, source string, SourceType
 * category and length. The fields are set only through the seven-argument constructor and read
 * through getters. The no-argument constructor leaves every field at its default of null or zero.
 */
package com.lorriren.xxvideomp4.model;

/** Media item. */
public class MediaItem {
    private long id;
    private String name;
    private String coverPath;
    private String url;
    private String videoFrom;
    private SourceType category;

    /** Video length. */
    private long length;

    public MediaItem() {
    }

    /**
     * The argument order differs from the field order: category comes fourth, before url and
     * videoFrom.
     */
    public MediaItem(long id, String name, String coverPath, SourceType category, String url, String videoFrom, long length) {
        this.id = id;
        this.name = name;
        this.coverPath = coverPath;
        this.category = category;
        this.url = url;
        this.videoFrom = videoFrom;
        this.length = length;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SourceType getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public long getLength() {
        return length;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getVideoFrom() {
        return videoFrom;
    }
}
