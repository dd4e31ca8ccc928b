/*
 * Logs a user in through the app against stub servers and checks, through the records the stats
 * stub keeps, which reports arrive while the platform check answers with an error. The field
 * `before` marks where this test's records begin, so `received` and the final loop read only
 * records made after it. The test runs in one order: it waits for the start report, runs the
 * check, reads the cached events from shared preferences, opens a screen and goes back, and then
 * leaves the app and waits for the exit report.
 */
package com.galsadex.android.me.jobs;

import com.galdeza.libs.util.AppLifecycleTracker;
import com.galdeza.libs.util.Config;
import com.galdeza.libs.util.SharedPreferencesHelper;
import com.galdeza.libs.util.auth.AuthUtil;
import com.galsadex.android.me.AppHost;
import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.Servers;
import com.galsadex.android.me.ui.activity.main.MainActivity;
import com.galsadex.android.me.ui.activity.uplive.ReadyUpLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Usage reports behind the platform check, which the licence replacement always refuses. */
@RunWith(RobolectricTestRunner.class)
public class UsageReportsJobsTest {

    /**
     * Size of ApiServer.statsRecords() when the test starts. Reports left over from earlier tests
     * sit before this index and are never counted.
     */
    private int before;

    /** Whether the host received the event since this test began. */
    private boolean received(String host, String eventId) {
        List<String> records = ApiServer.statsRecords();
        for (String r : records.subList(before, records.size())) {
            // The "&" after the id makes the match exact: when looking for id "1", a record
            // holding "eventid=12&" does not match.
            if (r.contains(host) && r.contains("eventid=" + eventId + "&")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reportsAreSentAndEventsStayCachedWhileTheCheckIsRefused() throws Exception {
        Servers.api();
        before = ApiServer.statsRecords().size();
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13800005701");
        Servers.waitFor("the app start report", 10000, () -> received("app.stats.example", Config.EVENT_START));

        // the check itself: the licence replacement refuses it
        final List<Integer> states = new ArrayList<>();
        // The callback only records each state. The test thread reads the list through the waitFor
        // condition below, and only its first entry is asserted.
        AuthUtil.auth(new com.galdeza.libs.util.data.network.Callback() {
            @Override
            public void onState(int state, String message) {
                states.add(state);
            }
        });
        Servers.waitFor("the platform check's answer", 10000, () -> !states.isEmpty());
        assertEquals(Integer.valueOf(AuthUtil.AUTH_ERROR), states.get(0));
        assertFalse(AuthUtil.isValid());

        // MainActivity's event is kept, not sent
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getValue(Config.PROBE_SP_TAG).contains("MainPage_0"));

        // going back from a screen is no exit
        long stop = AppLifecycleTracker.stopTime;
        main.findViewById(R.id.live_btn).performClick();
        host.waitFor(ReadyUpLiveActivity.class, 10000).finish();
        host.waitFor(MainActivity.class, 10000);
        assertEquals(stop, AppLifecycleTracker.stopTime);

        // leaving the app: the exit report goes out, the cached events stay, the check is still refused
        MainApplication.finishActivity();
        // host.step() runs inside the condition so the app keeps working between polls. Without
        // it, the exit report could not go out while the test waits.
        Servers.waitFor("the app exit report", 10000, () -> {
            host.step();
            return received("app.stats.example", Config.EVENT_EXIT);
        });
        // Lets the app run a while longer after the exit report, so a late send to the other stats
        // host would show up in the loop below.
        host.run(1000);
        assertFalse(AuthUtil.isValid());
        assertTrue(prefs.getValue(Config.PROBE_SP_TAG).contains("MainPage_0"));
        List<String> records = ApiServer.statsRecords();
        // No record since `before` may name the second stats host, whether it came before or after
        // leaving the app.
        for (String r : records.subList(before, records.size())) {
            assertFalse(r, r.contains("do.stats.example"));
        }
    }
}
