package com.lorriren.xxvideomp4.service.jobs;

import android.os.AsyncTask;

import com.lorriren.xxvideomp4.model.AcfunVideo;
import com.lorriren.xxvideomp4.service.callback.ListCallback;
import com.lorriren.xxvideomp4.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of AcFun search results for [keyword, page]. The answer is
 * {"result":[{"id" ("ac..."), "title", "cover"}, ...]}.
 */
public class SearchVideosTask extends AsyncTask<String, Void, List<AcfunVideo>> {

    private static final String SEARCH_URL = "http://search.acfun.cn/search?q=";

    private ListCallback callback;

    public SearchVideosTask(ListCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null when the request or its answer fails, and an empty list when the page holds no
     * results.
     */
    @Override
    protected List<AcfunVideo> doInBackground(String... params) {
        try {
            String url = SEARCH_URL + URLEncoder.encode(params[0], "UTF-8") + "&page=" + params[1];
            // fetchText gives the text "null" on failure, which is no JSON object.
            JSONArray results = new JSONObject(Utils.fetchText(url, "UTF-8")).getJSONArray("result");
            List<AcfunVideo> videos = new ArrayList<AcfunVideo>(results.length());
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                videos.add(new AcfunVideo(result.getString("id"), result.getString("title"),
                        result.getString("cover")));
            }
            return videos;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<AcfunVideo> videos) {
        if (videos == null) {
            callback.onLoadFailed();
        } else if (videos.isEmpty()) {
            callback.onEndReached();
        } else {
            callback.onItemsLoaded(videos);
        }
    }
}
