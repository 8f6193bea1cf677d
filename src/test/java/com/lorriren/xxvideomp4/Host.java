package com.lorriren.xxvideomp4;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.activity.SplashActivity;
import com.lorriren.xxvideomp4.service.MainService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, which a device and its network give the app: the media store, the
 * binding of the app's services, the remote hosts (the server stand-in) and the app's start; and
 * what the tests share to work its screens: a view found in a tree, a player's screen and controller.
 */
public class Host {

    /**
     * The media store's video table: the rows the host registered, queried in the order asked and
     * deleted by the app.
     */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<ContentValues> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            List<ContentValues> rows = new ArrayList<>(ROWS);
            if (sort != null) {
                rows.sort(Comparator.comparing(row -> row.getAsString(sort)));
            }
            for (ContentValues row : rows) {
                if (matches(row, selection, args)) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        /** Understands the plain "column=value" and "column=?" selections the app sends. */
        private static boolean matches(ContentValues row, String selection, String[] args) {
            if (selection == null) {
                return true;
            }
            String[] parts = selection.split("=");
            String value = parts[1].trim().equals("?") ? args[0] : parts[1].trim();
            return value.equals(String.valueOf(row.get(parts[0].trim())));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = ROWS.size();
            for (ContentValues row : ROWS) {
                if (matches(row, selection, args)) {
                    // As on a device, the media store deletes the row's file with it.
                    new File(row.getAsString(MediaStore.Video.Media.DATA)).delete();
                }
            }
            ROWS.removeIf(row -> matches(row, selection, args));
            return before - ROWS.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static long nextId = 1;

    /** Creates real video files in a folder on external storage and registers them in the media store. */
    public static List<File> addVideos(String folder, String... names) throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name + ".mp4");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048 * (name.length() + 1)]);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media._ID, nextId++);
            row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
            row.put(MediaStore.Video.Media.TITLE, name);
            row.put(MediaStore.Video.Media.SIZE, file.length());
            row.put(MediaStore.Video.Media.DURATION, 60000L * name.length());
            row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            row.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
            row.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
            row.put(MediaStore.Video.Media.ARTIST, "artist of " + name);
            row.put(MediaStore.Video.Media.ALBUM, folder);
            row.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
            row.put(MediaStore.Video.Media.DESCRIPTION, "");
            MediaStoreProvider.ROWS.add(row);
            files.add(file);
        }
        return files;
    }

    /** Starts the server stand-in, which plays every remote host the app names. */
    public static void startServer() throws IOException {
        StandInServer.start();
    }

    /** Points the app's HTTP at a closed port, so every fetch fails; startServer() mends it. */
    public static void breakProxy() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /**
     * FileDownloader's service, built once. With no filedownloader.properties the app runs it as
     * on a device, in its own process, and binds only SeparateProcessService; here both processes
     * share one JVM and FileDownloader's statics, which outlive a test: its side in the app stays
     * connected to the first binder, and a service built later would take over the messages of
     * every download. (The service's onCreate warns that it sets the progress step and time of
     * the :filedownloader process outside that process; they keep their defaults, the same values.)
     */
    private static IBinder downloadService;

    /** Lets bindService hand the app the binders of its own service and of FileDownloader's. */
    public static void bindServices() {
        bind(MainService.class, null);
        downloadService = bind(FileDownloadService.SeparateProcessService.class, downloadService);
    }

    private static IBinder bind(Class<? extends Service> type, IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        if (binder == null) {
            binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), binder);
        return binder;
    }

    /** The app's start: the splash screen, its six seconds, then the main screen it opens. */
    public static ActivityController<MainActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The storage has room (4 GB): FileDownloader checks it before it writes a download.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        bindServices();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Lets the main looper and the app's background work run until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
            // The main looper's clock keeps pace: FileDownloader hands its messages over every 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper, then starts the activity the app asked for last. */
    public static <T extends Activity> T follow(Class<T> type) {
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    /** Runs the main looper, then the intent of the activity the app asked for last, of this type. */
    public static Intent next(Class<? extends Activity> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        }
        return next;
    }

    /** The first view of this type in the tree, with this text unless it is null. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The android.widget.VideoView a player's Vitamio view hands on to. */
    public static android.widget.VideoView videoView(Activity player) {
        return (android.widget.VideoView) ((ViewGroup) player.findViewById(R.id.video_view)).getChildAt(0);
    }

    /** The host's screen of a player: the path it plays, its listeners. */
    public static ShadowVideoView screen(Activity player) {
        return shadowOf(videoView(player));
    }

    /** A player's controller list, opened with its button after a tap shows the controller. */
    public static ListView openList(Activity player) {
        if (player.findViewById(R.id.btnControllerList) == null) {
            tap(player, 160, 200, SystemClock.uptimeMillis());
        }
        player.findViewById(R.id.btnControllerList).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return player.findViewById(R.id.lvControllerList);
    }

    public static void tap(Activity player, float x, float y, long time) {
        touch(player, MotionEvent.ACTION_DOWN, x, y, time, time);
        touch(player, MotionEvent.ACTION_UP, x, y, time, time + 50);
    }

    public static void touch(Activity player, int action, float x, float y, long down, long time) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        player.dispatchTouchEvent(event);
        event.recycle();
    }
}
