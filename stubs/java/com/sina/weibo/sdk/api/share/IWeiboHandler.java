// Stand-in for the Weibo SDK (not served by a registry): receiver of share answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
