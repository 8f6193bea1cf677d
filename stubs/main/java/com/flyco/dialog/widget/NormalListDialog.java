/*
 * Stand-in for FlycoDialog's NormalListDialog (library not served by any registry): a menu
 * dialog built in code, a title bar over a ListView of the items (icon and text). Tapping a row
 * runs the OnOperItemClickL with its position; the caller dismisses the dialog.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;

public class NormalListDialog extends BaseDialog<NormalListDialog> {
    private final ArrayList<DialogMenuItem> items;
    private String title = "";
    private OnOperItemClickL onOperItemClickL;
    private TextView tvTitle;

    public NormalListDialog(Context context, ArrayList<DialogMenuItem> items) {
        super(context);
        this.items = items;
    }

    public NormalListDialog title(String title) {
        this.title = title;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // In this stub the background colour, title colour and corner radius are fixed values,
        // while FlycoDialog's list dialog lets the caller set them.
        root.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));

        tvTitle = new TextView(mContext);
        tvTitle.setTextSize(16f);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#303030"), dp2px(5)));
        tvTitle.setPadding(dp2px(18), dp2px(12), dp2px(18), dp2px(12));
        root.addView(tvTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(mContext);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void setUiBeforShow() {
        tvTitle.setText(title);
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
            DialogMenuItem item = items.get(position);
            if (item.resId != 0) {
                ImageView icon = new ImageView(mContext);
                icon.setImageResource(item.resId);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp2px(24), dp2px(24));
                iconParams.rightMargin = dp2px(15);
                row.addView(icon, iconParams);
            }
            TextView text = new TextView(mContext);
            text.setText(item.operName);
            text.setTextSize(15f);
            text.setTextColor(Color.parseColor("#303030"));
            row.addView(text);
            return row;
        }
    }
}
