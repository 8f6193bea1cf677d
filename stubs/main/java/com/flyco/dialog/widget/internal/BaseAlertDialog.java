/*
 * Stand-in for FlycoDialog's BaseAlertDialog (library not served by any registry): holds the
 * look of an alert dialog (message, colours, sizes, corner) and its button listeners; the
 * subclass builds the views and applies these values before each show.
 */
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    protected boolean titleShow = true;
    protected String content = "";
    protected int contentGravity = Gravity.CENTER_VERTICAL;
    protected int contentTextColor = Color.parseColor("#383838");
    /** Per button, left to right, in sp. */
    protected float[] btnTextSizes = {15f, 15f};
    /** Per button, left to right. */
    protected int[] btnTextColors = {Color.parseColor("#383838"), Color.parseColor("#383838")};
    protected int btnPressColor = Color.parseColor("#E3E3E3");
    /** In dp. */
    protected float cornerRadius = 3f;
    protected int bgColor = Color.WHITE;
    private OnBtnClickL[] btnClickLs = new OnBtnClickL[0];

    public BaseAlertDialog(Context context) {
        super(context);
    }

    public T isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return self();
    }

    public T content(String content) {
        this.content = content;
        return self();
    }

    public T contentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return self();
    }

    public T contentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        return self();
    }

    public T btnTextSize(float... btnTextSizes) {
        this.btnTextSizes = btnTextSizes;
        return self();
    }

    public T btnTextColor(int... btnTextColors) {
        this.btnTextColors = btnTextColors;
        return self();
    }

    public T btnPressColor(int btnPressColor) {
        this.btnPressColor = btnPressColor;
        return self();
    }

    public T cornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return self();
    }

    public T bgColor(int bgColor) {
        this.bgColor = bgColor;
        return self();
    }

    /** One listener per button, left to right; a button without one just dismisses. */
    public void setOnBtnClickL(OnBtnClickL... btnClickLs) {
        this.btnClickLs = btnClickLs;
    }

    /** Runs the listener of the button at this index, or dismisses when it has none. */
    protected void onBtnClick(int index) {
        if (btnClickLs != null && index < btnClickLs.length && btnClickLs[index] != null) {
            btnClickLs[index].onBtnClick();
        } else {
            dismiss();
        }
    }
}
