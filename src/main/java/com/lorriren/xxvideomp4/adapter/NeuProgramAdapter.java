/*
 * Lists Program entries, tinting the first match of a search keyword in each title, and wires each
 * row to three actions. A tap on the title opens M3U8Player with the program URL. A long press
 * opens a two-entry dialog that either saves the program as a NEU_TV bookmark or copies its URL to
 * the clipboard, and the review label opens NEU_ReviewListActivity for that program. Saving writes
 * to App.markDao first, then to App.tvMarks and the live MarkIpv6Fragment adapter when those
 * exist. setItemsAndKeyword supplies both the rows and the keyword that bindHolder highlights.
 */
package com.lorriren.xxvideomp4.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.M3U8Player;
import com.lorriren.xxvideomp4.activity.NEU_ReviewListActivity;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.fragment.MarkIpv6Fragment;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.Program;
import com.lorriren.xxvideomp4.model.SourceType;

import java.util.ArrayList;
import java.util.List;

import com.lorriren.xxvideomp4.util.ToastUtil;

public class NeuProgramAdapter extends RecyclerView.Adapter {

  private Activity activity;
  private List<Program> items = new ArrayList(180);
  /**
   * Order matters: onOperItemClick switches on the index, 0 for favorites and 1 for copying the
   * address.
   */
  private ArrayList<DialogMenuItem> menuItems = new ArrayList();

  private String keyword;

  private ForegroundColorSpan highlightSpan;

  public NeuProgramAdapter(Activity activity) {
    this.activity = activity;

    highlightSpan = new ForegroundColorSpan(Color.parseColor("#148370"));

    menuItems.add(new DialogMenuItem("Add to favorites", R.drawable.ic_menu_mark));
    menuItems.add(new DialogMenuItem("Copy play address", R.drawable.ic_menu_copy_link));
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public NeuViewHolder createHolder(ViewGroup parent, int viewType) {
    return new NeuViewHolder(LayoutInflater.from(activity)
            .inflate(R.layout.item_neu_program, parent, false));
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((NeuViewHolder) holder, position);
  }

  public void bindHolder(NeuViewHolder holder, int position) {
    final Program item = items.get(position);

    // An empty or null keyword skips the search; indexOf is case-sensitive and finds only the
    // first occurrence.
    int index = TextUtils.isEmpty(keyword) ? -1 : item.getName().indexOf(keyword);

    CharSequence title;
    if (index == -1) {
      title = item.getName();
      holder.title.setText(title);
    } else {
      // Example: name "CCTV-1 News" with keyword "News" gives index 7, so the span covers
      // characters 7 to 11, end exclusive.
      title = new SpannableString(item.getName());
      ((SpannableString) title).setSpan(highlightSpan, index, index + keyword.length(),
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.title.setText(title);
    }

    // Listeners are reattached on every bind, so a recycled holder acts on the Program it now
    // shows, captured as the final item.
    holder.title.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, M3U8Player.class);
        intent.putExtra("program", item.getUrl());
        activity.startActivity(intent);
      }
    });

    holder.title.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        // A new dialog is built for each long press over the shared menuItems list.
        final NormalListDialog dialog = new NormalListDialog(activity, menuItems);
        dialog.title("please choose")
                .showAnim(App.dialogStyle).dismissAnim(App.dialogStyleAlt).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
          @Override public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
              case 0:
                // Looking the URL up first stops the same program from being saved twice.
                if (App.markDao.findByPath(item.getUrl()) == null) {
                  // The new bookmark takes the current time as its first argument, the program
                  // name and URL and the NEU_TV type; its other fields are null or 0.
                  MediaItem markEntity = new MediaItem(System.currentTimeMillis(),
                      item.getName(), null, SourceType.NEU_TV, item.getUrl(),
                      null, 0L);
                  App.markDao.insert(markEntity);
                  // App.tvMarks is only updated when it already exists.
                  if (App.tvMarks != null) {

                    App.tvMarks.add(markEntity);
                  }
                  String prompt = item.getName() + " collected\u3002";
                  ToastUtil.show(prompt);
                  // Null when the favorites screen has not been created. In that case only the
                  // database and App.tvMarks receive the new item.
                  MarkIpv6Fragment markFragment = MarkIpv6Fragment.getInstance();
                  if (markFragment != null) {
                    // IPv6MarkAdapter.addItem does not notify on its own, hence the
                    // notifyDataSetChanged that follows; hiding emptyView reveals the list, which
                    // is now non-empty.
                    markFragment.adapter.addItem(markEntity);
                    markFragment.adapter.notifyDataSetChanged();
                    markFragment.emptyView.setVisibility(View.GONE);
                  }
                } else {
                  String prompt = item.getName() + " Already in the favorites list\u3002";
                  ToastUtil.show(prompt);
                }
                break;
              case 1:
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip gets a null label and the URL as plain text.
                cmb.setPrimaryClip(ClipData.newPlainText(null, item.getUrl()));
                String prompt = "Playback address has been copied\u3002";
                ToastUtil.show(prompt);
                break;
            }
            // Runs after either choice, and also for any other index.
            dialog.dismiss();
          }
        });
        // Consumes the long press so the title's click handler does not also fire.
        return true;
      }
    });

    holder.review.setText("Reminisce");
    holder.review.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, NEU_ReviewListActivity.class);
        // The extra is a two-element array, name at index 0 and id at index 1.
        intent.putExtra("program", new String[] {item.getName(), item.getId()});
        activity.startActivity(intent);
        // Called right after startActivity so the slide animations replace the default transition.
        activity.overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
      }
    });

  }

  /**
   * The keyword is replaced even when items is null; nothing is notified, so the caller must
   * refresh the list for new rows or highlights to show.
   */
  public void setItemsAndKeyword(List<Program> items, String keyword) {
    this.keyword = keyword;
    if (items != null) {
      this.items = items;
    }
  }



  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public static class NeuViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView review;

    public NeuViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.tvProgram);
      review = (TextView) itemView.findViewById(R.id.tvReview);
    }
  }
}
