/*
 * Wraps okhttp3 in a fluent builder: get() or post() starts a RequestBuilder, build() wraps it in
 * a RequestCall, and execute turns it into an okhttp Request and enqueues it on one lazily created
 * client. The builder and its params map are held by reference and read only inside execute, so
 * changes made after build() still reach the request. Build failures, transport errors and parse
 * exceptions all end in the callback's onError, posted to the main looper.
 */
package com.galdeza.libs.util.data.okhttpUtil;

import android.os.Handler;
import android.os.Looper;

import com.galdeza.libs.util.data.okhttpUtil.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request builder on okhttp3: get()/post().url(..).params(..).build().execute(callback). The call
 * runs asynchronously; the callback's parseNetworkResponse runs on the network thread, onResponse
 * and onError on the main looper.
 */
public class OkHttpUtils {

    /**
     * Created on first use and then reused by every call, so all requests share its connection
     * pool and threads.
     */
    private static OkHttpClient client;
    private static Handler mainHandler;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread okhttp
     * calls back on.
     */
    private static synchronized Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /**
     * GET params go into the query string, POST params into a form body. Null values are left out.
     */
    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Map<String, String> params;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }

        private Request toRequest() {
            // A url okhttp cannot parse throws here; execute catches it and reports it to onError.
            HttpUrl httpUrl = HttpUrl.get(url);
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getValue() != null) {
                            form.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // With no params the POST still carries an empty form body.
                return new Request.Builder().url(httpUrl).post(form.build()).build();
            }
            if (params != null && !params.isEmpty()) {
                HttpUrl.Builder b = httpUrl.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        b.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                httpUrl = b.build();
            }
            return new Request.Builder().url(httpUrl).get().build();
        }
    }

    public static class RequestCall {
        private final RequestBuilder builder;

        RequestCall(RequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * A null callback sends the request and ignores the outcome. A malformed url is reported
         * to onError with a null call.
         */
        public <T> void execute(final Callback<T> callback) {
            Request request;
            try {
                request = builder.toRequest();
            } catch (final Exception e) {
                sendError(callback, null, e);
                return;
            }
            // enqueue returns at once; okhttp calls back on one of its own threads.
            getClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Only transport failures arrive here; an HTTP error status reaches onResponse
                    // and is left to the callback's parser.
                    sendError(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (callback == null) {
                            return;
                        }
                        // Parsing stays on the network thread, so reading the body does not block
                        // the UI; null is passed as the exception.
                        final T result = callback.parseNetworkResponse(response, null);
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, null);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception from parsing, including one thrown for a failed status,
                        // goes to onError together with the call.
                        sendError(callback, call, e);
                    } finally {
                        // Runs even when callback is null, so the body is released; it is closed
                        // right after parsing, so the parsed result must not read the response
                        // later.
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                }
            });
        }

        private static <T> void sendError(final Callback<T> callback, final Call call, final Exception e) {
            if (callback == null) {
                return;
            }
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e);
                }
            });
        }
    }
}
