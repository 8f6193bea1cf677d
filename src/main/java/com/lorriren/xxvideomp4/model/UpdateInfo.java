/*
 * Holds update metadata that is filled in through setters, and UpdateDialog reads part of it. Only
 * versionName, size, updateDate, updateLog and downloadUrl have getters. title, author,
 * versionCode, sizeBytes and md5 can be set but not read from outside the class.
 */
package com.lorriren.xxvideomp4.model;

public class UpdateInfo {
    private String title;
    private String updateLog;
    private String author;
    private String updateDate;
    private String versionName;
    private int versionCode;
    /**
     * sizeBytes and size are set independently; nothing here computes one from the other.
     */
    private int sizeBytes;
    /**
     * The display text for the size, which UpdateDialog shows as is.
     */
    private String size;
    private String md5;
    private String downloadUrl;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSize() {
        return size;
    }

    public void setSizeBytes(int sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
