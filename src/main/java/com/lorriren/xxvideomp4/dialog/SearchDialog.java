/*
 * Searches local videos by title from a small dialog. onCreate inflates the layout and sends
 * clicks on both the cancel and search areas to onClick. A search stores the title matches for the
 * typed keyword in App.videos and sets App.lastVideoKey to "5". It then opens SearchListActivity
 * with a slide transition. The results travel through App state, not through the intent. Both
 * handled clicks end by dismissing the dialog.
 */
package com.lorriren.xxvideomp4.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.SearchListActivity;
import com.lorriren.xxvideomp4.app.App;

public class SearchDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept as an Activity rather than a plain Context because onClick needs both startActivity and
     * overridePendingTransition.
     */
    private Activity activity;
    private EditText searchInput;

    public SearchDialog(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCancel:
                break;
            case R.id.rlSearch:
                String keyword = searchInput.getText().toString();
                App.videos = App.videoDao.searchByTitle(keyword);
                App.lastVideoKey = "5";
                Intent intent = new Intent(activity, SearchListActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
                break;
            default:
                // Any other view id returns before dismiss, so the dialog stays open.
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_video);
        searchInput = (EditText) findViewById(R.id.etSearchKeyword);
        RelativeLayout cancelLayout = (RelativeLayout) findViewById(R.id.rlCancel);
        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.rlSearch);
        setTitle("Local search");
        cancelLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }
}
