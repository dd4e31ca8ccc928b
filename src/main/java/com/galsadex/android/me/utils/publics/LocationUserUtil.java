/*
 * Keeps one UserEntity in shared preferences as a serialized string under
 * BaseInfo.SharePreName_User. GetUser reads and deserializes that string again on every call and
 * stores the result in the static field, which GetUserID and GetUserCaptcha then read. SaveUser
 * writes a user back after stamping it with the BaseInfo captcha and id.
 */
package com.galsadex.android.me.utils.publics;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;

import java.io.IOException;

public class LocationUserUtil {

    /**
     * Replaced by every GetUser call, so the ID and captcha getters call GetUser first to refresh
     * it.
     */
    static UserEntity user = null;

    /**
     * 从永久存储中读取保存的用户信息
     *
     * @return 保存的用户信息
     */
    public static UserEntity GetUser() {

        user = (UserEntity) IOUtils.deSerialization(SharePreferenceUtil.getString(MainApplication.getInstance(),
                BaseInfo.SharePreName_User, ""));

        return user;
    }

    /**
     * 是否保存过用户（已登录）
     */
    public static Boolean IsHaveUser() {
        // Each check does a full read and deserialization from storage.
        return GetUser() != null;
    }

    /**
     * 获取存储的用户user对象的id
     */

    public static String GetUserID() {
        GetUser();
        // The empty-string concatenation turns the numeric id into text, e.g. id 42 gives "42".
        // With no stored user, callers get the fixed placeholder text rather than null.
        return user != null ? user.getId() + "" : "User为空";
    }

    /**
     * 获取存储的用户user对象的captcha
     */

    public static String GetUserCaptcha() {
        GetUser();
        return user != null ? user.getCaptcha() + "" : "User为空";
    }

    //实现User对象的序列化和存储
    public static int SaveUser(UserEntity user) {
        // 0 means saved. -1 means serialization or storage threw IOException.
        int t = 0;

        try {
            // Captcha and userId of the argument are overwritten with the BaseInfo values before
            // saving. Only IOException is turned into -1.
            user.setCaptcha(BaseInfo.Captcha);
            // A BaseInfo.UserId that is not numeric throws NumberFormatException, which is not
            // caught here and reaches the caller.
            user.setUserId(Integer.parseInt(BaseInfo.UserId));
            SharePreferenceUtil.setValue(MainApplication.getInstance(), BaseInfo.SharePreName_User, IOUtils.serialize(user));
        } catch (IOException e) {
            t = -1;
        }
        return t;
    }
}
