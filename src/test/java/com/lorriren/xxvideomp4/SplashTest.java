/*
 * Checks the splash screen's paths to the main screen under Robolectric. A full start must show
 * four tabs and store the version code. The second path is a storage-permission answer, the third
 * a six-second wait, and whichever comes first must open MainActivity exactly once.
 * mainScreensOpened drains the application shadow's queue of started activities, so each call
 * counts only the launches since the previous call.
 */
package com.lorriren.xxvideomp4;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.activity.SplashActivity;
import com.lorriren.xxvideomp4.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * STORAGE and GRANTED are passed together as the permission-result arguments, one permission
     * granted.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    @Test
    public void splashOpensTheFourTabsAndStoresTheVersion() throws Exception {
        Host.startServer();
        MainActivity main = Host.start().get();

        ViewPager pager = main.findViewById(R.id.tabmain_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // The "0" default would be returned if no version had been stored.
        assertEquals(String.valueOf(App.getInstance().getVersionCode()),
                App.getInstance().getPref("version", "0"));
    }

    /** The main screens opened since the last call: the version is stored before one opens. */
    private int mainScreensOpened() {
        int opened = 0;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (new ComponentName(app, MainActivity.class).equals(next.getComponent())) {
                // Checked at each MainActivity launch found, not once per call.
                assertEquals(String.valueOf(App.getInstance().getVersionCode()),
                        App.getInstance().getPref("version", "0"));
                opened++;
            }
        }
        return opened;
    }

    @Test
    public void grantingAtThePromptOpensTheMainScreenOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(app).grantPermissions(STORAGE);
        // Delivers the prompt's answer directly, as the system would.
        splash.onRequestPermissionsResult(1, STORAGE, GRANTED);
        assertEquals(1, mainScreensOpened());
        // Letting the six seconds pass afterwards must not open a second main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, mainScreensOpened());
    }

    @Test
    public void aPromptStillOpenAfterSixSecondsOpensTheMainScreenOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No answer arrives during these six seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, mainScreensOpened());
        shadowOf(app).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(1, STORAGE, GRANTED);
        // A grant after the timer has fired opens nothing more.
        assertEquals(0, mainScreensOpened());
    }
}
