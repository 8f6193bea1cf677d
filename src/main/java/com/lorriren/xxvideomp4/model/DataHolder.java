/*
 * Generic holder for one value, read and replaced through getData and setData.
 */
package com.lorriren.xxvideomp4.model;

import android.os.Bundle;

public class DataHolder<Data> {
    private Bundle extras = new Bundle();
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
