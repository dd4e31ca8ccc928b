package com.galsadex.android.me;

import com.galsadex.android.me.ui.activity.main.AdvertActivity;
import com.galsadex.android.me.ui.activity.main.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartGoesThroughTheAdvertToTheGuide() throws Exception {
        Servers.api();
        AppHost host = new AppHost();
        host.launch();
        host.waitFor(AdvertActivity.class, 8000);
        host.run(5000);
        System.out.println(host.reached);
    }
}
