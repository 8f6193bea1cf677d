/*
 * Shows one row for each index of three parallel arrays of resource ids: icon, name and
 * description. Tapping a row's button tells the listener the type string at the same index of
 * RecommendActivity.recommendTypes. The row count is icons.length, so the other two arrays and
 * recommendTypes must be at least that long.
 */
package com.lorriren.xxvideomp4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.RecommendActivity;

/**
 * 推荐列表adapter
 */
public class RecommendAdapter extends BaseAdapter {

    private Context context;
    /**
     * Resource ids, not values. The same index across the three arrays describes one row.
     */
    private int[] icons, names, descriptions;
    private OnRecommendSelectedListener listener;

    public interface OnRecommendSelectedListener {

        public void onRecommendSelected(String type);
    }

    public RecommendAdapter(Context context, int[] recommendIcons, int[] recommendNames,
                            int[] recommendDescriptions) {
        this.context = context;
        this.icons = recommendIcons;
        this.names = recommendNames;
        this.descriptions = recommendDescriptions;
    }

    /**
     * Optional; while it is null, button taps do nothing.
     */
    public void setListener(OnRecommendSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows are described only by their index into the arrays.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        View view = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (convertView == null) {
            holder = new RecommendViewHolder();
            view = layoutInflater.inflate(R.layout.item_recommend, null);
            holder.icon = (ImageView) view.findViewById(R.id.ivRecommendIcon);
            holder.nameText = (TextView) view.findViewById(R.id.tvRecommendName);
            holder.descText = (TextView) view.findViewById(R.id.tvRecommendDesc);
            holder.downloadButton = (Button) view.findViewById(R.id.btnDownload);
            view.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
            view = convertView;
        }
        // Resource ids are set directly, so each entry must be a valid drawable or string id.
        holder.icon.setImageResource(icons[position]);
        holder.nameText.setText(names[position]);
        holder.descText.setText(descriptions[position]);
        // Set again on every bind, so a recycled row reports its current position, not the one it
        // was inflated for.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (listener != null) {
                    listener.onRecommendSelected(RecommendActivity.recommendTypes[position]);
                }
            }
        });
        return view;
    }

    private static class RecommendViewHolder {

        public ImageView icon;
        public TextView nameText, descText;
        public Button downloadButton;
    }
}
