package com.lorriren.xxvideomp4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lorriren.xxvideomp4.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start: runs the app from its splash screen with the host's part done (the server stand-in,
 * a few video files in the media store), opens each of the four tabs and writes a PNG of each
 * screen to target/screens/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Host.addVideos("Movies", "Sunrise over the bay", "City at night");
        Host.addVideos("Camera", "Birthday party");
        MainActivity main = Host.start().get();
        ViewGroup tabs = main.findViewById(R.id.tabmain_indicator);
        String[] names = {"local", "tv", "collection", "more"};
        for (int i = 0; i < names.length; i++) {
            tabs.getChildAt(i).performClick();
            Host.waitFor(() -> true);
            Thread.sleep(1500);
            Host.waitFor(() -> true);
            save(main.getWindow().getDecorView(), names[i]);
        }
    }

    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
