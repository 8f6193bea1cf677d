package com.lorriren.xxvideomp4.service.callback;

import com.lorriren.xxvideomp4.model.ItemList;

/**
 * Receives a program's replays, grouped by date, on the main thread.
 */
public interface ModelCallback {
    void onModelLoaded(ItemList items);
}
