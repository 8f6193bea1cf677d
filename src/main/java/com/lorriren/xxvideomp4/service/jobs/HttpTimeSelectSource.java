package com.lorriren.xxvideomp4.service.jobs;

import com.lorriren.xxvideomp4.model.ItemList;
import com.lorriren.xxvideomp4.parser.TimeSelectParser;
import com.lorriren.xxvideomp4.util.Utils;

public class HttpTimeSelectSource implements TimeSelectSource {
    @Override
    public ItemList fetchTimeSelect(String programId) {
        // The program id is appended after "p=" as is, and each call makes a new parser.
        String response = Utils.fetchText("http://hdtv.neu6.edu.cn/time-select?p=" + programId, "UTF-8");
        TimeSelectParser parser = new TimeSelectParser();
        return parser.parse(response);
    }

}
