/*
 * Drives the app's settings screens end to end under Robolectric. Each test logs a distinct phone
 * number in through AppHost, clicks its way from the Mine tab into SetActivity or one of its
 * sub-screens, and then checks what the user would see (toasts, dialogs, labels, drawables)
 * against what the stub API server stored. The helpers chain together: settings() logs in and
 * opens the hub, profile() and feedback() start from it, and open() and save() move between the
 * profile screen and its edit screens. api() and get() query the server over HTTP so results can
 * be checked outside the app. Shared state lives in static BaseInfo fields (UserId, Captcha,
 * base_user, ISNETCONTEXT), which the tests read after each action.
 */
package com.galsadex.android.me.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.android.me.AppHost;
import com.galsadex.android.me.R;
import com.galsadex.android.me.Servers;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.main.LoginActivity;
import com.galsadex.android.me.ui.activity.main.MainActivity;
import com.galsadex.android.me.ui.activity.mine.UserHomeActivity;
import com.galsadex.android.me.ui.activity.set.AboutMeActivity;
import com.galsadex.android.me.ui.activity.set.BoundThirdPartActivity;
import com.galsadex.android.me.ui.activity.set.FeedbackActivity;
import com.galsadex.android.me.ui.activity.set.MineBlackListActivity;
import com.galsadex.android.me.ui.activity.set.NewsRemindActivity;
import com.galsadex.android.me.ui.activity.set.SetActivity;
import com.galsadex.android.me.ui.activity.set.SetChangeMineDataActivity;
import com.galsadex.android.me.ui.activity.set.SetNameActivity;
import com.galsadex.android.me.ui.activity.set.SetProFessionActivity;
import com.galsadex.android.me.ui.activity.set.SetSexActivity;
import com.galsadex.android.me.ui.activity.set.SetSignActivity;
import com.galsadex.android.me.ui.mfragment.main.MineFragment;
import com.galsadex.android.me.ui.myview.changehead.ClipImageActivity;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;
import com.lidroid.xutils.DbUtils;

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
import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub and what it opens (profile, logout, blacklist, bound accounts, reminders, feedback, about). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void hubCopiesTheIdAndClearsTheCacheOnConfirm() throws Exception {
        AppHost host = new AppHost();
        SetActivity set = settings(host, "13710010101");
        // The hub shows the logged-in user's id, so it must match BaseInfo.UserId right after
        // login.
        assertEquals(BaseInfo.UserId, text(set, R.id.set_nums));
        // Copying is checked twice: the toast text and the system clipboard content must both hold
        // the id.
        set.findViewById(R.id.set_copy).performClick();
        assertEquals("复制成功", toast());
        ClipboardManager cm = (ClipboardManager) set.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(BaseInfo.UserId, cm.getText().toString());

        // The size label must be non-empty before clearing, so the final "0" reflects the clear
        // and not an empty start.
        assertFalse(text(set, R.id.set_cache_size).isEmpty());
        // One chat row is saved, so the cancel path can be seen to keep it (count 1) and the
        // confirm path to drop it (empty).
        DbUtils db = new DbUtil(set).getDbUtils();
        db.save(new ChatDBEntity("某人", "你好", 42, "", "male", "1"));
        set.findViewById(R.id.set_cache).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定清除?", shadowOf(confirm).getMessage().toString());
        // Choosing the negative button must close the dialog and leave the database untouched.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step();
        assertFalse(confirm.isShowing());
        assertEquals(1, db.findAll(ChatDBEntity.class).size());
        set.findViewById(R.id.set_cache).performClick();
        // A second click opens a fresh dialog, so the latest one is fetched again instead of
        // reusing the closed one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        assertTrue(db.findAll(ChatDBEntity.class).isEmpty());
        assertEquals("0", text(set, R.id.set_cache_size));
    }

    @Test
    public void logoutClearsTheUserAndClosesTheChatConnection() throws Exception {
        AppHost host = new AppHost();
        SetActivity set = settings(host, "13710010201");
        // Waits up to 20 s for the chat login, so that its closing after logout is a real change.
        Servers.waitFor("the chat login", 20000, () -> XmppConnectionTool.getInstance().isAuthenticated());
        // Saves a UserEntity row before logout; afterwards GetAndSetAttentUtils must report that
        // its table is gone.
        new DbUtil(set).getDbUtils().save(new UserEntity("关注的人", "", "", 7, "male", "1"));
        set.findViewById(R.id.set_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出?", shadowOf(confirm).getMessage().toString());
        // Cancelling logout must keep SetActivity on top and leave base_user set.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step();
        assertTrue(host.top() instanceof SetActivity);
        assertNotNull(BaseInfo.base_user);

        set.findViewById(R.id.set_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming leads to LoginActivity; the extra 500 ms run lets the clearing finish before
        // the globals are checked.
        host.waitFor(LoginActivity.class, 10000);
        host.run(500);
        assertTrue(host.top() instanceof LoginActivity);
        assertNull(BaseInfo.base_user);
        assertFalse(LocationUserUtil.IsHaveUser());
        assertFalse(GetAndSetAttentUtils.getInstance().HaveTable());
        assertFalse(XmppConnectionTool.getInstance().isAuthenticated());

        // the next user gets a chat connection of their own
        host.loginByPhone("13710010202");
        // The id is read after the second login; the new chat connection's user must start with
        // this id plus "@", so a connection left from the first user would fail the check.
        String me = BaseInfo.UserId;
        Servers.waitFor("the new chat login", 20000, () -> XmppConnectionTool.getInstance().isAuthenticated());
        assertTrue(XmppConnectionTool.getInstance().getConnection().getUser().startsWith(me + "@"));
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        AppHost host = new AppHost();
        SetChangeMineDataActivity data = profile(host, "13710010301");
        // The album picker returns RESULT_CANCELED with null data, and the profile screen must
        // stay on top.
        Intent album = pickPhoto(data, R.id.btn_pick_photo);         // the album is left without a pick
        shadowOf(data).receiveResult(album, Activity.RESULT_CANCELED, null);
        host.step();
        assertTrue(host.top() instanceof SetChangeMineDataActivity);

        Intent camera = pickPhoto(data, R.id.btn_take_photo);        // the crop is cancelled: nothing is uploaded
        // Writes a real 60x40 PNG at the file path named by the capture intent's EXTRA_OUTPUT, so
        // RESULT_OK has an image to hand to ClipImageActivity.
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
        ClipImageActivity clip = host.waitFor(ClipImageActivity.class, 10000);
        // Cancelling the crop returns to the profile screen without an upload.
        button(clip.getWindow().getDecorView(), "取消").performClick();
        host.waitFor(SetChangeMineDataActivity.class, 10000);
        // Runs a second before checking the head file, so a late upload would have had time to
        // delete it.
        host.run(1000);
        assertTrue(new File(BaseInfo.HEAD_PATH).exists());                // an upload's answer deletes it

        camera = pickPhoto(data, R.id.btn_take_photo);
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
        clip = host.waitFor(ClipImageActivity.class, 10000);
        button(clip.getWindow().getDecorView(), "确定").performClick();
        host.waitFor(SetChangeMineDataActivity.class, 10000);
        // Waits until base_user's avatar holds a server file URL containing "/files/".
        Servers.waitFor("the upload", 10000, () -> BaseInfo.base_user.getAvatar() != null
                && BaseInfo.base_user.getAvatar().contains("/files/"));
        assertEquals("修改成功", toast());
        String avatar = BaseInfo.base_user.getAvatar();
        assertTrue(userInfo().contains("\"avatar\":\"" + avatar + "\""));
        // Builds the file path from the avatar URL: for ".../files/a.jpg", indexOf("/files/") + 1
        // yields "files/a.jpg", which get() then fetches.
        byte[] sent = get(avatar.substring(avatar.indexOf("/files/") + 1));
        // 0xFF 0xD8 is the JPEG start-of-image marker; a PNG would begin with 0x89, so these bytes
        // prove the cropped image was sent.
        assertEquals(0xFF, sent[0] & 0xFF);                           // the crop's JPEG, not the camera's PNG
        assertEquals(0xD8, sent[1] & 0xFF);
        assertFalse(new File(BaseInfo.HEAD_PATH).exists());
    }

    @Test
    public void profileEditsSaveNameSexSignatureAndProfession() throws Exception {
        AppHost host = new AppHost();
        SetChangeMineDataActivity data = profile(host, "13710010401");
        // The name is typed with a space inside; the row label shows "昵称", three spaces, then the
        // name without that space.
        SetNameActivity name = open(host, data, R.id.setname, SetNameActivity.class);
        ((EditText) name.findViewById(R.id.setname_ed)).setText("新 昵称");
        save(host, name, R.id.setname_save);
        assertEquals("昵称   新昵称", text(data, R.id.setname));

        // The sex, signature and profession screens are each saved in turn, and save() waits for
        // the return to the profile screen before the next one opens.
        SetSexActivity sex = open(host, data, R.id.setsex, SetSexActivity.class);
        sex.findViewById(R.id.setsex_woman).performClick();
        save(host, sex, R.id.setsex_save);
        SetSignActivity sign = open(host, data, R.id.setsign, SetSignActivity.class);
        ((EditText) sign.findViewById(R.id.setsign_ed)).setText("今天很开心");
        save(host, sign, R.id.setsign_save);
        SetProFessionActivity pro = open(host, data, R.id.setpro, SetProFessionActivity.class);
        ((EditText) pro.findViewById(R.id.setpro_ed)).setText("程序员");
        save(host, pro, R.id.setpro_save);

        assertEquals("新昵称", BaseInfo.base_user.getName());
        assertEquals("female", BaseInfo.base_user.getSex());
        String info = userInfo();
        // The server stores name and signature as Base64 of their UTF-8 bytes, while sex and
        // profession are stored as plain text.
        assertTrue(info, info.contains("\"name\":\"" + b64("新昵称") + "\"") && info.contains("\"sex\":\"female\"")
                && info.contains("\"signature\":\"" + b64("今天很开心") + "\"") && info.contains("\"profession\":\"程序员\""));
    }

    @Test
    public void blacklistRowOpensTheUserPageToUnblock() throws Exception {
        AppHost host = new AppHost();
        SetActivity set = settings(host, "13710010501");
        // The second user is blocked through the API before the list opens, so the list should
        // load exactly one row.
        String other = otherUser("13710010502");
        api("live/addBlacklist.json?userId=" + BaseInfo.UserId + "&blockUserId=" + other);
        set.findViewById(R.id.blacklist_btn).performClick();
        MineBlackListActivity black = host.waitFor(MineBlackListActivity.class, 10000);
        ListView list = black.findViewById(R.id.blist_list);
        Servers.waitFor("the blacklist", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A drag at the list bottom from y=1000 up to y=500 and a release triggers load-more,
        // which adds one footer view.
        View swipe = black.findViewById(R.id.black_swip); // pulled up at the bottom: load more
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 500, 0));
        assertEquals(1, list.getFooterViewsCount());
        // Each poll advances the main looper by 200 ms until the footer is gone; the count must
        // stay at 1, since only one user is blocked.
        Servers.waitFor("the loaded page", 10000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getFooterViewsCount() == 0;
        });
        assertEquals(1, list.getCount());

        // With the network flag off, a row click must only show the no_net toast; finally restores
        // the flag so later steps and tests are unaffected.
        BaseInfo.ISNETCONTEXT = false;
        try {
            list.performItemClick(null, 0, 0);
            assertEquals(black.getString(R.string.no_net), toast());
        } finally {
            BaseInfo.ISNETCONTEXT = true;
        }
        // After the refused click, the blacklist screen must still be on top.
        host.step();
        assertTrue(host.top() instanceof MineBlackListActivity);

        // With the network back, the same row opens that user's home page, which shows their id.
        list.performItemClick(null, 0, 0);
        UserHomeActivity home = host.waitFor(UserHomeActivity.class, 10000);
        assertEquals(other, text(home, R.id.meid));
        TextView block = home.findViewById(R.id.userhome_backuser);
        // The block button reads "解除拉黑" only once the block state has loaded; clicking it and
        // confirming in the dialog turns it back to "拉黑".
        Servers.waitFor("the block state", 10000, () -> "解除拉黑".equals(block.getText().toString()));
        block.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.back_user_true).performClick();
        Servers.waitFor("the unblock", 10000, () -> "拉黑".equals(block.getText().toString()));
        // Finishing the user page returns to the blacklist, which must then hold no rows.
        home.finish();
        host.waitFor(MineBlackListActivity.class, 10000);
        Servers.waitFor("the emptied blacklist", 10000, () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void boundAccountsShowThePhoneAndTheBoundQQ() throws Exception {
        String phone = "13710010601";
        // The third-party binding is made through the API before the app logs in: an SMS code is
        // requested, then read back through ApiServer.smsCode for the binding call.
        api("user/sendsms.json?msisdn=" + phone);
        api("user/boundingThirdPartAccount.json?username=" + phone + "&captcha=" + ApiServer.smsCode(phone)
                + "&key=QQ&value=qq-0601");
        AppHost host = new AppHost();
        SetActivity set = settings(host, phone);
        set.findViewById(R.id.idsafe).performClick();
        BoundThirdPartActivity bound = host.waitFor(BoundThirdPartActivity.class, 10000);
        assertEquals(phone, text(bound, R.id.iphone_num));
        // The bound key's marker and icon show their bound drawables, while the other key's marker
        // must not use image_bang.
        assertEquals(R.drawable.image_bang, drawable(bound, R.id.qq_true));
        assertEquals(R.drawable.qq_bang, drawable(bound, R.id.im_qq));
        assertTrue(drawable(bound, R.id.wx_true) != R.drawable.image_bang);
        bound.findViewById(R.id.acc_back_btn).performClick();
        host.waitFor(SetActivity.class, 10000);
    }

    @Test
    public void reminderSwitchIsStoredAndTheBackButtonCloses() throws Exception {
        AppHost host = new AppHost();
        SetActivity set = settings(host, "13710010701");
        set.findViewById(R.id.news_remind_btn).performClick();
        NewsRemindActivity remind = host.waitFor(NewsRemindActivity.class, 10000);
        CheckBox box = remind.findViewById(R.id.remind_switch);
        // The switch starts checked; one click stores "isOpenMsg" as false, and it is read here
        // with a default of true.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(SharePreferenceUtil.getBoolean(remind, "isOpenMsg", true));
        remind.findViewById(R.id.remind_back_btn).performClick();        // bound by its numeric id
        host.waitFor(SetActivity.class, 10000);
        set.findViewById(R.id.news_remind_btn).performClick();
        // The screen opened again must show the stored false, so the switch state comes from the
        // preference and not from a default.
        NewsRemindActivity again = host.waitFor(NewsRemindActivity.class, 10000);
        assertFalse(((CheckBox) again.findViewById(R.id.remind_switch)).isChecked());
    }

    @Test
    public void feedbackWithAnAlbumPhotoIsSent() throws Exception {
        AppHost host = new AppHost();
        FeedbackActivity fb = feedback(host, "13710010801");
        ((EditText) fb.findViewById(R.id.feedback_msg)).setText("播放卡顿");
        ((EditText) fb.findViewById(R.id.feedback_iphone)).setText("qq 10801");
        Intent pick = pickPhoto(fb, R.id.btn_pick_photo);
        File png = png(new File(fb.getFilesDir(), "album.png"));
        shadowOf(fb).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertNotNull(((ImageView) fb.findViewById(R.id.feedback_iamge)).getDrawable());
        // The feedback count is taken first, so get(sent) below is the entry this submit adds.
        int sent = ApiServer.feedback().size();
        fb.findViewById(R.id.feedback_put).performClick();
        host.waitFor(SetActivity.class, 10000);
        assertEquals("反馈成功", toast());
        Map<String, Object> f = ApiServer.feedback().get(sent);
        assertEquals("播放卡顿", f.get("message"));
        assertEquals("qq 10801", f.get("contact"));
        assertEquals(BaseInfo.UserId, f.get("username"));
        // The photo part, under "file:mesFile", must be a server URL, and the local FEED_PATH copy
        // must be gone after sending.
        assertTrue(String.valueOf(f.get("file:mesFile")).contains("/files/"));
        assertFalse(new File(BaseInfo.FEED_PATH).exists());
    }

    @Test
    public void aboutPageGoesBack() throws Exception {
        AppHost host = new AppHost();
        SetActivity set = settings(host, "13710010901");
        set.findViewById(R.id.about_me).performClick();
        AboutMeActivity about = host.waitFor(AboutMeActivity.class, 10000);
        about.findViewById(R.id.setname_back_btn).performClick();
        host.waitFor(SetActivity.class, 10000);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void nameAndProfessionChecksRefuseBadInput() throws Exception {
        AppHost host = new AppHost();
        SetChangeMineDataActivity data = profile(host, "13710011001");
        String before = BaseInfo.base_user.getName();
        SetNameActivity name = open(host, data, R.id.setname, SetNameActivity.class);
        EditText ed = name.findViewById(R.id.setname_ed);
        // Three refusals in order: a single space (blank), 31 characters (ten characters three
        // times plus one, over the 30 limit) and a name the app rejects outright.
        String[][] refused = {{" ", "姓名不能为空"}, {"一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一", "昵称不能超过30位"},
                {"直播消息", "此昵称不可用"}};
        for (String[] r : refused) {
            ed.setText(r[0]);
            name.findViewById(R.id.setname_save).performClick();
            assertEquals(r[1], toast());
        }
        ConnectivityManager cm = (ConnectivityManager) name.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, saving must toast a network failure, keep the screen open and
        // leave the name unchanged both locally and on the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        ed.setText("好名字");
        name.findViewById(R.id.setname_save).performClick();
        assertEquals("设置失败,请检查网络", toast());
        host.run(300);
        assertFalse(name.isFinishing());
        assertEquals(before, BaseInfo.base_user.getName());
        assertTrue(userInfo().contains("\"name\":\"" + b64(before) + "\""));
        name.finish();
        host.waitFor(SetChangeMineDataActivity.class, 10000);

        SetProFessionActivity pro = open(host, data, R.id.setpro, SetProFessionActivity.class);
        EditText job = pro.findViewById(R.id.setpro_ed);
        // Punctuation and an emoji surrogate pair are both refused; each refused entry also
        // empties the field.
        for (String bad : new String[] {"程序员!", "歌手\uD83D\uDE00"}) {
            job.setText(bad);
            pro.findViewById(R.id.setpro_save).performClick();
            assertEquals("请输入正确信息", toast());
            assertEquals("", job.getText().toString());
        }
        host.run(300);
        assertFalse(pro.isFinishing());
        // Refused professions never reach the server, so the user info has no profession key at
        // all.
        assertFalse(userInfo().contains("\"profession\""));
    }

    @Test
    public void feedbackChecksTheFieldsAndThePhoto() throws Exception {
        AppHost host = new AppHost();
        FeedbackActivity fb = feedback(host, "13710011101");
        EditText msg = fb.findViewById(R.id.feedback_msg);
        EditText contact = fb.findViewById(R.id.feedback_iphone);
        TextView put = fb.findViewById(R.id.feedback_put);
        int sent = ApiServer.feedback().size();
        // The contact field is still empty, so the first click fails with the incomplete-info
        // toast.
        msg.setText("卡");
        put.performClick();
        assertEquals("请完善信息", toast());
        // A contact containing Chinese characters is refused, and the check runs before the photo
        // check.
        contact.setText("电话13710011101");
        put.performClick();
        assertEquals("联系方式有误，不应有中文。", toast());
        contact.setText("13710011101");
        // With valid text but no photo, sending fails, and the button must be clickable again with
        // its original label.
        put.performClick();                                                    // no photo
        assertEquals("反馈失败", toast());
        assertTrue(put.isClickable());
        assertEquals("提交反馈", put.getText().toString());
        // new String(new char[999]) holds 999 '\0' chars, and replace turns them into 999 copies
        // of one character; reaching the limit shows the max-length toast and the length stays at
        // 999.
        msg.setText(new String(new char[999]).replace('\0', '长'));
        assertEquals("最多输入999位", toast());
        assertEquals(999, msg.length());
        host.run(300);
        // None of the refused submits may add a feedback entry on the server.
        assertEquals(sent, ApiServer.feedback().size());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, opens the Mine tab and its settings row, as a user does. */
    private static SetActivity settings(AppHost host, String phone) throws Exception {
        Servers.chat();
        MainActivity main = host.loginByPhone(phone);
        main.findViewById(R.id.mine_btn).performClick();
        View mine = null;
        // Searches the fragment list for MineFragment, waits until it is visible, and takes its
        // view; the assert fails if none is found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                Servers.waitFor("the Mine tab", 10000, f::isVisible);
                mine = f.getView();
            }
        }
        assertNotNull("no MineFragment", mine);
        // The settings row is found by its label prefix, not by id.
        button(mine, "设置").performClick();
        return host.waitFor(SetActivity.class, 10000);
    }

    private static SetChangeMineDataActivity profile(AppHost host, String phone) throws Exception {
        settings(host, phone).findViewById(R.id.set_edit_data).performClick();
        return host.waitFor(SetChangeMineDataActivity.class, 10000);
    }

    private static FeedbackActivity feedback(AppHost host, String phone) throws Exception {
        settings(host, phone).findViewById(R.id.set_feedback).performClick();
        return host.waitFor(FeedbackActivity.class, 10000);
    }

    private static <T extends Activity> T open(AppHost host, Activity from, int id, Class<T> cls) throws Exception {
        from.findViewById(id).performClick();
        return host.waitFor(cls, 10000);
    }

    /** Taps save on an edit screen and waits for it to close with "修改成功". */
    private static void save(AppHost host, Activity edit, int id) throws Exception {
        edit.findViewById(id).performClick();
        // Waits for the edit screen to finish, checks the success toast, then waits for the
        // profile screen to be on top again, so the next open() clicks a live screen.
        Servers.waitFor("the save", 10000, edit::isFinishing);
        assertEquals("修改成功", toast());
        host.waitFor(SetChangeMineDataActivity.class, 10000);
    }

    /** The first TextView (or Button) under v whose text starts with label. */
    private static TextView button(View v, String label) {
        // Depth-first search in child order: the view itself is checked first, and a prefix match
        // means "设置" also matches longer labels.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(label)) {
            return (TextView) v;
        }
        // The loop condition rechecks instanceof, so a leaf view skips the loop and the method
        // returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = button(((ViewGroup) v).getChildAt(i), label);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int drawable(Activity a, int id) {
        // Robolectric records the resource id a drawable was built from, so tests can compare
        // against R.drawable values.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The device's media provider as far as a file:// camera output needs it (it answers with the same file). */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining provider methods do nothing and return null, 0 or true.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the photo slot, picks camera or album in the popup; returns the intent sent to that app. */
    private static Intent pickPhoto(Activity a, int button) {
        // Registers the media provider under MediaStore.AUTHORITY before each pick.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Feedback uses its photo slot; every other screen uses the head view.
        a.findViewById(a instanceof FeedbackActivity ? R.id.feedback_iamge : R.id.sethead).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(button).performClick();
        assertFalse(pop.isShowing());
        // The popup must have closed before the started-for-result intent is taken; its action
        // must be image capture for the camera button and PICK for the album.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(button == R.id.btn_take_photo ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.getAction());
        return asked;
    }

    private static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static String b64(String s) {
        // Matches how the server stores text fields: "新昵称" is 9 UTF-8 bytes, giving 12 Base64
        // characters with no padding.
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Logs another user in through the API (as from another phone); returns its id. */
    private static String otherUser(String phone) throws Exception {
        api("user/sendsms.json?msisdn=" + phone);
        String json = api("user/login.json?msisdn=" + phone + "&captcha=" + ApiServer.smsCode(phone));
        // Takes the first "id": number in the login JSON; if none is found, the assert shows the
        // whole response.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"id\":(\\d+)").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    private static String userInfo() throws Exception {
        // Asks with the current user's id and captcha, so it reflects that user's saved profile.
        return api("user/requestUserInfo.json?username=" + BaseInfo.UserId + "&captcha=" + BaseInfo.Captcha
                + "&userid=" + BaseInfo.UserId);
    }

    private static String api(String pathAndQuery) throws Exception {
        return new String(get(pathAndQuery), StandardCharsets.UTF_8);
    }

    private static byte[] get(String pathAndQuery) throws Exception {
        // The port comes from the stubs.port system property, or 80 if it is not set.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example:" + Integer.getInteger("stubs.port", 80)
                + "/" + pathAndQuery).openConnection();
        // Reads the whole body; HttpURLConnection throws on an HTTP error status, so a failed call
        // fails the test.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static String toast() {
        // Asserts that a toast was shown, then reads its text from toast_tv inside the toast's own
        // view.
        Toast t = ShadowToast.getLatestToast();
        assertNotNull("no toast", t);
        return ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
    }
}
