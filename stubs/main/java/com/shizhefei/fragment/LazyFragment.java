/*
 * Stand-in for shizhefei's LazyFragment (library not served by any registry): a BaseFragment
 * whose lifecycle reaches subclasses through the "Lazy" hooks. The content view is built through
 * onCreateViewLazy as soon as the view is created; onFragmentStartLazy/onFragmentStopLazy run when
 * the fragment becomes visible/invisible to the user (its user-visible hint while resumed, or
 * resuming/pausing while visible).
 */
package com.shizhefei.fragment;

import android.os.Bundle;

public class LazyFragment extends BaseFragment {
    private boolean started;

    @Override
    protected final void onCreateView(Bundle savedInstanceState) {
        onCreateViewLazy(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            setStarted(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeLazy();
        setStarted(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        setStarted(false);
        onPauseLazy();
    }

    @Override
    public void onDestroyView() {
        onDestroyViewLazy();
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
