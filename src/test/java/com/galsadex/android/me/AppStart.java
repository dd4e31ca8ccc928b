package com.galsadex.android.me;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host part (not a test: run it with -Dtest=AppStart): starts the server
 * replacements and the launcher that the manifest names, and lets the app run for
 * -Dstart.seconds (default 20), printing each screen it reaches. With -Dstart.phone=<number> it
 * also logs in with that phone as a user does (code read from the API replacement), so that
 * MainActivity with its Hall and Mine tabs is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Servers.chat();
        AppHost host = new AppHost();
        String phone = System.getProperty("start.phone", "");
        if (phone.isEmpty()) {
            host.launch();
        } else {
            host.loginByPhone(phone);
        }
        host.run(Integer.getInteger("start.seconds", 20) * 1000L);
        System.out.println("screens reached: " + host.reached);
        if (host.top() instanceof FragmentActivity) {
            for (Fragment tab : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
                System.out.println("tab: " + tab.getClass().getSimpleName() + (tab.isVisible() ? " (shown)" : ""));
            }
        }
    }
}
