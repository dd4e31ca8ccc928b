package com.galsadex.android.me.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galsadex.android.me.AppHost;
import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.Servers;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.api.RedEnBean;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.GiftInfoBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.ui.activity.mine.ReportRoomActivity;
import com.galsadex.android.me.ui.activity.mine.RoomManagerActivity;
import com.galsadex.android.me.ui.activity.mine.UserDetilas;
import com.galsadex.android.me.ui.activity.redp.RedpActivity;
import com.galsadex.android.me.ui.activity.seelive.LiveShareActivity;
import com.galsadex.android.me.ui.activity.seelive.SeeLiveActivity;
import com.galsadex.android.me.ui.dialog.GiftDialog;
import com.galsadex.android.me.ui.dialog.RedPDialog;
import com.galsadex.android.me.ui.dialog.UpliveCloseTrueDialog;
import com.galsadex.android.me.ui.dialog.UserManagerDialog;
import com.galsadex.android.me.ui.mfragment.seelive.LiveTopLayerFragment;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.seeliveutil.KSYSeeLiveUtil;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J15-J22, J25, J28, J30: watching a live show and what a viewer does in its room. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {

    /** A user played by the test: its API login, and for a broadcaster a live and its MUC room. */
    static class Person {
        String id, captcha, jid, liveId;
        MultiUserChat muc;

        boolean has(String userId) {
            for (Iterator<String> it = muc.getOccupants(); it.hasNext(); ) {
                if (it.next().endsWith("/" + userId)) {
                    return true;
                }
            }
            return false;
        }

        /** Sends a room message as this user, as the app's MUC code does. */
        void say(XmppType type, String text, String aboutId, int giftId) throws Exception {
            ChatMessageBean b = new ChatMessageBean(type, text, new UserEntity(Integer.parseInt(aboutId), "", "male", "1", "u" + aboutId, ""));
            b.setGiftId(giftId);
            muc.sendMessage(JsonUtils.serialize(b));
        }

        /** The next room message of the given type that this user receives. */
        ChatMessageBean next(XmppType type) throws Exception {
            ChatMessageBean[] got = new ChatMessageBean[1];
            waitFor("a " + type + " message", () -> {
                Message m;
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
            return json(UserApiBean.requestUserInfo(id, captcha, id)).getJSONObject("data").getLong("chinesecoin");
        }

        void recharge(int yuan) throws Exception {
            json(UserApiBean.recharge(id, captcha, yuan, "test"));
        }
    }

    static AppHost app;
    static long lastTap;

    static JSONObject json(String url) throws Exception {
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
    }

    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        Servers.waitFor(what, 15000, () -> {
            app.step();
            return cond.call();
        });
    }

    static Person person(String phone) throws Exception {
        Servers.chat();
        Person p = new Person();
        json(UserApiBean.sendsms(phone));
        JSONObject u = json(UserApiBean.Login(phone, ApiServer.smsCode(phone))).getJSONObject("data");
        p.id = u.getString("id");
        p.captcha = u.getString("captcha");
        return p;
    }

    static XMPPConnection chat(Person p) throws Exception {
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
        h.muc.create(h.id);
        h.muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
        h.liveId = json(LiveApiBean.startLive(h.id, h.captcha, "show", "tag", h.jid)).getString("liveId");
        return h;
    }

    /** Logs the viewer in from the launcher and opens the host's live as a hall item does. */
    static LiveTopLayerFragment watch(String phone, Person h) throws Exception {
        XmppConnectionTool.getInstance().closeConnection(); // a new app process: no chat session yet
        app = new AppHost();
        SeeLiveActivity.ToLive(app.loginByPhone(phone), h.liveId, "rtmp://127.0.0.1/live/" + h.liveId, h.jid, h.id);
        SeeLiveActivity see = app.waitFor(SeeLiveActivity.class, 10000);
        Fragment[] f = new Fragment[1];
        waitFor("the room overlay", () -> {
            Fragment d = see.getSupportFragmentManager().findFragmentByTag("LiveDialogFragment");
            for (Fragment c : d == null ? new java.util.ArrayList<Fragment>() : d.getChildFragmentManager().getFragments()) {
                f[0] = c instanceof LiveTopLayerFragment && c.getView() != null ? c : f[0];
            }
            return f[0] != null;
        });
        waitFor("the room joined", () -> h.has(BaseInfo.UserId) && LiveTopLayerFragment.owner != null
                && h.id.equals("" + LiveTopLayerFragment.owner.getId()));
        return (LiveTopLayerFragment) f[0];
    }

    /** A user's tap: the app drops taps within 800 ms of the last one (ClickUtil). */
    static void tap(View v) throws Exception {
        long wait = lastTap + 1000 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        v.performClick();
        lastTap = System.currentTimeMillis();
        app.step();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void toast(String text) throws Exception {
        waitFor("the toast " + text, () -> ShadowToast.getLatestToast() != null && text.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString()));
    }

    static Dialog dialog(Class<? extends Dialog> cls) throws Exception {
        waitFor("a " + cls.getSimpleName(), () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getClass() == cls && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Closes the screens and lets the app's requests still under way answer in this test. */
    @After
    public void closeTheApp() throws Exception {
        for (int i = 0; app != null && app.top() != null && i < 20; i++) {
            app.top().finish();
            app.step();
        }
        java.lang.reflect.Field f = com.galsadex.android.me.utils.httputil.HttpUtils.class.getDeclaredField("client");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(null);
        waitFor("the app's requests", () -> client.dispatcher().runningCallsCount() == 0);
        app.step();
    }

    @Test
    public void watchALiveAndLeave() throws Exception {
        Person h = host("13800061501");
        LiveTopLayerFragment top = watch("13800061502", h);
        View v = top.getView();
        String me = BaseInfo.UserId;
        waitFor("playback", () -> KSYSeeLiveUtil.getInstance().GetKSYPlayer().isPlaying());
        // the count: the members found on joining plus those that join later
        waitFor("the viewer count", () -> Integer.parseInt(text(v, R.id.people_size)) >= 2);
        RecyclerView heads = v.findViewById(R.id.live_viewer_rv);
        waitFor("the viewer's avatar", () -> heads.getAdapter().getItemCount() >= 1);
        tap(v.findViewById(R.id.live_close));
        waitFor("leaving the room", () -> !h.has(me) && KSYSeeLiveUtil.getInstance().GetKSYPlayer() == null);
        JSONObject live = json(LiveApiBean.requestNewLiveList(h.id, h.captcha, 1, 15)).getJSONArray("data").getJSONObject(0);
        assertEquals(0, live.getInt("audienceNowNum"));
        assertEquals(1, live.getInt("audienceTotalNum"));
    }

    @Test
    public void anEndedLiveShowsTheSummary() throws Exception {
        Person h = host("13800061511");
        Person early = person("13800061513");
        json(LiveApiBean.loginLiveRoom(early.id, early.captcha, h.liveId, h.id));
        json(LiveApiBean.stopLive(h.id, h.captcha, h.liveId));
        app = new AppHost();
        SeeLiveActivity.ToLive(app.loginByPhone("13800061512"), h.liveId, "rtmp://127.0.0.1/live/" + h.liveId, h.jid, h.id);
        Dialog d = dialog(UpliveCloseTrueDialog.class);
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.uplive_num_tv));
        tap(d.findViewById(R.id.uplive_closetrue_bt));
        waitFor("the room closing", () -> !(app.top() instanceof SeeLiveActivity));
    }

    @Test
    public void roomChatAndAMutedViewer() throws Exception {
        Person h = host("13800061521");
        View v = watch("13800061522", h).getView();
        tap(v.findViewById(R.id.live_show_edit));
        type(v, R.id.edit_input, "   ");
        tap(v.findViewById(R.id.live_bt_send));
        toast("请输入内容");
        type(v, R.id.edit_input, "hi there");
        tap(v.findViewById(R.id.live_bt_send));
        assertEquals("hithere", h.next(XmppType.kNormalRoomChatMessageType).getMsgBody());
        RecyclerView list = v.findViewById(R.id.live_msg_rv);
        int before = list.getAdapter().getItemCount();
        h.say(XmppType.kNormalRoomChatMessageType, "welcome", h.id, 0);
        waitFor("the host's line", () -> list.getAdapter().getItemCount() > before);
        h.say(XmppType.kSetBanSendMessageType, "已被禁言", BaseInfo.UserId, 0);
        toast("你已被禁言");
        type(v, R.id.edit_input, "still here");
        tap(v.findViewById(R.id.live_bt_send));
        toast("你已经被禁言");
        h.say(XmppType.kCancelBanSendMessageType, "已被取消禁言", BaseInfo.UserId, 0);
        toast("你已被取消禁言");
        type(v, R.id.edit_input, "back");
        tap(v.findViewById(R.id.live_bt_send));
        assertEquals("back", h.next(XmppType.kNormalRoomChatMessageType).getMsgBody());
    }

    @Test
    public void bulletsAreCharged() throws Exception {
        Person h = host("13800061531");
        View v = watch("13800061532", h).getView();
        Person me = me();
        tap(v.findViewById(R.id.barrage_switch));
        assertEquals("开启弹幕，1中国币/条", ((EditText) v.findViewById(R.id.edit_input)).getHint().toString());
        type(v, R.id.edit_input, "boom");
        tap(v.findViewById(R.id.live_bt_send));
        toast("中国币不足，请充值");
        me.recharge(1);
        type(v, R.id.edit_input, "boom");
        tap(v.findViewById(R.id.live_bt_send));
        assertEquals("boom", h.next(XmppType.kDanMuRoomChatMessageType).getMsgBody());
        assertEquals(900, me.coins());
    }

    @Test
    public void sendAGift() throws Exception {
        Person h = host("13800061541");
        View v = watch("13800061542", h).getView();
        Person me = me();
        me.recharge(10); // 100 中国币
        waitFor("the gift list", () -> {
            tap(v.findViewById(R.id.btn_live_gift));
            return ShadowDialog.getLatestDialog() instanceof GiftDialog;
        });
        Dialog d = dialog(GiftDialog.class);
        waitFor("the balance", () -> "100".equals(text(d.getWindow().getDecorView(), R.id.user_money)));
        tap(d.findViewById(R.id.send_gift));
        toast("请选择礼物");
        pickGift(d, 500);
        tap(d.findViewById(R.id.send_gift));
        AlertDialog recharge = (AlertDialog) dialog(AlertDialog.class);
        recharge.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pickGift(d, 500); // unpick
        pickGift(d, 1);
        tap(d.findViewById(R.id.send_gift));
        ChatMessageBean gift = h.next(XmppType.kSmallGiftType);
        assertEquals(1, gift.getGiftNumber());
        assertEquals(9900, me.coins());
        json(RedEnBean.sendRedEnvelop(me.id, h.liveId, 99, 1)); // spent elsewhere: the panel still shows 100
        tap(d.findViewById(R.id.send_gift));
        waitFor("the recharge dialog on 2003", () -> ShadowDialog.getLatestDialog() != recharge
                && ShadowDialog.getLatestDialog().getClass() == AlertDialog.class && ShadowDialog.getLatestDialog().isShowing());
    }

    static void pickGift(Dialog d, int price) throws Exception {
        GridView gv = find(d.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            if (((GiftInfoBean) gv.getAdapter().getItem(i)).getPrice() == price) {
                gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
                app.step();
                return;
            }
        }
        throw new AssertionError("no gift of price " + price);
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void followTheHost() throws Exception {
        Person h = host("13800061551");
        View v = watch("13800061552", h).getView();
        View follow = v.findViewById(R.id.add_attent);
        assertEquals(View.VISIBLE, follow.getVisibility());
        tap(follow);
        assertEquals(View.GONE, follow.getVisibility());
        waitFor("the follow on the server", () -> json(UserApiBean.getMyFollowerList(BaseInfo.UserId, BaseInfo.Captcha))
                .getJSONArray("data").length() == 1);
    }

    @Test
    public void sendRedPackets() throws Exception {
        Person h = host("13800061561");
        View v = watch("13800061562", h).getView();
        Person me = me();
        me.recharge(200); // 2000 中国币
        tap(v.findViewById(R.id.live_hongbao));
        RedpActivity redp = app.waitFor(RedpActivity.class, 10000);
        waitFor("the balance", () -> redp.findViewById(R.id.redp_group_xiaomifeng) != null
                && text(redp.getWindow().getDecorView(), R.id.redp_group_xiaomifeng).endsWith("2000"));
        View send = redp.findViewById(R.id.redp_group_btn_send);
        tap(send);
        toast("请填写红包个数以及钱数");
        type(redp.getWindow().getDecorView(), R.id.redp_group_redp_nums, "101");
        type(redp.getWindow().getDecorView(), R.id.redp_group_tv_nums, "100");
        tap(send);
        toast("红包数量不能超过100");
        type(redp.getWindow().getDecorView(), R.id.redp_group_redp_nums, "5");
        type(redp.getWindow().getDecorView(), R.id.redp_group_tv_nums, "9");
        tap(send);
        toast("红包钱数最少10中国币");
        type(redp.getWindow().getDecorView(), R.id.redp_group_tv_nums, "1001");
        tap(send);
        toast("红包钱数不能超过1000");
        // the anchor tab: a gift of red packets to the host
        View anchorSend = redp.findViewById(R.id.redp_anthor_btn_send);
        tap(anchorSend);
        toast("请输入正确红包个数");
        type(redp.getWindow().getDecorView(), R.id.redp_anthor_tv_nums, "3");
        tap(anchorSend);
        assertEquals(3, h.next(XmppType.kPrivateRedPacketType).getGiftPrice());
        waitFor("the red packet screen closing", () -> !(app.top() instanceof RedpActivity));
        assertEquals(199700, me.coins());
        tap(v.findViewById(R.id.live_hongbao));
        RedpActivity again = app.waitFor(RedpActivity.class, 10000);
        waitFor("the tabs", () -> again.findViewById(R.id.redp_group_btn_send) != null);
        type(again.getWindow().getDecorView(), R.id.redp_group_redp_nums, "5");
        type(again.getWindow().getDecorView(), R.id.redp_group_tv_nums, "20");
        tap(again.findViewById(R.id.redp_group_btn_send));
        assertTrue(h.next(XmppType.kGroupRedPacketType).getGiftId() > 0);
        waitFor("the red packet screen closing", () -> !(app.top() instanceof RedpActivity));
        assertEquals(197700, me.coins());
    }

    @Test
    public void grabRedPackets() throws Exception {
        Person h = host("13800061571");
        h.recharge(10);
        View v = watch("13800061572", h).getView();
        Person me = me();
        int red = json(RedEnBean.sendRedEnvelop(h.id, h.liveId, 20, 2)).getInt("redId");
        h.say(XmppType.kGroupRedPacketType, "群发了一个红包", h.id, red);
        RedPDialog d = (RedPDialog) dialog(RedPDialog.class);
        tap(d.findViewById(R.id.redg_close_qiang));
        waitFor("the grab", () -> MainApplication.RDPIDS.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String won = text(d.getWindow().getDecorView(), R.id.redg_close_money);
        assertTrue(won, won.matches("恭喜您抢得\\d+中国币"));
        assertEquals(Long.parseLong(won.replaceAll("\\D", "")) * 100, me.coins());
        // reopened from its chat line, the result comes from the cache
        d.dismiss();
        RecyclerView list = v.findViewById(R.id.live_msg_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View line = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View hb = list.getChildAt(i).findViewById(R.id.mulit_hongbao);
            line = hb.getVisibility() == View.VISIBLE ? hb : line;
        }
        line.performClick();
        RedPDialog cached = (RedPDialog) dialog(RedPDialog.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(won, text(cached.getWindow().getDecorView(), R.id.redg_close_money));
        assertEquals(1, MainApplication.RDPIDS.size());
        // 97: this user already took one of the next packet (from another device)
        int red2 = json(RedEnBean.sendRedEnvelop(h.id, h.liveId, 20, 2)).getInt("redId");
        json(RedEnBean.grabRedEnvelop(me.id, "" + red2));
        h.say(XmppType.kGroupRedPacketType, "群发了一个红包", h.id, red2);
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
        toast("请安装微信");
        tap(share.findViewById(R.id.share_qquser));
        toast("请安装QQ");
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        tap(share.findViewById(R.id.share_wxuser));
        waitFor("the WeChat answer", () -> app.reached.contains("WXEntryActivity") && !BaseInfo.IsliveShare);
    }

    @Test
    public void reportTheRoom() throws Exception {
        Person h = host("13800061591");
        View v = watch("13800061592", h).getView();
        tap(v.findViewById(R.id.live_user_head));
        UserDetilas card = app.waitFor(UserDetilas.class, 10000);
        assertEquals("举报", text(card.getWindow().getDecorView(), R.id.details_guanli));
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
        assertTrue(report.isFinishing());
    }

    @Test
    public void moderateTheRoomAsAnAdmin() throws Exception {
        Person h = host("13800061601");
        Person other = person("13800061603");
        View v = watch("13800061602", h).getView();
        String me = BaseInfo.UserId, live = h.liveId;
        json("http://api.app.example/chat/addAdmin.json?username=" + h.id + "&captcha=" + h.captcha + "&liveId=" + live + "&userId=" + me);
        h.say(XmppType.kSetManagerType, "已成为管理员", me, 0);
        toast("你已成为管理员");
        RecyclerView heads = v.findViewById(R.id.live_viewer_rv);
        int seen = heads.getAdapter().getItemCount();
        other.muc = new MultiUserChat(chat(other), h.jid);
        other.muc.join(other.id);
        waitFor("the other viewer's avatar", () -> heads.getAdapter().getItemCount() == seen + 1);
        heads.measure(0, 0);
        heads.layout(0, 0, 4000, 200);
        View avatar = null;
        for (int i = 0; i < heads.getChildCount(); i++) {
            avatar = (int) heads.getChildAt(i).getTag(R.id.account_one) == seen ? heads.getChildAt(i) : avatar;
        }
        tap(avatar);
        UserDetilas card = app.waitFor(UserDetilas.class, 10000);
        waitFor("the card", () -> ("蜜家号：" + other.id).equals(text(card.getWindow().getDecorView(), R.id.me_id)));
        assertEquals("管理", text(card.getWindow().getDecorView(), R.id.details_guanli));
        tap(card.findViewById(R.id.details_guanli));
        Dialog m = dialog(UserManagerDialog.class);
        waitFor("the mute state", () -> "禁言".equals(text(m.getWindow().getDecorView(), R.id.manager_nottalk)));
        tap(m.findViewById(R.id.manager_nottalk));
        assertEquals(other.id, "" + h.next(XmppType.kSetBanSendMessageType).getUserInfo().getUserId());
        assertTrue(json(LiveApiBean.chechChatAuth(other.id, live)).getBoolean("state"));
        tap(m.findViewById(R.id.manager_nottalk));
        assertEquals(other.id, "" + h.next(XmppType.kCancelBanSendMessageType).getUserInfo().getUserId());
        waitFor("the unmute", () -> !json(LiveApiBean.chechChatAuth(other.id, live)).getBoolean("state"));
        tap(m.findViewById(R.id.manager_setmanager));
        toast("您没有权限"); // only the host makes admins
        UserManagerDialog.adminNums = 10; // the local count after ten admins were made here
        tap(m.findViewById(R.id.manager_setmanager));
        toast("管理员人数不能超过10人");
        UserManagerDialog.adminNums = 0;
        // J30: the admin list
        tap(m.findViewById(R.id.manager_managelist));
        RoomManagerActivity admins = app.waitFor(RoomManagerActivity.class, 10000);
        waitFor("the admin list", () -> "(1/10)".equals(text(admins.getWindow().getDecorView(), R.id.manager_num))
                && ((android.widget.ListView) admins.findViewById(R.id.manager_list)).getAdapter().getCount() == 1);
        android.widget.ListView lv = admins.findViewById(R.id.manager_list);
        View row = lv.getAdapter().getView(0, null, lv); // swiped open: the content, then the delete button
        tap(((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0));
        toast("您没有权限"); // an admin may not remove admins, but the row goes
        assertEquals(0, lv.getAdapter().getCount());
    }
}
