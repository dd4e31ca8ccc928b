/*
 * Drives the app's private-message screens end to end under Robolectric, against the local API
 * replacement and the local XMPP server. A second user logs in over HTTP, connects with a plain
 * Smack client, sends chat messages with JSON bodies to the app user and collects whatever the app
 * sends back. Each test logs the app in through login, which waits for the chat service and an
 * authenticated connection. It then steers the inbox, the chat screen or the sheet by clicking
 * views. The checks cover the visible views, the ChatDBEntity rows stored for the partner and the
 * partner's received queue. freshInstall resets the connection, the event bus and the chat table,
 * since all three otherwise carry over from one test to the next.
 */
package com.galsadex.android.me.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.android.me.AppHost;
import com.galsadex.android.me.R;
import com.galsadex.android.me.Servers;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.server.MeChatService;
import com.galsadex.android.me.ui.activity.main.MainActivity;
import com.galsadex.android.me.ui.activity.mechat.ChatActivity;
import com.galsadex.android.me.ui.activity.mechat.ChatDialogActivity;
import com.galsadex.android.me.ui.activity.mechat.MinChatActivity;
import com.galsadex.android.me.ui.activity.mechat.MinChatDialogActivity;
import com.galsadex.android.me.ui.activity.mine.UserHomeActivity;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;
import com.lidroid.xutils.db.sqlite.Selector;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The private-message inbox, its sheet version, and one-to-one chat over prosody. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** The other side: a user of the API replacement on a plain Smack client. */
    static class Partner {
        /**
         * id and name come from the login response's data object. id is also the XMPP user name,
         * and it is the userid under which the app stores its rows for this partner.
         */
        String id, name;
        XMPPConnection con;
        /**
         * The Smack listener thread fills this queue and the test thread drains it through body
         * and poll, so a blocking queue carries the messages across threads.
         */
        final BlockingQueue<Message> got = new LinkedBlockingQueue<>();

        /**
         * The body is a JSON string with msgBody and a userInfo object, the same shape the tests
         * later read back from the app's outgoing messages. The recipient's address is the given
         * id at localhost with the resource Smack.
         */
        void say(String to, String text) throws Exception {
            JSONObject user = new JSONObject().put("userId", Integer.parseInt(id)).put("userName", name)
                    .put("sex", "female").put("level", "3").put("avatar", "http://api.app.example/static/avatar.png");
            Message m = new Message(to + "@localhost/Smack", Message.Type.chat);
            m.setBody(new JSONObject().put("msgBody", text).put("userInfo", user).toString());
            con.sendPacket(m);
        }
    }

    /**
     * A synchronous OkHttp call on the test thread. The response body is read fully into a string.
     */
    static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /**
     * Logs in by SMS code: the sendsms call makes the API replacement issue a code, and
     * ApiServer.smsCode reads that code back. The login data then supplies the id, the name, and
     * the captcha that serves as the XMPP password.
     */
    static Partner partner(String phone) throws Exception {
        Partner p = new Partner();
        get(UserApiBean.sendsms(phone));
        JSONObject u = new JSONObject(get(UserApiBean.Login(phone, ApiServer.smsCode(phone)))).getJSONObject("data");
        p.id = u.getString("id");
        p.name = u.getString("name");
        ConnectionConfiguration cfg = new ConnectionConfiguration("localhost", 5222, "localhost");
        // With security disabled, the connection to localhost:5222 is made without TLS.
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        p.con = new XMPPConnection(cfg);
        p.con.connect();
        p.con.login(p.id, u.getString("captcha"));
        // The filter lets only chat-type packets through, which is what makes the cast to Message
        // hold.
        p.con.addPacketListener(packet -> p.got.add((Message) packet), new MessageTypeFilter(Message.Type.chat));
        return p;
    }

    /**
     * Returns null when no toast was shown. A toast that uses the app's own layout is read from
     * its toast_tv view, and any other toast from the shadow's plain text.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        View v = t.getView() == null ? null : t.getView().findViewById(R.id.toast_tv);
        return v != null ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Searches depth first in child order. The first TextView whose whole text equals the given
     * text wins, and null comes back when nothing matches.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Returns every stored chat row whose userid column equals the partner's id. A null result
     * becomes an empty list, so callers can call size() directly.
     */
    static List<ChatDBEntity> rows(String partnerId) throws Exception {
        List<ChatDBEntity> l = new DbUtil(RuntimeEnvironment.getApplication()).getDbUtils()
                .findAll(Selector.from(ChatDBEntity.class).where("userid", "=", partnerId));
        return l == null ? new ArrayList<ChatDBEntity>() : l;
    }

    /**
     * Index i follows the order in which the support fragment manager returns its fragments. tab
     * and remind rely on 0 and 1 being the two tab pages.
     */
    static View page(Activity inbox, int i) {
        return ((FragmentActivity) inbox).getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** The list of one tab (0 = followed partners, 1 = the others) of the inbox or its sheet. */
    static ListView tab(Activity inbox, int i) {
        return page(inbox, i).findViewById(R.id.friend_like_lv);
    }

    /**
     * Returns the visibility of the tab's empty hint. The inbox test expects VISIBLE while the tab
     * has no conversation and GONE once a row shows.
     */
    static int remind(Activity inbox, int i) {
        return page(inbox, i).findViewById(R.id.chat_remind).getVisibility();
    }

    /**
     * Position i counts header views as well, unlike messages and shown.
     */
    static ChatDBEntity item(ListView lv, int i) {
        return (ChatDBEntity) lv.getItemAtPosition(i);
    }

    /**
     * Header views are subtracted so the count covers only chat rows.
     */
    static int messages(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount();
    }

    /**
     * i is an index among the chat rows. Adding the header count turns it into a list position, so
     * shown(lv, 0) is the topmost message.
     */
    static String shown(ListView lv, int i) {
        return ((ChatDBEntity) lv.getItemAtPosition(lv.getHeaderViewsCount() + i)).getMessage();
    }

    /**
     * Simulates a finger dragged from y=10 to y=1010 in 50 moves of 20 px over one second, each
     * stamped relative to the same down time. The chat test calls it with the list at its top to
     * load older messages.
     */
    static void pullDown(ListView lv) {
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1000; y += 20) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 1010, 0));
    }

    /**
     * Fills the input box and presses send as a user would. Nothing is stepped here, so callers
     * step or wait before they check toasts.
     */
    static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_dialog_edit)).setText(text);
        chat.findViewById(R.id.chat_dialog_send).performClick();
    }

    /**
     * Waits up to ten seconds for the next message the partner received and parses its body. A
     * failed assertion means the app sent nothing in that time.
     */
    static JSONObject body(Partner p) throws Exception {
        Message m = p.got.poll(10, TimeUnit.SECONDS);
        assertNotNull("the partner got nothing", m);
        return new JSONObject(m.getBody());
    }

    /** Logs in and waits for the chat service that the chat login starts. */
    static MainActivity login(AppHost app, String phone) throws Exception {
        // The XMPP server has to be up before the phone login starts the app's chat connection.
        Servers.chat();
        MainActivity main = app.loginByPhone(phone);
        // Steps the app for up to 20 seconds, until the most recently started service is
        // MeChatService and the shared connection reports that it is authenticated.
        Servers.waitFor("the chat service", 20000, () -> {
            app.step();
            return !app.services.isEmpty() && app.services.get(app.services.size() - 1) instanceof MeChatService
                    && XmppConnectionTool.getInstance().isAuthenticated();
        });
        return main;
    }

    static void until(AppHost app, String what, Callable<Boolean> cond) throws Exception {
        // Uses a 10-second limit and steps the app before each check, so posted work and callbacks
        // get to run between checks.
        Servers.waitFor(what, 10000, () -> {
            app.step();
            return cond.call();
        });
    }

    @Before
    public void freshInstall() throws Exception {
        // static across tests: the chat connection (an earlier login would refuse the next one),
        // the event bus and the opened database
        XmppConnectionTool.getInstance().closeConnection();
        // Once the cached default instance is nulled, the next EventBus.getDefault() builds a
        // fresh bus with no subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance"); // screens of earlier tests stay subscribed
        bus.setAccessible(true);
        bus.set(null, null);
        // Empties the chat table, so the row counts in each test start from zero.
        new DbUtil(RuntimeEnvironment.getApplication()).getDbUtils().deleteAll(ChatDBEntity.class);
    }

    /** A message from another user reaches the inbox; open, mark read, mark all read, delete. */
    @Test
    public void inbox() throws Exception {
        AppHost app = new AppHost();
        MainActivity main = login(app, "13808000001");
        Partner p = partner("13808000002");
        ChatActivity inbox = openInbox(app, main);
        // Before any message arrives, both tabs show their empty hint.
        assertEquals(View.VISIBLE, remind(inbox, 0));
        assertEquals(View.VISIBLE, remind(inbox, 1));

        p.say(BaseInfo.UserId, "你好");
        // Both the toast and a single row in tab 1 must appear, since a message from a user who is
        // not followed lands in tab 1 only.
        until(app, "the new-message toast", () -> "你有一条新私信".equals(toast()) && tab(inbox, 1).getCount() == 1);
        ListView others = tab(inbox, 1);
        assertEquals(View.GONE, remind(inbox, 1));
        assertEquals(0, tab(inbox, 0).getCount()); // not followed
        View row = others.getChildAt(0);
        assertEquals("你好", ((TextView) row.findViewById(R.id.chat_tv_auto)).getText().toString());
        // A newly arrived row carries status 14665 and shows the unread icon. After mark-all-read
        // it carries 13458 and the icon's drawable is gone.
        assertEquals(14665, item(others, 0).getStatus());
        assertNotNull(((ImageView) row.findViewById(R.id.chat_iv_unread)).getDrawable());

        // chat_un_read is the mark-all-read control. The wait checks both the stored status and
        // the redrawn row.
        inbox.findViewById(R.id.chat_un_read).performClick();
        until(app, "all read", () -> item(tab(inbox, 1), 0).getStatus() == 13458
                && ((ImageView) tab(inbox, 1).getChildAt(0).findViewById(R.id.chat_iv_unread)).getDrawable() == null);

        p.say(BaseInfo.UserId, "在吗");
        // The second message is stored as a second row for the same partner and arrives with the
        // unread status again.
        until(app, "the second message", () -> rows(p.id).size() == 2);
        assertEquals(14665, rows(p.id).get(1).getStatus());
        others = tab(inbox, 1);
        // Opening the conversation sets every stored row for this partner to 13458, not only the
        // newest one.
        others.performItemClick(others.getChildAt(0), 0, 0);
        ChatDialogActivity chat = app.waitFor(ChatDialogActivity.class, 10000);
        for (ChatDBEntity c : rows(p.id)) {
            assertEquals(13458, c.getStatus());
        }
        chat.findViewById(R.id.chat_dialog_back_btn).performClick();
        app.waitFor(ChatActivity.class, 10000);
        // Back in the inbox, the row no longer shows the unread icon.
        assertNull(((ImageView) tab(inbox, 1).getChildAt(0).findViewById(R.id.chat_iv_unread)).getDrawable());

        others = tab(inbox, 1);
        // Deleting the conversation removes all of the partner's stored rows, empties the tab and
        // brings the empty hint back.
        deleteRow(app, others, 0);
        assertEquals(0, rows(p.id).size());
        assertEquals(0, others.getCount());
        assertEquals(View.VISIBLE, remind(inbox, 1));
        p.con.disconnect();
    }

    /** The mine tab's 消息 entry. */
    static ChatActivity openInbox(AppHost app, MainActivity main) throws Exception {
        // The mine tab's content appears only after a step. The 消息 entry is then found by its text
        // anywhere in the window.
        main.findViewById(R.id.mine_btn).performClick();
        app.step();
        withText(main.getWindow().getDecorView(), "消息").performClick();
        return app.waitFor(ChatActivity.class, 10000);
    }

    /** Taps the delete item that a swipe on the row uncovers. */
    static void deleteRow(AppHost app, ListView lv, int i) {
        ((ViewGroup) ((ViewGroup) lv.getChildAt(i)).getChildAt(1)).getChildAt(0).performClick();
        // The delete item is child 0 of the row's second child, so it can be clicked without
        // performing the swipe. One step lets the deletion and the list refresh run before callers
        // check the result.
        app.step();
    }

    /** Opens the conversation with p from the inbox row, as a user does after a message came in. */
    static ChatDialogActivity openChat(AppHost app, MainActivity main, Partner p, int messages) throws Exception {
        ChatActivity inbox = openInbox(app, main);
        // messages is the number of rows expected for p. Waiting for that count ensures every
        // message was saved before the chat screen loads its history.
        until(app, "the messages", () -> rows(p.id).size() == messages && tab(inbox, 1).getCount() == 1);
        tab(inbox, 1).performItemClick(tab(inbox, 1).getChildAt(0), 0, 0);
        return app.waitFor(ChatDialogActivity.class, 10000);
    }

    /** Chat history in pages of 10, a reply over prosody, an answer appended once, the header. */
    @Test
    public void chat() throws Exception {
        AppHost app = new AppHost();
        MainActivity main = login(app, "13808000011");
        String me = BaseInfo.UserId;
        Partner p = partner("13808000012");
        // Eleven messages are one more than the first page of history holds, which leaves one for
        // the pull-down load.
        for (int i = 1; i <= 11; i++) {
            p.say(me, "m" + i);
        }
        ChatDialogActivity chat = openChat(app, main, p, 11);
        ListView history = chat.findViewById(R.id.chat_dialog_lv);
        // The partner's name arrives Base64 encoded, and the header shows it decoded as UTF-8.
        assertEquals(new String(Base64.getDecoder().decode(p.name), StandardCharsets.UTF_8),
                ((TextView) chat.findViewById(R.id.chat_dialog_main_tv)).getText().toString());
        assertEquals(10, messages(history));
        assertEquals("m2", shown(history, 0));  // the newest ten, oldest on top
        assertEquals("m11", shown(history, 9));

        // Input made only of spaces is refused with a toast and adds nothing to the history.
        type(chat, "   ");
        app.step();
        assertEquals("请输入内容", toast());
        assertEquals(10, messages(history));

        type(chat, "早上 好");
        // The text keeps its inner space, and userInfo carries the app user's own id.
        JSONObject sent = body(p);
        assertEquals("早上 好", sent.getString("msgBody"));
        assertEquals(me, String.valueOf(sent.getJSONObject("userInfo").getInt("userId")));
        // Nothing else is queued, so the blank input earlier produced no message.
        assertNull(p.got.poll()); // the spaces were not sent
        List<ChatDBEntity> saved = rows(p.id);
        assertEquals(12, saved.size());
        // The sent message becomes the twelfth stored row, with who set to 13458, and the input
        // box is cleared.
        assertEquals(13458, saved.get(11).getWho());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_dialog_edit)).getText().toString());
        assertEquals(11, messages(history));

        p.say(me, "晚安");
        // Waiting for at least 12 rows, running 300 ms longer and then requiring exactly 12
        // catches an answer that is appended twice.
        until(app, "the answer", () -> messages(history) >= 12);
        app.run(300);
        assertEquals(12, messages(history));
        // The list must sit at its top for the drag to count as a pull-down.
        history.setSelection(0);
        app.step();
        pullDown(history);  // the one older message, none of those shown again
        app.step();
        // Only m1 is added on top. With m2 directly below it, none of the rows already shown was
        // loaded again.
        assertEquals(13, messages(history));
        assertEquals("m1", shown(history, 0));
        assertEquals("m2", shown(history, 1));

        // The header's user area opens the partner's home page, with a serialized user extra that
        // carries the partner's id.
        chat.findViewById(R.id.chat_dialog_user).performClick();
        UserHomeActivity home = app.waitFor(UserHomeActivity.class, 10000);
        assertEquals(p.id, String.valueOf(((UserEntity) home.getIntent().getSerializableExtra("user")).getUserId()));
        home.finish();
        app.waitFor(ChatDialogActivity.class, 10000);

        // the chat connection is gone: a toast, the text stays in the box, nothing sent or saved
        XmppConnectionTool.getInstance().closeConnection();
        type(chat, "还在吗");
        app.step();
        // The failure toast is read from the shadow's plain text.
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals("还在吗", ((EditText) chat.findViewById(R.id.chat_dialog_edit)).getText().toString());
        assertEquals(13, rows(p.id).size());
        assertNull(p.got.poll(500, TimeUnit.MILLISECONDS));
        p.con.disconnect();
    }

    /** The mini inbox that a live room opens, and the chat sheet from its row. */
    @Test
    public void sheet() throws Exception {
        AppHost app = new AppHost();
        MainActivity main = login(app, "13808000021");
        String me = BaseInfo.UserId;
        Partner p = partner("13808000022");
        Activity sheet = app.start(new Intent(main, MinChatActivity.class)); // as live_chat / uplive_chat / playback_chat
        // The sheet is started directly, and one step lets its two tab fragments create their
        // views.
        app.step();
        assertEquals(0, tab(sheet, 1).getCount());

        p.say(me, "你好");
        until(app, "the new-message toast", () -> "你有一条新私信".equals(toast()) && tab(sheet, 1).getCount() == 1);
        assertEquals(0, tab(sheet, 0).getCount());
        assertEquals(14665, item(tab(sheet, 1), 0).getStatus());
        sheet.findViewById(R.id.chat_un_read).performClick();
        until(app, "all read", () -> item(tab(sheet, 1), 0).getStatus() == 13458);

        // Tapping the row opens the sheet-sized chat, whose history holds only the one received
        // message.
        tab(sheet, 1).performItemClick(tab(sheet, 1).getChildAt(0), 0, 0);
        MinChatDialogActivity chat = app.waitFor(MinChatDialogActivity.class, 10000);
        ListView history = chat.findViewById(R.id.chat_dialog_lv);
        assertEquals(1, messages(history));
        type(chat, " ");
        app.step();
        assertEquals("请输入内容", toast());
        type(chat, "你好呀");
        assertEquals("你好呀", body(p).getString("msgBody"));
        assertEquals(2, rows(p.id).size());
        p.say(me, "再见");
        // The same wait-then-settle check as in chat: the answer must appear exactly once.
        until(app, "the answer", () -> messages(history) >= 3);
        app.run(300);
        assertEquals(3, messages(history));
        // chat_min_dismiss closes the chat sheet and returns to the mini inbox.
        chat.findViewById(R.id.chat_min_dismiss).performClick();
        app.waitFor(MinChatActivity.class, 10000);

        ListView others = tab(sheet, 1);
        deleteRow(app, others, 0);
        assertEquals(0, rows(p.id).size());
        assertEquals(0, others.getCount());
        // The fragments are copied before the sheet closes, so they can still be checked after it
        // is gone.
        List<android.support.v4.app.Fragment> pages = new ArrayList<>(((FragmentActivity) sheet).getSupportFragmentManager().getFragments());
        sheet.findViewById(R.id.chat_min_dismiss).performClick();
        app.step();
        assertTrue(!(app.top() instanceof MinChatActivity));
        // Both tab pages are checked, and each must have left the event bus when the sheet closed.
        assertEquals(2, pages.size());
        for (android.support.v4.app.Fragment page : pages) {
            assertTrue(!EventBus.getDefault().isRegistered(page)); // a closed sheet gets no more chat events
        }
        p.con.disconnect();
    }
}
