/*
 * Fetches the online page as UTF-8 text over HTTP and turns it into a program list through
 * VideoListParser.
 */
package com.lorriren.xxvideomp4.service.jobs;

import com.lorriren.xxvideomp4.model.Program;
import com.lorriren.xxvideomp4.parser.VideoListParser;
import com.lorriren.xxvideomp4.util.Utils;

import java.util.List;

public class HttpOnlineSource implements OnlineSource {

    @Override
    public List<Program> fetchList() {
        String response = Utils.fetchText("http://hdtv.neu6.edu.cn/?online", "UTF-8");
        return VideoListParser.parse(response);
    }
}
