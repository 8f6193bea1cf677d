package com.lorriren.xxvideomp4.model;

/**
 * One Bilibili search result: its AV number, title and cover image URL.
 */
public class BiliVideo {
    private String avNumber;
    private String title;
    private String coverUrl;

    public BiliVideo(String avNumber, String title, String coverUrl) {
        this.avNumber = avNumber;
        this.title = title;
        this.coverUrl = coverUrl;
    }

    public String getAvNumber() {
        return avNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
