/*
 * Shows an expandable list with one group per date label, each holding program entries as
 * children. setData must be called before the list asks for counts: until then the dates and
 * programs fields are null, and getGroupCount would throw. programs.get(i) holds the children of
 * dates.get(i), so the two lists must line up index by index. Tapping a child records its group
 * and source id in App, then starts M3U8Player with an encoded program string.
 */
package com.lorriren.xxvideomp4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.M3U8Player;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.GroupInfo;
import com.lorriren.xxvideomp4.model.Label;
import com.lorriren.xxvideomp4.util.ProgramEncoder;

import java.util.List;

public class ReviewExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Label> dates;
    private List<List<GroupInfo>> programs;
    /**
     * Set by setData. It is written into App on a tap and encoded as the last field of the program
     * string.
     */
    private String sourceId;

    public ReviewExpandableAdapter(Context context) {
        this.context = context;
    }

    /**
     * The lists are kept by reference, and nothing here redraws the list; the caller notifies the
     * view after changing data.
     */
    public void setData(List<Label> dateList, List<List<GroupInfo>> programList, String id) {
        this.sourceId = id;
        this.dates = dateList;
        this.programs = programList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return programs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions serve as ids, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ReviewViewHolder holder;
        View view = null;
        String program = programs.get(groupPosition).get(childPosition).getName();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // One holder class serves both row kinds; child rows fill only programText and
        // programLayout.
        if (convertView == null) {
            holder = new ReviewViewHolder();
            view = layoutInflater.inflate(R.layout.item_neu_review_program, null);
            holder.programText = (TextView) view.findViewById(R.id.tvReviewProgram);
            holder.programLayout = (LinearLayout) view.findViewById(R.id.llReviewProgram);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ReviewViewHolder) view.getTag();
        }
        holder.programText.setText(program);
        // Captured as finals so the click listener keeps this row's entry and whole group, even
        // after the row is recycled.
        final GroupInfo info = programs.get(groupPosition).get(childPosition);
        final List<GroupInfo> group = programs.get(groupPosition);
        holder.programLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // A tap sets these shared fields to the tapped row's group and sourceId. When
                // lastVideoKey is "2", PopupProgramAdapter builds its list from them.
                App.groups = group;
                App.lastVideoKey = "2";
                App.currentSourceId = sourceId;
                Intent neuMediaIntent = new Intent(context, M3U8Player.class);
                // Fields in order: "2", program id, program time, source id. The player receives
                // this string under the "program" extra.
                neuMediaIntent.putExtra("program", ProgramEncoder
                        .encode(new String[]{"2", info.getProgramId(), info.getProgramTime(), sourceId}));
                context.startActivity(neuMediaIntent);
            }
        });
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group's child list must exist, even if it is empty, or this throws.
        return programs.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dates.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dates.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ReviewViewHolder holder;
        View view = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (convertView == null) {
            holder = new ReviewViewHolder();
            view = layoutInflater.inflate(R.layout.item_neu_review_date, null);
            holder.dateText = (TextView) view.findViewById(R.id.tvReviewDate);
            view.setTag(holder);
        } else {
            holder = (ReviewViewHolder) convertView.getTag();
            view = convertView;
        }
        // The group header shows the label's text for that date.
        holder.dateText.setText(dates.get(groupPosition).getText());
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children count as selectable. The actual tap is handled by programLayout's own listener.
        return true;
    }

    private static class ReviewViewHolder {

        public TextView dateText, programText;
        public LinearLayout programLayout;
    }
}
