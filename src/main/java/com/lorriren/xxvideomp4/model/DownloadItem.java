package com.lorriren.xxvideomp4.model;

/**
 * A finished download: its name, the host it came from and the file it was saved to.
 */
public class DownloadItem {
    private String name;
    private String videoFrom;
    private String path;

    public DownloadItem(String name, String videoFrom, String path) {
        this.name = name;
        this.videoFrom = videoFrom;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getVideoFrom() {
        return videoFrom;
    }

    public String getPath() {
        return path;
    }
}
