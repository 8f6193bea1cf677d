package com.lorriren.xxvideomp4.service.jobs;

import com.lorriren.xxvideomp4.model.DataHolder;
import com.lorriren.xxvideomp4.model.DelayedTask;
import com.lorriren.xxvideomp4.model.ItemList;
import com.lorriren.xxvideomp4.service.callback.ModelCallback;

public class TimeSelectTask extends DelayedTask<ItemList> {

    private ModelCallback listener;
    /**
     * Sent unchanged as the time-select query argument.
     */
    private String programId;

    public TimeSelectTask(String programId, ModelCallback listener) {
        this.programId = programId;
        this.listener = listener;
    }

    /**
     * Fetches the list for the program given at construction and stores it in the passed holder,
     * which is returned.
     */
    @Override
    protected DataHolder<ItemList> process(DataHolder<ItemList> model) {
        //get the latest list
        HttpTimeSelectSource source = new HttpTimeSelectSource();
        ItemList itemList = source.fetchTimeSelect(programId);
        model.setData(itemList);
        return model;
    }

    @Override
    protected void onResult(DataHolder<ItemList> model) {
        listener.onModelLoaded(model.getData());
    }
}
