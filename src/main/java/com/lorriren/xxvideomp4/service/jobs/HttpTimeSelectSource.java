package com.lorriren.xxvideomp4.service.jobs;

import com.lorriren.xxvideomp4.model.ItemList;
import com.lorriren.xxvideomp4.parser.TimeSelectParser;
import com.lorriren.xxvideomp4.util.Utils;

public class HttpTimeSelectSource implements TimeSelectSource {
    @Override
    public ItemList fetchTimeSelect(String argument) {
        // The argument is appended after "p=" as is, and each call makes a new parser.
        String response = Utils.fetchText("http://hdtv.neu6.edu.cn/time-select?p=" + argument, "UTF-8");
        TimeSelectParser parser = new TimeSelectParser();
        return parser.parse(response);
    }

}
