package com.lorriren.xxvideomp4.service.callback;

import com.lorriren.xxvideomp4.model.Program;

import java.util.List;

/**
 * Receives the program list on the main thread.
 */
public interface ItemListCallback {
    void onListLoaded(List<Program> items);
}
