package com.lorriren.xxvideomp4.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.dialog.d.b_2;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.LocalVideoPlayer;
import com.lorriren.xxvideomp4.adapter.DownloadedAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.DownloadItem;
import com.lorriren.xxvideomp4.util.RecyclerItemClickListener;
import a.a.a.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DownloadedAdapter adapter;
    private ArrayList<com.flyco.dialog.a.a_2> menuItems = new ArrayList<>();

    private void setupList() {
        List<DownloadItem> temp = App.downloadDao.getAll();

        if (temp != null) {
            App.downloadRecords = temp;
        }

        adapter = new DownloadedAdapter(h());
        recyclerView.setAdapter(adapter);

        menuItems.add(new com.flyco.dialog.a.a_2("Remove from list", R.drawable.ic_menu_delete));
        menuItems.add(new com.flyco.dialog.a.a_2("Remove from SD", R.drawable.ic_menu_delete_from_disk));
        menuItems.add(new com.flyco.dialog.a.a_2("Share this video", R.drawable.ic_menu_share));

        RecyclerItemClickListener.ItemClickListener listener = new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                App.lastVideoKey = "-1";
                Intent intent = new Intent(h(), LocalVideoPlayer.class);
                intent.setData(Uri.parse(App.downloadRecords.get(position).getPath()));
                a(intent);
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                final com.flyco.dialog.d.c menuDialog = new com.flyco.dialog.d.c(h(), menuItems);
                menuDialog.a("please choose").a(App.dialogStyle).b(App.dialogStyleAlt).show();
                menuDialog.a(new com.flyco.dialog.b.b() {
                    @Override
                    public void a(AdapterView<?> adapterView, View view, int i, long l) {
                        b_2 confirmDialog;
                        com.flyco.dialog.b.a_2[] actions;

                        switch (i) {
                            case 0:
                                confirmDialog = App.showDialog(h(), "Make sure to remove the video from the list?\n(Do not delete files on SD)");
                                final b_2 confirmCopy = confirmDialog;
                                actions = new com.flyco.dialog.b.a_2[]{
                                        new com.flyco.dialog.b.a_2() {
                                            @Override
                                            public void a() {
                                                confirmCopy.dismiss();
                                            }
                                        },
                                        new com.flyco.dialog.b.a_2() {
                                            @Override
                                            public void a() {
                                                App.downloadDao.removeByPath(App.downloadRecords.get(position).getPath());
                                                App.downloadRecords.remove(position);
                                                adapter.e();
                                                a_2.a("Removed");
                                                confirmCopy.dismiss();
                                            }
                                        }
                                };
                                confirmDialog.a(actions);
                                break;
                            case 1:
                                confirmDialog = App.showDialog(h(), "Make sure to remove the video from the SD card?\n(Also remove from the list)");
                                final b_2 confirmCopy2 = confirmDialog;
                                actions = new com.flyco.dialog.b.a_2[]{
                                        new com.flyco.dialog.b.a_2() {
                                            @Override
                                            public void a() {
                                                confirmCopy2.dismiss();
                                            }
                                        },
                                        new com.flyco.dialog.b.a_2() {
                                            @Override
                                            public void a() {
                                                App.downloadDao.removeByPath(App.downloadRecords.get(position).getPath());
                                                File f = new File(App.downloadRecords.get(position).getPath());
                                                f.delete();
                                                App.downloadRecords.remove(position);
                                                adapter.e();
                                                a_2.a("deleted");
                                                confirmCopy2.dismiss();
                                            }
                                        }
                                };
                                confirmDialog.a(actions);
                                break;
                            case 2:
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);                   //Set the action
                                intent.setType("video/*");                             //The type
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(App.downloadRecords.get(position).getPath())));
                                if (intent.resolveActivity(h().getPackageManager()) != null) {
                                    DownloadedFragment.this.a(Intent.createChooser(intent, DownloadedFragment.this.a(R.string.share_to)));
                                } else {
                                    a_2.a("Unable to share\u3002");
                                }
                                break;
                        }
                        menuDialog.dismiss();
                    }
                });
            }
        };

        recyclerView.a(new RecyclerItemClickListener(h(), recyclerView, listener));
    }

    @Override
    protected void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        d(R.layout.fragment_downloaded);
        recyclerView = (RecyclerView) e(R.id.rvDownloaded);
        recyclerView.setLayoutManager(new LinearLayoutManager(h()));
        setupList();
    }
}
