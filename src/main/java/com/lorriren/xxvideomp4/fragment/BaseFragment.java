/*
 * Lazy-fragment base that reports page start and page end to MobclickAgent, using each subclass's
 * simple class name as the page name.
 */
package com.lorriren.xxvideomp4.fragment;

public class BaseFragment extends com.shizhefei.fragment.LazyFragment {
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
