package com.lorriren.xxvideomp4.model;

/** Media item. */
public class MediaItem {
    private long id;
    private String name;
    private String path;
    private String url;
    private String thumbnailUrl;
    private SourceType category;

    /** Video length\u3002 */
    private long length;

    public MediaItem() {
    }

    public MediaItem(long id, String name, String path, SourceType category, String url, String thumbnailUrl, long length) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.category = category;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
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

    public String getPath() {
        return path;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
