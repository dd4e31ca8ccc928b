// Stand-in for the Weibo SDK (not served by a registry): the shared message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
