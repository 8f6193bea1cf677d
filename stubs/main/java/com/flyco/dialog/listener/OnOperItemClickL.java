/*
 * Stand-in for FlycoDialog's OnOperItemClickL (library not served by any registry): called when
 * a row of a NormalListDialog is tapped.
 */
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
