/*
 * Plays a video full screen in a Vitamio VideoView and turns swipes near the screen edges into
 * volume and brightness changes, shown in an overlay bar. onCreate sets up the window, then the
 * views, then the player, the controller, the gesture detector and a background thread that pushes
 * the current HH:mm clock to the controller through timeHandler once a second. Touches go through
 * the GestureDetector to GestureListener, which drives handleScroll and toggleAspectRatio.
 * ACTION_UP calls hideOperationOverlay, which clears the per-gesture baselines and hides the
 * overlay after a delay. Buffering events pause and restart playback, and completion sets
 * playedOut and closes the activity.
 */
package com.lorriren.xxvideomp4.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriren.xxvideomp4.util.ToastUtil;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.widget.PlayerController;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.service.callback.SourceCallback;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Full-screen video player with gestures for volume, brightness and aspect ratio
 */
public class VideoPlayerActivity extends BaseActivity implements SourceCallback, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, Runnable {

    private ImageView operationBg; // 亮度或者声音root对象
    private ImageView operationPercent; // 亮度或者声音百分比显示控件
    /**
     * Container of the volume and brightness bar; the adjust methods show it at the start of a
     * gesture and hideHandler hides it again.
     */
    private View operationView;
    private AudioManager audioManager; // 声音管理器

    private GestureDetector gestureDetector; // 滑动监听控件类
    /**
     * Static, so the flag set on completion can still be read after this activity has finished;
     * nothing here resets it.
     */
    protected static boolean playedOut;
    protected VideoView videoView; // 视频播放view
    protected PlayerController mediaController; // 控制器
    private int maxVolume; // 最大声音
    /**
     * -1 means no volume swipe is in progress; the first adjustVolume call of a swipe stores the
     * stream volume here as the baseline.
     */
    private int initialVolume = -1; // 当前声音
    /**
     * Uses the same -1 sentinel for brightness; hideOperationOverlay resets both.
     */
    private float initialBrightness = -1; // 当前亮度
    private Toast toast = null;
    private LinearLayout loadingView;
    /**
     * Starts at 1, which toggleAspectRatio labels "full screen"; the only values it takes are 0, 1
     * and 3.
     */
    private int videoLayoutMode = 1; // 视频播放view显示模式
    private TextView bufferPercentText;
    private int bufferPercent;
    /**
     * Set by onInfo only when it pauses for buffering itself, so the later restart cannot override
     * a pause made by the user.
     */
    private boolean pausedForBuffering;
    private long lastBackPressTime; // back 键的上一次按下的时间
    long savedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before initViews calls setContentView, which is why
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().setAttributes(attrs);

