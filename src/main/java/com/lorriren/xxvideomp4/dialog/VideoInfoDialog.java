/*
 * Shows the metadata of one LocalVideo. onCreateView inflates the layout, fills eight text views
 * from the video and saves the OK button. setUiBeforShow then makes that button dismiss the
 * dialog. That order matters because okButton is null until onCreateView has run. Size and
 * duration go through Utils formatting, and every other field is shown as stored.
 */
package com.lorriren.xxvideomp4.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.util.Utils;

/** Dialog showing local video information. */
public class VideoInfoDialog extends com.flyco.dialog.widget.base.BaseDialog<VideoInfoDialog> {
    private LocalVideo videoInfo;
    /**
     * Assigned in onCreateView and read in setUiBeforShow.
     */
    private Button okButton;

    public VideoInfoDialog(Context context, LocalVideo videoInfo) {
        super(context);
        this.videoInfo = videoInfo;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(App.dialogStyle);
        dismissAnim(App.dialogStyleAlt);

        View inflate = View.inflate(mContext, R.layout.dialog_xdvideo_info, null);
        // White background with rounded corners; the 5 dp radius is converted to pixels by dp2px.
        inflate.setBackgroundDrawable(com.flyco.dialog.utils.CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5.0f)));

        TextView tvTitle = (TextView) inflate.findViewById(R.id.tvTitle);
        TextView tvData = (TextView) inflate.findViewById(R.id.tvData);
        TextView tvAlbum = (TextView) inflate.findViewById(R.id.tvAlbum);
        TextView tvArtist = (TextView) inflate.findViewById(R.id.tvArtist);
        TextView tvSize = (TextView) inflate.findViewById(R.id.tvSize);
        TextView tvDuration = (TextView) inflate.findViewById(R.id.tvDuration);
        TextView tvMimeType = (TextView) inflate.findViewById(R.id.tvMimeType);
        TextView tvResolution = (TextView) inflate.findViewById(R.id.tvResolution);

        tvTitle.setText(videoInfo.getTitle());
        tvData.setText(videoInfo.getData());
        tvAlbum.setText(videoInfo.getAlbum());
        tvArtist.setText(videoInfo.getArtist());
        tvSize.setText(Utils.formatFileSize(videoInfo.getSize()));
        // The stored duration is divided by 1000 with integer division before formatting, so the
        // remainder is dropped: 125999 becomes 125.
        tvDuration.setText(Utils.formatDuration((int) (videoInfo.getDuration() / 1000L)));
        tvMimeType.setText(videoInfo.getMimeType());
        tvResolution.setText(videoInfo.getResolution());

        okButton = (Button) inflate.findViewById(R.id.btnOK);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
