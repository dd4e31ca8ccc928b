package com.galsadex.me.utils;

import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.UserEntity;

import java.io.IOException;

public class GetAndSetUserUtils {

    static UserEntity user = null;

    /**
     * 从永久存储中读取保存的用户信息
     *
     * @return 保存的用户信息
     */
    public static UserEntity GetUser() {

        // Reads the user from preferences on every call and caches it in the static field. When
        // nothing has been saved, an empty string is deserialized.
        user = (UserEntity) IOUtils.deSerialization(SharePreferenceUtil.getString(MainApplication.getInstance(),
                MainApplication.UserSharePreName, ""));

        return user;
    }

    /**
     * 获取存储的用户user对象的id
     */

    public static String GetUserID() {
        GetUser();
        // Returns the literal "User为空" instead of null when there is no user, so callers must
        // check for that text.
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
    public static int SaveUserBean(UserEntity user) {
        int t = 0;

        try {
            // Captcha, msisdn and userId of the argument are overwritten with the MainApplication
            // values before saving. Only IOException is turned into -1.
            user.setCaptcha(MainApplication.Captcha);
            user.setMsisdn(MainApplication.IPhone);
            user.setUserId(Integer.parseInt(MainApplication.UserId));
            SharePreferenceUtil.setValue(MainApplication.getInstance(), MainApplication.UserSharePreName, IOUtils.serialize(user));
        } catch (IOException e) {
            t = -1;
        }
        return t;
    }
}
