// Stand-in for the Weibo SDK (not served by a registry): an authorisation failure.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
