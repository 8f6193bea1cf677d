package com.lorriren.xxvideomp4.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.UpdateInfo;
import com.lorriren.xxvideomp4.util.Downloader;

/** Dialog showing update information and starting the download of the new version. */
public class UpdateDialog extends com.flyco.dialog.d.a.a_2<UpdateDialog> {
    private UpdateInfo updateInfo;
    private Context context;
    private String downloadUrl;
    private Button cancelButton, updateButton;

    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context);
        this.context = context;
        this.updateInfo = updateInfo;
    }

    @Override
    public View a() {
        b(0.85f);
        a(App.dialogStyle);
        b(App.dialogStyleAlt);

        View inflate = View.inflate(b_3, R.layout.dialog_update, null);
        inflate.setBackgroundDrawable(com.flyco.dialog.c.a_2.a(Color.parseColor("#ffffff"), c(5.0f)));

        TextView versionName = (TextView) inflate.findViewById(R.id.tvVersionName);
        TextView tvSize = (TextView) inflate.findViewById(R.id.tvSize);
        TextView tvUpdateDate = (TextView) inflate.findViewById(R.id.tvUpdateDate);
        TextView tvUpdateLog = (TextView) inflate.findViewById(R.id.tvUpdateLog);

        versionName.setText(updateInfo.getVersionName());
        tvSize.setText(updateInfo.getSize());
        tvUpdateDate.setText(updateInfo.getUpdateDate());
        tvUpdateLog.setText(updateInfo.getUpdateLog());
        downloadUrl = updateInfo.getDownloadUrl();

        cancelButton = (Button) inflate.findViewById(R.id.btnCancel);
        updateButton = (Button) inflate.findViewById(R.id.btnUpdate);

        return inflate;
    }

    @Override
    public void b() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                a.a.a.a_2.a("Downloading new version of the installation package");
                new Downloader().download(context, downloadUrl);
            }
        });
    }
}
