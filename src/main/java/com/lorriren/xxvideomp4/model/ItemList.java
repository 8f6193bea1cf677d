/*
 * Pairs a list of Labels with a list of GroupInfo lists; the constructor stores both references
 * and the getters return them unchanged.
 */
package com.lorriren.xxvideomp4.model;

import java.util.List;

public class ItemList {
    private List<Label> items;
    private List<List<GroupInfo>> groups;

    public ItemList(List<Label> items, List<List<GroupInfo>> groups) {
        this.items = items;
        this.groups = groups;
    }

    public List<Label> getItems() {
        return items;
    }

    public List<List<GroupInfo>> getGroups() {
        return groups;
    }
}
