/*
 * Stand-in for FlycoDialog's DialogMenuItem (library not served by any registry): one row of a
 * NormalListDialog, a text and an icon resource (0 for none).
 */
package com.flyco.dialog.entity;

public class DialogMenuItem {
    public String operName;
    public int resId;

    public DialogMenuItem(String operName, int resId) {
        this.operName = operName;
        this.resId = resId;
    }
}
