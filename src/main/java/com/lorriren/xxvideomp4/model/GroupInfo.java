package com.lorriren.xxvideomp4.model;

/**
 * One replay entry of a channel: the shown name, the channel's id and the replay's start time.
 */
public class GroupInfo {
    private String name;
    private String programId;
    private String programTime;

    public GroupInfo(String name, String programId, String programTime) {
        this.name = name;
        this.programId = programId;
        this.programTime = programTime;
    }

    public String getName() {
        return name;
    }

    public String getProgramId() {
        return programId;
    }

    public String getProgramTime() {
        return programTime;
    }
}
