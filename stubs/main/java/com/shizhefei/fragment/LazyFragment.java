/*
 * Stand-in for shizhefei's LazyFragment (library not served by any registry): a BaseFragment
 * whose lifecycle reaches subclasses through the "Lazy" hooks. The content view is built through
 * onCreateViewLazy when the fragment is first visible to the user: a page that is not shown yet
 * holds an empty frame until its user-visible hint turns true. The other hooks run only once the
 * content is built; onFragmentStartLazy/onFragmentStopLazy run when the fragment becomes
 * visible/invisible to the user (its user-visible hint while resumed, or resuming/pausing while
 * visible).
 */
package com.shizhefei.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class LazyFragment extends BaseFragment {
    private boolean started;
    private boolean init;
    private Bundle savedInstanceState;
    private FrameLayout layout;

    @Override
    protected final void onCreateView(Bundle savedInstanceState) {
        if (getUserVisibleHint()) {
            init = true;
            onCreateViewLazy(savedInstanceState);
        } else {
            this.savedInstanceState = savedInstanceState;
            layout = new FrameLayout(getApplicationContext());
            super.setContentView(layout);
        }
    }

    @Override
    public void setContentView(View view) {
        if (layout != null) {
            layout.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !init && getContentView() != null) {
            init = true;
            onCreateViewLazy(savedInstanceState);
            onResumeLazy();
        }
        if (isResumed()) {
            setStarted(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (init) {
            onResumeLazy();
        }
        setStarted(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        setStarted(false);
        if (init) {
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        if (init) {
            onDestroyViewLazy();
        }
        init = false;
        layout = null;
        super.onDestroyView();
    }

    private void setStarted(boolean start) {
        if (start == started) return;
        started = start;
        if (start) {
            onFragmentStartLazy();
        } else {
            onFragmentStopLazy();
        }
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }
}
