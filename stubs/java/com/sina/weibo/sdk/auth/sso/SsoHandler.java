// Stand-in for the Weibo SDK (not served by a registry): plays the Weibo app's SSO. authorize() answers, a moment later on
// the main looper, through the activity's onActivityResult(32973, RESULT_OK, data); the activity
// hands it to authorizeCallBack, which calls the listener's onComplete with a Bundle holding uid,
// access_token and expires_in. With cancelNextAuthorize set, the result is RESULT_CANCELED and the
// listener's onCancel runs.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.UUID;

public class SsoHandler {

    /** Test hook: the next authorisation is cancelled by the user; used once. */
    public static boolean cancelNextAuthorize = false;

    private static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        final boolean cancel = cancelNextAuthorize;
        cancelNextAuthorize = false;
        final Intent data = new Intent();
        if (!cancel) {
            // the same Weibo account every time: a uid fixed per app key
            long uid = 1000000000L + (UUID.nameUUIDFromBytes(("weibo:" + authInfo.getAppKey())
                    .getBytes(Charset.forName("UTF-8"))).getLeastSignificantBits() & 0x3fffffffL);
            data.putExtra("uid", String.valueOf(uid));
            data.putExtra("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
            data.putExtra("expires_in", "157679999");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverActivityResult(cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, cancel ? null : data);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        WeiboAuthListener l = listener;
        listener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            l.onComplete(data.getExtras());
        } else {
            l.onCancel();
        }
    }

    private void deliverActivityResult(int resultCode, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CODE_SSO_AUTH, resultCode, data);
                return;
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (InvocationTargetException e) {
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
