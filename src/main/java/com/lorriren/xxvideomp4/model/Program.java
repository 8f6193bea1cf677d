package com.lorriren.xxvideomp4.model;

/**
 * One channel of the IPv6 TV site: its name, its live stream url and its id on the site.
 */
public class Program {
    private String name;
    private String url;
    private String id;

    public Program(String name, String url, String id) {
        this.name = name;
        this.url = url;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }
}
