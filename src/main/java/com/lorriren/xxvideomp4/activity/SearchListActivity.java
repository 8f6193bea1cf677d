/*
 * Lists the videos held in the shared App.videos in a RecyclerView, using the local video list
 * layout titled as search results. Tapping a row opens LocalVideoPlayer with that video in the
 * "xdvideo" extra.
 */
package com.lorriren.xxvideomp4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.adapter.VideoAdapter;
import com.lorriren.xxvideomp4.app.App;

public class SearchListActivity extends BaseActivity implements
		VideoAdapter.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_video_list);
		TextView title = findViewById(R.id.tvListInfo);
		TextView emptyView = findViewById(R.id.tvNullInfo);
		RecyclerView rvVideoList = findViewById(R.id.rvVideoList);
		LinearLayout llBack = findViewById(R.id.llBack);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchListActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in_ac,
						R.anim.push_right_out_ac);
			}
		});
		title.setText("search results");

		// Only a null list shows the empty view. A non-null empty list gives an empty RecyclerView
		// with the empty view hidden.
		if (App.videos == null) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			rvVideoList.setLayoutManager(new LinearLayoutManager(this));
			VideoAdapter adapter = new VideoAdapter(this, App.videos);
			rvVideoList.setAdapter(adapter);
			adapter.setOnItemClickListener(this);
		}

	}

	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent(this, LocalVideoPlayer.class);
		// position indexes the same App.videos list given to the adapter. It matches the tapped
		// row as long as that list is not replaced while the screen is open.
		intent.putExtra("xdvideo", App.videos.get(position));
		startActivity(intent);
	}

}
