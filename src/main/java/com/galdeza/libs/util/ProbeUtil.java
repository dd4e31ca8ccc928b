/*
 * Sends analytics probes as GET requests. probeApp wraps its arguments in a ProbeParameter, and
 * sendProbe turns that into an app.js URL carrying a persisted device UID. reportCachedEvents
 * uploads the cached event string built by ProbeEventStore and deletes it after a 200 or 304
 * reply. Both senders return at once when Config has no context, and helpers also map video types
 * to ID types and format error text.
 */
package com.galdeza.libs.util;

import android.os.Build;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Response;
import com.galdeza.libs.util.data.okhttpUtil.callback.Callback;
import com.galdeza.libs.util.model.ProbeParameter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProbeUtil {

    private static String sessionId;

    private static String getSessionId() {
        return sessionId == null ? "" : sessionId;
    }

    public static void reportCachedEvents(final String value) {
        if (Config.getContext() == null) {
            return;
        }
        // The whole cached string, for example "a_0|b_5", goes into eventid as it is, without URL
        // encoding. The uri and device fields are sent empty.
        StringBuilder sb = new StringBuilder("http://do.stats.example/do.js?");
        sb.append("sver=1.0&");
        sb.append("appid=").append(Config.getAppId()).append("&");
        sb.append("version=").append(Config.SDK_PROBE).append("_").append(Config.SDK_PROBE_VERSION).append("&");
        sb.append("eventid=").append(value).append("&");
        sb.append("uri=").append("&");
        sb.append("plat=a_").append(Config.getAppVersion()).append("&");
        sb.append("phone=").append(Build.MODEL).append("&");
        sb.append("device=");

        HttpUtils.doGetAsyn(sb.toString(), new Callback<Boolean>() {
            @Override
            public Boolean parseNetworkResponse(Response response, Exception e) throws Exception {
                // A 304 also counts as success, so the cache is cleared for either status.
                return response.code() == 200 || response.code() == 304;
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Boolean response, Exception e) {
                // Only a true result removes the cached events. On failure they stay in
                // preferences and are sent again at the next authorised exit, together with any
                // events added in the meantime.
                if (response) {
                    //remove record
                    SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance(Config.getContext());
                    if (preferences != null) {
                        preferences.remove(Config.PROBE_SP_TAG);
                    }
                }
            }
        });
    }

    /**
     * 数据统计
     *
     * @param param 参数
     */
    private static void sendProbe(ProbeParameter param) {
        if (Config.getContext() == null) {
            return;
        }

        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance(Config.getContext());
        StringBuilder sb = new StringBuilder();
        String uuid = preferences.getValue("probe_uuid");
        String tm = System.currentTimeMillis() + "";
        String version = param.getSdkId() + "_" + param.getSdkVersion();
        String eventId = param.getEventId();
        String sid = getSessionId();
        // Null parts print as "null"; for example, the lifecycle probes, which pass no object,
        // give "null_null".
        String objId = param.getObjId() + "_" + param.getObjIdType();
        String uri = param.getUri();

        // On the first probe on a device, the UID is created and stored, and tm is taken from the
        // second '_'-separated part of that UID instead of the current time. Later probes reuse
        // the stored UID and send the current time.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUIDUtils.getUUID(Config.getContext());
            tm = uuid.split("_")[1];
            preferences.setValue("probe_uuid", uuid);
        }
        // The LinkedHashMap fixes the query order as sver, uid, tm, from, spid, appid, version,
        // eventid, uri, sid, plat, objid, because joinParams follows the map's order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sver", "4.0");
        params.put("uid", uuid);
        params.put("tm", tm);
        params.put("from", "");
        params.put("spid", "");
        params.put("appid", Config.getAppId());
        params.put("version", version);
        params.put("eventid", eventId);
        params.put("uri", uri);
        params.put("sid", sid);
        params.put("plat", "a");
        params.put("objid", objId);

        sb.append("http://app.stats.example/app.js").append("?");
        sb.append(HttpUtils.joinParams(params));


        // Sent unsigned through the plain GET helper with no callback, so the result is not
        // checked here.
        HttpUtils.doGetAsyn(sb.toString(), null);
    }

    /**
     * 基本的数据统计
     */
    public static void probeApp(String sdkId, String sdkVersion, String eventId, String objId, String objIdType, String uri) {
        ProbeParameter param = new ProbeParameter(sdkId, sdkVersion, eventId);
        param.objId = objId;
        param.objIdType = objIdType;
        param.uri = uri;
        ProbeUtil.sendProbe(param);
    }

    /**
     * 获取id对应的类型
     */
    public static String getVideoIdType(String videoType) {
        // Maps "live" to "cid" and "vod" to "vid", and any other type gives an empty string. A
        // null videoType throws, because a switch on a String calls hashCode.
        String type;
        switch (videoType) {
            case Config.TYPE_LIVE:
                type = Config.TYPE_CID;
                break;
            case Config.TYPE_VOD:
                type = Config.TYPE_VID;
                break;
            default:
                type = "";
        }
        return type;
    }


    /**
     * 获取异常文本
     */
    public static String getErrorMessage(String ip, String message, Exception e) {
        String errorMessage;
        // With an exception, the text is ip, '_', the message or nothing, then the full stack
        // trace. Without one, it uses the message if present, and otherwise a network-failure or
        // other-error label chosen by NetUtil's connectivity check.
        if (e != null) {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result, true);
            e.printStackTrace(printWriter);
            errorMessage = ip + "_" + (message == null ? "" : message) + result.toString();
        } else {
            if (!TextUtils.isEmpty(message)) {
                errorMessage = ip + "_" + message;
            } else if (!NetUtil.checkNetwork(Config.getContext())) {
                errorMessage = ip + "_网络连接失败";
            } else {
                errorMessage = ip + "_其他错误";
            }
        }
        return errorMessage;
    }
}
