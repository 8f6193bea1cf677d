package com.lorriren.xxvideomp4.service.jobs;

import com.lorriren.xxvideomp4.model.ItemList;

public interface TimeSelectSource {

    /**
     * Fetches the replay dates of one program, its id passed as the request argument.
     */
    ItemList fetchTimeSelect(String programId);
}
