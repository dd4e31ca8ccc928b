/*
 * Wraps an xUtils string response together with a separately supplied typed result, and hands
 * every header lookup to the wrapped response.
 */
package com.torrevan.framework.http.response;

import com.lidroid.xutils.http.ResponseInfo;

import org.apache.http.Header;

public class HttpResponseInfo<T> {

    private final ResponseInfo<String> info;

    public Header[] getAllHeaders() {
        return info.getAllHeaders() ;
    }

    public Header[] getHeaders(String name) {
        return info.getHeaders(name);
    }

    public Header getFirstHeader(String name) {
        return info.getFirstHeader(name);
    }

    public Header getLastHeader(String name){
        return info.getLastHeader(name);
    }

    public T result ;

    public HttpResponseInfo(ResponseInfo<String> info, T data) {
        this.info = info;
        result = data;
    }

    /**
     * Gives the wrapped response's raw body text, which the constructor never checks against
     * result.
     */
    public String getStringResult() {
        return info.result;
    }
}
