/*
 * Wraps OkHttp requests in background threads and adds request signing. Parameter maps get
 * platform_id and usually a timestamp taken from a remote server's Date header. They are then
 * sorted by key and joined as key=value with empty values left out. That string is suffixed with
 * "&key=" plus the configured key, passed to Md5Util and upper-cased into a sign parameter.
 * getUrlAsyn only builds a signed URL, optionally following redirects, and hands it to the
 * callback on the main thread, while doGetAsyn and doPostAsyn send the request through
 * OkHttpUtils.
 */
package com.galdeza.libs.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.galdeza.libs.util.data.okhttpUtil.OkHttpUtils;
import com.galdeza.libs.util.data.okhttpUtil.callback.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpUtils {

    public static void getUrlAsyn(final String url, final boolean follow, final Map<String, String> params, final Callback<String> call) {
        if (url == null) {
            if (call != null) {
                call.onError(null, new NullPointerException("params is null"));
            }
            return;
        }

        // Runs on its own thread because building the query makes a blocking request for the
        // server time and, when follow is set, one more for each redirect.
        new Thread() {
            @Override
            public void run() {
                String resultUrl = url.contains("?") ? url.substring(0, url.indexOf("?") + 1) : url.concat("?");
                Exception ex = null;
                try {
                    params.put("uid", UUIDUtils.getUUID(Config.getContext()));
                    resultUrl = !follow ? resultUrl.concat(HttpUtils.buildSignedQuery(Config.getContext(), params)) : HttpUtils.resolveRedirect(resultUrl.concat(HttpUtils.buildSignedQuery(Config.getContext(), params)));
                } catch (Exception e) {
                    ex = e;
                    Log.e("SdkNet", "load data error : ", e);
                }

                resultUrl = ex == null ? resultUrl : null;

                deliverResult(call, resultUrl, ex);
            }
        }.start();
    }

    /**
     * Follows redirects by hand with a client that does not follow them itself. It recurses on
     * each 301 or 302 Location until another status appears and returns the last URL reached. If a
     * request throws, the URL it was trying is returned.
     */
    private static String resolveRedirect(String url) {

        String resultUrl = url;
        try {
            OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
            Response resp = client.newCall(new Request.Builder().url(url).build()).execute();
            String location = resp.header("Location");
            int code = resp.code();
            // The response is closed before recursing, so each hop releases its connection.
            resp.close();
            if (code == 302 || code == 301)
                return resolveRedirect(location);
        } catch (Exception e) {
        }

        return resultUrl;
    }

    public static <T> void doPostAsyn(final String url, Map<String, String> params, Callback<T> callback) {
        doPostAsyn(url, params, callback, true);
    }

    /**
     * Signing and sending both happen on the new thread, so the server-time lookup never blocks
     * the caller. The callback is handed straight to OkHttpUtils.
     */
    public static <T> void doPostAsyn(final String url, final Map<String, String> params, final Callback<T> callback, final boolean addTime) {
        new Thread(){
            @Override
            public void run() {
                Map<String, String> targetParams = HttpUtils.buildSignedParams(Config.getContext(), params, addTime);

                OkHttpUtils.post().url(url).params(targetParams).build().execute(callback);
            }
        }.start();
    }

    public static <T> void doGetAsyn(final String url, Map<String, String> params, Callback<T> callback) {
        doGetAsyn(url, params, callback, true);
    }

    public static <T> void doGetAsyn(final String url, final Map<String, String> params, final Callback<T> callback, final boolean addTime) {
        new Thread(){
            @Override
            public void run() {
                Map<String, String> targetParams = HttpUtils.buildSignedParams(Config.getContext(), params, addTime);

                OkHttpUtils.get().url(url).params(targetParams).build().execute(callback);
            }
        }.start();
    }

    /**
     * Sends the URL exactly as given, with no signing and no added parameters. ProbeUtil calls it
     * with a null callback.
     */
    public static <T> void doGetAsyn(final String url, final Callback<T> callback) {
        new Thread(){
            @Override
            public void run() {
                OkHttpUtils.get().url(url).build().execute(callback);
            }
        }.start();
    }

    /**
     * Posts to a Handler on the main looper so the callback runs on the UI thread. A failure here,
     * such as a null context before Config.init, is only logged, and the callback is then never
     * called.
     */
    private static <T> void deliverResult(final Callback<T> callback, final T result, final Exception error) {
        try {
            Handler handler = new Handler(Config.getContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResponse(result, error);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("SdkNet", "load data error : ", e);
        }
    }

    public interface CallBack<T> {
        void onRequestComplete(T result, Exception error);
    }

    /**
     * 生成签名
     *
     * @param context 上下文
     * @param params  参数{接口自带}
     * @param addTime 是否需要添加时间
     * @return 签名后的参数列表
     */
    private static Map<String, String> buildSignedParams(Context context, Map<String, String> params, boolean addTime) {

        // With a null context or map, an empty map is returned, so the request goes out with no
        // parameters and no sign.
        if (context == null || params == null) {
            return new HashMap<String, String>();
        }
        params.put("platform_id", context.getPackageName());
        if (addTime) {
            // The timestamp is in whole seconds; for example, a server time of 1234567 ms gives
            // "1234".
            params.put("timestamp", String.valueOf(fetchServerTime() / 1000));
        }

        //1.排序参数
        Map<String, String> sortedParams = sortParams(params);
        // A caller-supplied sign is dropped before hashing, so the signature never covers an old
        // sign value.
        if (sortedParams.containsKey("sign")) {
            sortedParams.remove("sign");
        }
        //2.本地Sign
        String joinSortParams = joinEncodedParams(sortedParams, false);
        // For example, sorted {a=1, b=} with key K hashes the string "a=1&key=K", because empty
        // values are skipped. The Md5Util result is upper-cased using the default locale.
        String sign = Md5Util.encode(joinSortParams.concat("&key=").concat(Config.getSpKey())).toUpperCase(Locale.getDefault());
        sortedParams.put("sign", sign);

        return sortedParams;
    }

    /**
     * 生成签名
     *
     * @param context 上下文
     * @param params  参数{接口自带}
     * @return 签名后的参数列表
     */
    private static String buildSignedQuery(Context context, Map<String, String> params) {

        if (context == null || params == null) {
            return "";
        }
        // Unlike the map variant, this one always adds the timestamp.
        params.put("platform_id", context.getPackageName());
        params.put("timestamp", String.valueOf(fetchServerTime() / 1000));

        //1.本地Query
        String query = joinParams(params);

        //2.排序参数
        Map<String, String> sortedParams = sortParams(params);
        if (sortedParams.containsKey("sign")) {
            sortedParams.remove("sign");
        }
        //3.本地Sign
        String joinSortParams = joinEncodedParams(sortedParams, false);
        String sign = Md5Util.encode(joinSortParams.concat("&key=").concat(Config.getSpKey())).toUpperCase(Locale.getDefault());

        // The query part is joined from the map in its own iteration order, with raw values
        // including empty ones, and then "&sign=" is appended. Only the signature is built from
        // the sorted, non-empty entries.
        return query.concat("&sign=").concat(sign);
    }

    /**
     * 获取服务器的时间
     *
     * @return 时间戳
     */
    private static long fetchServerTime() {
        // Falls back to the device clock when the request throws or the response has no Date
        // header. Callers therefore always get a millisecond value.
        long resultTime = 0;
        try {
            OkHttpClient client = new OkHttpClient();
            // This call blocks the calling thread, which is why every signing caller runs inside a
            // background thread.
            Response resp = client.newCall(new Request.Builder().url("http://api.timestamp.example/open/api2/timestamp").build()).execute();
            Date date = resp.headers().getDate("Date");
            resp.close();
            resultTime = date == null ? System.currentTimeMillis() : date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            resultTime = System.currentTimeMillis();
        }

        return resultTime;
    }

    /**
     * 连接参数Query
     *
     * @param params 参数
     * @return query字符串
     */
    public static String joinParams(Map<String, String> params) {
        // Values are appended unencoded, and a null value appears as the text "null". The trailing
        // '&' is trimmed, and an empty map yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (String s : params.keySet()) {
            sb.append(s).append("=").append(params.get(s)).append("&");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 连接参数Query并进行ENC处理
     *
     * @param params 参数
     * @return query字符串
     */
    private static String joinEncodedParams(Map<String, String> params, boolean isUTF8) {
        // Skips keys whose value is null or empty. With isUTF8 true, values are URL-encoded with
        // spaces as %20 instead of '+'; with false they are used raw, as both signing callers
        // request.
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = params.keySet().iterator();
        String param;
        while (it.hasNext()) {
            param = it.next();
            if (params.get(param) == null || "".equals(params.get(param))) continue;
            try {
                sb.append(param).append("=").append(
                        isUTF8 ? URLEncoder.encode(params.get(param), "utf-8").replace("+", "%20") : params.get(param))
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                Log.e("HttpUtil", "Load:" + e.getMessage(), e);
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * 排序
     *
     * @param preParams 未排序参数
     * @return LinkedHashMap
     */
    private static Map<String, String> sortParams(Map<String, String> preParams) {

        // A LinkedHashMap keeps the sorted insertion order, which joinEncodedParams walks to build
        // the string that gets signed.
        Map<String, String> sortedParams = new LinkedHashMap<String, String>();

        List<Map.Entry<String, String>> infoList = new ArrayList<Map.Entry<String, String>>(preParams.entrySet());

        //排序
        Collections.sort(infoList, new Comparator<Map.Entry<String, String>>() {

            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // Keys are ordered by String.compareTo, that is by UTF-16 code unit, so uppercase
                // letters come before lowercase; for example, "Z" precedes "a".
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });

        for (int i = 0; i < infoList.size(); i++) {
            Map.Entry<String, String> item = infoList.get(i);
            sortedParams.put(item.getKey(), item.getValue());
        }

        return sortedParams;
    }
}
