/*
 * Drives the broadcaster's screens end to end through AppHost, against the API replacement and
 * prosody: preparing and starting a live, running the room, the camera dialog, ending the live,
 * the list of past lives, and a replay. recordApi copies each "[api] " line the replacement prints
 * into API, and calls counts logged requests by substrings; this is how the tests check what the
 * app sent. Room traffic goes through separate Smack clients made by viewer and is read back with
 * next. tap, later and until step the app's main looper and clock between actions, while static
 * app state in BaseInfo and UpLiveActivity is read and set directly.
 */
package com.galsadex.android.me.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.*;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.galsadex.android.me.AppHost;
import com.galsadex.android.me.R;
import com.galsadex.android.me.Servers;
import com.galsadex.android.me.api.*;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.ui.activity.backlive.LiveBackActivity;
import com.galsadex.android.me.ui.activity.main.MainActivity;
import com.galsadex.android.me.ui.activity.mechat.MinChatActivity;
import com.galsadex.android.me.ui.activity.mine.*;
import com.galsadex.android.me.ui.activity.seelive.LiveShareActivity;
import com.galsadex.android.me.ui.activity.uplive.*;
import com.galsadex.android.me.ui.dialog.*;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.uplive.KSYUpLiveUtil;
import com.galsadex.android.me.wxapi.WXEntryActivity;
import com.ksy.recordlib.service.core.KSYStreamer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.PrintStream;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BroadcastJobsTest {

    /** The API replacement's request log lines ("[api] GET host/path?query -> status body"). */
    static final List<String> API = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Runs once per class. It wraps the current System.out so that println(String) lines starting
     * with "[api] " are kept and still printed. API is never cleared, so earlier tests' lines
     * remain; each test filters by its own user id.
     */
    @BeforeClass
    public static void recordApi() {
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String s) {
                if (s != null && s.startsWith("[api] ")) {
                    API.add(s);
                }
                super.println(s);
            }
        });
    }

    /** How many requests the API replacement logged with all these parts. */
    static int calls(String... parts) {
        int n = 0;
        // Iterates over a copy, because the server's thread may add lines during the loop. With no
        // parts given, every line counts.
        for (String s : new ArrayList<>(API)) {
            boolean all = true;
            for (String p : parts) {
                // One missing part is enough to make the line not count.
                all &= s.contains(p);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    static JSONObject http(String url) throws Exception {
        return HallJobsTest.http(url);
    }

    /** That user's chat client, joined to the room as the app's viewers join it. */
    static MultiUserChat viewer(String[] u, String jid) throws Exception {
        // u is an id and captcha pair, the same shape pastLive's callers build; they are the user
        // name and password here.
        XMPPConnection con = new XMPPConnection(new ConnectionConfiguration(BaseInfo.XMPP_HOST(), 5222, "conference.localhost"));
        con.connect();
        con.login(u[0], u[1]);
        MultiUserChat muc = new MultiUserChat(con, jid);
        // The nickname is the user id. next relies on the same rule to recognise the broadcaster
        // from the end of a sender address.
        muc.join(u[0]);
        return muc;
    }

    static String roomMessage(XmppType type, String body, int price, int number) {
        // A fixed sender with id 10999; only the message type, body and gift fields matter to the
        // tests.
        UserEntity user = new UserEntity(10999, "http://api.app.example/static/avatar.png", "male", "1", "viewer", "");
        ChatMessageBean m = new ChatMessageBean(type, body, user);
        // Price and number drive the 蜜糖 count the room shows: a message with price 2 and number 3
        // raises it by 6 in broadcastRoom.
        m.setGiftPrice(price);
        m.setGiftNumber(number);
        m.setGiftPic("http://api.app.example/static/gift/5.png");
        return JsonUtils.serialize(m);
    }

    /**
     * The next room message of the given type from the broadcaster that a chat client receives.
     * The app's main looper runs meanwhile: the app may send only once an answer reaches it there.
     */
    static JSONObject next(MultiUserChat muc, String type) throws Exception {
        JSONObject[] got = new JSONObject[1];
        Servers.waitFor("room message " + type, 20000, () -> {
            Message m;
            // pollMessage does not block, so each round drains whatever has arrived and the looper
            // keeps running between rounds. Messages that do not match are consumed and lost to
            // later next calls.
            while (got[0] == null && (m = muc.pollMessage()) != null) {
                // A message with no body is read as an empty object and never matches.
                JSONObject o = new JSONObject(m.getBody() == null ? "{}" : m.getBody());
                // Only the broadcaster's own messages count: the sender address must end in "/"
                // plus BaseInfo.UserId.
                if (type.equals(o.optString("msgType")) && m.getFrom().endsWith("/" + BaseInfo.UserId)) {
                    got[0] = o;
                }
            }
            return got[0] != null;
        });
        return got[0];
    }

    static void until(String what, java.util.concurrent.Callable<Boolean> c) throws Exception {
        Servers.waitFor(what, 10000, c);
    }

    /** A live of that user's, already over; returns its id. */
    static int pastLive(String[] u, String name) throws Exception {
        // The room address is the user id followed by the name, so each name gets its own room.
        int id = http(LiveApiBean.startLive(u[0], u[1], StringUtils.SetBase64Name(name), "t",
                u[0] + name + "@conference.localhost", 0, 0.0, 0.0)).getInt("liveId");
        // Stopped at once, so the live is already over when the my-lives and replay screens read
        // it.
        http(LiveApiBean.stopLive(u[0], u[1], "" + id));
        return id;
    }

    /** Taps as a user does: at least the app's debounce time after the last tap. */
    static void tap(AppHost host, View v) throws Exception {
        // Waits 850 ms first so the click is not dropped as a repeat. performClick returns true
        // only when a click listener ran.
        host.run(850);
        assertTrue(v.performClick());
        host.step();
    }

    /** Leaves a screen opened from the one below and waits for that one again. */
    static void back(AppHost host, Class<? extends Activity> screen, Class<? extends Activity> below) throws Exception {
        // Finishes the upper screen, then waits until the one below is found, allowing 10 s for
        // each.
        host.waitFor(screen, 10000).finish();
        host.waitFor(below, 10000);
    }

    /** Lets the app's clock (delayed messages, the player) run on by ms. */
    static void later(AppHost host, long ms) {
        // idleFor moves Robolectric's clock ahead and runs whatever falls due. Delayed posts and
        // the player's timers therefore advance without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        host.step();
    }

    /** WeChat's answer has come back to the app. */
    static boolean wechatAnswered(AppHost host) {
        host.step();
        // Counts as answered once reached lists WXEntryActivity.
        return host.reached.contains("WXEntryActivity");
    }

    static void installWeChat() {
        // Registers a package named com.tencent.mm so the app finds WeChat installed.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    static String texts(View v) {
        // Each TextView, including buttons and edit fields, adds its text and a "|"; groups add
        // their children depth first.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The room's chat lines as the list shows them. */
    @SuppressWarnings("unchecked")
    static String chat(Activity a) {
        RecyclerView rv = a.findViewById(R.id.live_msg_rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // A new holder is created and bound for every position, so all lines are read, not
            // only those laid out on screen.
            RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(vh, i);
            b.append(texts(vh.itemView)).append('\n');
        }
        return b.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the app's last toast (MyToastUtils shows its own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null before any toast; otherwise reads the text from R.id.toast_tv in the
        // toast's custom view.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a dismissed one reads as null.
        return d != null && d.isShowing() ? d : null;
    }

    static KSYStreamer streamer() {
        return KSYUpLiveUtil.getInstance().GetKSYStreamer();
    }

    /** From the launcher: logs in, taps the live button, names the room and starts the broadcast. */
    static UpLiveActivity broadcast(AppHost host, String phone) throws Exception {
        MainActivity main = host.loginByPhone(phone);
        BaseInfo.heartbeat = "1"; // the server's setting (30 s) made short
        tap(host, main.findViewById(R.id.live_btn));
        ReadyUpLiveActivity ready = host.waitFor(ReadyUpLiveActivity.class, 10000);
        ((EditText) ready.findViewById(R.id.room_title)).setText("room");
        tap(host, ready.findViewById(R.id.readylive_startbt));
        UpLiveActivity up = host.waitFor(UpLiveActivity.class, 20000);
        // Returns once the streamer reports streaming, within 10 s.
        until("the stream", () -> streamer().isStreaming());
        return up;
    }


    /** The phone knows where it is (the last GPS fix). */
    static void gpsFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the last known location is set, so the app
        // is allowed to read it.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates come back in the startLive URL as longitude=121.5&latitude=31.25.
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void prepareBroadcast() throws Exception {
        Servers.chat();
        installWeChat();
        gpsFix();
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13807000001");
        tap(host, main.findViewById(R.id.live_btn));
        ReadyUpLiveActivity ready = host.waitFor(ReadyUpLiveActivity.class, 10000);
        ((EditText) ready.findViewById(R.id.room_title)).setText(" my room ");
        tap(host, ready.findViewById(R.id.share_weixin));
        tap(host, ready.findViewById(R.id.share_weibo));
        // Three taps in all; the check expects WeChat to be the choice at the end, with Weibo
        // chosen in between.
        tap(host, ready.findViewById(R.id.share_weixin));              // WeChat again, after Weibo
        assertTrue(((CheckBox) ready.findViewById(R.id.share_weixin)).isChecked());
        tap(host, ready.findViewById(R.id.readylive_startbt));
        UpLiveActivity up = host.waitFor(UpLiveActivity.class, 20000);
        assertTrue(ready.isFinishing());
        // Exactly one startLive request with the title " my room " sent as the Base64 form of
        // "myroom", so both outer and inner spaces are removed. The request also carries the tag
        // 你好 and a room address starting with the user id.
        assertEquals(1, calls("/live/startLive?username=" + BaseInfo.UserId + "&captcha=" + BaseInfo.Captcha
                + "&name=" + StringUtils.SetBase64Name("myroom") + "&tag=你好&chatroomAddr=" + BaseInfo.UserId));
        // The same request carries the coordinates set by gpsFix, with location allowed.
        assertEquals(1, calls("/live/startLive?username=" + BaseInfo.UserId, "&isAllowLocation=1&longitude=121.5&latitude=31.25&"));
        // the room exists on the chat server, owned by the broadcaster
        assertTrue(UpLiveActivity.JID.matches(BaseInfo.UserId + "\\d+@conference.localhost"));
        assertNotNull(UpLiveActivity.muc);
        assertEquals(UpLiveActivity.JID, UpLiveActivity.muc.getRoom());
        // the share went to WeChat
        until("the WeChat share", () -> wechatAnswered(host));
        // One more step after WeChat answers; after it, the app is back on its own screen and the
        // share flag is cleared.
        host.step();
        assertFalse(host.top() instanceof WXEntryActivity);
        assertFalse(BaseInfo.IsliveShare);
        // One share request for the new live's id.
        assertEquals(1, calls("/live/share?username=" + BaseInfo.UserId + "&captcha=" + BaseInfo.Captcha
                + "&liveId=" + UpLiveActivity.liveId));
        assertFalse(up.isFinishing());
    }

    @Test
    public void prepareChecksAndFailure() throws Exception {
        Servers.chat();
        gpsFix();
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13807000002");
        tap(host, main.findViewById(R.id.live_btn));
        ReadyUpLiveActivity ready = host.waitFor(ReadyUpLiveActivity.class, 10000);
        View start = ready.findViewById(R.id.readylive_startbt);
        ((EditText) ready.findViewById(R.id.room_title)).setText("   ");
        // A blank title is refused with a toast and sends no request; the single startLive counted
        // below is the later attempt.
        tap(host, start);
        assertEquals("请输入标题", toast());
        // location off, a start the server refuses
        tap(host, ready.findViewById(R.id.readylive_gps));
        // The location switch's label after one tap.
        assertEquals(" 已关闭", text(ready, R.id.readylive_gps));
        ((EditText) ready.findViewById(R.id.room_title)).setText("t");
        String captcha = BaseInfo.Captcha;
        // A wrong captcha makes the server refuse the start. It is restored in finally so a failed
        // wait does not leave it in place.
        BaseInfo.Captcha = "0000";
        try {
            // Clicked without tap's wait and step; until runs the looper until the refusal toast
            // appears.
            start.performClick();
            until("the refusal", () -> "直播失败，请稍后再试".equals(toast()));
        } finally {
            BaseInfo.Captcha = captcha;
        }
        assertEquals(1, calls("/live/startLive?username=" + BaseInfo.UserId));
        // The logged line shows location off in the request and code 1003 in the answer.
        assertEquals(1, calls("/live/startLive?username=" + BaseInfo.UserId, "&isAllowLocation=0&", "\"code\":1003"));
        // After the refusal the screen is usable again: the start button is clickable, the
        // progress bar is gone, and the screen is still on top.
        assertTrue(start.isClickable());
        assertEquals(View.GONE, ready.findViewById(R.id.live_progressBar).getVisibility());
        assertTrue(host.top() instanceof ReadyUpLiveActivity);
    }


    @Test
    public void broadcastRoom() throws Exception {
        Servers.chat();
        AppHost host = new AppHost();
        UpLiveActivity up = broadcast(host, "13807000003");
        String id = UpLiveActivity.liveId;
        // The stream goes to the local RTMP address, with the live id as the stream name.
        assertEquals("rtmp://127.0.0.1/live/" + id, streamer().getConfig().getUrl());
        // With the heartbeat set to 1 in broadcast, three heartbeats for this live must arrive
        // within until's 10 s.
        until("heartbeats", () -> calls("/live/updateLiveHeartbeat?liveId=" + id + "&") >= 3);
        assertTrue(chat(up).contains("我们提倡绿色直播"));
        assertEquals("1", text(up, R.id.people_size));
        // a viewer comes in, talks and sends gifts
        String[] v = HallJobsTest.other("13807000103");
        // A second occupant joining raises the shown count from 1 to 2.
        MultiUserChat room = viewer(v, UpLiveActivity.JID);
        until("the viewer count", () -> "2".equals(text(up, R.id.people_size)));
        room.sendMessage(roomMessage(XmppType.kNormalRoomChatMessageType, "hello host", 0, 0));
        until("the viewer's line", () -> chat(up).contains("hello host"));
        // four bullets at once: on one line, each starts once the one before is wholly in
        ViewGroup bullets = up.findViewById(R.id.dmv);
        List<long[]> gone = new ArrayList<>(); // top, width and time of each bullet that left
        bullets.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
            }

            public void onChildViewRemoved(View parent, View child) {
                // Records each bullet's top, width and uptime when its view leaves the bullet
                // layer.
                gone.add(new long[] {child.getTop(), child.getWidth(), android.os.SystemClock.uptimeMillis()});
            }
        });
        // All four are sent together, so the layer has to queue them on its rows.
        for (int i = 1; i <= 4; i++) {
            room.sendMessage(roomMessage(XmppType.kDanMuRoomChatMessageType, "bullet " + i, 0, 0));
        }
        until("the four bullets' flights", () -> gone.size() == 4);
        int width = bullets.getWidth();
        // For each pair on the same row (equal top), the later removal may come no sooner than the
        // earlier bullet's own width takes at its speed, less one frame. Example: a 1000 px layer
        // and a 200 px bullet give 6000 × 200 / 1200 = 1000 ms, so the removals must be at least
        // 984 ms apart. Bullets on different rows are not checked.
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                long[] a = gone.get(i), b = gone.get(j);
                // all fly 6 s at a speed of (width + their own width) / 6 s; frames are 16 ms apart
                assertTrue(a[0] != b[0] || b[2] - a[2] + 16 >= 6000 * a[1] / (width + a[1]));
            }
        }
        // three different gifts at once: two rows, the third once one of them has left
        for (int i = 1; i <= 3; i++) {
            // Each gift gets its own picture by swapping the file name in the serialized JSON,
            // where the slash appears as \/. The three therefore count as different gifts.
            room.sendMessage(roomMessage(XmppType.kSmallGiftType, "gift " + i, 0, 1).replace("gift\\/5.png", "gift\\/" + i + ".png"));
        }
        ViewGroup rows = up.findViewById(R.id.gift_item);
        // Each round moves the app clock 500 ms, so banners expire and the queued third gift can
        // take a freed row.
        Servers.waitFor("the third gift's row", 20000, () -> {
            later(host, 500);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if ("gift 3".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.gift_item_what)).getText())) {
                    return true;
                }
            }
            return false;
        });
        // Price 2 × number 3 = 6 蜜糖; the big gift's 100 × 1 then brings the count to 106.
        room.sendMessage(roomMessage(XmppType.kSmallGiftType, "送了玫瑰", 2, 3));
        until("the 蜜糖 count", () -> "6".equals(text(up, R.id.live_mt_num)));
        until("the gift banner", () -> {
            later(host, 500);
            return ((ViewGroup) up.findViewById(R.id.gift_item)).getChildCount() > 0;
        });
        room.sendMessage(roomMessage(XmppType.kBigGiftType, "送了跑车", 100, 1));
        until("the big gift", () -> "106".equals(text(up, R.id.live_mt_num)));
        until("the big gift's picture", () -> {
            later(host, 500);
            return up.findViewById(R.id.gift_iv).getVisibility() == View.VISIBLE;
        });
        // the host talks: a line and, with coins, a bullet
        tap(host, up.findViewById(R.id.uplive_show_edit));
        EditText input = up.findViewById(R.id.edit_input);
        input.setText("hi all");
        tap(host, up.findViewById(R.id.live_bt_send));
        // Read back through the viewer's client, so this checks what reached the room under the
        // broadcaster's nickname.
        assertEquals("hi all", next(room, "kNormalRoomChatMessageType").getString("msgBody"));
        // One coin pays for the bullet; with the barrage switched on, the hint states the price.
        http(UserApiBean.recharge(BaseInfo.UserId, BaseInfo.Captcha, 1, "meRechargeSuccess"));
        ((CheckBox) up.findViewById(R.id.barrage_switch)).setChecked(true);
        assertEquals("开启弹幕，1中国币/条", input.getHint().toString());
        input.setText("flying");
        tap(host, up.findViewById(R.id.live_bt_send));
        assertEquals("flying", next(room, "kDanMuRoomChatMessageType").getString("msgBody"));
        // The paid bullet produces exactly one sendBulletScreenMessage request from the host.
        assertEquals(1, calls("/live/sendBulletScreenMessage?username=" + BaseInfo.UserId));
        room.leave();
        until("the viewer leaving", () -> "1".equals(text(up, R.id.people_size)));
        // the buttons: each opens its own screen only
        tap(host, up.findViewById(R.id.uplive_chat));
        host.waitFor(MinChatActivity.class, 10000);
        // A second of app time gives any dialog from the chat screen time to appear before the
        // null check.
        host.run(1000);
        assertNull(shown());
        back(host, MinChatActivity.class, UpLiveActivity.class);
        tap(host, up.findViewById(R.id.tv_header_left));
        back(host, MinGiveActivity.class, UpLiveActivity.class);
        tap(host, up.findViewById(R.id.live_user_head));
        back(host, UserDetilas.class, UpLiveActivity.class);
        // The side screens leave the stream running.
        assertTrue(streamer().isStreaming());
    }


    @Test
    public void cameraControls() throws Exception {
        Servers.chat();
        AppHost host = new AppHost();
        UpLiveActivity up = broadcast(host, "13807000004");
        // The camera dialog opens from this button; with the front camera in use, the light switch
        // starts disabled.
        tap(host, up.findViewById(R.id.uplive_camera));
        host.run(1000);
        assertTrue(shown() instanceof CameraDialog);
        Dialog cd = shown();
        View light = cd.findViewById(R.id.camera_light);
        assertFalse(light.isEnabled());
        // Switching to the back camera enables the light. Torch and beauty each toggle with a
        // toast, beauty between filter 0 and 19.
        tap(host, cd.findViewById(R.id.camera_camera));
        assertEquals("后置摄像头", toast());
        assertFalse(streamer().isFrontCamera());
        assertTrue(light.isEnabled());
        tap(host, light);
        assertEquals("闪光开", toast());
        assertTrue(streamer().isTorchOn());
        tap(host, light);
        assertEquals("闪光关", toast());
        assertFalse(streamer().isTorchOn());
        tap(host, cd.findViewById(R.id.camera_beauty));
        assertEquals("美颜关闭", toast());
        assertEquals(0, streamer().getBeautyFilter());
        tap(host, cd.findViewById(R.id.camera_beauty));
        assertEquals("美颜开启", toast());
        assertEquals(19, streamer().getBeautyFilter());
        tap(host, cd.findViewById(R.id.camera_camera));
        assertEquals("前置摄像头", toast());
        assertTrue(streamer().isFrontCamera());
        // A touch down at (5000, 5000), far outside the dialog, is expected to close it while the
        // stream continues.
        cd.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
        assertFalse(cd.isShowing());
        assertTrue(streamer().isStreaming());
    }


    @Test
    public void endBroadcast() throws Exception {
        Servers.chat();
        AppHost host = new AppHost();
        UpLiveActivity up = broadcast(host, "13807000005");
        String id = UpLiveActivity.liveId, owner = BaseInfo.UserId;
        // a viewer in the room who gives one 跑车 (100 蜜糖)
        String[] v = HallJobsTest.other("13807000105");
        // The viewer's part is done through the API: a room login, a recharge of 10 and one of
        // gift 5, which the summary later counts as 100.
        http(LiveApiBean.loginLiveRoom(v[0], v[1], id, owner));
        http(UserApiBean.recharge(v[0], v[1], 10, "meRechargeSuccess"));
        http(GiftApiBean.sendGiftDetail(v[0], owner, id, "5", "1"));
        // Also joined by chat, so the viewer receives the end-of-live message.
        MultiUserChat room = viewer(v, UpLiveActivity.JID);
        // close, then cancel
        tap(host, up.findViewById(R.id.uplive_close));
        assertTrue(shown() instanceof UpliveCloseDialog);
        // Cancelling leaves no dialog and the stream still running.
        tap(host, shown().findViewById(R.id.uplive_no));
        assertNull(shown());
        assertTrue(streamer().isStreaming());
        // Back asks the same, and this time the broadcast ends
        up.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back asks the same question. This time it is confirmed: the stream stops at once and the
        // summary follows.
        assertTrue(shown() instanceof UpliveCloseDialog);
        tap(host, shown().findViewById(R.id.uplive_true));
        assertFalse(streamer().isStreaming());
        until("the summary", () -> shown() instanceof UpliveCloseTrueDialog);
        Dialog sum = shown();
        // The summary shows one viewer and 100 蜜糖, the same totals the quit message carries as
        // giftPrice and giftNumber.
        assertEquals("1", ((TextView) sum.findViewById(R.id.uplive_num_tv)).getText().toString());
        assertEquals("100", ((TextView) sum.findViewById(R.id.uplive_num_tang)).getText().toString());
        JSONObject quit = next(room, "kQuitRoomType");
        assertEquals(100, quit.getInt("giftPrice"));
        assertEquals(1, quit.getInt("giftNumber"));
        // A full Back press (down and up) must leave the summary open; only its button ends the
        // screen.
        sum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(sum.isShowing());
        // Debounce wait before the direct click.
        host.run(850);
        sum.findViewById(R.id.uplive_closetrue_bt).performClick(); // (MainActivity's refresh would outlive the test)
        assertTrue(up.isFinishing());
        // After the end, the first live in the owner's list has type 0.
        assertEquals(0, http(LiveApiBean.requestUserLiveList(owner, BaseInfo.Captcha, owner, 1, 15))
                .getJSONArray("data").getJSONObject(0).getInt("type"));
    }


    static View byText(View v, String text) {
        // Searches depth first and returns the first TextView whose text is exactly equal, or null
        // when there is none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void myPastLives() throws Exception {
        Servers.chat();
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13807000006");
        String me = BaseInfo.UserId;
        // Two lives that are already over; last is the later one, which the lists show at position
        // 0.
        pastLive(new String[] {me, BaseInfo.Captcha}, "past0");
        int last = pastLive(new String[] {me, BaseInfo.Captcha}, "past1");
        tap(host, main.findViewById(R.id.mine_btn));
        // The entry is found by its shown text on the mine page.
        tap(host, byText(main.findViewById(R.id.layout_fargment), "我的直播"));
        MineLiveActivity mine = host.waitFor(MineLiveActivity.class, 10000);
        AbsListView grid = mine.findViewById(R.id.hall_new_gv);
        // Two rows once the list has loaded.
        until("the small list", () -> grid.getAdapter().getCount() == 2);
        tap(host, mine.findViewById(R.id.live_btn_big));
        ViewPager pager = mine.findViewById(R.id.live_fm);
        // The big button turns the pager to its second page.
        assertEquals(1, pager.getCurrentItem());
        // That page's view is taken from the adapter's fragment for position 1.
        View bigPage = ((Fragment) ((FragmentPagerAdapter) pager.getAdapter())
                .getItem(1)).getView();
        AbsListView big = bigPage.findViewById(R.id.hall_new_gv);
        until("the big list", () -> big.getAdapter().getCount() == 2);
        // offline, a row only tells so
        BaseInfo.ISNETCONTEXT = false;
        try {
            // With the network flag off, a row click only shows the no-network toast; the flag is
            // restored in finally.
            big.performItemClick(null, 0, 0);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_net), toast());
        } finally {
            BaseInfo.ISNETCONTEXT = true;
        }
        host.step();
        // The offline click opened no screen.
        assertTrue(host.top() instanceof MineLiveActivity);
        grid.performItemClick(null, 0, 0);
        LiveBackActivity back = host.waitFor(LiveBackActivity.class, 10000);
        // Position 0 opens the later live, with the owner's id and a recording URL ending in that
        // live's id.
        assertEquals(last, back.getIntent().getIntExtra("liveid", 0));
        assertEquals(me, back.getIntent().getStringExtra("userid"));
        assertTrue(back.getIntent().getStringExtra("url").endsWith("/record/" + last + ".m3u8"));
        back.finish();
        // recreate rebuilds the screen as a rotation would, and its list must load the two lives
        // again.
        MineLiveActivity again = (MineLiveActivity) host.recreate(host.waitFor(MineLiveActivity.class, 10000)); // as on a rotation
        AbsListView lives = again.findViewById(R.id.hall_new_gv);
        until("my lives after the rotation", () -> lives.getAdapter().getCount() == 2);
    }


    @Test
    public void watchReplay() throws Exception {
        Servers.chat();
        installWeChat();
        // Another user's live, already over, is the replay to watch.
        String[] star = HallJobsTest.other("13807000107");
        int live = pastLive(star, "old");
        AppHost host = new AppHost();
        host.loginByPhone("13807000007");
        // a row of the star's lives (ModleSmallLives / ModleBigLives) opens the replay so
        Intent intent = new Intent(host.top(), LiveBackActivity.class);
        // The same extras a list row passes: the owner's id, the recording URL and the live id.
        intent.putExtra("userid", star[0]);
        intent.putExtra("url", "http://api.app.example/record/" + live + ".m3u8");
        intent.putExtra("liveid", live);
        LiveBackActivity back = (LiveBackActivity) host.start(intent);
        // The header loads the host's data and shows the id after a label.
        until("the host's data", () -> ("主播ID：" + star[0]).equals(text(back, R.id.ow_id)));
        SeekBar seek = back.findViewById(R.id.seek);
        later(host, 1500);
        // After 1.5 s of app time, the bar spans 60000 and has moved.
        assertEquals(60000, seek.getMax());
        assertTrue(seek.getProgress() > 0);
        // seek
        SeekBar.OnSeekBarChangeListener l = shadowOf(seek).getOnSeekBarChangeListener();
        // A user drag to 30000 and then a release; 1.2 s later, progress must be at least 30000.
        l.onProgressChanged(seek, 30000, true);
        l.onStopTrackingTouch(seek);
        later(host, 1200);
        assertTrue(seek.getProgress() >= 30000);
        // pause and play
        tap(host, back.findViewById(R.id.playback_show_ss));
        later(host, 1200);
        // Paused: two readings 1.2 s apart must match. After the second tap, progress must pass
        // the paused value.
        int paused = seek.getProgress();
        later(host, 1200);
        assertEquals(paused, seek.getProgress());
        tap(host, back.findViewById(R.id.playback_show_ss));
        later(host, 1500);
        assertTrue(seek.getProgress() > paused);
        // share to WeChat
        tap(host, back.findViewById(R.id.playback_share));
        LiveShareActivity share = host.waitFor(LiveShareActivity.class, 10000);
        // Sharing to a WeChat friend; the wait below lasts until WeChat's answer reaches the app.
        tap(host, share.findViewById(R.id.share_wxuser));
        until("the share", () -> wechatAnswered(host));
        // Exactly one logged share request for this live, answered with status 200 and code 0.
        assertEquals(1, calls("/live/share?username=" + star[0] + "&captcha=" + BaseInfo.Captcha + "&liveId=" + live
                + "&platform=Android -> 200 {\"code\":0"));
        assertFalse("无法分享".equals(toast()));
        back(host, LiveShareActivity.class, LiveBackActivity.class);
        // chat, follow, the host's card, the ranking
        tap(host, back.findViewById(R.id.playback_chat));
        back(host, MinChatActivity.class, LiveBackActivity.class);
        // Following shows a toast, hides the button, and the server's follow list for the viewer
        // reaches one entry.
        tap(host, back.findViewById(R.id.add_attent));
        assertEquals("已经关注", toast());
        assertEquals(View.GONE, back.findViewById(R.id.add_attent).getVisibility());
        until("the follow", () -> http(UserApiBean.getMyFollowerList(BaseInfo.UserId,
                BaseInfo.Captcha)).getJSONArray("data").length() == 1);
        tap(host, back.findViewById(R.id.live_user_head));
        back(host, UserDetilas.class, LiveBackActivity.class);
        // Here the header's left button opens GiveActivity.
        tap(host, back.findViewById(R.id.tv_header_left));
        back(host, GiveActivity.class, LiveBackActivity.class);
        back.findViewById(R.id.playback_close).performClick(); // as above
        assertTrue(back.isFinishing());
    }
}
