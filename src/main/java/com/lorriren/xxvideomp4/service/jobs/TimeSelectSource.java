package com.lorriren.xxvideomp4.service.jobs;

import com.lorriren.xxvideomp4.model.ItemList;

public interface TimeSelectSource {

    /**
     * Fetches the item list for one time slot, passed as the request argument.
     */
    ItemList fetchTimeSelect(String argument);
}
