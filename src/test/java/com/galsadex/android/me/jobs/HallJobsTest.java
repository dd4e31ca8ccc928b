/*
 * Runs the hall lists, search, user home page, user card, follow list, contribution ranking and
 * blacklist screens under Robolectric against the local API replacement. Extra users, lives,
 * follows and gifts are created with plain HTTP calls to the same endpoints the app uses. seed
 * creates 16 approved anchors with lives once per JVM, keeps them in static fields and only renews
 * their heartbeats on later calls, so every list test can share full pages. Each test logs the app
 * in through host, finds views inside fragments, activities or dialogs, and drives them with
 * clicks, simulated pulls and scrolls. It waits with until, which steps the app until a condition
 * holds. Server state such as follows and blocks is checked over HTTP as well as on screen.
 */
package com.galsadex.android.me.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galsadex.android.me.ui.mfragment.lives.MineLiveBigPFragment;
import com.galsadex.android.me.ui.mfragment.lives.MineLiveListFragment;
import com.galsadex.android.me.ui.mfragment.main.HallFragment;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hall lists, search, a user's home page, the user card, follows, the ranking and blocking. */
@RunWith(RobolectricTestRunner.class)
public class HallJobsTest {
    /**
     * Sixteen is one more than the 15 rows a hall list shows per page, so scrolling to the end
     * fetches a second page.
     */
    static final int OWNERS = 16;
    /**
     * Filled once by seed and shared by every test in the JVM. Each owners entry is {id, captcha},
     * and lives[i] is the live id of owner i.
     */
    static String[][] owners;
    static int[] lives;
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh host. main is set by
     * login.
     */
    AppHost host = new AppHost();
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Servers.chat();
        // tapOffline clears this flag for one tap, so each test starts with it set.
        BaseInfo.ISNETCONTEXT = true;
    }


    /**
     * A plain GET through java.net.URL. The whole body is read as UTF-8 and must be a JSON object.
     */
    static JSONObject http(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Another user, logged in by SMS code: {id, captcha}. */
    static String[] other(String phone) throws Exception {
        // The sendsms call makes the API replacement issue a code, and smsCode reads it back for
        // the login. The returned captcha is the credential later API calls take.
        http(UserApiBean.sendsms(phone));
        JSONObject u = http(UserApiBean.Login(phone, ApiServer.smsCode(phone))).getJSONObject("data");
        return new String[] {u.getString("id"), u.getString("captcha")};
    }

    /** That user starts a live, as ReadyUpLiveActivity sends it. */
    static int startLive(String[] u, String title) throws Exception {
        // The chat room address is the user's id at conference.localhost. The call returns the
        // response's liveId.
        return http(LiveApiBean.startLive(u[0], u[1], title, "t", u[0] + "@conference.localhost", 0, 0.0, 0.0)).getInt("liveId");
    }

    /** 16 approved anchors, each with a live (kept alive by a heartbeat); the last one is the newest. */
    static synchronized void seed() throws Exception {
        // Only the first call creates users and lives, and later calls reuse them. That is why
        // both arrays are static and the method is synchronized.
        if (owners == null) {
            owners = new String[OWNERS][];
            lives = new int[OWNERS];
            // The 16 logins run in parallel. A checked exception is rethrown unchecked because the
            // lambda cannot throw it. The phones are 138052 plus a five-digit index, so index 3
            // gives 13805200003.
            IntStream.range(0, OWNERS).parallel().forEach(i -> {
                try {
                    owners[i] = other(String.format("138052%05d", i));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // Approval and live start run in order, 2 ms apart, so each live starts after the one
            // before it and owner 15's live is the newest.
            for (int i = 0; i < OWNERS; i++) {
                ApiServer.reviewAnchor(Integer.parseInt(owners[i][0]), true, null);
                lives[i] = startLive(owners[i], "live" + i);
                Thread.sleep(2);
            }
        }
        // Runs on every call, for reused lives too, so each test sees fresh heartbeats for all 16
        // lives.
        for (int live : lives) {
            http(LiveApiBean.updateLiveHeartbeat("" + live));
        }
    }

    /**
     * Stores a new display name for u through updateInfo, passing the phone the account belongs
     * to.
     */
    static void rename(String[] u, String phone, String name) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("name", StringUtils.SetBase64Name(name)); // as the app sends it
        http(UserApiBean.updateInfo(u[0], u[1], phone, m));
    }

    /** A user with one past live and two contributors (20 and 40 中国币). */
    static String[] target(String phone, String name) throws Exception {
        String[] t = other(phone);
        rename(t, phone, name);
        // The past live is started and stopped at once, so the user has one live that no longer
        // runs.
        http(LiveApiBean.stopLive(t[0], t[1], "" + startLive(t, "past")));
        // The contributors' phones are the first ten digits of the target's phone plus 8 and then
        // 9. For 13805100051 these are 13805100058 (price 20) and 13805100059 (price 40). Each one
        // recharges 100 and sends a gift whose last argument is half the price, 10 or 20, and the
        // send must answer code 0.
        for (int price = 20; price <= 40; price += 20) {
            String[] from = other(phone.substring(0, 10) + (7 + price / 20));
            http(UserApiBean.recharge(from[0], from[1], 100, "meRechargeSuccess"));
            assertEquals(0, http(GiftApiBean.sendGiftDetail(from[0], t[0], "0", "2", "" + price / 2)).getInt("code"));
        }
        return t;
    }

    static boolean follows(String target) throws Exception {
        // Looks in the app user's list for "id":target followed by a comma or a closing brace, so
        // id 12 does not match 123. (?s) lets the match span line breaks.
        return http(UserApiBean.getMyFollowerList(BaseInfo.UserId, "")).toString().matches("(?s).*\"id\":" + target + "[,}].*");
    }

    static void follow(String target, boolean on) throws Exception {
        int id = Integer.parseInt(target);
        // Uses the app's current user id and captcha, so it follows or unfollows on behalf of the
        // logged-in app user without touching any screen.
        http(on ? UserApiBean.dofollow(BaseInfo.UserId, BaseInfo.Captcha, id) : UserApiBean.cancleFollow(BaseInfo.UserId, BaseInfo.Captcha, id));
    }

    static boolean blocked(String target) throws Exception {
        // The block test expects code 0 after a block and another code after the unblock.
        return http(LiveApiBean.checkBlacklist(BaseInfo.UserId, target)).getInt("code") == 0;
    }


    void login(String phone) throws Exception {
        main = host.loginByPhone(phone);
    }

    void until(String what, Callable<Boolean> c) throws Exception {
        // Polls every 20 ms for up to 20 seconds and steps the app between checks. The timeout
        // message includes host.reached to show where the flow stopped.
        long end = System.currentTimeMillis() + 20000;
        while (!c.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on " + host.reached);
            }
            host.step();
            Thread.sleep(20);
        }
    }

    <T extends Activity> T on(Class<T> cls) throws Exception {
        return host.waitFor(cls, 20000);
    }

    void back() {
        // Closes whatever activity is on top, and the step lets the one below resume.
        host.top().finish();
        host.step();
    }

    /**
     * Hall tabs are child fragments of HallFragment. The view of the first child of type cls is
     * returned, and a missing tab fails the test instead of returning null.
     */
    View page(Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f instanceof HallFragment ? f.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                if (cls.isInstance(c)) {
                    return c.getView();
                }
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static <T> T field(Object o, Class<?> c, String name, Class<T> type) throws Exception {
        // The field is looked up on c exactly, not on a subclass of it. Its value in o is cast to
        // type.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return type.cast(f.get(o));
    }

    /** A pull down: the layout shows its spinner and calls its listener. */
    static void pull(View s) throws Exception {
        ((SwipeRefreshLayout) s).setRefreshing(true);
        // setRefreshing alone does not call the refresh listener, so the listener kept in the
        // private mListener field is invoked directly, as a user's pull would invoke it.
        field(s, SwipeRefreshLayout.class, "mListener", SwipeRefreshLayout.OnRefreshListener.class).onRefresh();
    }

    static void relayout(View v) {
        // Measures and lays out v at its current bounds, so list and recycler children are bound
        // for a new scroll position without a drawn frame.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The user scrolls to the end and lets go. */
    static void scrollToEnd(AbsListView v) throws Exception {
        v.setSelection(v.getCount() - 1);
        relayout(v);
        // State 0 is SCROLL_STATE_IDLE, the state a list enters after a scroll ends, and the
        // list's own listener gets it as if the user had let go at the bottom.
        field(v, AbsListView.class, "mOnScrollListener", AbsListView.OnScrollListener.class).onScrollStateChanged(v, 0);
    }

    static void scrollToEnd(RecyclerView v) throws Exception {
        row(v, v.getAdapter().getItemCount() - 1);
        // Brings the last adapter position on screen, then calls the listener kept in
        // mScrollListener with a downward dy of 10.
        field(v, RecyclerView.class, "mScrollListener", RecyclerView.OnScrollListener.class).onScrolled(v, 0, 10);
    }

    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        relayout(rv);
        // The view holder for pos exists only once the relayout has bound it.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static View row(AbsListView v, int pos) {
        relayout(v);
        // Child indexes count from the first visible position, so pos 20 with position 16 visible
        // first gives child 4.
        return v.getChildAt(pos - v.getFirstVisiblePosition());
    }

    static void tapRow(AbsListView v, int pos) {
        // The row's position also serves as its id.
        v.performItemClick(row(v, pos), pos, pos);
    }

    /** Offline: the no-net toast, nothing opens. */
    void tapOffline(AbsListView v) throws Exception {
        // The flag is restored right after the step, before the assertions, so a failed assertion
        // does not leave it cleared.
        BaseInfo.ISNETCONTEXT = false;
        tapRow(v, 0);
        host.step();
        BaseInfo.ISNETCONTEXT = true;
        assertEquals(main.getString(R.string.no_net), toast());
        // The top activity is still the one that holds the list, so the tap opened nothing.
        assertEquals(v.getContext(), host.top());
    }

    static String text(Object o, int id) {
        // Accepts an Activity or a Dialog, and anything else fails on the cast.
        return ((TextView) (o instanceof Activity ? ((Activity) o).findViewById(id) : ((Dialog) o).findViewById(id))).getText().toString();
    }

    static void click(Object o, int id) {
        (o instanceof Activity ? ((Activity) o).findViewById(id) : ((Dialog) o).findViewById(id)).performClick();
    }

    static boolean shows(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads toast_tv from the app's toast layout, and returns null when no toast was shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    /** SeeLiveActivity with the live's id, stream, room and owner. */
    void assertWatching(UserLiveEntity live) throws Exception {
        on(SeeLiveActivity.class);
        // The four values are joined into one string, so a failure shows all of them at once.
        // SeeLiveActivity keeps them in static fields.
        assertEquals(live.getId() + " " + live.getVideoAddr() + " " + live.getChatroomAddr() + " " + live.getUserId(),
                SeeLiveActivity.liveId + " " + SeeLiveActivity.url + " " + SeeLiveActivity.jid + " " + SeeLiveActivity.ownerId);
    }


    @Test
    public void newLivesRefreshLoadMoreAndWatch() throws Exception {
        seed();
        login("13805100001");
        View page = page(NewFragment.class);
        AbsListView grid = page.findViewById(R.id.hall_new_gv);
        // The first page holds 15 of the seeded lives and hides the empty hint.
        until("the first page", () -> grid.getCount() == 15);
        assertFalse(page.findViewById(R.id.null_remind).isShown());
        scrollToEnd(grid);
        until("the next page", () -> grid.getCount() > 15);
        // This live starts after the list has loaded. Only the pull brings it in, as the first
        // row.
        int live = startLive(other("13805100002"), "late");
        pull(page.findViewById(R.id.hall_new_swi));
        until("the newest live first", () -> ((UserLiveEntity) grid.getAdapter().getItem(0)).getId() == live);
        // The refresh replaces both loaded pages with a single fresh page of 15.
        assertEquals(15, grid.getCount());
        tapOffline(grid);
        tapRow(grid, 0);
        assertWatching((UserLiveEntity) grid.getAdapter().getItem(0));
    }

    @Test
    public void starLivesRefreshLoadMoreAndWatch() throws Exception {
        seed();
        login("13805100011");
        View page = page(StarFragment.class);
        RecyclerView rv = page.findViewById(R.id.hall_star_rv);
        until("the first page", () -> rv.getAdapter().getItemCount() == 15);
        scrollToEnd(rv);
        until("the next page", () -> rv.getAdapter().getItemCount() > 15);
        String[] star = other("13805100012");
        ApiServer.reviewAnchor(Integer.parseInt(star[0]), true, null);
        int live = startLive(star, "star");
        // Five seeded owners join the room as viewers, which puts the new live first in the star
        // list.
        for (int i = 0; i < 5; i++) { // viewers: it ranks first
            http(LiveApiBean.loginLiveRoom(owners[i][0], owners[i][1], "" + live, owners[i][0]));
        }
        pull(page.findViewById(R.id.hall_star_swi));
        // The first row's hall_item_tv_auto must show the new live's title, star, and the list
        // must be back to one page.
        until("the watched star first", () -> rv.getAdapter().getItemCount() == 15
                && ((TextView) row(rv, 0).findViewById(R.id.hall_item_tv_auto)).getText().toString().equals("star"));
        row(rv, 0).performClick();
        on(SeeLiveActivity.class);
        assertEquals(live + " " + star[0], SeeLiveActivity.liveId + " " + SeeLiveActivity.ownerId);
    }

    @Test
    public void hotLivesWithBanner() throws Exception {
        seed();
        login("13805100021");
        View page = page(HotFragment.class);
        ListView list = page.findViewById(R.id.hall_new_gv);
        ViewPager banner = page.findViewById(R.id.hot_ad_vp);
        // The wait also requires that the banner pager has pages and is shown.
        until("the lives and the banner", () -> list.getCount() == 15 && banner.getChildCount() > 0 && banner.isShown());
        scrollToEnd(list);
        until("the next page", () -> list.getCount() > 15);
        pull(page.findViewById(R.id.hall_new_swi));
        // The pull drops the second page and leaves a fresh first page.
        until("a refresh back to one page", () -> list.getCount() == 15);
        relayout(banner);
        banner.getChildAt(0).performClick();
        ActivityBannerWeb web = on(ActivityBannerWeb.class);
        // The banner page opens the web screen. The shadow of its private WebView reports the URL
        // that was loaded last.
        assertEquals("http://api.app.example/static/advert.html",
                shadowOf(field(web, ActivityBannerWeb.class, "webView", WebView.class)).getLastLoadedUrl());
        back();
        tapRow(list, 1);
        assertWatching((UserLiveEntity) list.getAdapter().getItem(1));
    }

    @Test
    public void followedLives() throws Exception {
        seed();
        login("13805100031");
        View page = page(LikeFragment.class);
        RecyclerView rv = page.findViewById(R.id.hall_star_rv);
        // A new user follows nobody, so the list starts with its empty hint.
        until("the empty hint", () -> page.findViewById(R.id.null_remind).isShown());
        for (String[] o : owners) { // followed meanwhile (e.g. on another phone)
            follow(o[0], true);
        }
        pull(page.findViewById(R.id.hall_star_swi));
        // The follows were made over the API, so only the pull makes them show.
        until("the followed lives", () -> rv.getAdapter().getItemCount() == 15);
        assertFalse(page.findViewById(R.id.null_remind).isShown());
        scrollToEnd(rv);
        // All 16 owners are followed, so the second page holds exactly the sixteenth.
        until("the next page", () -> rv.getAdapter().getItemCount() == 16);
        row(rv, 0).performClick();
        on(SeeLiveActivity.class);
        // The first row is the newest live, which seed started last.
        assertEquals(lives[OWNERS - 1] + " " + owners[OWNERS - 1][0], SeeLiveActivity.liveId + " " + SeeLiveActivity.ownerId);
    }


    FollowActivity followList() throws Exception {
        click(main, R.id.mine_btn);
        host.step();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The entry is found by its text inside the mine tab's fragment container, and the first
        // match is clicked.
        main.findViewById(R.id.layout_fargment).findViewsWithText(found, "我的关注", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return on(FollowActivity.class);
    }

    /**
     * Setting the text alone starts the search, with no button pressed. The wait ends when the
     * adapter holds exactly n rows.
     */
    ListView search(SearchActivity search, String text, int n) throws Exception {
        ((EditText) search.findViewById(R.id.hall_search_edit)).setText(text);
        ListView lv = search.findViewById(R.id.hall_search_lv);
        until(n + " search rows", () -> lv.getAdapter().getCount() == n);
        return lv;
    }

    /** UserHomeActivity with the "user" extra, as the lists put it. */
    UserHomeActivity home(String id) throws Exception {
        Intent i = new Intent(host.top(), UserHomeActivity.class);
        // The user extra is the data object of the user-info response, deserialized into UserBean,
        // with empty credentials passed to the request.
        i.putExtra("user", JsonUtils.deserialize("" + http(UserApiBean.requestUserInfo("", "", id)), UserBean.class).getData());
        host.start(i);
        return on(UserHomeActivity.class);
    }

    @Test
    public void searchUsersFromTheFollowList() throws Exception {
        String[] t = other("13805100041");
        rename(t, "13805100041", "QUJD"); // itself Base64 (of "ABC"): found only if sent encoded
        login("13805100042");
        click(followList(), R.id.follow_add);
        SearchActivity search = on(SearchActivity.class);
        // Searching by the id and by the stored name each find the one user.
        assertEquals("QUJD", ((UserEntity) search(search, t[0], 1).getAdapter().getItem(0)).getName());
        assertEquals("QUJD", ((UserEntity) search(search, "QUJD", 1).getAdapter().getItem(0)).getName());
        // The empty search shows the no-result hint and hides the list.
        click(search, R.id.hall_search_iv_cancle); // an empty box searches too
        until("the no-result hint", () -> shows(search, R.id.no_search));
        assertFalse(shows(search, R.id.hall_search_lv));
        ListView lv = search(search, t[0], 1);
        tapOffline(lv);
        tapRow(lv, 0);
        assertEquals(t[0], text(on(UserHomeActivity.class), R.id.meid));
        // The edit's cancel control closes the search screen.
        click(search, R.id.hall_search_edit_cancle);
        assertTrue(search.isFinishing());
    }

    @Test
    public void userHomePage() throws Exception {
        String[] t = target("13805100051", "主播51");
        login("13805100052");
        click(followList(), R.id.follow_add);
        SearchActivity search = on(SearchActivity.class);
        tapRow(search(search, t[0], 1), 0);
        UserHomeActivity home = on(UserHomeActivity.class);
        // 60 is the sum of the two contributions made in target, 20 and 40. The block button reads
        // 拉黑 because this user is not blocked.
        until("the counters and the block state", () -> text(home, R.id.user_shoudao).equals("60")
                && text(home, R.id.userhome_backuser).equals("拉黑"));
        assertEquals("主播51", text(home, R.id.user_name));
        assertEquals("我很懒，所以什么都没写", text(home, R.id.user_beizhu));
        assertEquals("0", text(home, R.id.user_fensi));
        // Each of the two contributor slots must be shown with a round image. The third slot stays
        // hidden because there are only two contributors.
        for (int bang : new int[] {R.id.userhome_bang1, R.id.userhome_bang2}) { // the top two contributors
            until("a contributor", () -> ((ImageView) home.findViewById(bang)).getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable
                    && home.findViewById(bang).isShown());
        }
        assertFalse(home.findViewById(R.id.userhome_bang3).isShown());
        AbsListView small = null, big = null;
        // Each pass keeps the matching fragment's list and otherwise the earlier value. After the
        // loop, small and big hold the lists of the two live fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            small = f instanceof MineLiveListFragment ? (AbsListView) f.getView().findViewById(R.id.hall_new_gv) : small;
            big = f instanceof MineLiveBigPFragment ? (AbsListView) f.getView().findViewById(R.id.hall_new_gv) : big;
        }
        // Final copies, so the lambda below can use them.
        AbsListView grid = small, pics = big;
        until("the past live in both tabs", () -> grid.getCount() == 1 && pics.getCount() == 1);
        click(home, R.id.userhome_attent);
        until("the follow", () -> follows(t[0]));
        assertEquals("取消关注", text(home, R.id.userhome_attent));
        click(home, R.id.userhome_attent);
        until("the unfollow", () -> !follows(t[0]));
        assertEquals("关注", text(home, R.id.userhome_attent));
        // With no active network, the follow click shows 联网失败 and leaves the label unchanged.
        shadowOf(home.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(home, R.id.userhome_attent);
        assertEquals("联网失败", toast());
        assertEquals("关注", text(home, R.id.userhome_attent));
        // The chat button opens the full-size chat screen.
        click(home, R.id.userhome_chat);
        on(ChatDialogActivity.class);
    }

    @Test
    public void blockAndUnblock() throws Exception {
        String[] t = other("13805100061");
        login("13805100062");
        UserHomeActivity home = home(t[0]);
        View button = home.findViewById(R.id.userhome_backuser);
        until("the block state", () -> text(home, R.id.userhome_backuser).equals("拉黑") && button.isClickable());
        button.performClick();
        // The confirm dialog is the latest dialog that Robolectric recorded.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定拉黑?", text(d, R.id.back_user_msg));
        click(d, R.id.back_user_no); // cancel: nothing sent
        // Runs 300 ms before the check, so that any block request sent on cancel would already
        // have reached the server.
        host.run(300);
        assertFalse(d.isShowing() || blocked(t[0]));
        button.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.back_user_true);
        // Confirming sends the block, and the button then switches to 解除拉黑.
        until("the block", () -> text(home, R.id.userhome_backuser).equals("解除拉黑"));
        assertTrue(blocked(t[0]));
        button.performClick();
        assertEquals("确定解除拉黑", text(ShadowDialog.getLatestDialog(), R.id.back_user_msg));
        click(ShadowDialog.getLatestDialog(), R.id.back_user_true);
        until("the unblock", () -> text(home, R.id.userhome_backuser).equals("拉黑"));
        assertFalse(blocked(t[0]));
    }

    /** The card as a live room opens it (GoToUserDetilas), once its counters are in. */
    UserDetilas card(int type, String id, String liveId) throws Exception {
        // The card gets a user with only the id and the name set. The wait ends when the me_id
        // text, filled from the server, ends with the id.
        UserEntity u = new UserEntity();
        u.setId(Integer.parseInt(id));
        u.setName(StringUtils.SetBase64Name("卡片"));
        UserDetilas.GoToUserDetilas(host.top(), type, u, liveId);
        UserDetilas card = on(UserDetilas.class);
        until("the card's counters", () -> text(card, R.id.me_id).endsWith(id));
        return card;
    }

    @Test
    public void userCardOfTheThreeKinds() throws Exception {
        String[] t = target("13805100071", "主播71");
        login("13805100072");
        UserDetilas card = card(2, t[0], "7"); // another user (the host of a room)
        assertEquals("举报", text(card, R.id.details_guanli));
        assertTrue(shows(card, R.id.button_lin));
        // 蜜糖 shows the same 60, the sum of the two contributions.
        assertEquals("蜜糖:60", text(card, R.id.mitang_nums));
        click(card, R.id.details_addfollow);
        until("the follow", () -> follows(t[0]));
        assertEquals("取消关注", text(card, R.id.details_addfollow));
        click(card, R.id.details_guanli);
        // The report screen receives the live id as the liveid extra.
        assertEquals("7", on(ReportRoomActivity.class).getIntent().getStringExtra("liveid"));
        back();
        click(card, R.id.user_home);
        assertEquals(t[0], text(on(UserHomeActivity.class), R.id.meid));
        back();
        click(card, R.id.details_chat);
        on(MinChatDialogActivity.class);
        assertEquals(View.INVISIBLE, card(0, BaseInfo.UserId, "7").findViewById(R.id.button_lin).getVisibility()); // myself
        back();
        assertEquals(View.GONE, card(1, t[0], "8").findViewById(R.id.details_guanli).getVisibility()); // no admin there
        back();
        // The admin flag is a preference keyed isAdmin plus the live id, so room 9 has it and room
        // 8 does not.
        SharePreferenceUtil.setValue(host.top(), "isAdmin9", true);
        UserDetilas admin = card(1, t[0], "9"); // an admin of room 9
        assertEquals("管理", text(admin, R.id.details_guanli));
        click(admin, R.id.details_guanli);
        // For an admin, the control opens UserManagerDialog instead of the report screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserManagerDialog);
    }

    @Test
    public void myFollowList() throws Exception {
        String[] a = other("13805100081"), b = other("13805100082");
        login("13805100083");
        follow(a[0], true);
        follow(b[0], true);
        FollowActivity fl = followList();
        ListView lv = fl.findViewById(R.id.follow_list);
        pull(fl.findViewById(R.id.follow_swip));
        // Follows made over the API show only after the pull. Row 0 is a and row 1 is b.
        until("the server's list", () -> lv.getAdapter().getCount() == 2 && shows(fl, R.id.follow_list));
        // The row button toggles: it first unfollows a with 取消成功, then follows a again with 关注成功,
        // and each change is confirmed on the server.
        row(lv, 0).findViewById(R.id.follow_iv_ok).performClick();
        assertEquals("取消成功", toast());
        until("the unfollow", () -> !follows(a[0]));
        row(lv, 0).findViewById(R.id.follow_iv_ok).performClick();
        assertEquals("关注成功", toast());
        until("the follow", () -> follows(a[0]));
        tapRow(lv, 1);
        assertEquals(b[0], text(on(UserHomeActivity.class), R.id.meid));
        back();
        // After both unfollows over the API, a pull leaves the list empty with its hint shown.
        follow(a[0], false);
        follow(b[0], false);
        pull(fl.findViewById(R.id.follow_swip));
        until("the empty hint", () -> shows(fl, R.id.nothing) && lv.getAdapter().getCount() == 0);
    }

    @Test
    public void contributionRanking() throws Exception {
        String[] t = target("13805100091", "主播91");
        login("13805100092");
        click(home(t[0]), R.id.user_zong_re2);
        GiveActivity give = on(GiveActivity.class);
        ListView lv = give.findViewById(R.id.contribut_lv);
        // Two rows for the two contributors, highest first, so 40 comes before 20.
        until("the ranking", () -> lv.getAdapter().getCount() == 2);
        assertEquals("蜜糖贡献榜", text(give, R.id.contribut_main_tv));
        UserEntity first = (UserEntity) lv.getAdapter().getItem(0);
        assertEquals(40, first.getPrice());
        // The row button follows and then unfollows that contributor, and each change is checked
        // on the server.
        row(lv, 0).findViewById(R.id.give_iv_ok).performClick();
        until("the follow", () -> follows("" + first.getId()));
        row(lv, 0).findViewById(R.id.give_iv_ok).performClick();
        until("the unfollow", () -> !follows("" + first.getId()));
        tapRow(lv, 0);
        assertEquals("" + first.getId(), text(on(UserHomeActivity.class), R.id.meid));
        // The two backs close the contributor's home page and then the ranking.
        back();
        back();
        MinGiveActivity.ToGiveActivity(host.top(), "蜜糖贡献榜", false, t[0]); // the broadcaster's sheet
        MinGiveActivity min = on(MinGiveActivity.class);
        ListView mlv = min.findViewById(R.id.contribut_lv);
        until("the sheet's ranking", () -> mlv.getAdapter().getCount() == 2);
        tapRow(mlv, 0); // rows open nothing here
        // Leaves 300 ms for anything the tap might have opened to come up before the top screen is
        // checked.
        host.run(300);
        assertEquals(min, host.top());
        back();
        MinGiveActivity.ToGiveActivity(host.top(), "蜜糖贡献榜", false, BaseInfo.UserId); // nobody gave me anything
        MinGiveActivity none = on(MinGiveActivity.class);
        // With no contributions, the sheet shows its empty hint.
        until("the empty hint", () -> shows(none, R.id.nothing));
    }
}
