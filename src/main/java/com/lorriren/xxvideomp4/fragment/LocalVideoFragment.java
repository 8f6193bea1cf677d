/*
 * Lists the device's video folders and keeps them current through scans whose results return
 * through ItemCallback. onFolderLoaded appends folders one by one, and onFoldersLoaded replaces
 * the whole list and ends the scan. While a scan runs, a ScanThread posts a message every 20 ms
 * that turns the refresh icon until the static scanFinished flag is set. Tapping a folder opens
 * LocalVideoListActivity with that folder's videos. A long press can delete every video in the
 * folder on a worker thread, which then hands the row's removal back to the main-thread handler.
 */
package com.lorriren.xxvideomp4.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.NormalListDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorriren.xxvideomp4.InterstitialAds;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.LocalVideoListActivity;
import com.lorriren.xxvideomp4.adapter.FolderAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.dialog.SearchDialog;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.model.Playlist;
import com.lorriren.xxvideomp4.service.callback.ItemCallback;
import com.lorriren.xxvideomp4.service.jobs.FolderScanTask;
import com.lorriren.xxvideomp4.service.jobs.MediaScanTask;
import com.lorriren.xxvideomp4.service.jobs.VideoScanTask;
import com.lorriren.xxvideomp4.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.lorriren.xxvideomp4.util.ToastUtil;

public class LocalVideoFragment extends BaseFragment implements FolderAdapter.OnItemClickListener, FolderAdapter.OnItemLongClickListener, ItemCallback {


    /**
     * Static, so it is shared by every instance and every ScanThread; a scan start clears it, and
     * onFoldersLoaded or onDestroyViewLazy sets it, which ends every running spin loop.
     */
    private static boolean scanFinished = false;
    public FolderAdapter videoAdapter;
    private ImageView searchButton;
    private ImageView refreshButton;
    /**
     * Weak reference set in onCreateViewLazy; the refresh button passes this reference, not the
     * fragment itself, to MediaScanTask.
     */
    private static WeakReference<LocalVideoFragment> instance;
    /**
     * Created empty in onCreateViewLazy and shared with the adapter; onFoldersLoaded swaps in the
     * scanner's list, so this field and the adapter hold whichever list came last.
     */
    private List<Playlist> folders;
    /**
     * The angle in degrees for the refresh icon; it grows by 6 with each what-0 message, so after
     * 15 messages (about 300 ms) it reaches 90, and it goes back to 0 when a scan ends.
     */
    private int refreshRotation = 0;
    private ArrayList<DialogMenuItem> dialogItems = new ArrayList<>();

    public static LocalVideoFragment getInstance() {
        if (null != instance)
            return instance.get();
        else
            return null;
    }

    boolean enabled = true;

    /**
     * Deletion runs off the main thread, and the result comes back to the handler as a what-2
     * message carrying the folder, because views may only change on the main thread.
     */
    private void deleteFolder(final Playlist folder) {

        final List<LocalVideo> videos = folder.getVideos();
        ToastUtil.show("deleting……");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // getActivity() is read on the worker thread, so the fragment must still be
                // attached when the thread runs.
                ContentResolver contentResolver = getActivity().getContentResolver();
                for (LocalVideo video : videos) {
                    // Each video's MediaStore row is deleted by its _id, and then the app's own
                    // records for the folder name are removed.
                    contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{String.valueOf(video.getId())});
                }
                App.videoDao.deleteByFolder(folder.getName());

                // Obtaining the message from the handler targets it, so sendToTarget delivers it
                // on the thread that created the handler.
                Message msg = Message.obtain(handler);
                Bundle bundle = new Bundle();
                bundle.putSerializable("folder", folder);
                msg.setData(bundle);

