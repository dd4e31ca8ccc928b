// Stand-in for xUtils 2 (not served by a registry): handle returned by HttpUtils.send for one request (used as a type only).
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    public HttpHandler() {
    }
}
