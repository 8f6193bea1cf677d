/*
 * Shows the groups of one program in an expandable list. The program's name and id come from the
 * "program" string array in the intent. It binds MainService and, once connected, asks the binder
 * to load the detail with this activity as the callback. onModelLoaded fills the adapter, attaches
 * it and closes the progress dialog opened in onCreate. The binding is released in onDestroy.
 */
package com.lorriren.xxvideomp4.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.adapter.ReviewExpandableAdapter;
import com.lorriren.xxvideomp4.model.GroupInfo;
import com.lorriren.xxvideomp4.model.ItemList;
import com.lorriren.xxvideomp4.model.Label;
import com.lorriren.xxvideomp4.service.MainService;
import com.lorriren.xxvideomp4.service.ServiceBinder;
import com.lorriren.xxvideomp4.service.callback.ModelCallback;

import java.util.List;

public class NEU_ReviewListActivity extends BaseActivity implements ModelCallback {
	private ExpandableListView expandableList;

	private ProgressDialog progressDialog;

	private ReviewExpandableAdapter adapter;

	private ServiceBinder service;

	private List<Label> programs;

	private List<List<GroupInfo>> episodesByProgram;

	private String programId;

	/**
	 * The connection callback reads programId. onCreate sets it before calling bindService, so the
	 * id is in place when the binder arrives.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			service = (ServiceBinder) rawBinder;
			service.loadDetail(programId, NEU_ReviewListActivity.this);
			setService(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			service = null;
		}
	};

	private void showList() {
		expandableList.setAdapter(adapter);
	}

	/**
	 * Passes both lists and programId to the adapter before attaching it. The list then shows the
	 * loaded data, and only after that does the dialog close.
	 */
	@Override
	public void onModelLoaded(ItemList items) {
		programs = items.getItems(); 
		episodesByProgram = items.getGroups();
		adapter.setData(programs,episodesByProgram,programId);
		showList();
		progressDialog.dismiss();
	}

	public void setService(ServiceBinder service) {
		this.service = service;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neu_review_list);

		TextView tvProgramName = findViewById(R.id.tvReviewProgram);
		expandableList = findViewById(R.id.elvReview);
		LinearLayout llBack = findViewById(R.id.llBack);
		llBack.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				NEU_ReviewListActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in_ac,
						R.anim.push_right_out_ac);
			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Getting back to watch list...");
		progressDialog.show();
		adapter = new ReviewExpandableAdapter(this);

		// The extra must hold at least two strings: the name at index 0 and the id at index 1. A
		// missing extra makes the index throw.
		String[] programSent = getIntent().getStringArrayExtra("program");
		programId = programSent[1];
		tvProgramName.setText(programSent[0]);
		Intent intent = new Intent(this, MainService.class);

		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		// The connection arrives later as a callback on the main thread. So service is normally
		// still null here, and the list appears through onModelLoaded.
		if (service != null) {
			showList();
			progressDialog.dismiss();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate.
		unbindService(serviceConnection);
	}

}
