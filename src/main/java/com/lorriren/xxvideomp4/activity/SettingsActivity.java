package com.lorriren.xxvideomp4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;

/**
 * Edits the two preferences the app reads: "VIDEO_LIST_CACHE" ("true" lists local folders from the
 * stored list at the next start instead of rescanning) and "IPV6_HOME" ("1" opens the TV tab on
 * its second page). Each change is stored at once.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ((LinearLayout) findViewById(R.id.llBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
            }
        });

        final App app = App.getInstance();
        CheckBox videoListCache = (CheckBox) findViewById(R.id.cbVideoListCache);
        videoListCache.setChecked(app.getPref("VIDEO_LIST_CACHE", "false").equals("true"));
        videoListCache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.putPref("VIDEO_LIST_CACHE", isChecked ? "true" : "false");
            }
        });

        // ChannelTabFragment maps both 1 and 2 to the second page, so anything but "0" shows as
        // checked.
        CheckBox ipv6Home = (CheckBox) findViewById(R.id.cbIpv6Home);
        ipv6Home.setChecked(!app.getPref("IPV6_HOME", "0").equals("0"));
        ipv6Home.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.putPref("IPV6_HOME", isChecked ? "1" : "0");
            }
        });
    }
}
