/*
 * Holds one text string; the no-argument constructor leaves it null.
 */
package com.lorriren.xxvideomp4.model;

public class Label {
    private String text;

    public Label() {
    }

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
