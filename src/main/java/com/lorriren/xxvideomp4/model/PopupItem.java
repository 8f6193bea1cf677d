package com.lorriren.xxvideomp4.model;

/**
 * One row of the in-player list: a program URL, a replay's fields with its source id, or a local
 * video. Getters of the fields a constructor does not set return null.
 */
public class PopupItem {
    private String title;
    private String url;
    private String sourceId;
    private String programId;
    private String programTime;
    private LocalVideo localVideo;

    public PopupItem(String sourceId, String title, String programId, String programTime) {
        this.sourceId = sourceId;
        this.title = title;
        this.programId = programId;
        this.programTime = programTime;
    }

    public PopupItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public PopupItem(String title, LocalVideo localVideo) {
        this.title = title;
        this.localVideo = localVideo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getProgramId() {
        return programId;
    }

    public String getProgramTime() {
        return programTime;
    }

    public LocalVideo getLocalVideo() {
        return localVideo;
    }
}
