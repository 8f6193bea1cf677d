/*
 * Lists downloaded videos and lets the user play, remove, delete or share each one. When the lazy
 * view is created, it sets up a vertical RecyclerView and calls setupList. setupList reloads
 * App.downloadRecords from downloadDao, attaches a DownloadedAdapter and installs one touch
 * listener. A tap plays the record's path in LocalVideoPlayer. A long press opens a three-item
 * menu that can remove the record after confirmation, also delete its file, or share it. The click
 * handlers index App.downloadRecords by row position, so that list must stay in the same order as
 * the rows shown.
 */
package com.lorriren.xxvideomp4.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.NormalListDialog;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.LocalVideoPlayer;
import com.lorriren.xxvideomp4.adapter.DownloadedAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.DownloadItem;
import com.lorriren.xxvideomp4.util.RecyclerItemClickListener;
import com.lorriren.xxvideomp4.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DownloadedAdapter adapter;
    /**
     * Entries for the long-press menu; their order fixes the indexes 0, 1 and 2 handled in
     * onOperItemClick.
     */
    private ArrayList<DialogMenuItem> menuItems = new ArrayList<>();

    private void setupList() {
        // A null result keeps the current App.downloadRecords; any non-null result, even an empty
        // list, replaces it.
        List<DownloadItem> saved = App.downloadDao.getAll();

        if (saved != null) {
            App.downloadRecords = saved;
        }

        adapter = new DownloadedAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        menuItems.add(new DialogMenuItem("Remove from list", R.drawable.ic_menu_delete));
        menuItems.add(new DialogMenuItem("Remove from SD", R.drawable.ic_menu_delete_from_disk));
        menuItems.add(new DialogMenuItem("Share this video", R.drawable.ic_menu_share));

        RecyclerItemClickListener.ItemClickListener listener = new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Sets App.lastVideoKey to "-1" before launching the player; the other screens in
                // this document set "5" and "3".
                App.lastVideoKey = "-1";
                Intent intent = new Intent(getActivity(), LocalVideoPlayer.class);
                // The record's stored path is passed to the player as the intent's data Uri.
                intent.setData(Uri.parse(App.downloadRecords.get(position).getPath()));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // A new menu dialog is built and shown on each long press, and its item listener
                // is attached after show.
                final NormalListDialog menuDialog = new NormalListDialog(getActivity(), menuItems);
                menuDialog.title("please choose").showAnim(App.dialogStyle).dismissAnim(App.dialogStyleAlt).show();
                menuDialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        OnBtnClickL[] actions;

                        // i is the chosen menu row: 0 removes only the record, 1 also deletes the
                        // file, 2 shares it.
                        switch (i) {
                            case 0:
                                // The first listener in the array only closes the dialog; the
                                // second carries out the removal.
                                final NormalDialog removeDialog = App.showDialog(getActivity(), "Make sure to remove the video from the list?\n(Do not delete files on SD)");
                                actions = new OnBtnClickL[]{
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                removeDialog.dismiss();
                                            }
                                        },
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                // Deletes the record from the DAO by path, then
                                                // removes it from the in-memory list at the position
                                                // captured on the long press, then redraws the whole
                                                // list.
                                                App.downloadDao.deleteByPath(App.downloadRecords.get(position).getPath());
                                                App.downloadRecords.remove(position);
                                                adapter.notifyDataSetChanged();
                                                ToastUtil.show("Removed");
                                                removeDialog.dismiss();
                                            }
                                        }
                                };
                                removeDialog.setOnBtnClickL(actions);
                                break;
                            case 1:
                                final NormalDialog deleteDialog = App.showDialog(getActivity(), "Make sure to remove the video from the SD card?\n(Also remove from the list)");
                                actions = new OnBtnClickL[]{
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                deleteDialog.dismiss();
                                            }
                                        },
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                // The path is read twice before remove(position)
                                                // runs, because after removal that index holds
                                                // another record or lies past the end.
                                                App.downloadDao.deleteByPath(App.downloadRecords.get(position).getPath());
                                                File f = new File(App.downloadRecords.get(position).getPath());
                                                f.delete();
                                                App.downloadRecords.remove(position);
                                                adapter.notifyDataSetChanged();
                                                ToastUtil.show("deleted");
                                                deleteDialog.dismiss();
                                            }
                                        }
                                };
                                deleteDialog.setOnBtnClickL(actions);
                                break;
                            case 2:
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);                   //Set the action
                                intent.setType("video/*");                             //The type
                                // The file is shared through a file Uri built from the record's
                                // path.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(App.downloadRecords.get(position).getPath())));
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    DownloadedFragment.this.startActivity(Intent.createChooser(intent, DownloadedFragment.this.getString(R.string.share_to)));
                                } else {
                                    ToastUtil.show("Unable to share\u3002");
                                }
                                break;
                        }
                        // The menu closes after every choice. The confirmation dialogs for choices
                        // 0 and 1 are separate objects and dismiss themselves.
                        menuDialog.dismiss();
                    }
                });
            }
        };

        // A single RecyclerItemClickListener handles both taps and long presses for the list.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, listener));
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_downloaded);
        recyclerView = (RecyclerView) findViewById(R.id.rvDownloaded);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setupList comes last because it needs recyclerView and its layout manager to be in
        // place.
        setupList();
    }
}
