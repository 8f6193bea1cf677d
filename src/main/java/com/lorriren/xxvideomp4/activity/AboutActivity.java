/*
 * Builds the About screen: its back control closes the screen with a slide transition, and the
 * version line shows App's version name after "Version ".
 */
package com.lorriren.xxvideomp4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;

/**
 * Shows the app's name and installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ((LinearLayout) findViewById(R.id.llBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // overridePendingTransition must come right after finish so these two animations
                // replace the default exit.
                overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
            }
        });

        ((TextView) findViewById(R.id.tvVersion)).setText("Version " + App.getInstance().getVersionName());
    }
}
