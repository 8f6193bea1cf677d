/*
 * Shows a list of programs loaded through a bound MainService, with pull-to-refresh and a search
 * by name. onCreateViewLazy resets search mode, builds the views, shows a progress dialog and then
 * calls initListeners, which binds the service. When the binding connects, the binder is asked to
 * load the list with this fragment as the ItemListCallback. onListLoaded fills the adapter,
 * updates the total text, stores the list in App.programs and stops the dialog and the refresh
 * spinner. In search mode SearchWatcher filters programs into searchResults on each keystroke,
 * closeSearch restores the full list, and the service is unbound when the view is destroyed.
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

public class ProgramListFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ItemListCallback {
    private ProgressDialog progressDialog;
    private NeuProgramAdapter adapter;
    /**
     * Static, so search mode is shared by all instances; a new view starts out of search mode.
     */
    private static boolean isSearching;
    private RecyclerView recyclerView;
    private TextView totalText;
    /**
     * Null until the first onListLoaded; closeSearch and the total text read it, and the search
     * filter skips it while it is null.
     */
    private List<Program> programs;
    private EditText searchInput;
    private Button searchButton;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set when the service connects and cleared when it disconnects.
     */
    private ServiceBinder boundService;
    /**
     * Reused on every keystroke: cleared and then refilled with the matches.
     */
    private List<Program> searchResults = new ArrayList<>(150);

    private void initViews() {
        setContentView(R.layout.fragment_neu_plist);
        recyclerView = (RecyclerView) findViewById(R.id.rvPrograms);
        totalText = (TextView) findViewById(R.id.tvTotal);
        searchInput = (EditText) findViewById(R.id.etSearchProgram);
        searchButton = (Button) findViewById(R.id.btnSearch);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(ThemeColors.refreshColors);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Getting program list...");
        // Touching outside cannot close the dialog; it closes in onListLoaded.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void initListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters search mode by swapping the total text and the search button for the
                // input field.
                totalText.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                isSearching = true;
                searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Opens the soft keyboard on the focused input; HIDE_NOT_ALWAYS lets a later
                // toggle hide it again.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        SearchWatcher watcher = new SearchWatcher();
        searchInput.addTextChangedListener(watcher);
        Intent intent = new Intent(getActivity(), MainService.class);
        // Binding completes asynchronously, and BIND_AUTO_CREATE creates the service if it is not
        // already running.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        adapter = new NeuProgramAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // ServiceConnection callbacks arrive on the main thread after this method returns, so on a
        // new fragment this is still null. In that case the adapter is attached and the dialog
        // dismissed in onListLoaded instead.
        if (boundService != null) {
            recyclerView.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Registered with the App instance while the screen is resumed.
        App.getInstance().listController = this;
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // Writes the same two values that onListLoaded writes, so App holds this list when the
        // screen is paused.
        App.lastVideoKey = "1";
        App.programs = programs;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        isSearching = false;
        initViews();
        initListeners();
    }


    @Override
    public void onRefresh() {
        // While searching, the spinner is stopped at once and no reload starts, so the filtered
        // results stay as they are.
        if (!isSearching) {
            // Hidden during the reload; onListLoaded shows it again only when items arrive.
            searchButton.setVisibility(View.GONE);
            boundService.loadItemList(this);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setService(ServiceBinder boundService) {
        this.boundService = boundService;
    }

    @Override
    public void onListLoaded(List<Program> items) {
        // The search button stays hidden for an empty list, since there would be nothing to
        // search.
        if (items.size() > 0) {
            searchButton.setVisibility(View.VISIBLE);
        }
        programs = items;
        App.programs = programs;
        App.lastVideoKey = "1";
        // Shows the full list with no keyword.
        adapter.setItemsAndKeyword(programs, null);
        totalText.setText("Current total" + programs.size() + "Normal program");
        // The first point at which the adapter is normally attached (see initListeners).
        recyclerView.setAdapter(adapter);
        progressDialog.dismiss();
        // Stops the spinner of a pull-to-refresh; on the first load it does nothing.
        refreshLayout.setRefreshing(false);
        progressDialog.dismiss();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            boundService = (ServiceBinder) service;
            // The list load starts as soon as the binding is up, so the first data needs no user
            // action.
            boundService.loadItemList(ProgramListFragment2.this);
            setService(boundService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            boundService = null;
        }
    };

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Pairs with the bindService in initListeners.
        getActivity().unbindService(serviceConnection);
    }

    /**
     * Returns true only when search mode was open and has now been closed; otherwise it changes
     * nothing and returns false.
     */
    public boolean closeSearch() {
        if (isSearching) {
            searchButton.setVisibility(View.VISIBLE);
            // Clearing the text fires SearchWatcher with an empty key. The setItemsAndKeyword call
            // below then replaces that result with the full list and no keyword.
            searchInput.setText("");
            totalText.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.GONE);
            // Restores the total that was hidden when search opened.
            totalText.setText("Current total" + programs.size() + "Normal program");
            isSearching = false;
            adapter.setItemsAndKeyword(programs, null);
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    private class SearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence keyword, int start, int before, int count) {
            // The key and each name are compared upper-cased, so typing "ab" finds both "AB1" and
            // "ab1". An empty key matches every program.
            String key = keyword.toString().toUpperCase();
            searchResults.clear();
            // Before the first load, programs is null and every search gives an empty list.
            if (programs != null && programs.size() > 0) {
                for (int i = 0; i < programs.size(); i++) {
                    if (programs.get(i).getName().toUpperCase().contains(key)) {
                        searchResults.add(programs.get(i));
                    }
                }
            }
            // The upper-cased key is the one handed to the adapter, not the text as typed.
            adapter.setItemsAndKeyword(searchResults, key);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
