/*
 * Stand-in for FlycoDialog's BaseDialog (library not served by any registry): a plain
 * android.app.Dialog with no title whose content is the subclass's onCreateView() view, as wide
 * as widthScale of the screen. setUiBeforShow() runs each time before the dialog shows. The show
 * and dismiss animations are kept but not played.
 */
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    private float widthScale = 0.85f;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the dialog's content view; called once, when the dialog is first created. */
    public abstract View onCreateView();

    /** Binds the content to its data and listeners; called before every show. */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        // The content draws its own background, so the window's frame stays invisible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
    }

    /** The dialog's width as a share of the screen's width. */
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return self();
    }

    public T showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return self();
    }

    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return self();
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }
}
