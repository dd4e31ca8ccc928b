// Stand-in for xUtils 2 (not served by a registry): HttpUtils.send runs a GET/POST with HttpURLConnection on a background thread and calls the RequestCallBack on the main Looper (no response cache).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final int timeout;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    /** Connect and read timeout in milliseconds. */
    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    /** Kept for the callers; this stand-in caches no response. */
    public HttpUtils configDefaultHttpCacheExpiry(long defaultExpiry) {
        return this;
    }

    /** Kept for the callers; this stand-in caches no response. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /**
     * Query-string parameters go into the URL. A GET also puts its body parameters there (a GET carries no body
     * here); a POST sends them as a form or multipart body.
     */
    public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
                                   final RequestCallBack<T> callBack) {
        // Only onSuccess or onFailure is ever called, on the main thread; xUtils 2 also calls
        // onStart before the request and onLoading while it runs, and this stub calls neither.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResponseInfo<T> info = execute(method, url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onSuccess(info);
                            }
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFailure(e, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
        // The handler is created apart from the background task and nothing links it to the
        // request; in xUtils 2 the returned HttpHandler is the running task itself, so cancelling
        // it stops the request.
        return new HttpHandler<T>();
    }

    @SuppressWarnings("unchecked")
    private <T> ResponseInfo<T> execute(HttpMethod method, String url, RequestParams params) throws HttpException {
        String charset = params != null ? params.getCharset() : "UTF-8";
        HttpURLConnection conn = null;
        try {
            List<NameValuePair> query = new ArrayList<NameValuePair>();
            HttpEntity entity = null;
            if (params != null) {
                query.addAll(params.getQueryStringParams());
                if (method == HttpMethod.GET) {
                    query.addAll(params.getBodyParams());
                } else {
                    entity = params.getEntity();
                }
            }
            conn = (HttpURLConnection) new URL(appendQuery(url, query, charset)).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (params != null) {
                for (RequestParams.HeaderItem item : params.getHeaders()) {
                    if (item.overwrite) {
                        conn.setRequestProperty(item.header.getName(), item.header.getValue());
                    } else {
                        conn.addRequestProperty(item.header.getName(), item.header.getValue());
                    }
                }
            }
            if (entity != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                entity.writeTo(body);
                if (entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.size());
                OutputStream out = conn.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in != null ? readText(in, responseCharset(conn, charset)) : "";
            if (code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            return new ResponseInfo<T>((T) text, code, headersOf(conn));
        } catch (IOException e) {
            throw new HttpException(e);
        } catch (RuntimeException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String appendQuery(String url, List<NameValuePair> query, String charset) throws IOException {
        if (query.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (NameValuePair p : query) {
            sb.append(sep).append(URLEncoder.encode(p.getName(), charset)).append('=');
            if (p.getValue() != null) {
                sb.append(URLEncoder.encode(p.getValue(), charset));
            }
            sep = '&';
        }
        return sb.toString();
    }

    private static String responseCharset(HttpURLConnection conn, String fallback) {
        String type = conn.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return fallback;
    }

    private static String readText(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString(charset);
        } finally {
            in.close();
        }
    }

    private static Header[] headersOf(HttpURLConnection conn) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() == null) {
                continue; // the status line
            }
            for (String value : e.getValue()) {
                headers.add(new BasicHeader(e.getKey(), value));
            }
        }
        return headers.toArray(new Header[headers.size()]);
    }
}
