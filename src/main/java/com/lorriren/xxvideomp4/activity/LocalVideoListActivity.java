/*
 * Lists the videos held in App.videos under a header taken from the folder intent extra, and plays
 * or manages them. A tap makes the video the current one, saves its id as last_video_id, starts
 * loading an interstitial ad and opens LocalVideoPlayer; coming back with RESULT_CANCELED
 * refreshes the lists. A long press offers to bookmark the video, to delete it from the media
 * store, the local database and the shared list, to show a details dialog, or to share the file.
 * Changes reach LocalVideoFragment and MarkLocalFragment through their getInstance results, only
 * when those exist.
 */
package com.lorriren.xxvideomp4.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.NormalListDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorriren.xxvideomp4.InterstitialAds;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.adapter.VideoAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.dialog.VideoInfoDialog;
import com.lorriren.xxvideomp4.fragment.LocalVideoFragment;
import com.lorriren.xxvideomp4.fragment.MarkLocalFragment;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.service.jobs.FolderScanTask;
import com.lorriren.xxvideomp4.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class LocalVideoListActivity extends BaseActivity
        implements VideoAdapter.OnItemClickListener, VideoAdapter.OnItemLongClickListener {
  private VideoAdapter adapter;
  /**
   * Menu order fixes the which index handled in onItemLongClick: 0 bookmark, 1 delete, 2 details,
   * 3 share.
   */
  private ArrayList<DialogMenuItem> menuItems = new ArrayList<>();
  boolean firstLoad = true;

  private void deleteVideo(LocalVideo video) {
    // Removal runs from the media store row matching _id, to the videoDao row, to a folder rescan,
    // and then to the entry in App.videos, before the adapter is notified.
    getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            "_id=" + video.getId(), null);
    App.videoDao.deleteById(video.getId());
    new FolderScanTask(LocalVideoFragment.getInstance()).execute();
    App.videos.remove(video);
    // The adapter gets App.videos again after the removal and is then notified.
    this.adapter.setVideos(App.videos);
    this.adapter.notifyDataSetChanged();
  }

  /**
   * Notifies this list and, if it exists, the LocalVideoFragment list, so both redraw after
   * App.currentVideo changes or the player returns.
   */
  private void refreshAdapter() {
    this.adapter.notifyDataSetChanged();
    LocalVideoFragment localVideoFragment = LocalVideoFragment.getInstance();
    if (localVideoFragment != null) localVideoFragment.videoAdapter.notifyDataSetChanged();
  }

  @Override
  public void onItemClick(View view, int position) {
    final LocalVideo video = App.videos.get(position);
    // Only a different video updates App.currentVideo, the saved preference and the lists; tapping
    // the current one just reopens the player.
    if (!video.equals(App.currentVideo)) {
      App.currentVideo = video;
      App.getInstance().putPref("last_video_id", String.valueOf(video.getId()));
      refreshAdapter();
    }
    Intent intent = new Intent(this, LocalVideoPlayer.class);

    InterstitialAds.loadAdmobInterstitial(getApplicationContext());

    intent.putExtra("xdvideo", video);
    // Request code 0; onActivityResult checks only the result code, not this code.
    startActivityForResult(intent, 0);
  }

  @Override
  public void onItemLongClick(View view, int position) {
    final LocalVideo video = App.videos.get(position);
    final NormalListDialog dialog = new NormalListDialog(this, this.menuItems);
    dialog.title("please choose").showAnim(App.dialogStyle).dismissAnim(App.dialogStyleAlt).show();
    dialog.setOnOperItemClickL(new OnOperItemClickL() {
      @Override
      public void onOperItemClick(AdapterView<?> parent, View itemView, int which, long id) {
        switch (which) {
          case 0:
            // The file path is the bookmark key, so a path already in markDao gives a toast
            // instead of a second entry.
            if (App.markDao.findByPath(video.getData()) == null) {
              MediaItem mediaItem = new MediaItem(System.currentTimeMillis(), video.getTitle(),
                      video.getVideoThumbnail(), SourceType.LOCAL, video.getData(), video.getFolder(),
                      video.getDuration());
              App.markDao.insert(mediaItem);

              ToastUtil.show("Video has been collected。");
              // The cached list and the fragment are updated only when they are present.
              if (App.localMarks != null) App.localMarks.add(mediaItem);
              MarkLocalFragment markLocalFragment = MarkLocalFragment.getInstance();
              if (markLocalFragment != null) {
                markLocalFragment.adapter.addItem(mediaItem);
                markLocalFragment.adapter.notifyDataSetChanged();
                markLocalFragment.emptyView.setVisibility(View.GONE);
              }
            } else {
              ToastUtil.show("The video is already in the favorites list。");
            }
            break;
          case 1: {
            // Only the second button deletes; the first just closes the dialog.
            final NormalDialog confirmDialog =
                    App.showDialog(LocalVideoListActivity.this, "Make sure to delete the video?\n(Also delete from the SD card)");
            confirmDialog.setOnBtnClickL(new OnBtnClickL[] { new OnBtnClickL() {
              @Override
              public void onBtnClick() {
                confirmDialog.dismiss();
              }
            }, new OnBtnClickL() {
              @Override
              public void onBtnClick() {
                LocalVideoListActivity.this.deleteVideo(video);
                confirmDialog.dismiss();
              }
            }});
            break;
          }
          case 2:
            new VideoInfoDialog(LocalVideoListActivity.this, video).show();
            break;
          case 3: {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(video.getData())));
            if (intent.resolveActivity(LocalVideoListActivity.this.getPackageManager()) != null)
              LocalVideoListActivity.this.startActivity(Intent.createChooser(intent,
                      LocalVideoListActivity.this.getString(R.string.share_to)));
            else
              ToastUtil.show("Unable to share。");
            break;
          }
          default:
            break;
        }
        // Closes the menu after any choice, while the delete confirmation dialog stays open until
        // one of its buttons is pressed.
        dialog.dismiss();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_CANCELED is what a started activity returns unless it sets another result, for
    // example when left with Back.
    if (resultCode == RESULT_CANCELED) refreshAdapter();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Adds the same slide animation the back button uses after the system back finishes the
    // activity.
    overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_video_list);

    TextView listInfo = (TextView) findViewById(R.id.tvListInfo);
    RecyclerView videoList = (RecyclerView) findViewById(R.id.rvVideoList);

    ((LinearLayout) findViewById(R.id.llBack)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        LocalVideoListActivity.this.finish();
        LocalVideoListActivity.this.overridePendingTransition(R.anim.push_right_in_ac,
                R.anim.push_right_out_ac);
      }
    });
    ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());

    // The header shows the folder text passed by the caller; if the extra is missing, the value
    // set is null.
    listInfo.setText(getIntent().getStringExtra("folder"));

    videoList.setLayoutManager(new LinearLayoutManager(this));
    // The adapter is built over the shared App.videos list, which deleteVideo changes in place.
    this.adapter = new VideoAdapter(this, App.videos);
    videoList.setAdapter(this.adapter);
    this.adapter.setOnItemClickListener(this);
    this.adapter.setOnItemLongClickListener(this);

    this.menuItems.add(new DialogMenuItem("Bookmark this video", R.drawable.ic_menu_mark));
    this.menuItems.add(new DialogMenuItem("Delete video file", R.drawable.ic_menu_delete));
    menuItems.add(new DialogMenuItem("View video details", R.drawable.ic_menu_info));
    menuItems.add(new DialogMenuItem("Share this video", R.drawable.ic_menu_share));
  }
}
