/*
 * Shows a program list fetched through MainService, with pull-to-refresh and a filter by name.
 * onCreateViewLazy builds the views, shows a progress dialog and binds the service. When the
 * service connects, loadItemList is called, and onListLoaded stores the result in the fragment and
 * in App.programs. It then fills the adapter and closes the spinner and the progress dialog. The
 * search button switches to search mode, where each text change filters the list into
 * filteredPrograms, and exitSearchMode restores the full list.
 */
package com.lorriren.xxvideomp4.fragment;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.adapter.NeuProgramAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.Program;
import com.lorriren.xxvideomp4.service.MainService;
import com.lorriren.xxvideomp4.service.ServiceBinder;
import com.lorriren.xxvideomp4.service.callback.ItemListCallback;
import com.lorriren.xxvideomp4.util.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class ProgramListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ItemListCallback {
    /**
     * Static, so all instances share it; onRefresh and exitSearchMode read it to tell whether the
     * full list is showing.
     */
    private static boolean searchMode = false;

    private TextView totalLabel;
    private EditText searchInput;
    private Button searchButton;
    private SwipeRefreshLayout refreshLayout;
    private ProgressDialog loadingDialog;
    private RecyclerView recyclerView;
    private NeuProgramAdapter adapter;
    private List<Program> programs;
    /**
     * A buffer for search matches that is cleared and refilled on every text change; 150 is only
     * its starting capacity.
     */
    private List<Program> filteredPrograms = new ArrayList<>(150);
    /**
     * Set when the service connects and cleared when it disconnects; onRefresh calls it directly,
     * so a refresh expects the binding to have completed.
     */
    private ServiceBinder service;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ProgramListFragment.this.service = (ServiceBinder) service;
            // Passes this fragment as the callback, so the list arrives in onListLoaded.
            ProgramListFragment.this.service.loadItemList(ProgramListFragment.this);
            setService(ProgramListFragment.this.service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Refers to the fragment's field, because this method has no parameter named service.
            service = null;
        }
    };

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The keyword and each name are both upper-cased, so "news" matches "News Hour".
            String keyword = s.toString().toUpperCase();
            filteredPrograms.clear();

            // If no list has loaded yet, the filter returns zero matches rather than failing.
            if (programs != null && programs.size() > 0) {
                for (int i = 0; i < programs.size(); i++) {
                    if (programs.get(i).getName().toUpperCase().contains(keyword)) {
                        filteredPrograms.add(programs.get(i));
                    }
                }
            }

            // An empty keyword matches every name, because contains("") is always true.
            adapter.setItemsAndKeyword(filteredPrograms, keyword);
            adapter.notifyDataSetChanged();
            totalLabel.setText("Program" + filteredPrograms.size() + "Search results");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void setupAdapter() {
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Registers this fragment on the App instance on each resume, so code that holds App can
        // reach it.
        App.getInstance().listController = this;
    }

    @Override
    public void onRefresh() {
        // Outside search mode the search button is hidden while reloading, and onListLoaded shows
        // it again if the list is not empty. In search mode the pull is ignored and the spinner
        // stops at once.
        if (!searchMode) {
            searchButton.setVisibility(View.GONE);
            service.loadItemList(this);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setService(ServiceBinder service) {
        this.service = service;
    }

    @Override
    public void onListLoaded(List<Program> programs) {
        if (programs.size() > 0) {
            searchButton.setVisibility(View.VISIBLE);
        }

        this.programs = programs;
        App.programs = this.programs;
        // lastVideoKey is set to "3" every time a list arrives.
        App.lastVideoKey = "3";
        adapter.setItemsAndKeyword(programs, null);
        totalLabel.setText("Current total" + programs.size() + "Program");
        // The adapter is attached here, after it has received its items.
        setupAdapter();
        refreshLayout.setRefreshing(false);
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Unbinds the connection bound in onCreateViewLazy, matching the binding to the view's
        // lifetime.
        getActivity().unbindService(serviceConnection);
    }

    /**
     * Returns true when it left search mode and false when search mode was not active, so a caller
     * can tell whether anything changed.
     */
    public boolean exitSearchMode() {
        if (searchMode) {
            searchButton.setVisibility(View.VISIBLE);
            // Clearing the text triggers onTextChanged, which filters again with an empty keyword;
            // the full list is then set again below without a keyword.
            searchInput.setText("");
            totalLabel.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.GONE);
            totalLabel.setText("Current total" + programs.size() + "Program");
            searchMode = false;
            adapter.setItemsAndKeyword(programs, null);
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Resets the shared flag because a new view always starts by showing the full list.
        searchMode = false;
        setContentView(R.layout.fragment_byr_plist);
        recyclerView = (RecyclerView) findViewById(R.id.rvPrograms);
        totalLabel = (TextView) findViewById(R.id.tvTotal);
        searchInput = (EditText) findViewById(R.id.etSearchProgram);
        SearchTextWatcher watcher = new SearchTextWatcher();
        searchInput.addTextChangedListener(watcher);
        searchButton = (Button) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalLabel.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                searchMode = true;
                searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Brings up the soft keyboard for the newly focused search field.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Getting program list...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        adapter = new NeuProgramAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(ThemeColors.refreshColors);
        Intent serviceIntent = new Intent(getActivity(), MainService.class);
        // BIND_AUTO_CREATE starts MainService if needed; the binder arrives later, in
        // onServiceConnected.
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Binding is asynchronous, so service is set here only when an earlier binder is still
        // held; in that case the adapter is attached and the dialog closed at once.
        if (service != null) {
            setupAdapter();
            loadingDialog.dismiss();
        }
    }
}