        // The player follows the sensor in every orientation until setScreenLocked narrows this.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        initViews();
        // Runs after initViews because it attaches the controller and listeners to videoView.
        initPlayer();
    }

    private void initViews() {
        setContentView(R.layout.activity_video_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        assert videoView != null;
        videoView.setBufferSize(1024 * 1024); // set the buffer size to 1M

        loadingView = (LinearLayout) findViewById(R.id.video_loading);
        bufferPercentText = (TextView) findViewById(R.id.tvBufferUpdatePercent);
        operationView = findViewById(R.id.operation_volume_brightness);
        operationBg = (ImageView) findViewById(R.id.operation_bg);
        operationPercent = (ImageView) findViewById(R.id.operation_percent);
    }

    private void initPlayer() {
        if (!Vitamio.isInitialized(getApplicationContext())) {
            // Only a toast is shown; setup goes on regardless.
            ToastUtil.show("Vitamio library could not be loaded\u3002");
        }
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Upper bound used to scale swipe fractions into volume steps and to clamp the result.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mediaController = new PlayerController(this, this, this);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);

        gestureDetector = new GestureDetector(this, new GestureListener());

        // Starts the clock loop in run(), which stops on its own once isFinishing() becomes true.
        new Thread(this).start();
    }

    @Override
    public void run() {
        while(!isFinishing()) {
            String time = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date());

            // timeHandler was created on the main thread together with this activity, so the
            // message is handled there and setTime updates the controller on the UI thread.
            Message msg = this.timeHandler.obtainMessage();
            msg.obj = time;
            msg.what = 0;
            msg.sendToTarget();

            try {
                // Waits one second between updates; an interrupt is only logged, and the loop goes
                // on while the activity is not finishing.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                mediaController.setTime(msg.obj.toString());
            }
            return false;
        }
    });

    /**
     * 左右滑动时，及时隐藏
     */
    private Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            operationView.setVisibility(View.GONE);
            return false;
        }
    });

    @Override
    public void onVideoSelected(LocalVideo video) {
    }

    @Override
    public void onUriSelected(Uri uri) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The value is only stored here; it is displayed on the next download-rate info event.
        bufferPercent = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ToastUtil.show("Played out");
        playedOut = true;
        finish();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Pauses only if playing, and only then does BUFFERING_END below start again.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pausedForBuffering = true;
                    loadingView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (pausedForBuffering) {
                    videoView.start();
                }
                // Cleared on every end event, whether or not this code did the pausing.
                pausedForBuffering = false;
                loadingView.setVisibility(View.GONE);
                bufferPercent = 0;
                mediaController.hide();
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // For this info code, extra holds the rate; the percent is the last value stored
                // by onBufferingUpdate.
                bufferPercentText.setText("Buffering " + bufferPercent + "%" + "\n\t" + extra + "kb/s");
                break;
        }
        return true;
    }

    /**
     * 手势结束后隐藏进度条
     */
    public void hideOperationOverlay() {
        // Clearing the baselines makes the next swipe read fresh volume and brightness values.
        initialVolume = -1;
        initialBrightness = -1;
        // Dropping any pending hide first restarts the 500 ms delay, so the overlay stays up while
        // swipes follow one another.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A first back press, or one more than 3000 ms after the last, shows a hint and is
            // consumed. A second press within 3 s falls through to the default handling and leaves
            // the player. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and
            // 4000 ms just show the hint twice.
            if (Math.abs(System.currentTimeMillis() - lastBackPressTime) > 3000) {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                ToastUtil.show(R.string.toast_key_backplay);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector consumes skip the end-of-gesture handling below.
        if (gestureDetector.onTouchEvent(event)) return true;

        // 处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                hideOperationOverlay();
                break;
        }

        return super.onTouchEvent(event);
    }

    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            savedPosition = videoView.getCurrentPosition();
        }
    }

    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (videoView != null) {
            // Reapplies the current mode so the video is laid out again for the new screen size.
            videoView.setVideoLayout(videoLayoutMode, 0);
        }
        super.onConfigurationChanged(newConfig);
    }

    // Cycles the layout modes 0 -> 1 -> 3 -> 0
    public void toggleAspectRatio() {
        // Starting from the default 1, a toggle gives 3 (Crop), the next gives 0 (original), then
        // 1 again; the check below skips 2.
        if (videoLayoutMode == 3) {
            videoLayoutMode = 0;
        } else {
            videoLayoutMode++;
            if (videoLayoutMode == 2) {
                videoLayoutMode = 3;
            }
        }
        if (videoView != null) {
            videoView.setVideoLayout(videoLayoutMode, 0);
        }
        // The toast comes from ToastUtil and is kept in the toast field, so onKeyDown can cancel
        // it before showing its back hint.
        if (videoLayoutMode == 0) {
            toast = ToastUtil.getToast();
            toast.setText("original");
        } else if (videoLayoutMode == 1) {
            toast = ToastUtil.getToast();
            toast.setText("full screen");
        } else {
            toast = ToastUtil.getToast();
            toast.setText("Crop");
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void setScreenLocked(boolean locked) {
        String message = "";
        if (locked) {
            // Locking keeps the current orientation but still lets the sensor flip to its reverse.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                message = "Horizontal screen is locked";
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                message = "Vertical screen locked";
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            message = "Screen lock has been removed";
        }
        ToastUtil.show(message);
    }


    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Time since the previous single tap, which is kept in App.lastTapTime; a gap under
            // 200 ms counts as a double tap and toggles the layout mode.
            long db_click_time = System.currentTimeMillis() - App.lastTapTime;
            App.lastTapTime = System.currentTimeMillis();
            if (db_click_time < 200)
                toggleAspectRatio();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Runs on every scroll step, so the controller stays hidden for the whole swipe.
            mediaController.hide();
            handleScroll(e1, e2); // 滑动处理
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            toggleAspectRatio();
            return true;
        }
    }

    /**
     * 滑动处理
     */
    public void handleScroll(MotionEvent e1, MotionEvent e2) {
        // The gesture's start point picks the control, and y is the current finger position, so
        // the fraction is measured from where the swipe began, not from the previous step.
        float mOldX = e1.getX(), mOldY = e1.getY();
        int y = (int) e2.getRawY();
        Display disp = getWindowManager().getDefaultDisplay();
        int windowWidth = disp.getWidth();
        int windowHeight = disp.getHeight();
        // On a 1080 x 1920 display, a swipe starting at x 900 (past 864) sets the volume, one
        // starting at x 150 (below 216) sets the brightness, and anything in between does nothing.
        // Moving up from y 800 to 500 gives 300 / 1920 ≈ 0.16.
        if (mOldX > windowWidth * 4.0 / 5) {// 右边滑动
            adjustVolume((mOldY - y) / windowHeight);
        } else if (mOldX < windowWidth / 5.0) {// 左边滑动
            adjustBrightness((mOldY - y) / windowHeight);
        }
    }

    /**
     * 亮度调节
     */
    private void adjustBrightness(float percent) {
        // The baseline is read only once per gesture; because the fraction is cumulative from the
        // swipe start, reading it again on each step would compound the change.
        if (initialBrightness < 0) {
            initialBrightness = getWindow().getAttributes().screenBrightness;
            // A zero or negative value, which is what a window with no brightness override
            // reports, is treated as half brightness.
            if (initialBrightness <= 0) initialBrightness = 0.5f;
            if (initialBrightness < 0.01f) initialBrightness = 0.01f;

            operationBg.setImageResource(R.drawable.video_brightness_bg);
            operationView.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        lpa.screenBrightness = initialBrightness + percent;
        // Baseline 0.5 plus 0.3 gives 0.8, while plus 0.7 would give 1.2 and is clamped to 1.0;
        // the lower bound keeps the screen from going fully dark.
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }

        getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
        // The bar width is the full track width times the brightness, so a 300 px track at 0.8
        // gives 240 px.
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
        operationPercent.setLayoutParams(lp);
    }

    /**
     * 声音调节
     */
    private void adjustVolume(float percent) {
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (initialVolume < 0)
                initialVolume = 0;

            operationBg.setImageResource(R.drawable.video_volumn_bg);
            operationView.setVisibility(View.VISIBLE);
        }
        // With maxVolume 15 and baseline 5, a fraction of 0.2 gives (int) 3.0 + 5 = 8, and a
        // fraction of -0.5 gives -7 + 5 = -2, which is clamped to 0.
        int index = (int) (percent * maxVolume) + initialVolume;
        if (index > maxVolume)
            index = maxVolume;
        else if (index < 0)
            index = 0;

        // Flag 0 changes the volume without showing the system volume panel, because the overlay
        // shows the level instead.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 300 px track at 8 of 15 gives
        // 2400 / 15 = 160 px.
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / maxVolume;
        operationPercent.setLayoutParams(lp);
    }
}
