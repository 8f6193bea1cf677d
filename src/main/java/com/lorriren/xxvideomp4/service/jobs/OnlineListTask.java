/*
 * A DelayedTask that, in process, fills the given holder with the program list fetched from
 * HttpOnlineSource, then in onResult hands that list to the callback.
 */
package com.lorriren.xxvideomp4.service.jobs;

import com.lorriren.xxvideomp4.model.DataHolder;
import com.lorriren.xxvideomp4.model.DelayedTask;
import com.lorriren.xxvideomp4.model.Program;
import com.lorriren.xxvideomp4.service.callback.ItemListCallback;

import java.util.List;

public class OnlineListTask extends DelayedTask<List<Program>> {
    private ItemListCallback listener;

    public OnlineListTask(ItemListCallback listener) {
        this.listener = listener;
    }

    @Override
    protected DataHolder<List<Program>> process(DataHolder<List<Program>> model) {
        //get the latest list
        OnlineSource onlineSource= new HttpOnlineSource();
        // A new source is created on each run, and whatever list it returns is stored in the
        // holder unchecked.
        List<Program> list = onlineSource.fetchList();
        model.setData(list);
        return model;
    }

    @Override
    protected void onResult(DataHolder<List<Program>> model) {
        listener.onListLoaded(model.getData());
    }



}
