/*
 * Acts on a video URL the user types. Play opens OnlineVideoPlayer with the URL. Download asks for
 * a title, builds a DownloadTask and either starts it or adds it to the shared queue. Collect asks
 * for a title, saves a MediaItem through App.markDao, and adds it to the in-memory list and to the
 * favorites fragment if that exists. Each action first checks that the field is not empty. A
 * banner ad is requested when the screen is created.
 */
package com.lorriren.xxvideomp4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorriren.xxvideomp4.util.ToastUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorriren.xxvideomp4.InterstitialAds;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.fragment.MarkOnlineFragment;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.util.BitmapUtil;
import com.lorriren.xxvideomp4.util.DownloadTask;
import com.lorriren.xxvideomp4.util.NetworkUtils;
import com.lorriren.xxvideomp4.util.ThemeColors;
import com.lorriren.xxvideomp4.util.UrlUtils;

import java.io.File;

public class OnlineVideoActivity extends BaseActivity {

	private EditText urlInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_video);
		urlInput = findViewById(R.id.etVideoUrl);
		RelativeLayout rlPlay = findViewById(R.id.rlOnlinePlay);
		RelativeLayout rlDownload = findViewById(R.id.rlOnlineDownload);
		RelativeLayout rlCollect = findViewById(R.id.rlOnlineMark);
		LinearLayout llBack = findViewById(R.id.llBack);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnlineVideoActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in_ac,
						R.anim.push_right_out_ac);
			}
		});
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		rlPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = urlInput.getText().toString();
				// Only an exact empty string is rejected. A URL of only spaces passes the check.
				if (!url.equals("")) {
					if (NetworkUtils.isNetworkAvailable(OnlineVideoActivity.this)) {
						App.lastVideoKey = "-1";
						Intent intent = new Intent(OnlineVideoActivity.this,
								OnlineVideoPlayer.class);
						InterstitialAds.loadAdmobInterstitial(OnlineVideoActivity.this);
						// The player reads the URL from the "video_url" extra.
						intent.putExtra("video_url", url);
						OnlineVideoActivity.this.startActivity(intent);
						InterstitialAds.loadAdmobInterstitial(getApplicationContext());
					} else {
						ToastUtil.show("Network Unavailable，Please check your network settings。");
					}
				} else {
					ToastUtil.show("URL cannot be empty。");
				}
			}
		});

		rlDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL is read once when the user clicks. The OK handler uses that value even
				// if the field is edited while the dialog is open.
				final String url = urlInput.getText().toString();
				if (!url.equals("")) {
					AlertDialog.Builder builder = App
							.createAlertBuilder(OnlineVideoActivity.this);
					InterstitialAds.loadAdmobInterstitial(OnlineVideoActivity.this);
					builder.setTitle("Video title");
					LayoutInflater inflater = getLayoutInflater();
					View dialoglayout = inflater.inflate(
							R.layout.dialog_mark_title, null);
					builder.setView(dialoglayout);
					final AlertDialog dlg = builder.create();
					dlg.show();

					final EditText title = dialoglayout
							.findViewById(R.id.etVideoTitle);
					RelativeLayout rlOK = dialoglayout
							.findViewById(R.id.rlOK);
					rlOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String titleText = title.getText().toString();
							if (!titleText.equals("")) {
								String host = UrlUtils.getHost(url);
								// The current time in milliseconds becomes the item's first value.
								// The item is never stored here and is used only to build the
								// download.
								MediaItem item = new MediaItem(System.currentTimeMillis(), title.getText().toString(), null,
										SourceType.ONLINE, url, host, 0L);

								// The file name is the title followed by a hash of the URL.
								// Slashes and backslashes become "&", so a title cannot make
								// subfolders under downloadPath. Example: title "a/b" gives "a&b"
								// plus the hash.
								String filename = (item.getName() + BitmapUtil.hash(item.getUrl())).replace("/", "&").replace("\\", "&");
								String filepath = ThemeColors.downloadPath + File.separator + filename;

								DownloadTask task = new DownloadTask(OnlineVideoActivity.this, filename, item.getVideoFrom(), filepath);
								task.startDownload(item.getUrl(), filepath);
								// An empty downloadItems means nothing is downloading. The task
								// starts now and becomes the active item. Otherwise it waits in
								// downloadQueue. Example: a second download started while the
								// first runs goes to the queue.
								if (App.downloadItems.size() == 0) {
									task.start();
									ToastUtil.show("start download " + filename);
									App.downloadItems.add(task);
								} else {
									ToastUtil.show("Added to the download queue " + filename);
									App.downloadQueue.add(task);
								}

							} else {
								ToastUtil.show("Video title cannot be empty。");
							}
							// The dialog closes in both branches, so after an empty-title toast
							// the user must tap Download again.
							dlg.dismiss();
						}
					});

				} else {
					ToastUtil.show("URL cannot be empty。");
				}

			}
		});

		rlCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String url = urlInput.getText().toString();
				if (!url.equals("")) {
					// The URL is the duplicate key. A URL already saved shows a toast and opens no
					// dialog.
					if (App.markDao.findByPath(url) == null) {
						AlertDialog.Builder builder = App
								.createAlertBuilder(OnlineVideoActivity.this);
						InterstitialAds.loadAdmobInterstitial(OnlineVideoActivity.this);
						builder.setTitle("Video title");
						LayoutInflater inflater = getLayoutInflater();
						View dialoglayout = inflater.inflate(
								R.layout.dialog_mark_title, null);
						builder.setView(dialoglayout);
						final AlertDialog dlg = builder.create();
						dlg.show();

						final EditText title = dialoglayout.findViewById(R.id.etVideoTitle);
						RelativeLayout rlOK = dialoglayout.findViewById(R.id.rlOK);
						rlOK.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String titleText = title.getText().toString();
								if (!titleText.equals("")) {
									String host = UrlUtils.getHost(url);
									MediaItem item = new MediaItem(System.currentTimeMillis(), title.getText().toString(), null,
											SourceType.ONLINE, url, host, 0L);

									// The item is saved first. Then it is mirrored in
									// App.onlineMarks if that list is loaded, and in the live
									// MarkOnlineFragment if there is one.
									App.markDao.insert(item);
									ToastUtil.show("Video has been collected。");
									if (App.onlineMarks != null) {
										App.onlineMarks.add(item);
									}
									MarkOnlineFragment markOnlineFragment = MarkOnlineFragment.getInstance();
									if (markOnlineFragment != null) {
										markOnlineFragment.adapter.addItem(item);
										markOnlineFragment.adapter.notifyDataSetChanged();
										// The list now has at least one item, so the empty
										// placeholder is hidden.
										markOnlineFragment.emptyView.setVisibility(View.GONE);
									}
								} else {
									ToastUtil.show("Video title cannot be empty。");
								}
								dlg.dismiss();
							}
						});
					} else {
						ToastUtil.show("The video is already in the favorites list。");
					}
				} else {
					ToastUtil.show("URL cannot be empty。");
				}
				// Runs after every Collect tap, whichever branch ran.
				App.adjustSoftInput(OnlineVideoActivity.this);
			}
		});

		App.adjustSoftInput(OnlineVideoActivity.this);
	}

}
