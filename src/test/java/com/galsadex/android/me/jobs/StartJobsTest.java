/*
 * Robolectric tests of the start path: the launcher Welcome screen, AdvertActivity, the first-run
 * guide, the phone login on LoginActivity, and MainActivity's tabs and buttons. Each test builds
 * its own AppHost, and some build several in turn to launch the app again within one test.
 * freshProcess clears BaseInfo.base_user and closes the chat connection first, because static
 * fields outlive a single test. Navigation is checked through host.reached and through
 * lastStarted, which peeks at the next started intent without removing it. The toast helper reads
 * the app's custom toast view as well as plain toasts.
 */
package com.galsadex.android.me.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.android.me.AppHost;
import com.galsadex.android.me.R;
import com.galsadex.android.me.Servers;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.server.MeChatService;
import com.galsadex.android.me.ui.activity.html.ActivityBannerWeb;
import com.galsadex.android.me.ui.activity.main.AdvertActivity;
import com.galsadex.android.me.ui.activity.main.FirstWelcomeActivity;
import com.galsadex.android.me.ui.activity.main.LoginActivity;
import com.galsadex.android.me.ui.activity.main.MainActivity;
import com.galsadex.android.me.ui.activity.main.Welcome;
import com.galsadex.android.me.ui.activity.uplive.ReadyUpLiveActivity;
import com.galsadex.android.me.ui.mfragment.main.HallFragment;
import com.galsadex.android.me.ui.mfragment.main.MineFragment;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher, the splash advert, the guide, the phone login, the main frame. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void freshProcess() throws Exception {
        Servers.chat();
        // static state of an earlier test's process: its user (saved again by any screen's onDestroy) and chat login
        BaseInfo.base_user = null;
        XmppConnectionTool.getInstance().closeConnection();
    }

    /** The launcher loads the configuration and routes: guide on the first start, login when logged out, main when logged in. */
    @Test
    public void j01StartAndRoute() throws Exception {
        BaseInfo.heartbeat = BaseInfo.Advretcode = BaseInfo.AdvretconUrl = null; // left by an earlier test
        AppHost first = new AppHost();
        // launch() returns the launcher screen, which must be Welcome.
        Activity welcome = first.launch();
        assertTrue(welcome instanceof Welcome);
        first.waitFor(AdvertActivity.class, 10000);
        // Welcome finishes once it has handed over to the advert.
        assertTrue(welcome.isFinishing());
        // The configuration arrives asynchronously, so the heartbeat value is polled before the
        // other fields are checked.
        Servers.waitFor("the configuration", 10000, () -> "30".equals(BaseInfo.heartbeat));
        assertEquals("1", BaseInfo.Advretcode);
        assertEquals("http://api.app.example/static/advert.html", BaseInfo.AdvretconUrl);
        // On the first start the route continues to the guide.
        first.waitFor(FirstWelcomeActivity.class, 10000);

        AppHost second = new AppHost();
        // A second launch after the first host reached the guide logs in by phone. Its route
        // reaches LoginActivity and skips the guide.
        second.loginByPhone("13900000101");
        assertFalse(second.reached.contains("FirstWelcomeActivity"));
        assertTrue(second.reached.contains("LoginActivity"));

        AppHost third = new AppHost();
        third.launch();
        third.waitFor(MainActivity.class, 15000);
        // A third launch with a logged-in user passes through exactly these three screens, in this
        // order.
        assertEquals(Arrays.asList("Welcome", "AdvertActivity", "MainActivity"), third.reached);
    }

    /** Tapping the advert opens it in ActivityBannerWeb, and the route goes on on return; skip moves on at once, once. */
    @Test
    public void j02SplashAdvert() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        AdvertActivity advert = host.waitFor(AdvertActivity.class, 10000);
        // Back on the advert is swallowed: the screen stays open.
        back(advert);
        assertFalse("back is swallowed", advert.isFinishing());
        // The advert area (id re) opens ActivityBannerWeb.
        advert.findViewById(R.id.re).performClick();
        ActivityBannerWeb web = host.waitFor(ActivityBannerWeb.class, 5000);
        // Finds the first WebView under the web screen's decor view and checks that it loaded the
        // advert URL from the configuration.
        assertEquals(BaseInfo.AdvretconUrl, shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        host.run(3500); // the advert's countdown stopped while it was covered
        // The countdown did not move on while the advert was covered.
        assertEquals(0, Collections.frequency(host.reached, "FirstWelcomeActivity"));
        web.finish();
        host.step(); // back on the advert: it moves on at once
        assertTrue(advert.isFinishing());
        // lastStarted shows the route continued to the guide.
        assertEquals(FirstWelcomeActivity.class.getName(), lastStarted());

        AppHost again = new AppHost();
        again.launch();
        // A new launch in the same test, used for the skip button.
        advert = again.waitFor(AdvertActivity.class, 10000);
        Button jump = advert.findViewById(R.id.advert_jump);
        jump.performClick();
        assertTrue(advert.isFinishing());
        // Skip finishes the advert at once and routes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), lastStarted());
        // Skip disables itself, so it takes effect once.
        assertFalse(jump.isClickable());
        again.run(3500);
        // With the countdown left running for 3.5 s, LoginActivity is still reached only once.
        assertEquals(1, Collections.frequency(again.reached, "LoginActivity"));
    }

    /** The guide's last page leads to LoginActivity; the other pages do nothing; back does not close it. */
    @Test
    public void j03FirstRunGuide() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        FirstWelcomeActivity guide = host.waitFor(FirstWelcomeActivity.class, 15000);
        back(guide);
        // Back moves the task to the background without finishing the guide.
        assertTrue(shadowOf(guide).isTaskMovedToBack());
        assertFalse(guide.isFinishing());
        ViewPager pager = guide.findViewById(R.id.first_viewpager);
        // The guide has four pages.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1); // pages 1-3 are laid out
        host.step();
        // Count of screens reached so far; clicking the earlier pages must not add any.
        int reached = host.reached.size();
        clickPages(pager);
        host.step();
        assertEquals(reached, host.reached.size());
        assertFalse(guide.isFinishing());
        pager.setCurrentItem(3);
        host.step();
        // With the last page current, its laid-out view is among the clicked children, and
        // clicking it starts LoginActivity.
        clickPages(pager);
        host.waitFor(LoginActivity.class, 5000);
        // The guide finishes once the login screen is reached.
        assertTrue(guide.isFinishing());
    }

    /** A valid number gets an SMS code and a 60 s lock on the button; a bad number sends nothing. */
    @Test
    public void j04SmsCode() throws Exception {
        AppHost host = new AppHost();
        LoginActivity login = (LoginActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Button code = login.findViewById(R.id.reg_btn_yzm);
        // Rejected numbers: ten digits, eleven digits starting with 12, and empty.
        for (String bad : new String[] {"1390000020", "12900000201", ""}) {
            ShadowToast.reset();
            phone(login, bad);
            code.performClick();
            host.step();
            assertEquals("请输入正确的手机号码", toast());
            assertTrue(code.isClickable());
            // After each rejection the button stays enabled and keeps its label.
            assertEquals("获取验证码", code.getText().toString());
        }
        // The stub server recorded no code for the rejected eleven-digit number.
        assertNull(ApiServer.smsCode("12900000201"));

        phone(login, "13900000201");
        code.performClick();
        Servers.waitFor("the SMS code", 10000, () -> ApiServer.smsCode("13900000201") != null);
        // While locked, the button shows a second count such as "59秒".
        assertTrue(code.getText().toString().matches("\\d+秒"));
        assertFalse(code.isClickable());
        // Advancing 61 seconds ends the lock; the label changes and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", code.getText().toString());
        assertTrue(code.isClickable());
    }

    /** Only a 4-character code is sent; a wrong one fails and unlocks the buttons; the right one logs in. */
    @Test
    public void j05PhoneLogin() throws Exception {
        AppHost host = new AppHost();
        LoginActivity login = (LoginActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TextView go = login.findViewById(R.id.login_btn_regist);
        phone(login, "13900000301");
        login.findViewById(R.id.reg_btn_yzm).performClick();
        String[] sent = new String[1];
        // The one-element array lets the lambda pass out the code the stub server sent.
        Servers.waitFor("the SMS code", 10000, () -> (sent[0] = ApiServer.smsCode("13900000301")) != null);

        ShadowToast.reset();
        // A ten-digit number with the right code is refused on the phone check, and the login
        // button keeps its label.
        phone(login, "1390000030");
        ((EditText) login.findViewById(R.id.reg_edit_yzm)).setText(sent[0]);
        go.performClick();
        host.step();
        assertEquals("请输入正确的手机号码", toast());
        assertEquals("登录", go.getText().toString());
        phone(login, "13900000301");

        // Codes of 3, 5 and 0 characters are each refused before any request.
        for (String shortCode : new String[] {"123", "12345", ""}) {
            ShadowToast.reset();
            ((EditText) login.findViewById(R.id.reg_edit_yzm)).setText(shortCode);
            go.performClick();
            host.step();
            assertEquals("请输入有效的验证码", toast());
            assertEquals("登录", go.getText().toString());
        }

        ShadowToast.reset();
        // Derives a code that surely differs but stays four digits: "0420" becomes "0421", and
        // "9999" wraps to 10000 % 10000 = 0, which is written as "0000".
        String wrong = String.format("%04d", (Integer.parseInt(sent[0]) + 1) % 10000);
        ((EditText) login.findViewById(R.id.reg_edit_yzm)).setText(wrong);
        go.performClick();
        Servers.waitFor("the failed login", 10000, () -> "登录失败".equals(toast()));
        assertEquals("登录", go.getText().toString());
        assertTrue(go.isClickable());
        // After the failed login no user is saved.
        assertFalse(LocationUserUtil.IsHaveUser());

        ShadowToast.reset();
        back(login);
        // A single back press only shows the exit hint; the screen stays open.
        assertEquals("再按一次退出程序", toast());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.reg_edit_yzm)).setText(sent[0]);
        go.performClick();
        // The right code logs in and finishes the login screen.
        host.waitFor(MainActivity.class, 15000);
        assertTrue(login.isFinishing());
        assertTrue(LocationUserUtil.IsHaveUser());
        assertEquals("13900000301", LocationUserUtil.GetUser().getMsisdn());
        // The user is saved with this number, and the sent code is kept in BaseInfo.Captcha.
        assertEquals(sent[0], BaseInfo.Captcha);
        assertTrue(UserApiBean.Login("13900000301", sent[0]).startsWith("https://")); // phone and code go over TLS
        // After login, MeChatService must get started. host.step() gives it the chance between
        // polls.
        Servers.waitFor("the chat service", 20000, () -> {
            host.step();
            return host.services.stream().anyMatch(s -> s instanceof MeChatService);
        });
    }

    /** The tabs switch between Hall and Mine; the live button needs the network; back twice leaves to the desktop. */
    @Test
    public void j10MainFrame() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13900001001");
        host.step();
        // Both fragments are looked up by class from the support fragment manager; Hall is shown
        // first.
        Fragment hall = fragment(main, HallFragment.class), mine = fragment(main, MineFragment.class);
        assertTrue(hall.isVisible());
        assertFalse(mine.isVisible());
        main.findViewById(R.id.mine_btn).performClick();
        host.step();
        assertTrue(mine.isVisible());
        assertFalse(hall.isVisible());
        main.findViewById(R.id.hall_btn).performClick();
        host.step();
        assertTrue(hall.isVisible());
        assertFalse(mine.isVisible());

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so the finally block can restore it even if an assertion
        // fails.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        try {
            shadowOf(cm).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            host.step();
            // The broadcast with no network clears the static flag that the live button checks.
            assertFalse(BaseInfo.ISNETCONTEXT);
            ShadowToast.reset();
            String before = lastStarted();
            main.findViewById(R.id.live_btn).performClick();
            assertEquals(app.getString(R.string.no_net), toast());
            // Offline, the live button shows the no-network string and asks for no new screen.
            assertEquals(before, lastStarted());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            host.step();
        }
        assertTrue(BaseInfo.ISNETCONTEXT);
        main.findViewById(R.id.live_btn).performClick();
        // Once the network is back, the live button starts ReadyUpLiveActivity.
        assertEquals(ReadyUpLiveActivity.class.getName(), lastStarted());

        ShadowToast.reset();
        back(main);
        // The first back press only shows the hint; the task stays in front.
        assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        back(main);
        // The second back press moves the task to the background without finishing MainActivity.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    private static void back(Activity a) {
        // Sends a full press, down then up, as a real back key would.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idles the main looper so work posted by the key handling runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the app asked for last (the host may not have run it yet). */
    private static String lastStarted() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Null when no start was requested; otherwise the class name of the requested component.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void phone(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.reg_edit_phoneNumb)).setText(phone);
    }

    /** The latest toast's text, also for MyToastUtils' own toast view. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // Prefers the text of the custom view's toast_tv. A toast without one falls back to the
        // text the shadow recorded.
        TextView tv = t.getView() == null ? null : t.getView().findViewById(R.id.toast_tv);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks only the pages the ViewPager currently has laid out as children, in child order.
     */
    private static void clickPages(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Failing with the fragment class name makes a missing fragment plain in the test report.
        throw new AssertionError(cls.getSimpleName() + " not added");
    }

    /**
     * Depth-first search that returns the first view of the class in child order, or null when
     * there is none.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
