package com.galsadex.android.me.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.android.me.AppHost;
import com.galsadex.android.me.R;
import com.galsadex.android.me.Servers;
import com.galsadex.android.me.api.GiftApiBean;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.html.ActivityBannerWeb;
import com.galsadex.android.me.ui.activity.main.MainActivity;
import com.galsadex.android.me.ui.activity.main.SearchActivity;
import com.galsadex.android.me.ui.activity.mechat.ChatDialogActivity;
import com.galsadex.android.me.ui.activity.mechat.MinChatDialogActivity;
import com.galsadex.android.me.ui.activity.mine.FollowActivity;
import com.galsadex.android.me.ui.activity.mine.GiveActivity;
import com.galsadex.android.me.ui.activity.mine.MinGiveActivity;
import com.galsadex.android.me.ui.activity.mine.ReportRoomActivity;
import com.galsadex.android.me.ui.activity.mine.UserDetilas;
import com.galsadex.android.me.ui.activity.mine.UserHomeActivity;
import com.galsadex.android.me.ui.activity.seelive.SeeLiveActivity;
import com.galsadex.android.me.ui.dialog.UserManagerDialog;
import com.galsadex.android.me.ui.mfragment.hall.HotFragment;
import com.galsadex.android.me.ui.mfragment.hall.LikeFragment;
import com.galsadex.android.me.ui.mfragment.hall.NewFragment;
import com.galsadex.android.me.ui.mfragment.hall.StarFragment;
import com.galsadex.android.me.ui.mfragment.main.HallFragment;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;
import com.galsadex.android.me.utils.publics.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: hall lists J11-J14, search J27, user home J26, card J24, follows J29, ranking J23, block J49. */
@RunWith(RobolectricTestRunner.class)
public class HallJobsTest {
    static final int OWNERS = 16;
    static String[][] owners;
    static int[] lives;

    @Before
    public void setUp() throws Exception {
        Servers.chat();
        BaseInfo.ISNETCONTEXT = true;
    }

    // ------------------------------------------------------------- other users, as their phones would

    static JSONObject http(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Another user, logged in by SMS code: {id, captcha}. */
    static String[] other(String phone) throws Exception {
        http(UserApiBean.sendsms(phone));
        JSONObject u = http(UserApiBean.Login(phone, ApiServer.smsCode(phone))).getJSONObject("data");
        return new String[] {u.getString("id"), u.getString("captcha")};
    }

    /** That user starts a live, as ReadyUpLiveActivity sends it; returns the live id. */
    static int startLive(String[] u, String title) throws Exception {
        return http(LiveApiBean.startLive(u[0], u[1], title, "tag", u[0] + "@conference.localhost", 0, 0.0, 0.0))
                .getInt("liveId");
    }

    /** 16 approved anchors, each with a live (kept alive by a heartbeat). */
    static synchronized void seed() throws Exception {
        if (owners == null) {
            owners = new String[OWNERS][];
            lives = new int[OWNERS];
            java.util.stream.IntStream.range(0, OWNERS).parallel().forEach(i -> {
                try {
                    owners[i] = other(String.format("138052%05d", i));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            for (int i = 0; i < OWNERS; i++) { // in order: the newest live is the last one
                ApiServer.reviewAnchor(Integer.parseInt(owners[i][0]), true, null);
                lives[i] = startLive(owners[i], "live" + i);
                Thread.sleep(2);
            }
        }
        for (int live : lives) {
            http(LiveApiBean.updateLiveHeartbeat("" + live));
        }
    }

    /** from recharges and gives `to` a gift worth price 中国币. */
    static void give(String[] from, String to, int price) throws Exception {
        http(UserApiBean.recharge(from[0], from[1], 100, "meRechargeSuccess"));
        assertEquals(0, http(GiftApiBean.sendGiftDetail(from[0], to, "0", "2", "" + price / 2)).getInt("code"));
    }

    static boolean follows(String userId, String target) throws Exception {
        return http(UserApiBean.getMyFollowerList(userId, "")).toString().matches("(?s).*\"id\":" + target + "[,}].*");
    }

    static void rename(String[] u, String phone, String name) throws Exception {
        java.util.Map<String, String> m = new java.util.HashMap<>();
        m.put("name", StringUtils.SetBase64Name(name)); // as the app sends it
        http(UserApiBean.updateInfo(u[0], u[1], phone, m));
    }

    // ------------------------------------------------------------- driving the screens

    static void until(AppHost host, String what, Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on " + host.reached);
            }
            host.step();
            Thread.sleep(20);
        }
    }

    static <T extends Fragment> T page(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HallFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(c)) {
                        return cls.cast(c);
                    }
                }
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, Class<?> c, String name, Class<T> type) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** The user pulls the list down: the layout shows its spinner and calls its listener. */
    static void pull(SwipeRefreshLayout s) throws Exception {
        s.setRefreshing(true);
        field(s, SwipeRefreshLayout.class, "mListener", SwipeRefreshLayout.OnRefreshListener.class).onRefresh();
    }

