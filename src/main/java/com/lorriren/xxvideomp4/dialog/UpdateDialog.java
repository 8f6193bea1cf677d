/*
 * Shows the details of an UpdateInfo and starts downloading the new build. onCreateView sizes the
 * dialog, sets its animations and inflates the layout. It fills the version, size, date and log
 * texts and saves the download URL and both buttons in fields. setUiBeforShow reads those buttons,
 * so it must run after onCreateView. Cancel only dismisses the dialog; update dismisses it, shows
 * a toast and passes the context and URL to Downloader.
 */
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
import com.lorriren.xxvideomp4.util.ToastUtil;

/** Dialog showing update information and starting the download of the new version. */
public class UpdateDialog extends com.flyco.dialog.widget.base.BaseDialog<UpdateDialog> {
    private UpdateInfo updateInfo;
    /**
     * Passed to Downloader when the update button is clicked.
     */
    private Context context;
    /**
     * Copied from updateInfo in onCreateView and stays null until then.
     */
    private String downloadUrl;
    private Button cancelButton, updateButton;

    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context);
        this.context = context;
        this.updateInfo = updateInfo;
    }

    @Override
    public View onCreateView() {
        // Sets a width scale of 0.85 and uses the shared show and dismiss animations stored on
        // App.
        widthScale(0.85f);
        showAnim(App.dialogStyle);
        dismissAnim(App.dialogStyleAlt);

        View inflate = View.inflate(mContext, R.layout.dialog_update, null);
        // White background with rounded corners; the 5 dp radius is converted to pixels by dp2px.
        inflate.setBackgroundDrawable(com.flyco.dialog.utils.CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5.0f)));

        TextView versionName = (TextView) inflate.findViewById(R.id.tvVersionName);
        TextView tvSize = (TextView) inflate.findViewById(R.id.tvSize);
        TextView tvUpdateDate = (TextView) inflate.findViewById(R.id.tvUpdateDate);
        TextView tvUpdateLog = (TextView) inflate.findViewById(R.id.tvUpdateLog);

        versionName.setText(updateInfo.getVersionName());
        // size is shown as the ready-made String from UpdateInfo, not computed from sizeBytes.
        tvSize.setText(updateInfo.getSize());
        tvUpdateDate.setText(updateInfo.getUpdateDate());
        tvUpdateLog.setText(updateInfo.getUpdateLog());
        downloadUrl = updateInfo.getDownloadUrl();

        cancelButton = (Button) inflate.findViewById(R.id.btnCancel);
        updateButton = (Button) inflate.findViewById(R.id.btnUpdate);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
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
                ToastUtil.show("Downloading new version of the installation package");
                new Downloader().download(context, downloadUrl);
            }
        });
    }
}
