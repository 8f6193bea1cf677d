/*
 * Builds the list shown in the popup during playback. The constructor copies entries from one App
 * collection, chosen by App.lastVideoKey: groups for "2", programs for "1" and "3", local videos
 * for "5". A tap sends the picked entry to the PlayerController, as a Uri for keys "1", "2" and
 * "3" or as a LocalVideo for "5". The key is read again on each tap, so both building the list and
 * handling a tap depend on its current value.
 */
package com.lorriren.xxvideomp4.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.model.PopupItem;
import com.lorriren.xxvideomp4.model.Program;
import com.lorriren.xxvideomp4.widget.PlayerController;
import com.lorriren.xxvideomp4.util.ProgramEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Video list adapter while playing video
 */
public class PopupProgramAdapter extends BaseAdapter {

    private Context context;
    private List<PopupItem> items;
    /**
     * Receives the chosen entry when a row is tapped.
     */
    private PlayerController listener;

    /**
     * The list is copied once, at construction, from the App field that lastVideoKey selects.
     * Later changes to App.groups, App.programs or App.videos are not seen. Any other key leaves
     * the list empty. The selected collection must be non-null.
     */
    public PopupProgramAdapter(Context context, PlayerController listener) {
        this.items = new ArrayList<>(150);
        this.context = context;
        this.listener = listener;
        items.clear();
        if (App.lastVideoKey.equals("2")) {
            for (int i = 0; i < App.groups.size(); i++) {
                // Entries for key "2" carry the current source id, the group name, the program id
                // and the program time. A tap needs these to rebuild a program string.
                items.add(new PopupItem(App.currentSourceId, App.groups.get(i).getName(), App.groups.get(i)
                        .getProgramId(), App.groups.get(i).getProgramTime()));
            }
        } else if (App.lastVideoKey.equals("1")
                || App.lastVideoKey.equals("3")) {
            for (Program program : App.programs) {
                items.add(new PopupItem(program.getName(), program.getUrl()));
            }
        } else if (App.lastVideoKey.equals("5")) {
            for (LocalVideo v : App.videos) {
                items.add(new PopupItem(v.getTitle(), v));
            }
        }
    }

    /**
     * Positions follow construction order; an index outside 0..getCount()-1 throws.
     */
    public PopupItem getEntry(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PopupItem item = items.get(position);
        View view = null;
        PopupViewHolder holder;
        // Recycled rows reuse their holder, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            holder = new PopupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_popup_program, parent, false);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.llPopProgram);
            holder.titleText = (TextView) view.findViewById(R.id.tvPopProgram);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PopupViewHolder) view.getTag();
        }
        holder.titleText.setText(item.getTitle());
        // The listener is replaced on every bind, so a recycled row acts on the item now at its
        // position, not on the one it showed before.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(App.lastVideoKey)
                        || "3".equals(App.lastVideoKey)) {
                    listener.setUri(Uri.parse(item.getUrl()));
                } else if ("2".equals(App.lastVideoKey)) {
                    // The same field order ReviewExpandableAdapter encodes when it starts the
                    // player: "2", program id, program time, source id.
                    String program = ProgramEncoder.encode(
                            new String[]{"2", item.getProgramId(), item.getProgramTime(), item.getSourceId(),});
                    listener.setUri(Uri.parse(program));
                } else if ("5".equals(App.lastVideoKey)) {
                    // Local videos are handed over as objects; no Uri is built for them.
                    listener.setVideoItem(item.getLocalVideo());
                }
            }
        });
        return view;
    }

    private static class PopupViewHolder {

        public LinearLayout itemLayout;
        public TextView titleText;
    }
}
