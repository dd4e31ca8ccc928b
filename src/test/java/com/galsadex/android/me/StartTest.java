package com.galsadex.android.me;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartLogsInByPhone() throws Exception {
        Servers.chat();
        AppHost host = new AppHost();
        host.loginByPhone("13800000001");
        System.out.println(host.reached);
        host.run(3000);
        System.out.println(host.services);
    }
}
