/*
 * Plays a broadcaster and other users directly against the stub API and a local XMPP server, and
 * drives one viewer through the app via AppHost. Each test first builds the host's room and live
 * with host(), then opens it in the app with watch(). It then taps views of the room overlay and
 * checks toasts, dialogs, the messages the host's MUC receives and the balances the API reports.
 * The static `app` and `lastTap` are shared by the helpers: waitFor steps the app between polls,
 * tap spaces taps apart, and closeTheApp finishes screens and waits for the app's HTTP calls after
 * each test.
 */
package com.galsadex.android.me.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.galsadex.android.me.AppHost;
import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.Servers;
import com.galsadex.android.me.api.*;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.GiftInfoBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.ui.activity.mine.*;
import com.galsadex.android.me.ui.activity.redp.RedpActivity;
import com.galsadex.android.me.ui.activity.seelive.*;
import com.galsadex.android.me.ui.dialog.*;
import com.galsadex.android.me.ui.mfragment.seelive.LiveTopLayerFragment;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.seeliveutil.KSYSeeLiveUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Iterator;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a live show and what a viewer does in its room. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {

    /** A user played by the test: its API login, and for a broadcaster a live and its MUC room. */
    static class Person {
        /**
         * id and captcha come from the login answer and serve both as API credentials and as the
         * XMPP login. jid and liveId are set only by host(); muc is set by host() or directly by a
         * test.
         */
        String id, captcha, jid, liveId;
        MultiUserChat muc;

        /**
         * Occupants are room JIDs whose resource is the nickname, and every user joins under its
         * id, so a match on "/" + id finds the user. An empty room gives false.
         */
        boolean has(String userId) {
            boolean in = false;
            for (Iterator<String> it = muc.getOccupants(); it.hasNext(); ) {
                in |= it.next().endsWith("/" + userId);
            }
            return in;
        }

        /** Sends a room message as this user, as the app's MUC code does. */
        void say(XmppType type, String text, String aboutId, int giftId) throws Exception {
            // The user in the bean is built from aboutId, not from the sender: for mute and admin
            // messages it names the target user. Its other fields are fixed filler values.
            ChatMessageBean b = new ChatMessageBean(type, text, new UserEntity(Integer.parseInt(aboutId), "", "male", "1", "u" + aboutId, ""));
            b.setGiftId(giftId);
            // Serialized with the app's JsonUtils so the app's own deserializer can read the body.
            muc.sendMessage(JsonUtils.serialize(b));
        }

        /** The next room message of the given type that this user receives. */
        ChatMessageBean next(XmppType type) throws Exception {
            // A one-element array, because the lambda cannot assign a local variable.
            ChatMessageBean[] got = new ChatMessageBean[1];
            waitFor("a " + type + " message", () -> {
                Message m;
                // Drains the queue until a match is found. Messages of other types, or with
                // unparsable bodies, are dropped rather than kept, so a later next() for their
                // type will not see them.
                while (got[0] == null && (m = muc.pollMessage()) != null) {
                    if (m.getFrom().endsWith("/" + id)) {
                        continue; // this user's own message, back from the room
                    }
                    ChatMessageBean b = JsonUtils.deserialize(m.getBody(), ChatMessageBean.class);
                    got[0] = b != null && b.getMsgType() == type ? b : null;
                }
                return got[0] != null;
            });
            return got[0];
        }

        long coins() throws Exception {
            // Coins are kept in hundredths of the displayed unit. In the tests, recharge(10) shows
            // "100" in the app and coins() reads 10000.
            return json(UserApiBean.requestUserInfo(id, captcha, id)).getJSONObject("data").getLong("chinesecoin");
        }

        /**
         * Each yuan adds 1000 to coins(), that is 10 displayed coins; one bullet then takes 100
         * and leaves 900.
         */
        void recharge(int yuan) throws Exception {
            json(UserApiBean.recharge(id, captcha, yuan, "test"));
        }
    }

    /**
     * Set by watch() or by a test before any tap or waitFor. Every helper that steps the app reads
     * it.
     */
    static AppHost app;
    /**
     * Time of the last tap. At 0, the first tap does not wait.
     */
    static long lastTap;

    static JSONObject json(String url) throws Exception {
        // The test's own client, separate from the app's HttpUtils client, so requestsAnswered
        // counts only the app's calls. The call blocks until the answer arrives.
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
    }

    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        // app.step() before each check lets the app's queued work and callbacks run. Otherwise
        // conditions that depend on the app would never change while the test waits.
        Servers.waitFor(what, 15000, () -> {
            app.step();
            return cond.call();
        });
    }

    static Person person(String phone) throws Exception {
        Servers.chat();
        Person p = new Person();
        // The code must be requested first; ApiServer.smsCode then returns the code the stub holds
        // for this phone.
        json(UserApiBean.sendsms(phone));
        JSONObject u = json(UserApiBean.Login(phone, ApiServer.smsCode(phone))).getJSONObject("data");
        p.id = u.getString("id");
        p.captcha = u.getString("captcha");
        return p;
    }

    static XMPPConnection chat(Person p) throws Exception {
        // Connects to the local server without TLS; the service name matches the conference domain
        // used in room JIDs.
        ConnectionConfiguration cfg = new ConnectionConfiguration("localhost", 5222, "conference.localhost");
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection con = new XMPPConnection(cfg);
        con.connect();
        con.login(p.id, p.captcha);
        return con;
    }

    /** The app's own user, as logged in now. */
    static Person me() {
        Person p = new Person();
        p.id = BaseInfo.UserId;
        p.captcha = BaseInfo.Captcha;
        return p;
    }

    /** A broadcaster: its MUC room made as the broadcaster's app makes it, then live/startLive. */
    static Person host(String phone) throws Exception {
        Person h = person(phone);
        h.jid = h.id + System.currentTimeMillis() + "@conference.localhost";
        h.muc = new MultiUserChat(chat(h), h.jid);
        // Under XEP-0045 a newly created room stays locked until its configuration form is
        // submitted. Sending an empty submit form accepts the defaults, so viewers can join.
        h.muc.create(h.id);
        h.muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
        // The room JID is passed to the server with the live so viewers can find it; the live id
        // comes from the top level of the answer.
        h.liveId = json(LiveApiBean.startLive(h.id, h.captcha, "show", "tag", h.jid)).getString("liveId");
        return h;
    }

    /** Logs the viewer in from the launcher and opens the host's live as a hall item does. */
    static LiveTopLayerFragment watch(String phone, Person h) throws Exception {
        app = new AppHost();
        // The MainActivity returned by login serves as the starting context. The stream URL points
        // at a local RTMP path named after the live id.
        SeeLiveActivity.ToLive(app.loginByPhone(phone), h.liveId, "rtmp://127.0.0.1/live/" + h.liveId, h.jid, h.id);
        SeeLiveActivity see = app.waitFor(SeeLiveActivity.class, 10000);
        Fragment[] f = new Fragment[1];
        waitFor("the room overlay", () -> { // page 1 of the overlay's pager
            Fragment d = see.getSupportFragmentManager().findFragmentByTag("LiveDialogFragment");
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
            // pages. Until the dialog fragment is added, it is null, and so is the page.
            f[0] = d == null ? null : d.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.layout_top + ":1");
            // The view is required too, because callers call getView() on the result.
            return f[0] != null && f[0].getView() != null;
        });
        // Joined means two things: the host's room lists this viewer, and the app has loaded a
        // room owner whose id is the host's.
        waitFor("the room joined", () -> h.has(BaseInfo.UserId) && LiveTopLayerFragment.owner != null
                && h.id.equals("" + LiveTopLayerFragment.owner.getId()));
        return (LiveTopLayerFragment) f[0];
    }

    /** A user's tap: the app drops taps within 800 ms of the last one (ClickUtil). */
    static void tap(View v) throws Exception {
        // Example: last tap at 5000 ms and now 5300 gives a sleep of 700 ms, so the tap lands 1000
        // ms after the last one, safely over the 800 ms window.
        long wait = lastTap + 1000 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        v.performClick();
        lastTap = System.currentTimeMillis();
        app.step();
    }

    static void toast(String text) throws Exception {
        // The app's toasts carry their text in a custom view, so the text is read from toast_tv
        // rather than from the toast itself.
        waitFor("the toast " + text, () -> ShadowToast.getLatestToast() != null && text.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString()));
    }

    static Dialog dialog(Class<? extends Dialog> cls) throws Exception {
        // Requires the exact class, not a subclass, and a dialog still showing, so an earlier
        // dismissed dialog of the same class does not count.
        waitFor("a " + cls.getSimpleName(), () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getClass() == cls && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static void type(EditText e, String text) {
        // Sets the text directly, with no key events.
        e.setText(text);
    }

    /** The viewer writes in the room's input and taps send. */
    static void send(View v, String text) throws Exception {
        type(v.findViewById(R.id.edit_input), text);
        tap(v.findViewById(R.id.live_bt_send));
    }

    /** An item of a list, laid out as on the screen. */
    static View item(RecyclerView rv, int position) {
        // Measuring with 0 specs (unspecified) and laying out over a large area binds view holders
        // for the items. findViewHolderForAdapterPosition returns one only for a bound position.
        rv.measure(0, 0);
        rv.layout(0, 0, 4000, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(TextView t) {
        // Concatenation turns the CharSequence into a String.
        return "" + t.getText();
    }

    /** Closes the screens and lets the app's requests still under way answer in this test. */
    @After
    public void closeTheApp() throws Exception {
        // Capped at 20 finishes so a screen that keeps reopening cannot loop forever. app is null
        // when a test failed before watch().
        for (int i = 0; app != null && app.top() != null && i < 20; i++) {
            app.top().finish();
            app.step();
        }
        // Otherwise a late answer could land during the next test and change its state.
        requestsAnswered();
    }

    /** Waits until the app's requests under way have answered. */
    static void requestsAnswered() throws Exception {
        // HttpUtils keeps its client in a private static field, so it is read by reflection with
        // get(null).
        java.lang.reflect.Field f = HttpUtils.class.getDeclaredField("client");
        f.setAccessible(true);
        waitFor("the app's requests", () -> ((OkHttpClient) f.get(null)).dispatcher().runningCallsCount() == 0);
        // One more step so callbacks posted by those answers run before the test moves on.
        app.step();
    }

    @Test
    public void watchALiveAndLeave() throws Exception {
        Person h = host("13800061501");
        View v = watch("13800061502", h).getView();
        String me = BaseInfo.UserId;
        waitFor("playback", () -> KSYSeeLiveUtil.getInstance().GetKSYPlayer().isPlaying());
        // the count: the members found on joining plus those that join later
        waitFor("the viewer count", () -> Integer.parseInt(text(v.findViewById(R.id.people_size))) >= 2);
        RecyclerView heads = v.findViewById(R.id.live_viewer_rv);
        waitFor("the viewer's avatar", () -> heads.getAdapter().getItemCount() >= 1);
        tap(v.findViewById(R.id.live_close));
        JSONObject[] live = new JSONObject[1];
        // the app's logoutLiveRoom request answers on its own thread
        waitFor("leaving the room", () -> !h.has(me) && KSYSeeLiveUtil.getInstance().GetKSYPlayer() == null
                && (live[0] = json(LiveApiBean.requestNewLiveList(h.id, h.captcha, 1, 15)).getJSONArray("data")
                        .getJSONObject(0)).getInt("audienceNowNum") == 0);
        // The total counts this one viewer, who has left, and does not reset to zero on leaving.
        assertEquals(1, live[0].getInt("audienceTotalNum"));
    }

    @Test
    public void anEndedLiveShowsTheSummary() throws Exception {
        Person h = host("13800061511");
        Person early = person("13800061513");
        // Another user enters through the API before the live stops, so the summary has one viewer
        // to show.
        json(LiveApiBean.loginLiveRoom(early.id, early.captcha, h.liveId, h.id));
        // Stopped before the app opens it, so the app shows the close dialog instead of the room.
        json(LiveApiBean.stopLive(h.id, h.captcha, h.liveId));
        app = new AppHost();
        SeeLiveActivity.ToLive(app.loginByPhone("13800061512"), h.liveId, "rtmp://127.0.0.1/live/" + h.liveId, h.jid, h.id);
        Dialog d = dialog(UpliveCloseTrueDialog.class);
        assertEquals("1", text(d.findViewById(R.id.uplive_num_tv)));
        tap(d.findViewById(R.id.uplive_closetrue_bt));
        waitFor("the room closing", () -> !(app.top() instanceof SeeLiveActivity));
    }

    @Test
    public void roomChatAndAMutedViewer() throws Exception {
        Person h = host("13800061521");
        View v = watch("13800061522", h).getView();
        // Opens the input row that holds edit_input and live_bt_send.
        tap(v.findViewById(R.id.live_show_edit));
        // Spaces only count as empty.
        send(v, "   ");
        toast("请输入内容");
        send(v, "hi there");
        assertEquals("hi there", h.next(XmppType.kNormalRoomChatMessageType).getMsgBody());
        RecyclerView list = v.findViewById(R.id.live_msg_rv);
        // Item count before the host's line, so any new line ends the wait.
        int before = list.getAdapter().getItemCount();
        h.say(XmppType.kNormalRoomChatMessageType, "welcome", h.id, 0);
        waitFor("the host's line", () -> list.getAdapter().getItemCount() > before);
        // aboutId is the viewer's id, which names the viewer as the muted user.
        h.say(XmppType.kSetBanSendMessageType, "已被禁言", BaseInfo.UserId, 0);
        toast("你已被禁言");
        send(v, "still here");
        // The app refuses the send itself; this toast differs from the mute notice above.
        toast("你已经被禁言");
        h.say(XmppType.kCancelBanSendMessageType, "已被取消禁言", BaseInfo.UserId, 0);
        toast("你已被取消禁言");
        send(v, "back");
        assertEquals("back", h.next(XmppType.kNormalRoomChatMessageType).getMsgBody());
        h.say(XmppType.kQuitRoomType, "已经结束直播", h.id, 0); // the host ends the show
        dialog(UpliveCloseTrueDialog.class);
    }

    @Test
    public void bulletsAreCharged() throws Exception {
        Person h = host("13800061531");
        View v = watch("13800061532", h).getView();
        Person me = me();
        // Turning bullets on changes the input hint to show the price.
        tap(v.findViewById(R.id.barrage_switch));
        assertEquals("开启弹幕，1中国币/条", ((EditText) v.findViewById(R.id.edit_input)).getHint().toString());
        send(v, "boom");
        // The new viewer starts with no coins.
        toast("中国币不足，请充值");
        // 1 yuan adds 1000 to coins(); one bullet takes 100, leaving the 900 asserted below.
        me.recharge(1);
        send(v, "boom");
        assertEquals("boom", h.next(XmppType.kDanMuRoomChatMessageType).getMsgBody());
        assertEquals(900, me.coins());
        // With the live stopped, the server refuses the next bullet.
        json(LiveApiBean.stopLive(h.id, h.captcha, h.liveId));
        send(v, "late");
        toast("发送失败"); // 3001
    }

    @Test
    public void sendAGift() throws Exception {
        Person h = host("13800061541");
        View v = watch("13800061542", h).getView();
        Person me = me();
        me.recharge(10); // 100 中国币
        // Taps again on each poll, because an early tap may come before the panel can open; tap()
        // keeps each try spaced.
        waitFor("the gift list", () -> {
            tap(v.findViewById(R.id.btn_live_gift));
            return ShadowDialog.getLatestDialog() instanceof GiftDialog;
        });
        Dialog d = dialog(GiftDialog.class);
        waitFor("the balance", () -> "100".equals(text(d.findViewById(R.id.user_money))));
        // Sending with nothing picked is refused in the app.
        tap(d.findViewById(R.id.send_gift));
        toast("请选择礼物");
        // Price 500 is over the shown balance of 100, so the app offers a recharge, which the
        // negative button declines.
        pickGift(d, 500);
        tap(d.findViewById(R.id.send_gift));
        AlertDialog recharge = (AlertDialog) dialog(AlertDialog.class);
        recharge.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pickGift(d, 500); // unpick
        pickGift(d, 1);
        tap(d.findViewById(R.id.send_gift));
        assertEquals(1, h.next(XmppType.kSmallGiftType).getGiftNumber());
        // One gift at price 1 takes 100 from coins(): 10000 becomes 9900.
        assertEquals(9900, me.coins());
        // After more_gift, the next send carries 10 of the picked gift: 9900 becomes 8900.
        tap(d.findViewById(R.id.more_gift));
        tap(d.findViewById(R.id.send_gift));
        assertEquals(10, h.next(XmppType.kSmallGiftType).getGiftNumber());
        assertEquals(8900, me.coins());
        // 89 displayed coins is all of the 8900 left, so the server refuses the next gift even
        // though the panel still allows it.
        json(RedEnBean.sendRedEnvelop(me.id, h.liveId, 89, 1)); // spent elsewhere: the panel still shows 100
        tap(d.findViewById(R.id.send_gift));
        // Compared against the first recharge dialog, so only a newly shown one ends the wait.
        waitFor("the recharge dialog on 2003", () -> ShadowDialog.getLatestDialog() != recharge
                && ShadowDialog.getLatestDialog().getClass() == AlertDialog.class && ShadowDialog.getLatestDialog().isShowing());
    }

    static void pickGift(Dialog d, int price) throws Exception {
        // The pager's first child is taken as the grid of the first page.
        GridView gv = (GridView) ((ViewGroup) d.findViewById(R.id.vPager)).getChildAt(0); // the first page
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            if (((GiftInfoBean) gv.getAdapter().getItem(i)).getPrice() == price) {
                // Clicks with a freshly made view for position i, and with i as the id.
                gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
                app.step();
                return;
            }
        }
        // Reached only when no gift on the first page has that price.
        throw new AssertionError("no gift of price " + price);
    }

    @Test
    public void followTheHost() throws Exception {
        Person h = host("13800061551");
        View v = watch("13800061552", h).getView();
        View follow = v.findViewById(R.id.add_attent);
        assertEquals(View.VISIBLE, follow.getVisibility());
        tap(follow);
        // Hidden at once on the tap, before the server answers; the follow itself is checked on
        // the server below.
        assertEquals(View.GONE, follow.getVisibility());
        waitFor("the follow on the server", () -> json(UserApiBean.getMyFollowerList(BaseInfo.UserId, BaseInfo.Captcha))
                .getJSONArray("data").length() == 1);
    }

    @Test
    public void sendRedPackets() throws Exception {
        Person h = host("13800061561");
        View v = watch("13800061562", h).getView();
        Person me = me();
        // 200 yuan is 2000 displayed coins, which coins() reads as 200000.
        me.recharge(200); // 2000 中国币
        RedpActivity redp = redPackets(v);
        // Each invalid pair gets its own toast: empty fields, over 100 packets, under 10 coins,
        // over 1000 coins.
        groupPacket("", "");
        toast("请填写红包个数以及钱数");
        groupPacket("101", "100");
        toast("红包数量不能超过100");
        groupPacket("5", "9");
        toast("红包钱数最少10中国币");
        groupPacket("5", "1001");
        toast("红包钱数不能超过1000");
        // the anchor tab: a gift of red packets to the host
        tap(redp.findViewById(R.id.redp_anthor_btn_send));
        // The anchor tab's count field is still empty.
        toast("请输入正确红包个数");
        type(redp.findViewById(R.id.redp_anthor_tv_nums), "3");
        tap(redp.findViewById(R.id.redp_anthor_btn_send));
        assertEquals(3, h.next(XmppType.kPrivateRedPacketType).getGiftPrice());
        waitFor("the red packet screen closing", () -> !(app.top() instanceof RedpActivity));
        // Three packets to the host take 300 from coins(): 200000 becomes 199700.
        assertEquals(199700, me.coins());
        redp = redPackets(v);
        String host = text(redp.findViewById(R.id.redp_anthor_tv_preson));
        RedpActivity again = (RedpActivity) app.recreate(redp); // as on a rotation: the tabs keep the host and the room
        assertEquals(host, text(again.findViewById(R.id.redp_anthor_tv_preson)));
        // The recreated screen loads the balance again; the label ends in the displayed coins.
        waitFor("the balance", () -> text(again.findViewById(R.id.redp_group_xiaomifeng)).endsWith(" " + me.coins() / 100));
        groupPacket("5", "20");
        assertTrue(h.next(XmppType.kGroupRedPacketType).getGiftId() > 0);
        waitFor("the red packet screen closing", () -> !(app.top() instanceof RedpActivity));
        // 5 packets sharing 20 displayed coins take 2000: 199700 becomes 197700.
        assertEquals(197700, me.coins());
    }

    static RedpActivity redPackets(View v) throws Exception {
        tap(v.findViewById(R.id.live_hongbao));
        RedpActivity redp = app.waitFor(RedpActivity.class, 10000);
        // The label can be missing before the screen lays out. coins() is fetched on each poll, so
        // the label must match the current server balance.
        waitFor("the balance", () -> redp.findViewById(R.id.redp_group_xiaomifeng) != null
                && text(redp.findViewById(R.id.redp_group_xiaomifeng)).endsWith(" " + me().coins() / 100));
        return redp;
    }

    static void groupPacket(String count, String money) throws Exception {
        // Reads app.top() on each call, so it works on the screen recreated in sendRedPackets too.
        type(app.top().findViewById(R.id.redp_group_redp_nums), count);
        type(app.top().findViewById(R.id.redp_group_tv_nums), money);
        tap(app.top().findViewById(R.id.redp_group_btn_send));
    }

    @Test
    public void grabRedPackets() throws Exception {
        Person h = host("13800061571");
        // 10 yuan gives the host 100 displayed coins, enough for a 20-coin envelope of 2 packets.
        h.recharge(10);
        View v = watch("13800061572", h).getView();
        Person me = me();
        int red = json(RedEnBean.sendRedEnvelop(h.id, h.liveId, 20, 2)).getInt("redId");
        // The envelope's id goes in as the gift id, which is how the app learns which packet to
        // grab.
        h.say(XmppType.kGroupRedPacketType, "群发了一个红包", h.id, red);
        RedPDialog d = (RedPDialog) dialog(RedPDialog.class);
        tap(d.findViewById(R.id.redg_close_qiang));
        // One entry per grab answer; the second grab below makes the size 2.
        waitFor("the grab", () -> MainApplication.RDPIDS.size() == 1);
        // Runs the main-looper tasks due within two seconds, so the result text is shown before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String won = text(d.findViewById(R.id.redg_close_money));
        assertTrue(won, won.matches("恭喜您抢得\\d+中国币"));
        // The viewer had no coins before. Example: "恭喜您抢得12中国币" gives 12, and coins() reads 1200.
        assertEquals(Long.parseLong(won.replaceAll("\\D", "")) * 100, me.coins());
        // reopened from its chat line, the result comes from the cache
        d.dismiss();
        RecyclerView list = v.findViewById(R.id.live_msg_rv);
        // The packet's line is the last one in the chat list; its packet view reopens the dialog.
        item(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.mulit_hongbao).performClick();
        RedPDialog cached = (RedPDialog) dialog(RedPDialog.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(won, text(cached.findViewById(R.id.redg_close_money)));
        // Still one entry: reopening made no new grab.
        assertEquals(1, MainApplication.RDPIDS.size());
        // 97: this user already took one of the next packet (from another device)
        int red2 = json(RedEnBean.sendRedEnvelop(h.id, h.liveId, 20, 2)).getInt("redId");
        // The API grab comes first, so the app's own grab gets code 97.
        json(RedEnBean.grabRedEnvelop(me.id, "" + red2));
        h.say(XmppType.kGroupRedPacketType, "群发了一个红包", h.id, red2);
        // Waits until a dialog other than the cached one is the latest.
        waitFor("the second packet", () -> ShadowDialog.getLatestDialog() != cached);
        RedPDialog d2 = (RedPDialog) dialog(RedPDialog.class);
        tap(d2.findViewById(R.id.redg_close_qiang));
        waitFor("the answer 97", () -> MainApplication.RDPIDS.size() == 2);
        assertEquals(97, MainApplication.RDPIDS.get(1).getCode());
    }

    @Test
    public void shareALive() throws Exception {
        Person h = host("13800061581");
        View v = watch("13800061582", h).getView();
        tap(v.findViewById(R.id.live_share));
        LiveShareActivity share = app.waitFor(LiveShareActivity.class, 10000);
        tap(share.findViewById(R.id.share_wxuser));
        // No packages are installed yet, so both share targets show an install toast.
        toast("请安装微信");
        tap(share.findViewById(R.id.share_qquser));
        toast("请安装QQ");
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registers a package under the name the app checks for, so the next tap gets past the
        // install check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        tap(share.findViewById(R.id.share_wxuser));
        // reached records the screens the app started; IsliveShare is cleared once the share
        // answer comes back.
        waitFor("the WeChat answer", () -> app.reached.contains("WXEntryActivity") && !BaseInfo.IsliveShare);
    }

    @Test
    public void reportTheRoom() throws Exception {
        Person h = host("13800061591");
        View v = watch("13800061592", h).getView();
        tap(v.findViewById(R.id.live_user_head));
        UserDetilas card = app.waitFor(UserDetilas.class, 10000);
        // On the host's card, this button offers a report.
        assertEquals("举报", text(card.findViewById(R.id.details_guanli)));
        tap(card.findViewById(R.id.details_guanli));
        ReportRoomActivity report = app.waitFor(ReportRoomActivity.class, 10000);
        tap(report.findViewById(R.id.report_se));
        tap(report.findViewById(R.id.report_save));
        ((AlertDialog) dialog(AlertDialog.class)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        int before = ApiServer.reports().size();
        tap(report.findViewById(R.id.report_save));
        ((AlertDialog) dialog(AlertDialog.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("举报成功");
        assertEquals(before + 1, ApiServer.reports().size());
        assertEquals("色情低俗", ApiServer.reports().get(before).get("reason"));
        assertEquals(h.liveId, ApiServer.reports().get(before).get("liveId"));
        // The report screen closes after a successful report.
        assertTrue(report.isFinishing());
    }

    @Test
    public void moderateTheRoomAsAnAdmin() throws Exception {
        Person h = host("13800061601");
        Person other = person("13800061603");
        View v = watch("13800061602", h).getView();
        String me = BaseInfo.UserId, live = h.liveId;
        // The server makes the viewer an admin; the room message below then tells the app.
        json("http://api.app.example/chat/addAdmin.json?username=" + h.id + "&captcha=" + h.captcha + "&liveId=" + live + "&userId=" + me);
        h.say(XmppType.kSetManagerType, "已成为管理员", me, 0);
        toast("你已成为管理员");
        RecyclerView heads = v.findViewById(R.id.live_viewer_rv);
        requestsAnswered(); // the avatars of those in the room before (the host's too, when the app's join reports it)
        int seen = heads.getAdapter().getItemCount();
        // The other user joins the MUC directly, as its own id, without the app.
        other.muc = new MultiUserChat(chat(other), h.jid);
        other.muc.join(other.id);
        waitFor("the other viewer's avatar", () -> heads.getAdapter().getItemCount() == seen + 1);
        // The new avatar is appended, so its position is the old count.
        tap(item(heads, seen));
        UserDetilas card = app.waitFor(UserDetilas.class, 10000);
        waitFor("the card", () -> ("蜜家号：" + other.id).equals(text(card.findViewById(R.id.me_id))));
        assertEquals("管理", text(card.findViewById(R.id.details_guanli)));
        // Set on the server only, so the dialog can show it only by asking the server.
        json(LiveApiBean.addChatAuth(other.id, live)); // muted from another device: the dialog's check must show it
        tap(card.findViewById(R.id.details_guanli));
        Dialog m = dialog(UserManagerDialog.class);
        waitFor("the mute state", () -> "取消禁言".equals(text(m.findViewById(R.id.manager_nottalk))));
        tap(m.findViewById(R.id.manager_nottalk));
        assertEquals(other.id, "" + h.next(XmppType.kCancelBanSendMessageType).getUserInfo().getUserId());
        // The server state must follow the unmute sent from the app.
        waitFor("the unmute", () -> !json(LiveApiBean.chechChatAuth(other.id, live)).getBoolean("state"));
        waitFor("the label", () -> "禁言".equals(text(m.findViewById(R.id.manager_nottalk))));
        tap(m.findViewById(R.id.manager_nottalk));
        assertEquals(other.id, "" + h.next(XmppType.kSetBanSendMessageType).getUserInfo().getUserId());
        waitFor("the mute", () -> json(LiveApiBean.chechChatAuth(other.id, live)).getBoolean("state"));
        UserManagerDialog.adminNums = 0; // none made on this device
        tap(m.findViewById(R.id.manager_setmanager));
        toast("您没有权限"); // only the host makes admins
        UserManagerDialog.adminNums = 10; // the local count after ten admins were made here
        tap(m.findViewById(R.id.manager_setmanager));
        toast("管理员人数不能超过10人");
        UserManagerDialog.adminNums = 0;
        // the admin list
        tap(m.findViewById(R.id.manager_managelist));
        RoomManagerActivity admins = app.waitFor(RoomManagerActivity.class, 10000);
        // "(1/10)" is the admin count over the limit of 10, and the list must hold that one admin.
        waitFor("the admin list", () -> "(1/10)".equals(text(admins.findViewById(R.id.manager_num)))
                && ((android.widget.ListView) admins.findViewById(R.id.manager_list)).getAdapter().getCount() == 1);
        android.widget.ListView lv = admins.findViewById(R.id.manager_list);
        // The row is built fresh from the adapter rather than taken from the list on screen.
        View row = lv.getAdapter().getView(0, null, lv); // swiped open: the content, then the delete button
        tap(((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0));
        toast("您没有权限"); // an admin may not remove admins: the row stays
        assertEquals(1, lv.getAdapter().getCount());
    }
}
