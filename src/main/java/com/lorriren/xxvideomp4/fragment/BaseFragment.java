package com.lorriren.xxvideomp4.fragment;

public class BaseFragment extends com.shizhefei.a.b {
    @Override
    protected void ac() {
        super.ac();
        com.a.a.b.b(getClass().getSimpleName());
    }

    @Override
    protected void ad() {
        super.ad();
        com.a.a.b.a(getClass().getSimpleName());
    }
}
