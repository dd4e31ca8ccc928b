/*
 * Drives the app's Mine tab end to end under Robolectric. Each test logs in with its own phone
 * number through AppHost, sets up server state over HTTP with api() and otherUser(), then taps
 * views and uses Servers.waitFor until the screens show that state. The helpers mineTab, row,
 * open, visit and back find a Mine tab row by the start of its text, open that row's activity and
 * return to MainActivity. BaseInfo is static and shared across tests, so tests that switch
 * ISNETCONTEXT off restore it in a finally block. Toast text is read through toast(), which
 * expects the app's custom toast layout.
 */
package com.galsadex.android.me.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galsadex.android.me.AppHost;
import com.galsadex.android.me.R;
import com.galsadex.android.me.Servers;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.main.MainActivity;
import com.galsadex.android.me.ui.activity.main.SearchActivity;
import com.galsadex.android.me.ui.activity.mechat.ChatActivity;
import com.galsadex.android.me.ui.activity.mine.FansActivity;
import com.galsadex.android.me.ui.activity.mine.FollowActivity;
import com.galsadex.android.me.ui.activity.mine.GiveActivity;
import com.galsadex.android.me.ui.activity.mine.MineAccountActivity;
import com.galsadex.android.me.ui.activity.mine.MineLiveActivity;
import com.galsadex.android.me.ui.activity.mine.RealNameActivity;
import com.galsadex.android.me.ui.activity.mine.UserHomeActivity;
import com.galsadex.android.me.ui.activity.set.SetActivity;
import com.galsadex.android.me.ui.activity.withdraw.MtToChActivity;
import com.galsadex.android.me.ui.activity.withdraw.WithDrawActivity;
import com.galsadex.android.me.ui.mfragment.main.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, fans, recharge, earnings, 蜜糖 → 中国币 and real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void mineTabShowsOwnInfoAndOpensEachPage() throws Exception {
        // Logs in and creates a second user, then funds this user and sends a gift to the second
        // user directly on the server. The Mine tab must then show both the changed balance and
        // the support entry without any tap.
        AppHost host = new AppHost();
        MainActivity main = login(host, "13900090101");
        String[] other = otherUser("13900090102");
        // the user gave a 玫瑰 (2) to another user from another device: "我的支持度" lists that user
        api("user/recharge.json?username=" + BaseInfo.UserId + "&captcha=" + BaseInfo.Captcha + "&money=1&mark=t");
        api("gift/sendGiftDetail.json?fromUserId=" + BaseInfo.UserId + "&toUserId=" + other[0] + "&liveId=0&giftId=2&count=1");
        View mine = mineTab(main);
        // The account row's text starts with its label and also carries the balance, so waiting on
        // it also waits for the user data to load. The recharge of 1 plus the gift should leave
        // 8中国币.
        Servers.waitFor("the account row", 10000, () -> row(mine, "我的账户").getText().toString().contains("8中国币"));
        assertEquals("用户0101", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
        assertEquals("蜜家号:" + BaseInfo.UserId, ((TextView) mine.findViewById(R.id.me_id)).getText().toString());
        assertEquals("0", ((TextView) mine.findViewById(R.id.user_fans)).getText().toString());

        visit(host, mine, "设置", SetActivity.class);
        visit(host, mine, "消息", ChatActivity.class);
        // visit returns the finished activity, whose intent still holds the balance passed as the
        // "account" extra.
        assertEquals(8, visit(host, mine, "我的账户", MineAccountActivity.class).getIntent().getIntExtra("account", -1));
        GiveActivity like = open(host, mine, "我的支持度", GiveActivity.class);
        ListView likes = like.findViewById(R.id.contribut_lv);
        // One gift was sent, so the support list must hold exactly one row.
        Servers.waitFor("the support list", 10000, () -> likes.getAdapter().getCount() == 1);
        assertEquals("我的支持度", ((TextView) like.findViewById(R.id.contribut_main_tv)).getText().toString());
        back(host, like);
        visit(host, mine, "蜜糖贡献榜", GiveActivity.class);
        visit(host, mine, "我的收益", WithDrawActivity.class);
        visit(host, mine, "我的关注", FollowActivity.class);
        FansActivity fans = open(host, mine, "我的粉丝", FansActivity.class);
        Servers.waitFor("the empty fans view", 10000, () -> fans.findViewById(R.id.nothing).getVisibility() == View.VISIBLE);
        back(host, fans);
        visit(host, mine, "我的直播", MineLiveActivity.class);

        // With ISNETCONTEXT off, tapping a row must only toast no_net and stay on MainActivity.
        // The flag is static, so finally restores it for later tests.
        BaseInfo.ISNETCONTEXT = false;
        try {
            row(mine, "设置").performClick();
            host.step();
            assertEquals(main.getString(R.string.no_net), toast());
            assertTrue(host.top() instanceof MainActivity);
        } finally {
            BaseInfo.ISNETCONTEXT = true;
        }
    }

    /**
     * A second user follows this one on the server, so the fans page lists that user. Its follow
     * button toggles follow and unfollow, the row opens the user's home page, and the + button
     * opens search.
     */
    @Test
    public void fansListShowsFansAndTogglesFollow() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = login(host, "13900090201");
        String[] fan = otherUser("13900090202");
        api("user/dofollow.json?username=" + fan[0] + "&captcha=" + fan[1] + "&followerid=" + BaseInfo.UserId);
        View mine = mineTab(main);
        // Waits for the fan count on the Mine tab first, so the list is already filled when the
        // page opens.
        Servers.waitFor("the fan count", 10000, () -> "1".equals(((TextView) mine.findViewById(R.id.user_fans)).getText().toString()));
        FansActivity fans = open(host, mine, "我的粉丝", FansActivity.class);
        ListView list = fans.findViewById(R.id.follow_list);
        Servers.waitFor("the fan row", 10000, () -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, fans.findViewById(R.id.nothing).getVisibility());
        // getView with a null convertView builds a fresh row view bound to position 0, and its
        // follow button is clicked directly.
        View rowView = list.getAdapter().getView(0, null, list);
        assertEquals("用户0202", ((TextView) rowView.findViewById(R.id.follow_tv_name)).getText().toString());
        // This user's follow list is read from the server after each tap, so each toggle is proven
        // on the server and not only by its toast.
        String follows = "user/getMyFollowerList.json?username=" + BaseInfo.UserId + "&captcha=" + BaseInfo.Captcha;
        rowView.findViewById(R.id.follow_iv_ok).performClick();
        assertEquals("关注成功", toast());
        Servers.waitFor("the follow on the server", 10000, () -> api(follows).contains("\"id\":" + fan[0]));
        // The same row view is clicked again, so the second tap must undo the follow.
        rowView.findViewById(R.id.follow_iv_ok).performClick();
        assertEquals("取消成功", toast());
        Servers.waitFor("the unfollow on the server", 10000, () -> !api(follows).contains("\"id\":" + fan[0]));

        list.performItemClick(rowView, 0, 0);                       // a row opens the fan's home page
        UserHomeActivity home = host.waitFor(UserHomeActivity.class, 10000);
        // The id is compared as text because the ids from otherUser are strings.
        assertEquals(fan[0], ((UserEntity) home.getIntent().getSerializableExtra("user")).getId() + "");
        home.finish();
        host.waitFor(FansActivity.class, 10000);
        fans.findViewById(R.id.follow_add).performClick();          // + searches for users
        host.waitFor(SearchActivity.class, 10000);
    }

    /**
     * Recharge from the price list. No network and the second pay option are refused before any
     * order is made. An unpaid payment with the first option creates an order but credits nothing,
     * and a paid one credits the balance.
     */
    @Test
    public void rechargeByAlipayCreditsOnlyAPaidOrder() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = login(host, "13900090301");
        View mine = mineTab(main);
        MineAccountActivity account = open(host, mine, "我的账户", MineAccountActivity.class);
        ListView prices = account.findViewById(R.id.account_list);
        // The account screen offers six prices, and choosePay always taps the first.
        Servers.waitFor("the price list", 10000, () -> prices.getAdapter().getCount() == 6);
        TextView balance = account.findViewById(R.id.acc_tv_balance);
        assertEquals("0", balance.getText().toString());

        BaseInfo.ISNETCONTEXT = false;
        try {
            prices.performItemClick(null, 0, 0);
            assertEquals(account.getString(R.string.no_net), toast());
        } finally {
            BaseInfo.ISNETCONTEXT = true;
        }
        AlertDialog chooser = choosePay(prices, 1);            // 微信支付
        assertEquals("该功能尚未开通", toast());
        assertFalse(chooser.isShowing());

        // Counts the server's orders before paying, so the new order is found by its index rather
        // than by its content.
        int orders = ApiServer.orders().size();
        choosePay(prices, 0);                                  // 支付宝, the stand-in answers unpaid (6001)
        Servers.waitFor("the prepay order", 10000, () -> ApiServer.orders().size() == orders + 1);
        Map<String, Object> order = ApiServer.orders().get(orders);
        // The first price yields an order with total_fee "100" and type "3".
        assertEquals("100", order.get("total_fee"));
        assertEquals("3", order.get("type"));

        // Only the next PayTask result is marked paid, so the first attempt stays unpaid.
        PayTask.setNextPayPaid();
        choosePay(prices, 0);
        Servers.waitFor("the recharge", 10000, () -> "10".equals(balance.getText().toString()));
        assertEquals("充值成功", toast());
        // base_user keeps chinesecoin in hundredths, so the 10 shown is 1000 stored. Had the
        // unpaid order also been credited, it would read 2000.
        assertEquals(1000, BaseInfo.base_user.getChinesecoin());   // 10 中国币: the unpaid order credited nothing
    }

    /**
     * The earnings screen derives its exchange and cash amounts from the 蜜糖 balance. With 200 蜜糖
     * it shows 100中国币 (at 0.5 each) and 10元, and it passes the rate and the total to the exchange
     * screen.
     */
    @Test
    public void earningsShowBalanceAndDerivedAmounts() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = login(host, "13900090401");
        View mine = mineTab(main);
        WithDrawActivity empty = open(host, mine, "我的收益", WithDrawActivity.class);
        assertEquals("0", ((TextView) empty.findViewById(R.id.mitang_num)).getText().toString());
        // With 0 蜜糖 the exchange button only toasts and opens no screen.
        empty.findViewById(R.id.bt_tochina).performClick();
        assertEquals("您还没有蜜糖", toast());
        back(host, empty);

        giveMecoin("13900090402", 200);
        // Switching to another tab and back makes the Mine tab reload the user, so it sees the
        // gifts sent from the other account.
        main.findViewById(R.id.hall_btn).performClick();
        mineTab(main);                                               // showing the tab again reloads the user
        Servers.waitFor("the 蜜糖 total", 10000, () -> BaseInfo.base_user.getMecoinbalance() == 200);
        // mine still refers to the same MineFragment view captured earlier, so its rows can be
        // tapped again.
        WithDrawActivity earnings = open(host, mine, "我的收益", WithDrawActivity.class);
        assertEquals("200", ((TextView) earnings.findViewById(R.id.mitang_num)).getText().toString());
        assertEquals("可兑换数量为100中国币", ((TextView) earnings.findViewById(R.id.tochinanum)).getText().toString());
        assertEquals("可提现金额为10元", ((TextView) earnings.findViewById(R.id.tormbnum)).getText().toString());
        earnings.findViewById(R.id.bt_tormb).performClick();
        assertEquals("该功能尚未开通", toast());
        earnings.findViewById(R.id.bt_tochina).performClick();
        MtToChActivity exchange = host.waitFor(MtToChActivity.class, 10000);
        // The rate travels as the string extra "0.5" and the balance as the int extra "total"
        // (200).
        assertEquals("0.5", exchange.getIntent().getStringExtra("value"));
        assertEquals(200, exchange.getIntent().getIntExtra("total", 0));
    }

    /**
     * Exchanges 蜜糖 for 中国币 in three ways. It uses the fixed packages at 0.5 (120→60, 600→300,
     * 1800→900), a package larger than the balance, and a custom-amount dialog with clamping and
     * server-side checks.
     */
    @Test
    public void exchangeMecoinToChinaCoin() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = login(host, "13900090501");
        giveMecoin("13900090502", 200);
        View mine = mineTab(main);
        Servers.waitFor("the 蜜糖 total", 10000, () -> BaseInfo.base_user.getMecoinbalance() == 200);
        WithDrawActivity earnings = open(host, mine, "我的收益", WithDrawActivity.class);
        earnings.findViewById(R.id.bt_tochina).performClick();
        MtToChActivity ex = host.waitFor(MtToChActivity.class, 10000);
        assertEquals("120蜜糖", ((TextView) ex.findViewById(R.id.bt_one)).getText().toString());
        assertEquals("600蜜糖", ((TextView) ex.findViewById(R.id.bt_two)).getText().toString());
        assertEquals("1800蜜糖", ((TextView) ex.findViewById(R.id.bt_th)).getText().toString());
        assertEquals("60中国币", ((TextView) ex.findViewById(R.id.account_one)).getText().toString());
        assertEquals("300中国币", ((TextView) ex.findViewById(R.id.account_two)).getText().toString());
        assertEquals("900中国币", ((TextView) ex.findViewById(R.id.account_th)).getText().toString());
        TextView left = ex.findViewById(R.id.china_num);

        // Takes the 120 package. 200 − 120 leaves 80 蜜糖, and the server stores the 60中国币 as 6000.
        ex.findViewById(R.id.acc_layout_second_bg1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("你将用120蜜糖兑换60中国币", ((TextView) confirm.findViewById(R.id.mtc_text)).getText().toString());
        confirm.findViewById(R.id.mtc_true).performClick();
        Servers.waitFor("the exchange", 10000, () -> "80".equals(left.getText().toString()));
        assertEquals("提现成功", toast());
        assertFalse(confirm.isShowing());
        assertTrue(api("user/requestUserInfo.json?username=" + BaseInfo.UserId + "&captcha=" + BaseInfo.Captcha
                + "&userid=" + BaseInfo.UserId).contains("\"chinesecoin\":6000"));

        // With 80 left, the 600 package fails on the server with code 8000. The dialog stays open,
        // so it is closed with mtc_no.
        ex.findViewById(R.id.acc_layout_second_bg2).performClick();   // 600 蜜糖 > 80
        Dialog tooMuch = ShadowDialog.getLatestDialog();
        tooMuch.findViewById(R.id.mtc_true).performClick();
        Servers.waitFor("code 8000", 10000, () -> "蜜糖币余额不足".equals(toast()));
        assertTrue(tooMuch.isShowing());
        tooMuch.findViewById(R.id.mtc_no).performClick();

        ex.findViewById(R.id.myset).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        EditText amount = custom.findViewById(R.id.ed_mitang);
        TextView preview = custom.findViewById(R.id.china_num);
        // The field clamps 999 to the 80 balance, and the preview shows half of it: 80 × 0.5 = 40.
        amount.setText("999");                                         // clamped to the balance
        assertEquals("80", amount.getText().toString());
        assertEquals("40   中国币", preview.getText().toString());
        // 7 × 0.5 = 3.5 is shown as 3 because the preview drops the fraction. The server then
        // refuses 7 with code 8001.
        amount.setText("7");
        assertEquals("3   中国币", preview.getText().toString());
        custom.findViewById(R.id.mtc_true).performClick();
        Servers.waitFor("code 8001", 10000, () -> "提现金额必须为0.5的倍数".equals(toast()));
        custom.findViewById(R.id.mtc_no).performClick();
        ex.findViewById(R.id.myset).performClick();
        custom = ShadowDialog.getLatestDialog();                       // a new dialog, its field empty: sends 0
        custom.findViewById(R.id.mtc_true).performClick();
        Servers.waitFor("the refused 0", 10000, () -> "服务器繁忙,提现失败".equals(toast()));
        custom.findViewById(R.id.mtc_no).performClick();

        // Back on the earnings screen, both the balance and the derived amount follow the
        // exchange: 80 and 40中国币.
        ex.findViewById(R.id.acc_back_btn).performClick();
        host.waitFor(WithDrawActivity.class, 10000);
        assertEquals("80", ((TextView) earnings.findViewById(R.id.mitang_num)).getText().toString());
        assertEquals("可兑换数量为40中国币", ((TextView) earnings.findViewById(R.id.tochinanum)).getText().toString());
    }

    /**
     * Fills in and submits the real-name form with three photos, some taken by camera and one
     * picked from the album. It then reopens the form to find the under-review panel and checks
     * the stored record on the server.
     */
    @Test
    public void realNameFormUploadsThreePhotos() throws Exception {
        AppHost host = new AppHost();
        login(host, "13900090601");
        RealNameActivity rn = realName(host);
        Servers.waitFor("the form", 10000, () -> rn.findViewById(R.id.renzheng_re).getVisibility() == View.VISIBLE);
        // simpel_text opens a dialog, which is closed again so that the later photo popups are the
        // latest windows.
        rn.findViewById(R.id.simpel_text).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) rn.findViewById(R.id.ed_name)).setText("张三");
        ((EditText) rn.findViewById(R.id.ed_phone)).setText("13900090601");
        ((EditText) rn.findViewById(R.id.ed_num)).setText("110101199001011234");
        photo(rn, R.id.iamge_mine, R.id.btn_take_photo);
        photo(rn, R.id.add_zheng, R.id.btn_pick_photo);
        photo(rn, R.id.add_fan, R.id.btn_take_photo);
        rn.findViewById(R.id.feedback_put).performClick();
        // A successful upload finishes the activity, so isFinishing serves as the wait condition.
        Servers.waitFor("the upload", 10000, rn::isFinishing);
        assertEquals("提交成功", toast());
        // Lets the finish take effect before the screen is started again.
        host.step();

        RealNameActivity again = realName(host);
        Servers.waitFor("the under-review panel", 10000, () -> again.findViewById(R.id.renzheng_re_ing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.renzheng_re).getVisibility());
        // The stored record must hold the name, the ID number and a third photo.
        String info = api("user/getCheckAnchorInfo.json?userId=" + BaseInfo.UserId);
        assertTrue(info, info.contains("\"name\":\"张三\"") && info.contains("\"idcard\":\"110101199001011234\"")
                && info.contains("photo3"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void realNameChecksFieldsAndShowsReviewResults() throws Exception {
        // Submitting is refused while any field or photo is missing. After that, the review result
        // on the server selects either the failed panel with its reason or the passed panel.
        AppHost host = new AppHost();
        login(host, "13900090701");
        RealNameActivity rn = realName(host);
        Servers.waitFor("the form", 10000, () -> rn.findViewById(R.id.renzheng_re).getVisibility() == View.VISIBLE);
        ((EditText) rn.findViewById(R.id.ed_name)).setText("李四");
        ((EditText) rn.findViewById(R.id.ed_phone)).setText(" ");
        rn.findViewById(R.id.feedback_put).performClick();           // ID number empty
        assertEquals("请输入正确信息", toast());
        ((EditText) rn.findViewById(R.id.ed_num)).setText("1");
        photo(rn, R.id.iamge_mine, R.id.btn_pick_photo);
        photo(rn, R.id.add_zheng, R.id.btn_take_photo);
        // Clears earlier toasts so the next assertion reads only the toast from this submit.
        ShadowToast.reset();
        rn.findViewById(R.id.feedback_put).performClick();           // the back photo missing
        assertEquals("请输入正确信息", toast());
        rn.findViewById(R.id.feedback_back_btn).performClick();
        assertTrue(rn.isFinishing());
        host.step();

        // BaseInfo.UserId holds the numeric id as text, but reviewAnchor takes it as an int.
        int id = Integer.parseInt(BaseInfo.UserId);
        ApiServer.reviewAnchor(id, false, "照片不清晰");
        RealNameActivity failed = realName(host);
        Servers.waitFor("the failed panel", 10000, () -> failed.findViewById(R.id.renzheng_re_felid).getVisibility() == View.VISIBLE);
        assertEquals("原因:照片不清晰", ((TextView) failed.findViewById(R.id.tv_noshengheyuanyin)).getText().toString());
        // The failed panel's back button returns to the form that can be edited.
        failed.findViewById(R.id.noshenhe_back).performClick();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.renzheng_re).getVisibility());
        failed.finish();
        host.step();

        ApiServer.reviewAnchor(id, true, null);
        RealNameActivity passed = realName(host);
        Servers.waitFor("the passed panel", 10000, () -> passed.findViewById(R.id.renzheng_re_success).getVisibility() == View.VISIBLE);
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity login(AppHost host, String phone) throws Exception {
        // Every test logs in through here with a phone number of its own, so each gets a fresh
        // account.
        Servers.chat();
        return host.loginByPhone(phone);
    }

    /** Taps the Mine tab; returns the view of MineFragment. */
    private static View mineTab(MainActivity main) throws Exception {
        main.findViewById(R.id.mine_btn).performClick();
        // Searches the attached fragments instead of using a tag or id. The first MineFragment
        // found is waited on until it is visible, and an AssertionError is thrown if none is
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                Servers.waitFor("the Mine tab", 10000, f::isVisible);
                return f.getView();
            }
        }
        throw new AssertionError("no MineFragment");
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text starts with
     * label, or null when none matches. Matching on the prefix lets rows that also show a value,
     * such as the balance, be found by their label alone.
     */
    private static TextView row(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(label)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = row(((ViewGroup) v).getChildAt(i), label);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps a row of the Mine tab and waits for its screen. */
    private static <T extends Activity> T open(AppHost host, View mine, String label, Class<T> cls) throws Exception {
        // Waits up to 10 seconds for an activity of cls to appear through the host.
        row(mine, label).performClick();
        return host.waitFor(cls, 10000);
    }

    /** Opens the screen of a row and goes back. */
    private static <T extends Activity> T visit(AppHost host, View mine, String label, Class<T> cls) throws Exception {
        // Returns the finished activity so that callers can still read the intent it was started
        // with.
        T a = open(host, mine, label, cls);
        back(host, a);
        return a;
    }

    /**
     * Finishes a and waits until MainActivity is back on top, so the next row tap starts from the
     * Mine tab.
     */
    private static void back(AppHost host, Activity a) throws Exception {
        a.finish();
        host.waitFor(MainActivity.class, 10000);
    }

    /** Taps a price and picks a way to pay in the chooser. */
    private static AlertDialog choosePay(ListView prices, int which) {
        // Always taps the first price with a freshly built row view. which picks the item in the
        // chooser; the tests use 0 or 1.
        prices.performItemClick(prices.getAdapter().getView(0, null, prices), 0, 0);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择支付方式", shadowOf(chooser).getTitle().toString());
        shadowOf(chooser).clickOnItem(which);
        return chooser;
    }

    /**
     * Starts the screen directly with an explicit intent rather than through a Mine tab row.
     */
    private static RealNameActivity realName(AppHost host) {
        return (RealNameActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), RealNameActivity.class));
    }

    /**
     * The device's media provider, as far as starting the camera needs it: Android asks it to scan
     * the file:// output of an app targeting below R; it answers with the same file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Answers every call with a file Uri built from arg, put under EXTRA_STREAM. method and
         * extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining overrides do nothing. onCreate reports success, query and getType return
         * null, and the write methods change no rows.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** Taps a photo slot, picks camera or album in the popup and answers as that app would, with a PNG. */
    private static void photo(RealNameActivity rn, int slot, int button) throws Exception {
        // Registers the provider under the MediaStore authority before each tap, so the camera
        // path can run.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        rn.findViewById(slot).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(button).performClick();
        assertFalse(pop.isShowing());
        // Reads the intent the screen started for a result, then writes a 40×30 PNG where the
        // answering app would put it.
        Intent asked = shadowOf(rn).getNextStartedActivityForResult().intent;
        Intent answer = null;
        File png;
        // The camera path writes to the EXTRA_OUTPUT location the app chose and answers with no
        // data. The album path checks for ACTION_PICK and answers with the Uri of a file in the
        // app's files directory.
        if (button == R.id.btn_take_photo) {
            png = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            png.getParentFile().mkdirs();
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            png = new File(rn.getFilesDir(), "album.png");
            answer = new Intent().setData(Uri.fromFile(png));
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK to the activity as the reply to the intent it started.
        shadowOf(rn).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** Another user (logged in through the API, as from another phone) sends gifts worth n 蜜糖 to this user. */
    private static void giveMecoin(String phone, int n) throws Exception {
        // Recharges the other user with n/10 and sends n/100 of gift 5; for n = 200 that is money
        // 20 and 2 gifts. Integer division truncates, so for n below 100 the count sent is 0.
        String[] other = otherUser(phone);
        api("user/recharge.json?username=" + other[0] + "&captcha=" + other[1] + "&money=" + (n / 10) + "&mark=t");
        api("gift/sendGiftDetail.json?fromUserId=" + other[0] + "&toUserId=" + BaseInfo.UserId + "&liveId=0&giftId=5&count=" + (n / 100));
    }

    /** Logs another user in through the API; returns its id and captcha. */
    private static String[] otherUser(String phone) throws Exception {
        // Logs in the same way the app does, with the SMS code read back from ApiServer.
        api("user/sendsms.json?msisdn=" + phone);
        String json = api("user/login.json?msisdn=" + phone + "&captcha=" + ApiServer.smsCode(phone));
        // Takes the first "id" in the reply and, because .* is greedy, the last "captcha". The .
        // does not cross line breaks, so both must sit on one line.
        Matcher m = Pattern.compile("\"id\":(\\d+).*\"captcha\":\"(\\d+)\"").matcher(json);
        assertTrue(json, m.find());
        return new String[] {m.group(1), m.group(2)};
    }

    /**
     * Sends a GET to the API host on the port from the stubs.port property (80 if unset) and
     * returns the body decoded as UTF-8. HttpURLConnection throws an IOException when the status
     * is an error.
     */
    private static String api(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example:" + Integer.getInteger("stubs.port", 80)
                + "/" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text of the last toast (MyToastUtils shows its text in toast_tv). */
    private static String toast() {
        // Fails with "no toast" when no toast has been shown since the last reset.
        Toast t = ShadowToast.getLatestToast();
        assertNotNull("no toast", t);
        return ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
    }
}