                msg.what = 2;
                msg.sendToTarget();

            }
        }).start();
    }


    // 0: spin the refresh icon, 1: scan finished, 2: a deleted folder leaves the list
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            if (0 == msg.what) {
                refreshButton.setRotation(refreshRotation);
                refreshRotation += 6;
            } else if (1 == msg.what) {
                refreshRotation = 0;
                refreshButton.setRotation(0);
                refreshButton.setBackgroundResource(R.drawable.bar_refresh_selector);
            } else if (2 == msg.what) {
                Playlist folder = (Playlist) msg.getData().getSerializable("folder");
                // A scan may have replaced the list since the menu opened: the row of the same
                // name goes.
                for (Playlist shown : folders) {
                    if (TextUtils.equals(shown.getName(), folder.getName())) {
                        videoAdapter.removeFolder(shown);
                        break;
                    }
                }
            }

            // Returning false lets Handler fall back to its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    /**
     * Posts a what-0 message every 20 ms while scanFinished is false; because the flag is static,
     * a thread started by one scan also stops when any other scan finishes.
     */
    class ScanThread extends Thread {
        @Override
        public void run() {
            while (!scanFinished) {
                handler.sendEmptyMessage(0);
                try {
                    // Steps of 6 degrees every 20 ms give about 300 degrees of turn per second.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Cleared before the spinner thread starts, so it loops until this scan ends.
     */
    void scanVideos() {
        ToastUtil.show("Searching for video files……");
        scanFinished = false;
        new ScanThread().start();
        // This fragment goes in as the ItemCallback that receives the folders.
        new VideoScanTask(getActivity(), this).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The chosen folder's videos travel through the static App.videos, while only the folder
        // name goes into the intent as an extra.
        App.videos = folders.get(position).getVideos();
        App.lastVideoKey = "5";

        Intent intent = new Intent(getActivity(), LocalVideoListActivity.class);
        intent.putExtra("folder", folders.get(position).getName());
        InterstitialAds.loadAdmobInterstitial(getApplicationContext());
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
    }

    @Override
    public void onFolderLoaded(Playlist playlist) {
        // Appends a new Playlist with the same name, count and videos, then hands the list to the
        // adapter again and redraws.
        folders.add(new Playlist(playlist.getName(), playlist.getCount(), playlist.getVideos()));
        videoAdapter.setFolders(folders);
        videoAdapter.notifyDataSetChanged();
    }


    @Override
    public void onFoldersLoaded(List<Playlist> folders) {
        // Set before the message is sent so that the spin loop stops; the what-1 message then
        // resets the icon.
        scanFinished = true;
        handler.sendEmptyMessage(1);

        // A null result keeps the current list, whether it is empty or partly filled by
        // onFolderLoaded.
        if (folders != null) {
            this.folders = folders;
            videoAdapter.setFolders(folders);
            videoAdapter.notifyDataSetChanged();
        }
    }

    public void reloadFolders() {
        // Clears the list in place, so the adapter's shared list empties at once before the rescan
        // fills it.
        folders.clear();
        videoAdapter.setFolders(folders);
        videoAdapter.notifyDataSetChanged();

        scanVideos();
    }


    @Override
    public void onItemLongClick(View view, final int position) {
        // Taken when the menu opens: a scan that ends while the dialog is open may reorder the list.
        final Playlist folder = folders.get(position);

        final NormalListDialog chooser = new NormalListDialog(getActivity(), dialogItems);
        chooser.title("please choose")
                .showAnim(App.dialogStyle)
                .dismissAnim(App.dialogStyleAlt)
                .show();
        chooser.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Only entry 0, "Delete folder", has an action; any choice closes the chooser
                // below.
                if (pos == 0) {

                    final NormalDialog dialog = App.showDialog(getActivity(), "Make sure to delete all videos under this folder？\n(Also delete from SD)");

                    // Buttons are taken in order: the first only closes the dialog, and the second
                    // deletes the folder's videos.
                    dialog.setOnBtnClickL(new OnBtnClickL[]{
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    deleteFolder(folder);
                                    dialog.dismiss();
                                }
                            }
                    });


                }

                chooser.dismiss();
            }
        });


    }










    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_local_list);
        RecyclerView rvLocalList = (RecyclerView) findViewById(R.id.rvLocalList);
        searchButton = (ImageView) findViewById(R.id.ivSearch);
        refreshButton = (ImageView) findViewById(R.id.ivRefresh);
        rvLocalList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This list object is shared with the adapter, so later in-place changes show up in it.
        folders = new ArrayList<Playlist>();
        videoAdapter = new FolderAdapter(getActivity(), folders);
        rvLocalList.setAdapter(videoAdapter);
        // Published after the list and adapter exist, because MediaScanTask and other callers
        // reach the fragment through this reference.
        instance = new WeakReference<LocalVideoFragment>(this);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        videoAdapter.setOnItemClickListener(this);
        videoAdapter.setOnItemLongClickListener(this);


        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("Refreshing media database，please wait patiently……", Toast.LENGTH_LONG);
                new MediaScanTask(instance).execute();
                // Cleared so the new ScanThread keeps spinning until a later onFoldersLoaded or
                // onDestroyViewLazy sets the flag.
                scanFinished = false;
                new ScanThread().start();
            }
        });

        refreshButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toast = ToastUtil.getToast();
                // Places the hint near the button, 10 dp left of its x and 20 dp below its y, with
                // dp converted to pixels for the screen density.
                toast.setGravity(Gravity.TOP, (int) v.getX() - DensityUtil.dp2px(getActivity(), 10), (int) v.getY() + DensityUtil.dp2px(getActivity(), 20));
                toast.setText("Refresh video list");
                toast.show();
                return true;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialog dialog = new SearchDialog(getActivity());
                dialog.show();
            }
        });

        searchButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toast = ToastUtil.getToast();
                toast.setGravity(Gravity.TOP, (int) v.getX() - DensityUtil.dp2px(getActivity(), 10), (int) v.getY() + DensityUtil.dp2px(getActivity(), 20));
                toast.setText("Search for local videos");
                toast.show();
                return true;
            }
        });

        // App.videoListCache must be non-null. Only the exact string "true" selects FolderScanTask.
        if (App.videoListCache.equals("true")) {
            // Either branch ends in onFoldersLoaded on this fragment through the ItemCallback
            // passed in.
            new FolderScanTask(this).execute();
        } else {
            scanVideos();
        }
        
        // Added after the first scan starts; the long-press menu reads this entry as index 0.
        dialogItems.add(new DialogMenuItem("Delete folder",R.drawable.ic_menu_delete));

    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // No icon is left to spin: the spinner thread ends, also when a scan finds the fragment
        // gone and reloads nothing.
        scanFinished = true;
    }


}
