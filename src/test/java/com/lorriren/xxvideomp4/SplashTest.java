package com.lorriren.xxvideomp4;

import android.support.v4.view.ViewPager;

import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashOpensTheFourTabsAndStoresTheVersion() throws Exception {
        Host.startServer();
        MainActivity main = Host.start().get();

        ViewPager pager = main.findViewById(R.id.tabmain_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(String.valueOf(App.getInstance().getVersionCode()),
                App.getInstance().getPref("version", "0"));
    }
}
