/*
 * Checks the API replacement and the chat server end to end through the app's own code. get sends
 * a request with HttpUtils, idles the main looper until the callback fills a one-slot holder, and
 * parses the answer into the named bean. login builds on get: it catches the SMS code from
 * System.out through Tee and returns the logged-in user, whose id and captcha the tests pass to
 * every later call. The chat test shares the app's single XmppConnectionTool connection with a
 * plain Smack client and collects EventBus CodeBean events in a synchronized list that hasEvent
 * scans. Each test uses its own phone numbers.
 */
package com.galsadex.android.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galsadex.android.me.api.GiftApiBean;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.api.RedEnBean;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.BackListBean;
import com.galsadex.android.me.bean.BaseBean;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.JoinRoomBean;
import com.galsadex.android.me.bean.MyFollowerBean;
import com.galsadex.android.me.bean.RedPaBean;
import com.galsadex.android.me.bean.SendGiftBean;
import com.galsadex.android.me.bean.StartLiveBean;
import com.galsadex.android.me.bean.StopBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.bean.hall.UserLiveListBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The server replacements through the app's own request code (api/* URLs, HttpUtils, the beans)
 * and its chat code (XmppConnectionTool) against prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

    /** Sends a request as the app does and parses the answer into the app's bean. */
    static <T> T get(String url, Class<T> cls) throws Exception {
        // Holds either the answer text or an AssertionError from onError. It is an array because
        // the anonymous callback and the lambda can read local variables but cannot reassign them.
        Object[] out = new Object[1];
        HttpUtils.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // A null body here would leave the slot empty, so such a call ends as a timeout
                // rather than as a parse.
                out[0] = data;
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // Stored rather than thrown, because the callback runs outside this method's
                // stack; the caller rethrows it below.
                out[0] = new AssertionError(url + ": " + msg);
            }
        });
        // waitFor idles the main looper between checks, so callbacks posted there get to run; the
        // limit is 15 s of real time.
        Servers.waitFor(url, 15000, () -> out[0] != null);
        if (out[0] instanceof AssertionError) {
            throw (AssertionError) out[0];
        }
        // The caller checks getCode on the bean itself; a refusal from the server still parses
        // here.
        return JsonUtils.deserialize((String) out[0], cls);
    }

    /** Asks for an SMS code, reads it where the README says (the server's output) and logs in. */
    static UserEntity login(String phone) throws Exception {
        // The API replacement runs in this JVM and prints the code on System.out. A Tee copies
        // that output into this buffer while the console still receives it.
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new Tee(out, seen), true, "UTF-8"));
        // System.out is replaced only around the sendsms request and restored in finally, even
        // when the assertion fails.
        try {
            assertEquals(0, get(UserApiBean.sendsms(phone), BaseBean.class).getCode());
        } finally {
            System.setOut(out);
        }
        // Only this call's output is in the buffer. A repeated login for the same phone therefore
        // matches the code from its own request, not an earlier one.
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(seen.toString("UTF-8"));
        assertTrue("no SMS code printed for " + phone, m.find());
        String code = m.group(1);
        // The right code with one more digit appended must be refused with 1002 before the real
        // code is tried.
        assertEquals(1002, get(UserApiBean.Login(phone, code + "9"), UserBean.class).getCode());
        UserBean bean = get(UserApiBean.Login(phone, code), UserBean.class);
        assertEquals(0, bean.getCode());
        // The returned captcha equals the SMS code. The tests pass it as the credential in later
        // URLs and as the chat password.
        assertEquals(code, bean.getData().getCaptcha());
        assertEquals(phone, bean.getData().getMsisdn());
        return bean.getData();
    }

    /**
     * Copies every byte to both streams. write is synchronized so bytes from different threads
     * reach a and b in the same order. Only write(int) is overridden, so OutputStream's array
     * writes arrive here one byte at a time.
     */
    static class Tee extends OutputStream {
        final OutputStream a, b;

        Tee(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }
    }

    static String id(UserEntity u) {
        return String.valueOf(u.getId());
    }

    @Test
    public void usersFollowsAndBlacklist() throws Exception {
        Servers.api();
        UserEntity first = login("13500009201"), b = login("13500009202");
        UserEntity a = login("13500009201"); // a second login is the same user, with the new code
        assertEquals(id(first), id(a));

        Map<String, String> change = new HashMap<>();
        // Names go out through StringUtils.SetBase64Name, and the name read back below is the
        // plain text.
        change.put("name", StringUtils.SetBase64Name("小心使~"));
        assertEquals(0, get(UserApiBean.updateInfo(id(a), a.getCaptcha(), a.getMsisdn(), change), BaseBean.class).getCode());
        change.put("name", StringUtils.SetBase64Name("冒名"));
        // The same change with a wrong captcha must not succeed; the read below still shows the
        // first name.
        assertTrue(get(UserApiBean.updateInfo(id(a), "bad", a.getMsisdn(), change), BaseBean.class).getCode() != 0);
        // b reads a's profile: b's id and captcha authenticate the call, and a's id is the target.
        UserEntity seen = get(UserApiBean.requestUserInfo(id(b), b.getCaptcha(), id(a)), UserBean.class).getData();
        assertEquals("小心使~", seen.getName());
        assertEquals("", seen.getCaptcha()); // another user's captcha is not given out

        // Third-party sign-in: unknown account -> code 1 (bind a phone), then bound -> logged in.
        assertEquals(1, get(UserApiBean.thridpartLogin("wx", "rules-openid-9201"), UserBean.class).getCode());
        // Binding uses a's phone and captcha, so the same wx openid then logs in as a.
        assertEquals(0, get(UserApiBean.boundingThirdPartAccount(a.getMsisdn(), a.getCaptcha(), "wx", "rules-openid-9201"),
                BaseBean.class).getCode());
        UserBean third = get(UserApiBean.thridpartLogin("wx", "rules-openid-9201"), UserBean.class);
        assertEquals(0, third.getCode());
        assertEquals(a.getId(), third.getData().getId());

        get(UserApiBean.dofollow(id(a), a.getCaptcha(), b.getId()), BaseBean.class);
        // After the follow, b is first in a's list and a is first in b's fans.
        MyFollowerBean follows = get(UserApiBean.getMyFollowerList(id(a), a.getCaptcha()), MyFollowerBean.class);
        assertEquals(b.getId(), follows.getData().get(0).getId());
        assertEquals(a.getId(), get(UserApiBean.getMyFansList(id(b), b.getCaptcha()), MyFollowerBean.class)
                .getData().get(0).getId());
        // b reading its own profile sees exactly one fan.
        assertEquals(1, get(UserApiBean.requestUserInfo(id(b), b.getCaptcha(), id(b)), UserBean.class).getData().getFanscount());
        get(UserApiBean.cancleFollow(id(a), a.getCaptcha(), b.getId()), BaseBean.class);
        // Once the only follow is cancelled, the list call answers 1008 instead of an empty list.
        assertEquals(1008, get(UserApiBean.getMyFollowerList(id(a), a.getCaptcha()), MyFollowerBean.class).getCode()); // none

        // Blacklist entries have a direction: a blocking b checks as 0 and the reverse as 1.
        // Cancelling by the returned id brings a→b back to 1.
        BackListBean black = get(LiveApiBean.addBlacklist(id(a), id(b)), BackListBean.class);
        assertEquals(0, get(LiveApiBean.checkBlacklist(id(a), id(b)), BaseBean.class).getCode());
        assertEquals(1, get(LiveApiBean.checkBlacklist(id(b), id(a)), BaseBean.class).getCode());
        get(LiveApiBean.cancleBlacklist(String.valueOf(black.getBlacklistId())), BaseBean.class);
        assertEquals(1, get(LiveApiBean.checkBlacklist(id(a), id(b)), BaseBean.class).getCode());
    }

    @Test
    public void liveGiftsRedPacketsAndMoney() throws Exception {
        Servers.api();
        UserEntity anchor = login("13500009211"), fan = login("13500009212");
        // The room address is the anchor id followed by 1, and the hot list must echo it back.
        StartLiveBean live = get(LiveApiBean.startLive(id(anchor), anchor.getCaptcha(), StringUtils.SetBase64Name("小心使~"),
                "tag", id(anchor) + "1@conference.localhost"), StartLiveBean.class);
        assertEquals(0, live.getCode());
        String liveId = String.valueOf(live.getLiveId());
        JoinRoomBean join = get(LiveApiBean.loginLiveRoom(id(fan), fan.getCaptcha(), liveId, id(fan)), JoinRoomBean.class);
        assertEquals(anchor.getId(), join.getData().getUserId());
        // The fan's join counts as one audience member.
        assertEquals(Long.valueOf(1), join.getAudienceTotalNum());
        boolean listed = false;
        for (com.galsadex.android.me.bean.hall.UserLiveEntity e : get(LiveApiBean.requestHotLiveList(id(fan),
                fan.getCaptcha(), 1, 50), UserLiveListBean.class).getData()) {
            // An entry counts when its id, plain name and room address all match; |= keeps a match
            // found in an earlier entry.
            listed |= e.getId() == live.getLiveId() && "小心使~".equals(e.getName())
                    && (id(anchor) + "1@conference.localhost").equals(e.getChatroomAddr());
        }
        assertTrue("the live is on the hot list", listed);

        // Money: gifts and bullets cost 中国币, a new user has none.
        assertEquals(2003, get(GiftApiBean.sendGiftDetail(id(fan), id(anchor), liveId, "2", "1"), SendGiftBean.class).getCode());
        // Before any recharge, the gift answers 2003 and the bullet message answers 1009.
        assertEquals(1009, get(LiveApiBean.sendBulletScreenMessage(id(fan), fan.getCaptcha(), live.getLiveId()),
                UserBean.class).getCode());
        // After a recharge of 10, sending three of gift 2 succeeds and reports 6.
        assertEquals(0, get(UserApiBean.recharge(id(fan), fan.getCaptcha(), 10, "meRechargeSuccess"), UserBean.class).getCode());
        SendGiftBean gift = get(GiftApiBean.sendGiftDetail(id(fan), id(anchor), liveId, "2", "3"), SendGiftBean.class);
        assertEquals(0, gift.getCode());
        assertEquals(6, gift.getData().get(0).getMeCoin());
        // With 6 earned, withdrawals of 8 and 3 are refused with 8000 and 8001, and 4 is accepted.
        assertEquals(8000, get(UserApiBean.withdraw(id(anchor), anchor.getCaptcha(), "8"), BaseBean.class).getCode());
        assertEquals(8001, get(UserApiBean.withdraw(id(anchor), anchor.getCaptcha(), "3"), BaseBean.class).getCode());
        assertEquals(0, get(UserApiBean.withdraw(id(anchor), anchor.getCaptcha(), "4"), BaseBean.class).getCode());

        // Red packets: at most 1000; each user grabs once; all shares add up to the amount.
        assertEquals(4002, get(RedEnBean.sendRedEnvelop(id(fan), liveId, 1001, 2), RedPaBean.class).getCode());
        // Ten split into two shares.
        RedPaBean red = get(RedEnBean.sendRedEnvelop(id(fan), liveId, 10, 2), RedPaBean.class);
        assertTrue(red.getRedId() > 0);
        RedPaBean first = get(RedEnBean.grabRedEnvelop(id(anchor), String.valueOf(red.getRedId())), RedPaBean.class);
        assertEquals(0, first.getCode());
        // A second grab by the same user answers 97 instead of giving a share.
        assertEquals(97, get(RedEnBean.grabRedEnvelop(id(anchor), String.valueOf(red.getRedId())), RedPaBean.class).getCode());
        RedPaBean second = get(RedEnBean.grabRedEnvelop(id(fan), String.valueOf(red.getRedId())), RedPaBean.class);
        // The two shares sum to 10, and the last grab's answer lists both grabbers.
        assertEquals(10, first.getRandomMoney() + second.getRandomMoney());
        assertEquals(2, second.getList().size());
        // A third user, arriving after both shares are gone, gets a code above 97.
        assertTrue(get(RedEnBean.grabRedEnvelop(login("13500009213").getId() + "", String.valueOf(red.getRedId())),
                RedPaBean.class).getCode() > 97);

        StopBean stop = get(LiveApiBean.stopLive(id(anchor), anchor.getCaptcha(), liveId), StopBean.class);
        // The stop summary counts the one fan and the 6 from the gift.
        assertEquals(1, stop.getAudienceTotalNum());
        assertEquals(6, stop.getMeTotal());
        // A heartbeat for a stopped live answers 3001.
        assertEquals(3001, get(LiveApiBean.updateLiveHeartbeat(liveId), BaseBean.class).getCode());
    }

    /**
     * Filled by EventBus through onEvent. It is synchronized because events may be added on a
     * thread other than the one that reads them in hasEvent.
     */
    private final List<CodeBean> events = Collections.synchronizedList(new ArrayList<CodeBean>());

    /**
     * EventBus finds this method by its onEvent name and CodeBean parameter once the test
     * registers itself.
     */
    public void onEvent(CodeBean code) {
        events.add(code);
    }

    private boolean hasEvent(int code, String userId) {
        // Iterating a synchronizedList requires holding the list's own lock; without it, an add
        // during the loop can throw.
        synchronized (events) {
            for (CodeBean c : events) {
                // getOther carries the id of the user the event is about.
                if (c.getCode() == code && userId.equals(c.getOther())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void chatLoginMessageAndRoomJoin() throws Exception {
        // Starts prosody as well as the API replacement.
        Servers.chat();
        UserEntity a = login("13500009221"), b = login("13500009222");
        XmppConnectionTool tool = XmppConnectionTool.getInstance();
        tool.closeConnection(); // the one shared connection: start from none, as after a logout
        // A plain Smack client on port 5222 plays b, logging in with b's id and captcha as user
        // and password.
        XMPPConnection peer = new XMPPConnection(new ConnectionConfiguration(BaseInfo.XMPP_HOST(), 5222, "localhost"));
        EventBus.getDefault().register(this);
        try {
            // intent logs a in on the shared connection and reports whether that worked.
            assertTrue(tool.intent(a));
            assertTrue(tool.isAuthenticated());
            peer.connect();
            peer.login(id(b), b.getCaptcha());

            // 1:1 message, both ways, addressed as ChatDialogActivity does.
            List<Bundle> got = Collections.synchronizedList(new ArrayList<Bundle>());
            // The handler is bound to the main looper, so waitFor's idling delivers its messages.
            tool.addSignleChatListener(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message m) {
                    if (m.what == 12290) { // what MeChatService reads
                        got.add(m.getData());
                    }
                }
            });
            // Set to the sending user before each ChatMessageBean is built.
            BaseInfo.base_user = b;
            String json = JsonUtils.serialize(new ChatMessageBean("你好"));
            // Addressed to a's id at the server domain, with resource Smack.
            peer.getChatManager().createChat(id(a) + "@localhost/Smack", null).sendMessage(json);
            Servers.waitFor("the message at the app", 10000, () -> !got.isEmpty());
            assertEquals(json, got.get(0).getString("msg"));
            // The name field holds the sender's full address, which begins with b's bare address.
            assertTrue(got.get(0).getString("name").startsWith(id(b) + "@localhost"));
            // Created before the reply is sent, so the reply cannot arrive while no collector
            // exists.
            PacketCollector inbox = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
            BaseInfo.base_user = a;
            String answer = JsonUtils.serialize(new ChatMessageBean("回复"));
            tool.getConnection().getChatManager().createChat(id(b) + "@localhost/Smack", null).sendMessage(answer);
            // nextResult returns null if no chat message arrives within 10 s.
            Message reply = (Message) inbox.nextResult(10000);
            assertNotNull("the reply at the peer", reply);
            assertEquals("回复", JsonUtils.deserialize(reply.getBody(), ChatMessageBean.class).getMsgBody());

            // The anchor's room (ReadyUpLiveModle) and a viewer's join (SeeLiveModle).
            BaseInfo.UserId = id(a);
            // The time suffix gives a new room on each run against the same server.
            String room = id(a) + System.currentTimeMillis() + "@conference.localhost";
            MultiUserChat muc = tool.createRoom(room);
            assertNotNull(muc);
            MultiUserChat viewer = new MultiUserChat(peer, room);
            viewer.join(id(b));
            // b's join is expected as event 0x3000 carrying b's id; the leave below is expected as
            // 0x3001.
            Servers.waitFor("the join event", 10000, () -> hasEvent(0x3000, id(b)));
            assertTrue(tool.findMulitUser(muc).containsAll(java.util.Arrays.asList(id(a), id(b))));
            // a leaves and rejoins the same room, and the occupant list must still show b, who
            // stayed.
            assertTrue(tool.leaveFromChatRoom(muc));
            MultiUserChat again = tool.joinRoom(room, id(a));
            assertTrue(again.isJoined());
            Servers.waitFor("the viewer among the occupants", 10000, () -> tool.findMulitUser(again).contains(id(b)));
            viewer.leave();
            Servers.waitFor("the leave event", 10000, () -> hasEvent(0x3001, id(b)));
        } finally {
            // Unregistering first means no event reaches a finished test. Closing the shared
            // connection lets the next test start without one.
            EventBus.getDefault().unregister(this);
            peer.disconnect();
            tool.closeConnection();
        }
    }
}
