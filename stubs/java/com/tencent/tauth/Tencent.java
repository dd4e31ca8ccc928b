// Stand-in for the QQ SDK (not served by a registry): plays the QQ app. login() answers, a moment later on the main
// looper, the way QQ does: the activity's onActivityResult(Constants.REQUEST_LOGIN, RESULT_OK,
// data) runs, and handleLoginData(data, listener) then calls onComplete with a JSONObject holding
// openid, access_token and expires_in. With cancelNextLogin set, the activity gets RESULT_CANCELED
// and no data, and handleLoginData calls onCancel. Shares answer onComplete on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.UUID;

public class Tencent {

    /** Test hook: the next login is cancelled by the user; used once. */
    public static boolean cancelNextLogin = false;

    private static final String KEY_RESPONSE = "key_response";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(final Activity activity, String scope, IUiListener listener) {
        final boolean cancel = cancelNextLogin;
        cancelNextLogin = false;
        final Intent data;
        if (cancel) {
            data = null;
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("ret", 0);
                // the same QQ account every time: an open id fixed per app id
                json.put("openid", UUID.nameUUIDFromBytes(("qq:" + token.getAppId()).getBytes(Charset.forName("UTF-8")))
                        .toString().replace("-", "").toUpperCase());
                json.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                json.put("expires_in", "7776000");
                json.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            data = new Intent();
            data.putExtra(KEY_RESPONSE, json.toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverActivityResult(activity, Constants.REQUEST_LOGIN,
                        cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            }
        });
        return 0;
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    private static void answerShare(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("ret", 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(json);
            }
        });
    }

    /** The activity gets the result as from a finished startActivityForResult. */
    static void deliverActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, data);
                return;
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
