/*
 * Serializable named playlist holding a count and a list of LocalVideo. count is a separate field
 * set by the caller, not taken from videos.size(), so the two match only if both are updated
 * together.
 */
package com.lorriren.xxvideomp4.model;

import java.io.Serializable;
import java.util.List;

public class Playlist implements Serializable {
    /** List name. */
    private String name;
    /** Number. */
    private int count;
    /** Video lists. */
    private List<LocalVideo> videos;

    public Playlist() {
    }

    public Playlist(String name, int count, List<LocalVideo> videos) {
        this.name = name;
        this.count = count;
        this.videos = videos;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideos(List<LocalVideo> videos) {
        this.videos = videos;
    }

    public int getCount() {
        return count;
    }

    public List<LocalVideo> getVideos() {
        return videos;
    }
}
