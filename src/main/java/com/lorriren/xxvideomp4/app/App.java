/*
 * Holds process-wide state for the app in static fields and sets up its services once, when the
 * process starts. onCreate records the singleton and opens the "saved_state" preferences. It then
 * creates the storage folders and builds the three DAOs, which share one database helper. Last, it
 * starts crash reporting, analytics, the downloader, toasts and the dialog animations. Other code
 * reads and writes the static lists and flags directly, and uses getInstance with getPref and
 * putPref for string settings; all of these rely on onCreate having run first.
 */
package com.lorriren.xxvideomp4.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.widget.NormalDialog;
import com.lorriren.xxvideomp4.db.DownloadDao;
import com.lorriren.xxvideomp4.db.MarkDao;
import com.lorriren.xxvideomp4.db.VideoDao;
import com.lorriren.xxvideomp4.model.DownloadItem;
import com.lorriren.xxvideomp4.model.GroupInfo;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.Program;
import com.lorriren.xxvideomp4.util.DownloadTask;
import com.lorriren.xxvideomp4.util.ThemeColors;
import com.lorriren.xxvideomp4.util.ToastUtil;
import com.liulishuo.filedownloader.FileDownloader;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    public static String videoListCache = "false";

    public static long lastVideoId = -1;
    public static String lastVideoKey = "-1";
    public static boolean playing;
    public static boolean touchBlocked;
    public static long lastTapTime;

    public static LocalVideo currentVideo;

    public static VideoDao videoDao;
    public static MarkDao markDao;
    public static DownloadDao downloadDao;

    public static List<Program> programs;
    public static String currentSourceId;

    /**
     * These lists start empty, so callers may add to them at once; the other list fields here stay
     * null until some code assigns them.
     */
    public static List<DownloadItem> downloadRecords = new ArrayList<DownloadItem>();

    public static List<LocalVideo> videos;

    public static List<MediaItem> tvMarks;

    public static List<DownloadTask> downloadItems = new ArrayList<DownloadTask>();
    public static List<DownloadTask> downloadQueue = new ArrayList<DownloadTask>();


    public static List<MediaItem> siteMarks;
    public static List<MediaItem> localMarks;
    public static List<MediaItem> onlineMarks;

    public com.shizhefei.fragment.LazyFragment listController;
    public static List<GroupInfo> groups;

    /**
     * Show and dismiss animations used by showDialog; both are null until onCreate assigns them.
     */
    public static BaseAnimatorSet dialogStyle;
    public static BaseAnimatorSet dialogStyleAlt;



    /**
     * Returns a support-library AlertDialog builder bound to the given activity; the caller sets
     * its content and shows it.
     */
    public static android.support.v7.app.AlertDialog.Builder createAlertBuilder(Activity activity) {
        return new android.support.v7.app.AlertDialog.Builder(activity);
    }

    private SharedPreferences preferences;

    private static App instance = null;

    /**
     * Builds a dark dialog with no title, centred white text and a width scale of 0.85, shows it
     * at once and returns it so the caller can add button listeners or dismiss it. It animates
     * with dialogStyle and dialogStyleAlt, so calling it before onCreate has set them passes null
     * animations.
     */
    public static NormalDialog showDialog(Context ctx, String msg) {
        NormalDialog normalDialog = new NormalDialog(ctx);

        normalDialog
                .contentTextColor(Color.parseColor("#ffffff"))
                .bgColor(Color.parseColor("#383838"))
                .dividerColor(Color.parseColor("#222222"))
                .content(msg)
                .cornerRadius(5.0f)
                .contentGravity(Gravity.CENTER)
                .btnTextSize(new float[]{15.5f, 15.5f})
                .btnTextColor(new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")})
                .btnPressColor(Color.parseColor("#2B2B2B"))
                .isTitleShow(false)
                .widthScale(0.85f)
                .showAnim(dialogStyle)
                .dismissAnim(dialogStyleAlt)
                .show();

        return normalDialog;
    }


    /**
     * Reads from the preferences opened in initPreferences, so calling this before onCreate fails
     * with a NullPointerException; returns defVal when the key is absent.
     */
    public String getPref(String name, String defVal) {
        return preferences.getString(name, defVal);
    }

    public void putPref(String name, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getPref right after this sees the new value.
        preferences.edit().putString(name, value).apply();
    }



    /**
     * Null until onCreate sets it.
     */
    public static App getInstance() {
        return instance;
    }

    public static void adjustSoftInput(Activity host) {
        // Let the window take focus so the soft keyboard can be shown
        host.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Asks for the keyboard to be shown when the user navigates to this window.
        host.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    /**
     * mkdirs also creates any missing parent folders, so the order of the four checks does not
     * matter; its boolean result is ignored.
     */
    private void createDirectories() {
        File base = new File(ThemeColors.basePath);
        if (!base.exists()) {
            base.mkdirs();
        }

        File coverImageDir = new File(ThemeColors.coverImagePath);
        if (!coverImageDir.exists()) {
            coverImageDir.mkdirs();
        }

        File subtitleDir = new File(ThemeColors.subtitlePath);
        if (!subtitleDir.exists()) {
            subtitleDir.mkdirs();
        }

        File downloadDir = new File(ThemeColors.downloadPath);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    private void initPreferences() {
        preferences = getSharedPreferences("saved_state", MODE_PRIVATE | MODE_MULTI_PROCESS);
    }

    /**
     * Returns the manifest versionName of this package, or an empty string if the package lookup
     * throws.
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Same lookup as getVersionName; 0 is returned when the lookup throws.
     */
    public int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }



    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts before any other step, so a crash in a later step here already
        // has it set up.
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());

        // Set before the steps below, so anything they reach that calls getInstance gets this
        // object.
        instance = this;
        initPreferences();

        createDirectories();

        // 友盟统计
        com.umeng.analytics.MobclickAgent.setScenarioType(this, com.umeng.analytics.MobclickAgent.EScenarioType.E_UM_NORMAL);

        // The first DAO built creates the shared DatabaseHelper and the other two reuse it, so all
        // three work on the same database file.
        videoDao = new VideoDao(this);
        markDao = new MarkDao(this);
        downloadDao = new DownloadDao(this);

        // Prepares the download library before any download task can run.
        FileDownloader.setup(this);

        ToastUtil.init(this);

        // These two are read by showDialog as its show and dismiss animations.
        dialogStyle = new com.flyco.animation.BounceEnter.BounceTopEnter();
        dialogStyleAlt = new com.flyco.animation.SlideExit.SlideBottomExit();

        Vitamio.isInitialized(this);
    }
}