    static void relayout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The user scrolls a grid or list to its end and lets go. */
    static void scrollToEnd(AbsListView v) throws Exception {
        v.setSelection(v.getCount() - 1);
        relayout(v);
        field(v, AbsListView.class, "mOnScrollListener", AbsListView.OnScrollListener.class)
                .onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user scrolls a recycler view down to its end. */
    static void scrollToEnd(RecyclerView v) throws Exception {
        v.scrollToPosition(v.getAdapter().getItemCount() - 1);
        relayout(v);
        field(v, RecyclerView.class, "mScrollListener", RecyclerView.OnScrollListener.class).onScrolled(v, 0, 10);
    }

    static void tapRow(AbsListView v, int pos) {
        relayout(v);
        v.performItemClick(v.getChildAt(pos - v.getFirstVisiblePosition()), pos, pos);
    }

    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = byText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the app's last toast (its own toast view). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    static boolean shows(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Checks a tapped live opened SeeLiveActivity with that live's id, stream, room and owner. */
    static void assertWatching(AppHost host, UserLiveEntity live) throws Exception {
        host.waitFor(SeeLiveActivity.class, 20000);
        assertEquals("" + live.getId(), SeeLiveActivity.liveId);
        assertEquals(live.getVideoAddr(), SeeLiveActivity.url);
        assertEquals(live.getChatroomAddr(), SeeLiveActivity.jid);
        assertEquals("" + live.getUserId(), SeeLiveActivity.ownerId);
    }

    // ------------------------------------------------------------- the hall

    @Test
    public void newLivesRefreshLoadMoreAndWatch() throws Exception {
        seed();
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13805100001");
        View page = page(main, NewFragment.class).getView();
        AbsListView grid = page.findViewById(R.id.hall_new_gv);
        until(host, "the first page of new lives", () -> grid.getCount() == 15);
        assertFalse(page.findViewById(R.id.null_remind).getVisibility() == View.VISIBLE);
        scrollToEnd(grid);
        until(host, "the next page", () -> grid.getCount() > 15);
        String[] late = other("13805100002");
        int live = startLive(late, "late");
        pull((SwipeRefreshLayout) page.findViewById(R.id.hall_new_swi));
        until(host, "the newest live first", () -> ((UserLiveEntity) grid.getAdapter().getItem(0)).getId() == live);
        assertEquals(15, grid.getCount());
        BaseInfo.ISNETCONTEXT = false; // offline: a tap only shows the no-net toast
        tapRow(grid, 0);
        host.step();
        assertEquals(main.getString(R.string.no_net), toast());
        assertTrue(host.top() instanceof MainActivity);
        BaseInfo.ISNETCONTEXT = true;
        tapRow(grid, 0);
        assertWatching(host, (UserLiveEntity) grid.getAdapter().getItem(0));
    }

    @Test
    public void starLivesRefreshLoadMoreAndWatch() throws Exception {
        seed();
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13805100011");
        View page = page(main, StarFragment.class).getView();
        RecyclerView rv = page.findViewById(R.id.hall_star_rv);
        until(host, "the first page of star lives", () -> rv.getAdapter().getItemCount() == 15);
        scrollToEnd(rv);
        until(host, "the next page", () -> rv.getAdapter().getItemCount() > 15);
        String[] star = other("13805100012");
        ApiServer.reviewAnchor(Integer.parseInt(star[0]), true, null);
        int live = startLive(star, "star");
        for (int i = 0; i < 5; i++) { // viewers: it ranks first
            http(LiveApiBean.loginLiveRoom(owners[i][0], owners[i][1], "" + live, owners[i][0]));
        }
        pull((SwipeRefreshLayout) page.findViewById(R.id.hall_star_swi));
        until(host, "the watched star first", () -> rv.getAdapter().getItemCount() == 15 && firstTitle(rv).equals("star"));
        row(rv, 0).performClick();
        host.waitFor(SeeLiveActivity.class, 20000);
        assertEquals("" + live, SeeLiveActivity.liveId);
        assertEquals(star[0], SeeLiveActivity.ownerId);
    }

    static String firstTitle(RecyclerView rv) {
        return ((TextView) row(rv, 0).findViewById(R.id.hall_item_tv_auto)).getText().toString();
    }

    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        relayout(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void hotLivesWithBanner() throws Exception {
        seed();
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13805100021");
        View page = page(main, HotFragment.class).getView();
        ListView list = page.findViewById(R.id.hall_new_gv);
        ViewPager banner = page.findViewById(R.id.hot_ad_vp);
        until(host, "the hot lives and the banner", () -> list.getCount() == 15 && banner.getAdapter() != null
                && banner.getVisibility() == View.VISIBLE);
        scrollToEnd(list);
        until(host, "the next page", () -> list.getCount() > 15);
        pull((SwipeRefreshLayout) page.findViewById(R.id.hall_new_swi));
        until(host, "a refresh back to one page", () -> list.getCount() == 15);
        relayout(banner);
        banner.getChildAt(0).performClick();
        ActivityBannerWeb web = host.waitFor(ActivityBannerWeb.class, 10000);
        WebView wv = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        assertEquals("http://api.app.example/static/advert.html", shadowOf(wv).getLastLoadedUrl());
        web.finish();
        host.step();
        tapRow(list, 1);
        assertWatching(host, (UserLiveEntity) list.getAdapter().getItem(1));
    }

    @Test
    public void followedLives() throws Exception {
        seed();
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13805100031");
        View page = page(main, LikeFragment.class).getView();
        RecyclerView rv = page.findViewById(R.id.hall_star_rv);
        until(host, "the empty hint", () -> page.findViewById(R.id.null_remind).getVisibility() == View.VISIBLE);
        for (String[] o : owners) { // followed meanwhile (e.g. on another phone)
            http(UserApiBean.dofollow(BaseInfo.UserId, BaseInfo.Captcha, Integer.parseInt(o[0])));
        }
        pull((SwipeRefreshLayout) page.findViewById(R.id.hall_star_swi));
        until(host, "the followed lives", () -> rv.getAdapter().getItemCount() == 15);
        assertFalse(page.findViewById(R.id.null_remind).getVisibility() == View.VISIBLE);
        scrollToEnd(rv);
        until(host, "the next page", () -> rv.getAdapter().getItemCount() == 16);
        row(rv, 0).performClick();
        host.waitFor(SeeLiveActivity.class, 20000);
        assertEquals("" + lives[OWNERS - 1], SeeLiveActivity.liveId);
        assertEquals(owners[OWNERS - 1][0], SeeLiveActivity.ownerId);
    }

    // ------------------------------------------------------------- users: search, home, card, follows, ranking, block

    /** A user named name (sent Base64, as the app does) with one past live and two contributors. */
    static String[] target(String phone, String name) throws Exception {
        String[] t = other(phone);
        rename(t, phone, name);
        http(LiveApiBean.stopLive(t[0], t[1], "" + startLive(t, "past")));
        give(other(phone.substring(0, 10) + "8"), t[0], 20);
        give(other(phone.substring(0, 10) + "9"), t[0], 40);
        return t;
    }

    /** Mine tab, 我的关注 (FollowActivity). */
    static FollowActivity followList(AppHost host, MainActivity main) throws Exception {
        main.findViewById(R.id.mine_btn).performClick();
        host.step();
        byText(main.findViewById(R.id.layout_fargment), "我的关注").performClick();
        return host.waitFor(FollowActivity.class, 10000);
    }

    static void type(AppHost host, Activity search, String text) throws Exception {
        ((EditText) search.findViewById(R.id.hall_search_edit)).setText(text);
        host.run(300);
    }

    /** The search rows' names once the answer is in. */
    static String rows(AppHost host, Activity search, int n) throws Exception {
        ListView lv = search.findViewById(R.id.hall_search_lv);
        until(host, n + " search rows", () -> lv.getAdapter().getCount() == n);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(((UserEntity) lv.getAdapter().getItem(i)).getName()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void searchUsersFromTheFollowList() throws Exception {
        String[] t = other("13805100041");
        rename(t, "13805100041", "QUJD"); // itself Base64 (of "ABC"): found only if sent encoded
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13805100042");
        followList(host, main).findViewById(R.id.follow_add).performClick();
        SearchActivity search = host.waitFor(SearchActivity.class, 10000);
        type(host, search, t[0]);
        assertEquals("QUJD;", rows(host, search, 1));
        type(host, search, "QUJD");
        assertEquals("QUJD;", rows(host, search, 1));
        search.findViewById(R.id.hall_search_iv_cancle).performClick(); // an empty box searches too
        until(host, "the no-result hint", () -> shows(search, R.id.no_search));
        assertFalse(shows(search, R.id.hall_search_lv));
        type(host, search, t[0]);
        rows(host, search, 1);
        ListView lv = search.findViewById(R.id.hall_search_lv);
        BaseInfo.ISNETCONTEXT = false;
        tapRow(lv, 0);
        host.step();
        assertEquals(main.getString(R.string.no_net), toast());
        BaseInfo.ISNETCONTEXT = true;
        tapRow(lv, 0);
        UserHomeActivity home = host.waitFor(UserHomeActivity.class, 10000);
        assertEquals(t[0], text(home, R.id.meid));
        search.findViewById(R.id.hall_search_edit_cancle).performClick();
        host.step();
        assertTrue(search.isFinishing());
    }

    /** UserHomeActivity with the "user" extra, as the lists put it. */
    static UserHomeActivity home(AppHost host, String id) throws Exception {
        android.content.Intent i = new android.content.Intent(host.top(), UserHomeActivity.class);
        i.putExtra("user", JsonUtils.deserialize("" + http(UserApiBean.requestUserInfo("", "", id)), UserBean.class).getData());
        host.start(i);
        return host.waitFor(UserHomeActivity.class, 10000);
    }

    static AbsListView pastLives(UserHomeActivity home, Class<?> tab) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.hall_new_gv);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    @Test
    public void userHomePage() throws Exception {
        String[] t = target("13805100051", "主播51");
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13805100052");
        followList(host, main).findViewById(R.id.follow_add).performClick();
        SearchActivity search = host.waitFor(SearchActivity.class, 10000);
        type(host, search, t[0]);
        rows(host, search, 1);
        tapRow((ListView) search.findViewById(R.id.hall_search_lv), 0);
        UserHomeActivity home = host.waitFor(UserHomeActivity.class, 10000);
        until(host, "the counters and the block state", () -> text(home, R.id.user_shoudao).equals("60")
                && text(home, R.id.userhome_backuser).equals("拉黑"));
        assertEquals("主播51", text(home, R.id.user_name));
        assertEquals("我很懒，所以什么都没写", text(home, R.id.user_beizhu));
        assertEquals("0", text(home, R.id.user_fensi));
        for (int bang : new int[] {R.id.userhome_bang1, R.id.userhome_bang2}) { // the top two contributors
            until(host, "a contributor's avatar", () -> ((ImageView) home.findViewById(bang)).getDrawable()
                    instanceof com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer.CircleDrawable);
        }
        AbsListView grid = pastLives(home, com.galsadex.android.me.ui.mfragment.lives.MineLiveListFragment.class);
        AbsListView big = pastLives(home, com.galsadex.android.me.ui.mfragment.lives.MineLiveBigPFragment.class);
        until(host, "the past live in both tabs", () -> grid.getCount() == 1 && big.getCount() == 1);
        home.findViewById(R.id.userhome_attent).performClick();
        until(host, "the follow", () -> follows(BaseInfo.UserId, t[0]));
        assertEquals("取消关注", text(home, R.id.userhome_attent));
        home.findViewById(R.id.userhome_attent).performClick();
        until(host, "the unfollow", () -> !follows(BaseInfo.UserId, t[0]));
        assertEquals("关注", text(home, R.id.userhome_attent));
        shadowOf(home.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(R.id.userhome_attent).performClick();
        assertEquals("联网失败", toast());
        assertEquals("关注", text(home, R.id.userhome_attent));
        home.findViewById(R.id.userhome_chat).performClick();
        host.waitFor(ChatDialogActivity.class, 10000);
    }

    @Test
    public void blockAndUnblock() throws Exception {
        String[] t = other("13805100061");
        AppHost host = new AppHost();
        host.loginByPhone("13805100062");
        UserHomeActivity home = home(host, t[0]);
        View button = home.findViewById(R.id.userhome_backuser);
        until(host, "the block state", () -> text(home, R.id.userhome_backuser).equals("拉黑") && button.isClickable());
        button.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.back_user_no).performClick(); // cancel: nothing sent
        host.run(300);
        assertFalse(d.isShowing());
        assertFalse(blocked(t[0]));
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.back_user_true).performClick();
        until(host, "the block", () -> text(home, R.id.userhome_backuser).equals("解除拉黑"));
        assertTrue(blocked(t[0]));
        button.performClick();
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertEquals("确定解除拉黑", ((TextView) d2.findViewById(R.id.back_user_msg)).getText().toString());
        d2.findViewById(R.id.back_user_true).performClick();
        until(host, "the unblock", () -> text(home, R.id.userhome_backuser).equals("拉黑"));
        assertFalse(blocked(t[0]));
    }

    static boolean blocked(String target) throws Exception {
        return http(LiveApiBean.checkBlacklist(BaseInfo.UserId, target)).getInt("code") == 0;
    }

    static UserDetilas card(AppHost host, int type, String id, String liveId) throws Exception {
        UserEntity u = new UserEntity();
        u.setId(Integer.parseInt(id));
        u.setName(StringUtils.SetBase64Name("卡片"));
        UserDetilas.GoToUserDetilas(host.top(), type, u, liveId);
        UserDetilas card = host.waitFor(UserDetilas.class, 10000);
        until(host, "the card's counters", () -> text(card, R.id.me_id).endsWith(id));
        return card;
    }

    @Test
    public void userCardOfTheThreeKinds() throws Exception {
        String[] t = target("13805100071", "主播71");
        AppHost host = new AppHost();
        host.loginByPhone("13805100072");
        UserDetilas card = card(host, 2, t[0], "7"); // another user (the host of a room)
        assertEquals("举报", text(card, R.id.details_guanli));
        assertTrue(shows(card, R.id.button_lin));
        assertEquals("蜜糖:60", text(card, R.id.mitang_nums));
        card.findViewById(R.id.details_addfollow).performClick();
        until(host, "the follow", () -> follows(BaseInfo.UserId, t[0]));
        assertEquals("取消关注", text(card, R.id.details_addfollow));
        assertEquals("粉丝总数:0", text(card, R.id.fensi_nums));
        card.findViewById(R.id.details_guanli).performClick();
        assertEquals("7", host.waitFor(ReportRoomActivity.class, 10000).getIntent().getStringExtra("liveid"));
        host.top().finish();
        host.step();
        card.findViewById(R.id.user_home).performClick();
        assertEquals(t[0], text(host.waitFor(UserHomeActivity.class, 10000), R.id.meid));
        host.top().finish();
        host.step();
        card.findViewById(R.id.details_chat).performClick();
        host.waitFor(MinChatDialogActivity.class, 10000);

        UserDetilas mine = card(host, 0, BaseInfo.UserId, "7"); // myself: no buttons
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.button_lin).getVisibility());
        mine.finish();
        UserDetilas viewer = card(host, 1, t[0], "8"); // a viewer, seen by one who is no admin there
        assertEquals(View.GONE, viewer.findViewById(R.id.details_guanli).getVisibility());
        viewer.finish();
        SharePreferenceUtil.setValue(host.top(), "isAdmin9", true);
        UserDetilas admin = card(host, 1, t[0], "9"); // ... and by an admin of the room
        assertEquals("管理", text(admin, R.id.details_guanli));
        admin.findViewById(R.id.details_guanli).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserManagerDialog);
    }

    @Test
    public void myFollowList() throws Exception {
        String[] a = other("13805100081"), b = other("13805100082");
        AppHost host = new AppHost();
        MainActivity main = host.loginByPhone("13805100083");
        http(UserApiBean.dofollow(BaseInfo.UserId, BaseInfo.Captcha, Integer.parseInt(a[0])));
        http(UserApiBean.dofollow(BaseInfo.UserId, BaseInfo.Captcha, Integer.parseInt(b[0])));
        FollowActivity fl = followList(host, main);
        ListView lv = fl.findViewById(R.id.follow_list);
        pull((SwipeRefreshLayout) fl.findViewById(R.id.follow_swip));
        until(host, "the server's follow list", () -> lv.getAdapter().getCount() == 2 && shows(fl, R.id.follow_list));
        relayout(lv);
        lv.getChildAt(0).findViewById(R.id.follow_iv_ok).performClick();
        assertEquals("取消成功", toast());
        until(host, "the unfollow", () -> !follows(BaseInfo.UserId, a[0]));
        lv.getChildAt(0).findViewById(R.id.follow_iv_ok).performClick();
        assertEquals("关注成功", toast());
        until(host, "the follow", () -> follows(BaseInfo.UserId, a[0]));
        tapRow(lv, 1);
        assertEquals(b[0], text(host.waitFor(UserHomeActivity.class, 10000), R.id.meid));
        host.top().finish();
        host.step();
        http(UserApiBean.cancleFollow(BaseInfo.UserId, BaseInfo.Captcha, Integer.parseInt(a[0])));
        http(UserApiBean.cancleFollow(BaseInfo.UserId, BaseInfo.Captcha, Integer.parseInt(b[0])));
        pull((SwipeRefreshLayout) fl.findViewById(R.id.follow_swip));
        until(host, "the empty hint", () -> shows(fl, R.id.nothing) && lv.getAdapter().getCount() == 0);
    }

    @Test
    public void contributionRanking() throws Exception {
        String[] t = target("13805100091", "主播91");
        AppHost host = new AppHost();
        host.loginByPhone("13805100092");
        home(host, t[0]).findViewById(R.id.user_zong_re2).performClick();
        GiveActivity give = host.waitFor(GiveActivity.class, 10000);
        ListView lv = give.findViewById(R.id.contribut_lv);
        until(host, "the ranking", () -> lv.getAdapter().getCount() == 2);
        assertEquals("蜜糖贡献榜", text(give, R.id.contribut_main_tv));
        UserEntity first = (UserEntity) lv.getAdapter().getItem(0);
        assertEquals(40, first.getPrice());
        relayout(lv);
        lv.getChildAt(0).findViewById(R.id.give_iv_ok).performClick();
        until(host, "the follow", () -> follows(BaseInfo.UserId, "" + first.getId()));
        lv.getChildAt(0).findViewById(R.id.give_iv_ok).performClick();
        until(host, "the unfollow", () -> !follows(BaseInfo.UserId, "" + first.getId()));
        tapRow(lv, 0);
        assertEquals("" + first.getId(), text(host.waitFor(UserHomeActivity.class, 10000), R.id.meid));
        host.top().finish();
        give.finish();
        host.step();
        MinGiveActivity.ToGiveActivity(host.top(), "蜜糖贡献榜", false, t[0]); // the broadcaster's sheet
        MinGiveActivity min = host.waitFor(MinGiveActivity.class, 10000);
        ListView mlv = min.findViewById(R.id.contribut_lv);
        until(host, "the sheet's ranking", () -> mlv.getAdapter().getCount() == 2);
        tapRow(mlv, 0); // rows open nothing here
        host.run(300);
        assertTrue(host.top() instanceof MinGiveActivity);
        min.finish();
        host.step();
        MinGiveActivity.ToGiveActivity(host.top(), "蜜糖贡献榜", false, BaseInfo.UserId); // nobody gave me anything
        MinGiveActivity none = host.waitFor(MinGiveActivity.class, 10000);
        until(host, "the empty hint", () -> shows(none, R.id.nothing));
    }
}
