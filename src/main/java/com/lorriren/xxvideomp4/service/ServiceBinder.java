package com.lorriren.xxvideomp4.service;

import android.os.Binder;

import com.lorriren.xxvideomp4.service.callback.ItemListCallback;
import com.lorriren.xxvideomp4.service.callback.ModelCallback;
import com.lorriren.xxvideomp4.service.jobs.OnlineListTask;
import com.lorriren.xxvideomp4.service.jobs.TimeSelectTask;

/**
 * Handed to the clients of MainService. Each call runs a new task in the background; the callback
 * receives the result on the main thread.
 */
public class ServiceBinder extends Binder {

    public void loadItemList(ItemListCallback callback) {
        new OnlineListTask(callback).execute();
    }

    public void loadDetail(String programId, ModelCallback callback) {
        new TimeSelectTask(programId, callback).execute();
    }
}
