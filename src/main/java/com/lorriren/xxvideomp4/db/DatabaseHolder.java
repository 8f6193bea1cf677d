package com.lorriren.xxvideomp4.db;

import android.content.Context;

class DatabaseHolder {
    // One helper shared by every DAO
    static DatabaseHelper helper;

    DatabaseHolder(Context context) {
        // Only the first DAO builds the helper. Later contexts are ignored.
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
    }
}
