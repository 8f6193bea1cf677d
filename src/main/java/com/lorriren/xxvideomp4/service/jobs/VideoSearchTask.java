package com.lorriren.xxvideomp4.service.jobs;

import android.os.AsyncTask;

import com.lorriren.xxvideomp4.model.BiliVideo;
import com.lorriren.xxvideomp4.service.callback.FolderCallback;
import com.lorriren.xxvideomp4.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of Bilibili search results for [keyword, page]. With an AV number (not -1) it
 * looks up that one video instead. The answer is {"result":[{"id", "title", "cover"}, ...]}.
 */
public class VideoSearchTask extends AsyncTask<String, Void, List<BiliVideo>> {

    private static final String SEARCH_URL = "http://search.bilibili.com/api/search?keyword=";
    private static final String VIEW_URL = "http://search.bilibili.com/api/view?aid=";

    private FolderCallback callback;
    private int avNumber;

    public VideoSearchTask(FolderCallback callback, int avNumber) {
        this.callback = callback;
        this.avNumber = avNumber;
    }

    /**
     * Returns null when the request or its answer fails, and an empty list when the page holds no
     * results.
     */
    @Override
    protected List<BiliVideo> doInBackground(String... params) {
        try {
            String url = avNumber != -1 ? VIEW_URL + avNumber
                    : SEARCH_URL + URLEncoder.encode(params[0], "UTF-8") + "&page=" + params[1];
            // fetchText gives the text "null" on failure, which is no JSON object.
            JSONArray results = new JSONObject(Utils.fetchText(url, "UTF-8")).getJSONArray("result");
            List<BiliVideo> videos = new ArrayList<BiliVideo>(results.length());
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                videos.add(new BiliVideo(result.getString("id"), result.getString("title"),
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
    protected void onPostExecute(List<BiliVideo> videos) {
        if (videos == null) {
            callback.onLoadFailed();
        } else if (videos.isEmpty()) {
            callback.onEndReached();
        } else {
            callback.onVideosLoaded(videos);
        }
    }
}
