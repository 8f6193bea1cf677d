/*
 * Supplies the current program list; HttpOnlineSource fetches it over HTTP.
 */
package com.lorriren.xxvideomp4.service.jobs;

import com.lorriren.xxvideomp4.model.Program;

import java.util.List;

public interface OnlineSource {

    List<Program> fetchList();

}
