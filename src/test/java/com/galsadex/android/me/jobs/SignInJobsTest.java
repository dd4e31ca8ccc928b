/*
 * Robolectric tests that drive the sign-in screens through an AppHost and stub servers, polling
 * for conditions instead of sleeping for fixed times. Before each test, setUp calls
 * Servers.chat(), closes any chat connection and clears BaseInfo.IsliveShare. After each test,
 * tearDown closes the connection again and puts BaseInfo.ISNETCONTEXT back to true. The helpers
 * read the latest toast, including the app's custom toast layout, start LoginActivity, and wait
 * until the chat connection is authenticated and MeChatService shows up in host.services. Static
 * state in BaseInfo, XmppConnectionTool and ShadowToast outlives single steps, so the tests reset
 * it between phases.
 */
package com.galsadex.android.me.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.android.me.AppHost;
import com.galsadex.android.me.R;
import com.galsadex.android.me.Servers;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.server.MeChatService;
import com.galsadex.android.me.ui.activity.main.LoginActivity;
import com.galsadex.android.me.ui.activity.main.MainActivity;
import com.galsadex.android.me.ui.activity.main.TestPhoneActivity;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat login after a login, sign-in with QQ, WeChat and Weibo, binding a phone,
 * the forced offline and the network notices.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * The Robolectric application, used to build intents and to reach the ConnectivityManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so each test drives its own AppHost.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        Servers.chat();
        // one chat connection per process: a login of an earlier test must not stand in for this one
        XmppConnectionTool.getInstance().closeConnection();
        BaseInfo.IsliveShare = false;
    }

    @After
    public void tearDown() {
        // Closing again here keeps a login made in this test from being reused by the next one.
        XmppConnectionTool.getInstance().closeConnection();
        // Static flag reset in case a test left it at false, which networkNotices does while no
        // network is set.
        BaseInfo.ISNETCONTEXT = true;
    }

    /** The text of the last toast: the app's own toast view (MyToastUtils) or a plain one. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A toast with the app's own view carries its text in the TextView with id toast_tv, which
        // the shadow's text lookup would not return. A plain toast has no such view, so own stays
        // null and the recorded text is used.
        TextView own = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_tv);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Polls for up to 20 s. Each poll runs host.step() so that queued work gets a chance to post
     * the toast. The match is exact, so any other latest toast keeps it waiting.
     */
    private void waitToast(String text) throws Exception {
        Servers.waitFor("toast " + text, 20000, () -> {
            host.step();
            return text.equals(toast());
        });
    }

    /**
     * Each call starts a new LoginActivity. The QQ test relies on this to sign in a second time
     * after the chat sign-out.
     */
    private LoginActivity login() {
        return (LoginActivity) host.start(new Intent(app, LoginActivity.class));
    }

    /**
     * Both conditions must hold in the same poll. host.step() lets the login finish and the
     * service get started between checks.
     */
    private void chatLoggedIn() throws Exception {
        Servers.waitFor("the chat login and MeChatService", 20000, () -> {
            host.step();
            return XmppConnectionTool.getInstance().isAuthenticated()
                    && host.services.stream().anyMatch(s -> s instanceof MeChatService);
        });
    }

    /** QQ sign-in of a new account binds a phone; the next QQ sign-in goes straight in. */
    @Test
    public void qqLoginBindsPhoneThenLogsIn() throws Exception {
        login().findViewById(R.id.login_btn_qq).performClick();
        // A new QQ account is routed to the phone-binding screen, with the toast shown on arrival.
        TestPhoneActivity bind = host.waitFor(TestPhoneActivity.class, 20000);
        assertEquals("需要绑定手机号", toast());
        // The "info" bundle carries the provider key under "value" and the provider's account id
        // under "thirdPartyAccount".
        Bundle info = bind.getIntent().getBundleExtra("info");
        assertEquals("QQ", info.getString("value"));
        String openId = info.getString("thirdPartyAccount");
        // The QQ openid must be 32 uppercase hex characters. The id is passed as the message so a
        // mismatch shows it.
        assertTrue(openId, openId.matches("[0-9A-F]{32}"));

        String phone = "13800000406";
        ((EditText) bind.findViewById(R.id.testphone_iphone)).setText(phone);
        bind.findViewById(R.id.testphone_getcode).performClick();
        String[] code = new String[1];
        // The one-element array lets the lambda pass out the code it read. The poll ends once the
        // stub API server has recorded a code for this number.
        Servers.waitFor("the SMS code", 10000, () -> (code[0] = ApiServer.smsCode(phone)) != null);
        ((EditText) bind.findViewById(R.id.feedback_iphone)).setText(code[0]);
        bind.findViewById(R.id.testphone_next).performClick();
        // The right code binds the phone and logs in. The binding screen finishes and the user now
        // carries the bound number.
        host.waitFor(MainActivity.class, 20000);
        assertTrue(bind.isFinishing());
        assertEquals(phone, BaseInfo.base_user.getMsisdn());
        // Kept to check that the second QQ sign-in lands on the same account.
        String userId = BaseInfo.UserId;
        chatLoggedIn();

        // signed out of chat (as a logout does); the bound QQ account now logs in without a phone
        XmppConnectionTool.getInstance().closeConnection();
        // Emptied so that chatLoggedIn must see MeChatService start again rather than find the one
        // from the first login.
        host.services.clear();
        login().findViewById(R.id.login_btn_qq).performClick();
        host.waitFor(MainActivity.class, 20000);
        assertEquals(userId, BaseInfo.UserId);
        // TestPhoneActivity appears once in host.reached, from the first sign-in only, which shows
        // the second sign-in skipped binding.
        assertEquals(1, host.reached.stream().filter("TestPhoneActivity"::equals).count());
        chatLoggedIn();
    }

    /** WeChat sign-in: the code goes to the OAuth endpoint (https), its openid to thridpartLogin (key WECHAT). */
    @Test
    public void weChatLogin() throws Exception {
        login().findViewById(R.id.login_btn_wechat).performClick();
        TestPhoneActivity bind = host.waitFor(TestPhoneActivity.class, 20000);
        // The WeChat result passes through WXEntryActivity on its way to the binding screen.
        assertTrue(host.reached.contains("WXEntryActivity"));
        Bundle info = bind.getIntent().getBundleExtra("info");
        assertEquals("WECHAT", info.getString("value"));
        String openId = info.getString("thirdPartyAccount");
        // The WeChat openid format checked here is "o" followed by 27 lowercase hex characters.
        assertTrue(openId, openId.matches("o[0-9a-f]{27}"));
        // The first binding screen is finished so that the next sign-in has to open a new one.
        bind.finish();
        // the same WeChat account signing in again has the same openid
        login().findViewById(R.id.login_btn_wechat).performClick();
        TestPhoneActivity again = host.waitFor(TestPhoneActivity.class, 20000);
        // A reference check proves a new screen opened; the openid must still be the same.
        assertTrue(again != bind);
        assertEquals(openId, again.getIntent().getBundleExtra("info").getString("thirdPartyAccount"));
    }

    /** Weibo sign-in: the uid from users/show (https) goes to thridpartLogin (key SINA). */
    @Test
    public void weiboLogin() throws Exception {
        login().findViewById(R.id.login_btn_sina).performClick();
        TestPhoneActivity bind = host.waitFor(TestPhoneActivity.class, 20000);
        Bundle info = bind.getIntent().getBundleExtra("info");
        assertEquals("SINA", info.getString("value"));
        // The Weibo uid must be exactly ten digits.
        assertTrue(info.getString("thirdPartyAccount"), info.getString("thirdPartyAccount").matches("\\d{10}"));
    }

    /** A cancelled QQ, WeChat or Weibo sign-in reports "登录失败" and unlocks the login buttons. */
    @Test
    public void cancelledThirdPartyLoginsFail() throws Exception {
        LoginActivity login = login();
        TextView regist = login.findViewById(R.id.login_btn_regist);
        // Static switch that makes Tencent cancel the next login it is asked for.
        Tencent.cancelNextLogin = true;
        login.findViewById(R.id.login_btn_qq).performClick();
        waitToast("登录失败");
        // After the failure the login button's text is back to its idle value and the QQ button
        // can be pressed again.
        assertEquals("登录", regist.getText().toString());
        assertTrue(login.findViewById(R.id.login_btn_qq).isClickable());

        // Without this reset, the earlier "登录失败" toast would satisfy the next waitToast at once.
        ShadowToast.reset();
        // The next WeChat response reports a user cancel.
        WXAPIFactory.nextResult = BaseResp.ErrCode.ERR_USER_CANCEL;
        login.findViewById(R.id.login_btn_wechat).performClick();
        waitToast("登录失败");

        ShadowToast.reset();
        SsoHandler.cancelNextAuthorize = true;
        login.findViewById(R.id.login_btn_sina).performClick();
        waitToast("登录失败");
        // None of the three cancelled sign-ins reached the binding screen.
        assertFalse(host.reached.contains("TestPhoneActivity"));
    }

    /** Phone login input checks: phone, code length, offline, a wrong code, back. */
    @Test
    public void bindPhoneChecks() throws Exception {
        // Opens the binding screen directly with a made-up QQ bundle, so no third-party sign-in is
        // needed.
        Bundle info = new Bundle();
        info.putString("thirdPartyAccount", "CHECKS0409");
        info.putString("value", "QQ");
        TestPhoneActivity bind = (TestPhoneActivity) host.start(new Intent(app, TestPhoneActivity.class).putExtra("info", info));
        EditText phone = bind.findViewById(R.id.testphone_iphone), code = bind.findViewById(R.id.feedback_iphone);

        // A seven-digit number is refused before the code is checked.
        phone.setText("1380000");
        code.setText("1234");
        bind.findViewById(R.id.testphone_next).performClick();
        assertEquals("请输入有效的手机号", toast());
        // A valid eleven-digit number with a three-digit code is refused on the code instead.
        phone.setText("13800000409");
        code.setText("123");
        bind.findViewById(R.id.testphone_next).performClick();
        assertEquals("请输入有效的验证码", toast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back after the offline check.
        NetworkInfo was = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        bind.findViewById(R.id.testphone_getcode).performClick();
        assertEquals("联网失败,请检查网络", toast());
        // After the network is restored and 500 ms have run, the stub server still holds no code
        // for the number, so nothing was sent while offline.
        shadowOf(cm).setActiveNetworkInfo(was);
        host.run(500);
        assertNull(ApiServer.smsCode("13800000409"));

        // a wrong code: the bind is refused and so is the login that follows it
        code.setText("0000");
        bind.findViewById(R.id.testphone_next).performClick();
        waitToast("登录失败");
        // After the refused login, the next button can be pressed again and MainActivity was never
        // reached.
        assertTrue(bind.findViewById(R.id.testphone_next).isClickable());
        assertFalse(host.reached.contains("MainActivity"));

        // the countdown shows its note beside the code button and hides it at the end; the title stays
        bind.findViewById(R.id.testphone_getcode).performClick();
        // Runs the posted work that shows the countdown note.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bind.findViewById(R.id.tv).isShown());
        // Advances the main looper by 61 seconds, far enough for the countdown to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新证码", ((TextView) bind.findViewById(R.id.testphone_getcode)).getText().toString());
        assertFalse(bind.findViewById(R.id.tv).isShown());
        ArrayList<View> title = new ArrayList<>();
        bind.getWindow().getDecorView().findViewsWithText(title, "验证手机号", View.FIND_VIEWS_WITH_TEXT);
        // title.get(0) throws if no view carries the title text, which also fails the test.
        assertTrue(title.get(0).isShown());

        bind.findViewById(R.id.back_btn).performClick();
        // The back button finishes the binding screen.
        assertTrue(bind.isFinishing());
    }

    /** A second login of the same account elsewhere throws this one out to the login screen. */
    @Test
    public void forcedOffline() throws Exception {
        // A logged-in user with a live chat session is needed before a second login can knock it
        // off.
        host.loginByPhone("13800000455");
        chatLoggedIn();
        ConnectionConfiguration cfg = new ConnectionConfiguration(System.getProperty("stubs.addr", "127.0.0.1"), 5222, "localhost");
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // Without reconnection, this connection cannot come back by itself and blur the check that
        // it stays authenticated.
        cfg.setReconnectionAllowed(false);
        XMPPConnection elsewhere = new XMPPConnection(cfg);
        try {
            elsewhere.connect();
            elsewhere.login(BaseInfo.UserId, BaseInfo.Captcha); // resource "Smack", as the app on another phone
            // The kicked-out app returns to LoginActivity. It shows the offline toast and drops
            // its user object, its saved user and its chat authentication.
            host.waitFor(LoginActivity.class, 20000);
            assertEquals("我被顶下线了", toast());
            assertNull(BaseInfo.base_user);
            assertFalse(LocationUserUtil.IsHaveUser());
            assertFalse(XmppConnectionTool.getInstance().isAuthenticated());
            host.run(2000); // no reconnect that would throw the other phone out in turn
            // The other connection is still logged in after two seconds, so the app did not log
            // back in and take the session.
            assertTrue(elsewhere.isAuthenticated());
        } finally {
            // Disconnected in finally so this session never outlasts the test, even when an
            // assertion fails.
            elsewhere.disconnect();
        }
    }

    /** NetReceiver: mobile data -> -5003, no network -> -5005, and BaseInfo.ISNETCONTEXT follows. */
    @Test
    public void networkNotices() throws Exception {
        // LoginActivity is up before any connectivity broadcast is sent.
        login();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected mobile network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The step lets the broadcast reach the app's receiver.
        host.step();
        assertEquals("切换为移动网络", toast());
        // Exactly one toast since the reset: the mobile notice.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(BaseInfo.ISNETCONTEXT);

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.step();
        assertEquals("当前无网络", toast());
        // Losing the network shows its notice and sets the static flag to false.
        assertFalse(BaseInfo.ISNETCONTEXT);

        // Reset so that a null toast() below means Wi-Fi showed no notice at all.
        ShadowToast.reset();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.step();
        assertTrue(BaseInfo.ISNETCONTEXT);
        assertNull(toast());
    }
}
