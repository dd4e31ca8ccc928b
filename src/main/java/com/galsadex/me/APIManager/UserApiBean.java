/*
 * Builds request URLs for the server's user endpoints but sends nothing itself. Each public method
 * joins GetBaseHost(), the segment "user/" and a method name through GetUrl, then appends a query
 * string. String arguments pass through encode so reserved characters cannot break the query, and
 * int arguments are appended as decimal text. Every URL that has a query ends with
 * platform=Android. The methods are static and keep no state, so they can be called from any
 * thread in any order.
 */
package com.galsadex.me.APIManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UserApiBean extends BaseApiBean {
    /**
     * GetBaseHost is inherited from BaseApiBean. For a method name such as "login" the result is
     * that host followed directly by "user/login", with no separator added before "user".
     */
    private static String GetUrl(String APIMethodName) {
        return GetBaseHost() + "user" + "/" + APIMethodName;
    }

    /**
     * A null argument becomes the literal text "null" in the query rather than an empty value or
     * an exception. Other values are form-encoded, so encode("a b&c") yields "a+b%26c". Every Java
     * platform must support UTF-8, so the catch branch that returns the raw value does not run in
     * practice.
     */
    private static String encode(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // 发送身份验证码
    public static String sendsms(String msisdn) {
        return GetUrl("sendsms") + "?msisdn=" + encode(msisdn) + "&platform="
                + "Android";
    }

    // 发送身份验证码
    public static String sendsms(String phone, String key, String value,
                                 String avatar, String name, String hometowm, String sex) {
        return GetUrl("sendsms") + "?msisdn=" + encode(phone) + "&key=" + encode(key)
                + "&value=" + encode(value) + "&avatar=" + encode(avatar) + "&name=" + encode(name)
                + "&hometown=" + encode(hometowm) + "&sex=" + encode(sex) + "&platform="
                + "Android";

    }

    public static String isLiving(String phone) {
        return GetUrl("isLiving") + "?username=" + encode(phone) + "&platform="
                + "Android";
    }

    // 绑定第三方账号
    public static String boundingThirdPartAccount(String phone, String catpcha,
                                                  String key, String value) {
        return GetUrl("boundingThirdPartAccount") + "?username=" + encode(phone)
                + "&captcha=" + encode(catpcha) + "&key=" + encode(key) + "&value=" + encode(value)
                + "&platform=" + "Android";

    }

    // 登陆
    public static String Login(String phone, String captcha) {
        return GetUrl("login") + "?msisdn=" + encode(phone) + "&captcha=" + encode(captcha)
                + "&platform=" + "Android";
    }

    // 第三方登陆
    public static String thridpartLogin(String key, String value) {
        return GetUrl("thridpartLogin") + "?key=" + encode(key) + "&value=" + encode(value)
                + "&platform=" + "Android";
    }

    // 请求第三方登陆
    public static String requestThirdParty(String key, String catpcha,
                                           String value, String avatar, String name, String sex) {
        return GetUrl("requestThirdParty") + "?thirdPartyAccount=" + encode(key)
                + "&password=" + encode(value) + "&avatar=" + encode(avatar) + "&name=" + encode(name)
                + "&sex=" + encode(sex) + "&captcha=" + encode(catpcha) + "&platform="
                + "Android";
    }

    // 提现
    public static String withdraw(String userid, String captcha, String money) {
        return GetUrl("withdraw") + "?username=" + encode(userid) + "&captcha="
                + encode(captcha) + "&money=" + encode(money) + "&withdrawMark="
                + "meWithdrawSuccess" + "&platform=" + "Android";
    }

    // 上传头像
    public static String updateAvatar() {
        // Unlike the other methods, this returns the bare endpoint with no query string and no
        // platform parameter.
        return GetUrl("updateAvatar");

    }

    // 修改个人资料
    public static String updateInfo(String user, String captcha,
                                    String msisdn, Map<String, String> parmap) {
        StringBuffer sb = new StringBuffer();
        // Each extra pair is appended as &key=value with both sides encoded, in the map's
        // iteration order, between msisdn and platform. A null map throws NullPointerException and
        // an empty map adds nothing. A map key such as "username" would appear twice in the query.
        for (Map.Entry<String, String> entry : parmap.entrySet()) {
            String sin = "&" + encode(entry.getKey()) + "=" + encode(entry.getValue());
            sb.append(sin);
        }
        return GetUrl("updateInfo") + "?username=" + encode(user) + "&captcha="
                + encode(captcha) + "&msisdn=" + encode(msisdn) + sb.toString() + "&platform="
                + "Android";

    }

    // 替换一下
    public static String toByte(String data) {
        // "%" is replaced first so that the "%" signs produced by the later replacements are not
        // escaped again; for example "50% a=b" becomes "50%25%20a%3Db". Unlike encode, a space
        // becomes %20 rather than "+", and characters not listed are left as they are.
        data = data.replace("%", "%25").replace(" ", "%20").replace("&", "%26")
                .replace(" ", "%20").replace("?", "%3F")
                .replace("|", "%124").replace("#", "%23")
                .replace("=", "%3D").replace("+", "%2B");
        return data;

    }
    // 获取个人信息
    public static String requestUserInfo(String phone, String captcha,
                                         String userid) {
        return GetUrl("requestUserInfo") + "?username=" + encode(phone) + "&captcha="
                + encode(captcha) + "&userid=" + encode(userid) + "&platform=" + "Android";
    }

    // 去关注
    public static String dofollow(String userid, String captcha, int duarationid) {
        // The int argument is sent as followerid without encoding, since decimal digits and a
        // minus sign need none.
        return GetUrl("dofollow") + "?username=" + encode(userid) + "&captcha="
                + encode(captcha) + "&followerid=" + duarationid + "&platform="
                + "Android";
    }

    // 取消关注
    public static String cancleFollow(String userid, String captcha,
                                      int followerid) {
        return GetUrl("cancleFollow") + "?username=" + encode(userid) + "&captcha="
                + encode(captcha) + "&followerid=" + followerid + "&platform="
                + "Android";
    }

    // 关注列表
    public static String getMyFollowerList(String userid, String captcha) {
        return GetUrl("getMyFollowerList") + "?username=" + encode(userid)
                + "&captcha=" + encode(captcha) + "&platform=" + "Android";
    }

    // 粉丝列表
    public static String getMyFansList(String userid, String captcha) {
        return GetUrl("getMyFansList") + "?username=" + encode(userid) + "&captcha="
                + encode(captcha) + "&platform=" + "Android";
    }

    // 收到的礼物列表
    public static String receivedGiftList(String userid, String captcha) {
        return GetUrl("receivedGiftList") + "?username=" + encode(userid) + "&captcha="
                + encode(captcha) + "&platform=" + "Android";
    }

    // 送出的礼物列表
    public static String sentGiftList(String userid, String captcha) {
        return GetUrl("sentGiftList") + "?username=" + encode(userid) + "&captcha="
                + encode(captcha) + "&platform=" + "Android";
    }

    // 充值
    public static String recharge(String userid, String captcha, int duarationid,
                                  String mark) {
        // The int argument is sent as the money parameter and is placed before captcha.
        return GetUrl("recharge") + "?username=" + encode(userid) + "&money="
                + duarationid + "&captcha=" + encode(captcha) + "&mark=" + encode(mark)
                + "&platform=" + "Android";
    }

}
