package com.lorriren.xxvideomp4.service.jobs;

import android.os.AsyncTask;

import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.UpdateInfo;
import com.lorriren.xxvideomp4.service.callback.PlaybackCallback;
import com.lorriren.xxvideomp4.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the published update information and reports a newer version, an up-to-date app, or a
 * failure through the PlaybackCallback.
 */
public class UpdateCheckTask extends AsyncTask<Void, Void, UpdateInfo> {
    private static final String UPDATE_URL = "http://update.xxvideomp4.com/xxvideomp4/update.json";

    private PlaybackCallback callback;
    private int versionCode;

    public UpdateCheckTask(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null when the fetch or the parse fails. Utils.fetchText answers a failed fetch with
     * the text "null", which is no JSON object either.
     */
    @Override
    protected UpdateInfo doInBackground(Void... params) {
        String text = Utils.fetchText(UPDATE_URL, "UTF-8");
        try {
            JSONObject json = new JSONObject(text);
            UpdateInfo info = new UpdateInfo();
            versionCode = json.getInt("versionCode");
            info.setVersionCode(versionCode);
            info.setVersionName(json.getString("versionName"));
            info.setDownloadUrl(json.getString("downloadUrl"));
            info.setTitle(json.optString("title"));
            info.setUpdateLog(json.optString("updateLog"));
            info.setAuthor(json.optString("author"));
            info.setUpdateDate(json.optString("updateDate"));
            info.setSizeBytes(json.optInt("sizeBytes"));
            info.setSize(json.optString("size"));
            info.setMd5(json.optString("md5"));
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(UpdateInfo info) {
        if (info == null) {
            callback.onCheckFailed();
        } else if (versionCode > App.getInstance().getVersionCode()) {
            callback.onUpdateFound(info);
        } else {
            callback.onUpToDate();
        }
    }
}
