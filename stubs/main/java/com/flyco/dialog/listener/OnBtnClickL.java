/*
 * Stand-in for FlycoDialog's OnBtnClickL (library not served by any registry): called when a
 * button of an alert dialog is clicked.
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
