/*
 * Stand-in for FlycoDialog's NormalDialog (library not served by any registry): a confirmation
 * dialog built in code, showing a title row (hidden by isTitleShow(false)), the message and two
 * buttons, "Cancel" on the left and "OK" on the right. A click runs the first or second
 * OnBtnClickL; a button without a listener dismisses the dialog.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    /**
     * In this stub the two button texts are fixed, while FlycoDialog lets the caller choose how
     * many buttons there are and what they say.
     */
    private static final String[] BUTTON_TEXTS = {"Cancel", "OK"};

    private int dividerColor = Color.parseColor("#DCDCDC");
    private LinearLayout root;
    private TextView tvTitle;
    private TextView tvContent;
    private View horizontalDivider;
    private View verticalDivider;
    private Button[] buttons = new Button[BUTTON_TEXTS.length];

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog dividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    @Override
    public View onCreateView() {
        root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);

        tvTitle = new TextView(mContext);
        tvTitle.setText("Tip");
        tvTitle.setTextSize(18f);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setPadding(dp2px(15), dp2px(15), dp2px(15), 0);
        root.addView(tvTitle);

        tvContent = new TextView(mContext);
        tvContent.setTextSize(15f);
        tvContent.setMinHeight(dp2px(68));
        tvContent.setPadding(dp2px(15), dp2px(15), dp2px(15), dp2px(15));
        root.addView(tvContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        horizontalDivider = new View(mContext);
        root.addView(horizontalDivider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttonRow = new LinearLayout(mContext);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < buttons.length; i++) {
            if (i > 0) {
                verticalDivider = new View(mContext);
                buttonRow.addView(verticalDivider, new LinearLayout.LayoutParams(
                        1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            final int index = i;
            Button button = new Button(mContext);
            button.setText(BUTTON_TEXTS[i]);
            button.setAllCaps(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBtnClick(index);
                }
            });
            buttonRow.addView(button, new LinearLayout.LayoutParams(0, dp2px(45), 1f));
            buttons[i] = button;
        }
        root.addView(buttonRow);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        root.setBackground(CornerUtils.cornerDrawable(bgColor, dp2px(cornerRadius)));
        tvTitle.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        // In this stub the title uses the message's text colour, while FlycoDialog's alert dialogs
        // have a separate title colour setting.
        tvTitle.setTextColor(contentTextColor);
        tvContent.setText(content);
        tvContent.setGravity(contentGravity);
        tvContent.setTextColor(contentTextColor);
        horizontalDivider.setBackgroundColor(dividerColor);
        verticalDivider.setBackgroundColor(dividerColor);
        for (int i = 0; i < buttons.length; i++) {
            if (i < btnTextSizes.length) buttons[i].setTextSize(btnTextSizes[i]);
            if (i < btnTextColors.length) buttons[i].setTextColor(btnTextColors[i]);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(btnPressColor));
            background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            buttons[i].setBackground(background);
        }
    }
}
