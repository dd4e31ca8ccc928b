// Stand-in for xUtils 2 (not served by a registry): checked exception handed to RequestCallBack.onFailure when an HttpUtils request fails.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
