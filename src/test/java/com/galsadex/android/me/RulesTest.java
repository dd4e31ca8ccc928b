/*
 * Robolectric tests that fix the behaviour of the app's helpers. They cover phone checks and their
 * toast, the Base64 name scheme and number display, JSON round trips of user and chat beans,
 * storage in the xUtils database and preferences, and the login screen's code button against the
 * API server replacement. The ids in each test sit in their own range (2xxxx, 3xxxx, 4xxxx), so
 * the stored rows of one check are not mixed with another's.
 */
package com.galsadex.android.me;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.ui.activity.main.LoginActivity;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.publics.PhoneNumUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that the app's own utility classes, beans and the xUtils stand-in hold. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void phoneNumbersAndTextRules() {
        Context context = RuntimeEnvironment.getApplication();
        // Prefixes 138 and 170 are accepted. The loop's rejected inputs cover a refused prefix,
        // ten and twelve digits, a letter and the empty string, and each assertion is labelled
        // with the input that failed.
        assertTrue(PhoneNumUtils.judgePhoneNums("13812345678"));
        assertTrue(PhoneNumUtils.judgePhoneNums("17012345678"));
        for (String bad : new String[] {"12812345678", "1381234567", "138123456789", "1381234567a", ""}) {
            assertFalse(bad, PhoneNumUtils.judgePhoneNums(bad));
        }
        // isMobileNO must answer false for null instead of throwing.
        assertFalse(PhoneNumUtils.isMobileNO(null));
        // The overload taking a context also shows a custom toast, and its toast_tv view carries
        // the prompt, read back through ShadowToast.
        assertFalse(PhoneNumUtils.judgePhoneNums("23812345678", context));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals("请输入正确的手机号码", toast.getText().toString());

        // Names travel Base64: a round trip keeps them; text that is not Base64 of UTF-8 stays as is.
        String name = "小明 a+b/c";
        // Space, plus and slash are in the name so that the encoded form, which can itself contain
        // '+' and '/', still comes back exactly.
        assertEquals(name, StringUtils.GetBase64Name(StringUtils.SetBase64Name(name)));
        // The default signature fails the alphabet check at once.
        assertEquals("我很懒，所以什么都没写", StringUtils.GetBase64Name("我很懒，所以什么都没写"));
        // This input passes the length and alphabet checks and so exercises the strict-decoder
        // branch that returns the input.
        assertEquals("abcd", StringUtils.GetBase64Name("abcd"));
        assertEquals("9999", StringUtils.ParseInt(9999));
        assertEquals("1.2万", StringUtils.ParseInt(12345));
        assertEquals("2万", StringUtils.ParseInt(20000));
        // Unparseable input falls back to level 1, and trimming lets the padded " 7 " parse.
        assertEquals(1, StringUtils.LevelInt("x"));
        assertEquals(7, StringUtils.LevelInt(" 7 "));
        assertEquals("10001", StringUtils.getSplit("10001@localhost/Smack"));
        assertEquals("10002", StringUtils.getUesrId("1001@conference.localhost/10002"));
        assertEquals("http://h/a%20b%2Bc%23", StringUtils.ChangeUrl("http://h/a b+c#"));
    }

    @Test
    public void jsonUtilsReadsAndWritesTheBeans() {
        // The payload has an unknown key holding an object, showing the deserializer skips it. The
        // name is sent Base64-encoded and read back decoded. The quoted "500" fills an int and
        // 1200 fills a Long.
        UserBean bean = JsonUtils.deserialize("{\"code\":0,\"description\":\"成功\",\"data\":{\"id\":10001,"
                + "\"name\":\"" + StringUtils.SetBase64Name("小明") + "\",\"level\":\"3\",\"chinesecoin\":\"500\","
                + "\"exp\":1200,\"thirdpartAccount\":[{\"key\":\"wx\",\"value\":\"o1\"}],\"unknown\":{\"a\":1}}}",
                UserBean.class);
        UserEntity user = bean.getData();
        assertEquals(0, bean.getCode());
        assertEquals(10001, user.getId());
        assertEquals("小明", user.getName());
        assertEquals("3", user.getLevel());
        assertEquals(500, user.getChinesecoin());
        assertEquals(Long.valueOf(1200), user.getExp());
        assertEquals("wx", user.getThirdpartAccount().get(0).getKey());
        assertEquals("我很懒，所以什么都没写", user.getSignature()); // a key missing keeps the default
        // A non-JSON body yields null rather than an exception.
        assertNull(JsonUtils.deserialize("<html>502</html>", UserBean.class));

        // A private message as ChatDialogActivity sends it and MeChatService stores it.
        BaseInfo.base_user = new UserEntity("小红", "签名", "http://a/1.png", 10002, "male", "5");
        // The message bean takes its sender from BaseInfo.base_user, set just above, so the stored
        // row's userid 10002 and name come from that user.
        String json = JsonUtils.serialize(new ChatMessageBean("你好"));
        ChatMessageBean back = JsonUtils.deserialize(json, ChatMessageBean.class);
        ChatDBEntity row = new ChatDBEntity(back, 14665, 14665);
        assertEquals("你好", row.getMessage());
        assertEquals(10002, row.getUserid());
        assertEquals("小红", row.getName());
        String gift = JsonUtils.serialize(new ChatMessageBean(XmppType.kBigGiftType, "跑车", BaseInfo.base_user));
        // The gift type must survive serialization so that the receiver can tell a big gift from
        // text.
        assertEquals(XmppType.kBigGiftType, JsonUtils.deserialize(gift, ChatMessageBean.class).getMsgType());
    }

    @Test
    public void appDatabaseStoresAndFinds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Followed users (UserEntity, no annotations: fields are columns) as the follow list keeps them.
        GetAndSetAttentUtils.SaveLocationAttentUser(Arrays.asList(
                new UserEntity("甲", "", "", 20001, "male", "2"), new UserEntity("乙", "", "", 20002, "female", "3")));
        // A second save replaces the whole followed list, so 20001 is no longer followed and only
        // one user remains.
        GetAndSetAttentUtils.SaveLocationAttentUser(Arrays.asList(new UserEntity("丙", "", "", 20003, "male", "1")));
        GetAndSetAttentUtils attent = GetAndSetAttentUtils.getInstance();
        assertTrue(attent.IsAttent("20003"));
        assertFalse(attent.IsAttent("20001")); // the list is replaced
        List<UserEntity> stored = attent.GetLocationAttentUser();
        assertEquals(1, stored.size());
        assertEquals("丙", stored.get(0).getName());

        // Private messages: the chat list groups them by user; a second message within 5 minutes shows no time.
        com.lidroid.xutils.DbUtils db = new DbUtil(context).getDbUtils();
        // With no stored message for a user, ChatMsgTime returns a non-zero time to show.
        assertTrue(DateUtils.ChatMsgTime(context, 30001) > 0);
        db.save(new ChatDBEntity(0, 30001, "丁", "male", "1", "", "一", 14665, 14665, System.currentTimeMillis()));
        db.save(new ChatDBEntity(0, 30001, "丁", "male", "1", "", "二", 14665, 14665, System.currentTimeMillis()));
        // A message time of 1 ms is far older than five minutes, so user 30002 still gets a time.
        db.save(new ChatDBEntity(0, 30002, "戊", "male", "1", "", "三", 14665, 14665, 1L));
        assertEquals(0, DateUtils.ChatMsgTime(context, 30001));
        assertTrue(DateUtils.ChatMsgTime(context, 30002) > 0);
        // Grouping by userid folds the three rows into one per user. The _id column is selected to
        // check that a grouped row still carries a positive row id.
        List<DbModel> users = db.findDbModelAll(Selector.from(ChatDBEntity.class).where("userid", ">=", 30001)
                .groupBy("userid").select("_id", "userid", "name", "msgtime"));
        assertEquals(2, users.size());
        assertTrue(Long.parseLong(users.get(0).getDataMap().get("_id")) > 0);
        // Without grouping, all three rows come back.
        assertEquals(3, db.findAll(Selector.from(ChatDBEntity.class).where("userid", ">=", 30001)).size());

        // The logged-in user, kept in preferences, with the id and captcha of BaseInfo.
        BaseInfo.UserId = "40001";
        BaseInfo.Captcha = "1234";
        assertEquals(0, LocationUserUtil.SaveUser(new UserEntity("己", "", "", 40001, "male", "1")));
        assertEquals("40001", LocationUserUtil.GetUserID());
        assertEquals("1234", LocationUserUtil.GetUserCaptcha());
        assertEquals("己", LocationUserUtil.GetUser().getName());
    }

    @Test
    public void viewUtilsBindsTheLoginScreen() throws Exception {
        // The API replacement records the SMS code it issues for each phone, which smsCode reads
        // back.
        Servers.api();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.reg_edit_phoneNumb);
        Button code = login.findViewById(R.id.reg_btn_yzm);
        String text = code.getText().toString();
        // Ten digits fail the phone check, so the button text stays the same and the server
        // records no code for that number.
        phone.setText("1381234567"); // one digit short: no code asked
        code.performClick();
        Servers.waitFor("the screen to settle", 2000, () -> true);
        assertEquals(text, code.getText().toString());
        assertNull(ApiServer.smsCode("1381234567"));

        phone.setText("13500009101");
        code.performClick();
        // This polls the server replacement until the code for the valid number is recorded.
        Servers.waitFor("the SMS code", 10000, () -> ApiServer.smsCode("13500009101") != null);
        // After a request the button is locked and shows a countdown ending in 秒.
        assertFalse(code.isClickable()); // the resend lock
        assertTrue(code.getText().toString().endsWith("秒"));
    }
}
