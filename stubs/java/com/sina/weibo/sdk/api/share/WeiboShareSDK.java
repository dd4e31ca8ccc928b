// Stand-in for the Weibo SDK (not served by a registry): creates the share client. A share is accepted (sendRequest returns
// true once the app is registered); the app never asks for the answer (no handleWeiboResponse
// call), so none is delivered.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = true;
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                return registered && request != null && request.message != null;
            }
        };
    }
}
