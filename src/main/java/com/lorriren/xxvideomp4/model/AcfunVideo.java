package com.lorriren.xxvideomp4.model;

/**
 * One AcFun search result: its id ("ac" followed by the number), title and cover image URL.
 */
public class AcfunVideo {
    private String acId;
    private String title;
    private String coverUrl;

    public AcfunVideo(String acId, String title, String coverUrl) {
        this.acId = acId;
        this.title = title;
        this.coverUrl = coverUrl;
    }

    public String getAcId() {
        return acId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
