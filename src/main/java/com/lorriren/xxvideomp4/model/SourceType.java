package com.lorriren.xxvideomp4.model;

/**
 * Where a favourite comes from. The index is what MarkDao stores in the groupIndex column, so the
 * values must not change once marks are saved.
 */
public enum SourceType {
    NEU_TV(0, "IPv6 TV"),
    LOCAL(1, "Local"),
    ONLINE(2, "Online"),
    BILI(3, "Bilibili"),
    ACFUN(4, "AcFun");

    private final int index;
    private final String displayName;

    SourceType(int index, String displayName) {
        this.index = index;
        this.displayName = displayName;
    }

    public int getIndex() {
        return index;
    }

    /** The "from" text a favourite's row shows. */
    public String getDisplayName() {
        return displayName;
    }

    /** Returns null for an index that no type has. */
    public static SourceType fromIndex(int index) {
        for (SourceType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        return null;
    }
}
