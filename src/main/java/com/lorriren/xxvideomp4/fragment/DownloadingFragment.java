/*
 * Shows two lists, the active downloads in App.downloadItems and the waiting tasks in
 * App.downloadQueue, each through its own adapter with an empty-state text. Tapping a waiting row
 * starts that task if nothing is downloading, and otherwise moves it to the head of the queue. A
 * long press offers removal from the queue behind a confirm dialog. onCreateViewLazy runs
 * initViews and then initAdapters, and only then publishes a static weak instance, so other code
 * can call refreshAdapters or updateEmptyViews after the App lists change.
 */
package com.lorriren.xxvideomp4.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.NormalListDialog;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.adapter.DownloadingAdapter;
import com.lorriren.xxvideomp4.adapter.WaitDownloadAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.util.DownloadTask;
import com.lorriren.xxvideomp4.util.RecyclerItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.lorriren.xxvideomp4.util.ToastUtil;

public class DownloadingFragment extends BaseFragment {

    private RecyclerView downloadingList, waitingList;
    private TextView downloadingEmptyText, waitingEmptyText;
    private DownloadingAdapter downloadingAdapter;
    private WaitDownloadAdapter waitingAdapter;
    /**
     * Weak, so the static field does not keep a destroyed fragment alive; it is set at the end of
     * onCreateViewLazy.
     */
    private static WeakReference<DownloadingFragment> instance;

    /**
     * Holds the long-press menu entries; the handler acts on index 0, "Remove from queue".
     */
    private ArrayList<DialogMenuItem> dialogItems = new ArrayList<>();

    /**
     * Returns null before onCreateViewLazy has run and after the fragment has been collected, so
     * callers must null-check the result.
     */
    public static DownloadingFragment getInstance() {
        if (null != instance)
            return instance.get();
        else
            return null;
    }


    /**
     * Must run before initAdapters, which attaches adapters to these lists and toggles the empty
     * texts.
     */
    private void initViews() {
        setContentView(R.layout.fragment_downloading);

        downloadingList = (RecyclerView) findViewById(R.id.rvDownloading);
        waitingList = (RecyclerView) findViewById(R.id.rvWaitDownload);
        downloadingEmptyText = (TextView) findViewById(R.id.tvDownloadingNone);
        waitingEmptyText = (TextView) findViewById(R.id.tvWaitDownloadNone);

        downloadingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        waitingList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initAdapters() {

        downloadingAdapter = new DownloadingAdapter(getActivity());
        waitingAdapter = new WaitDownloadAdapter(getActivity());
        // Reset to false before the new adapter is attached, so its first binding sees the flag
        // cleared.
        DownloadingAdapter.firstBound = false;
        downloadingList.setAdapter(downloadingAdapter);
        waitingList.setAdapter(waitingAdapter);

        // Sets the empty texts at once, since the App lists may already hold tasks when the view
        // is built.
        updateEmptyViews();
        
        dialogItems.add(new DialogMenuItem("Remove from queue",R.drawable.ic_menu_delete));
        
        waitingList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), waitingList, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used directly as an index into App.downloadQueue, so the waiting
                // rows must be in queue order.
                DownloadTask task = App.downloadQueue.get(position);
                // nothing is downloading: start this task now, otherwise move it to the front of the queue
                if (App.downloadItems.size() ==0) {
                    App.downloadItems.add(task);
                    // The task moves from the queue to the active list before it starts, so the
                    // two lists never both hold it.
                    App.downloadQueue.remove(task);
                    downloadingAdapter.notifyItemChanged(0);
                    waitingAdapter.notifyDataSetChanged();
                    task.start();
                    
                    ToastUtil.show("start download " + task.title);

                    updateEmptyViews();
                } else {
                    // Removing by index and then inserting at 0 moves the task to the front; a
                    // task at index 3 goes to 0 and the tasks at 0 to 2 shift down to 1 to 3.
                    App.downloadQueue.remove(position);
                    App.downloadQueue.add(0, task);
                    waitingAdapter.notifyDataSetChanged();
                    ToastUtil.show("Download task has been adjusted");
                }

            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // Opens a menu built from dialogItems; any choice closes the chooser at the end of
                // the handler.
                final NormalListDialog chooser = new NormalListDialog(getActivity(), dialogItems);
                chooser.title("please choose")
                        .showAnim(App.dialogStyle)
                        .dismissAnim(App.dialogStyleAlt)
                        .show();
                chooser.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                        if (pos == 0) {

                            final NormalDialog dialog = App.showDialog(getActivity(), "Make sure to remove the download task?");

                            // Buttons are taken in order: the first only closes the dialog, and
                            // the second removes the task.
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
                                            // position was captured when the row was long-pressed
                                            // and is applied to the queue as it stands when the
                                            // second button is tapped.
                                            App.downloadQueue.remove(position);
                                            waitingAdapter.notifyDataSetChanged();
                                            ToastUtil.show("Removed");

                                            updateEmptyViews();
                                            dialog.dismiss();
                                        }
                                    }
                            });
                        }

                        chooser.dismiss();
                    }
                });

            }
        }));


    }


    /**
     * Meant for callers outside this fragment via getInstance; it redraws both lists but leaves
     * the empty texts alone, so updateEmptyViews is a separate call.
     */
    public void refreshAdapters() {
        downloadingAdapter.notifyDataSetChanged();
        waitingAdapter.notifyDataSetChanged();
    }

    /**
     * Each empty text is visible exactly when its App list is empty; for example, one active task
     * and no waiting tasks hides the first text and shows the second.
     */
    public void updateEmptyViews() {
        if (App.downloadItems.size() == 0) {
            downloadingEmptyText.setVisibility(View.VISIBLE);
        } else {
            downloadingEmptyText.setVisibility(View.GONE);
        }

        if (App.downloadQueue.size() == 0) {
            waitingEmptyText.setVisibility(View.VISIBLE);
        } else {
            waitingEmptyText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        initViews();
        initAdapters();

        // Published last, so getInstance only returns a fragment whose views and adapters are
        // already set.
        instance = new WeakReference<DownloadingFragment>(this);
    }
}
