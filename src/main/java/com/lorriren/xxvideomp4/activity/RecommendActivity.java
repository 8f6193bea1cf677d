package com.lorriren.xxvideomp4.activity;

/**
 * Recommended downloads. Nothing opens this screen; RecommendAdapter reads its row types.
 */
public class RecommendActivity extends BaseActivity {
    /** One type per row of RecommendAdapter, in the order of its icons. */
    public static String[] recommendTypes = new String[0];
}
