// Stand-in for xUtils 2 (not served by a registry): result of an HttpUtils request, the body in the public field result plus the response headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

public class ResponseInfo<T> {

    public final T result;
    public final int statusCode;
    private final Header[] headers;

    public ResponseInfo(T result, int statusCode, Header[] headers) {
        this.result = result;
        this.statusCode = statusCode;
        this.headers = headers != null ? headers : new Header[0];
    }

    public Header[] getAllHeaders() {
        return headers.clone();
    }

    public Header[] getHeaders(String name) {
        List<Header> found = new ArrayList<Header>();
        for (Header h : headers) {
            if (h.getName().equalsIgnoreCase(name)) {
                found.add(h);
            }
        }
        return found.toArray(new Header[found.size()]);
    }

    public Header getFirstHeader(String name) {
        Header[] found = getHeaders(name);
        return found.length > 0 ? found[0] : null;
    }

    public Header getLastHeader(String name) {
        Header[] found = getHeaders(name);
        return found.length > 0 ? found[found.length - 1] : null;
    }
}
