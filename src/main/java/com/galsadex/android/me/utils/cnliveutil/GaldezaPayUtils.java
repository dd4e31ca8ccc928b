/*
 * Builds the query string and signature for a prepay request from one map of parameters. The
 * constructor copies the map into a key-sorted TreeMap, drops any incoming sign, and adds
 * platform_id and a timestamp in seconds. GetUrl and GetSign, called on the same instance,
 * therefore see the same parameters and the same timestamp.
 */
package com.galsadex.android.me.utils.cnliveutil;

import android.content.Context;

import com.galdeza.libs.util.Config;
import com.galdeza.libs.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * galdeza统一支付(prepay)的参数和签名. Signed the way the galdeza library signs its requests:
 * platform_id (package name) and timestamp (seconds) are added, and the sign is the upper-cased
 * MD5 of "k1=v1&k2=v2&key=<spKey>" over the non-empty values in key order.
 */
public class GaldezaPayUtils {

    /**
     * Sorted by String natural order, which fixes the key order that both GetUrl and GetSign
     * iterate in.
     */
    private Map<String, String> params;

    public GaldezaPayUtils(Map<String, String> map) {
        params = new TreeMap<String, String>(map);
        // Removed so that an incoming sign is neither signed itself nor repeated in the GetUrl
        // text.
        params.remove("sign");
        Context context = Config.getContext();
        if (context != null) {
            params.put("platform_id", context.getPackageName());
        }
        // Milliseconds divided down to seconds, so 1700000000123 becomes 1700000000. It is set
        // once here, so repeated GetUrl and GetSign calls reuse the same value.
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * 请求参数, values URL-encoded, e.g. "account=...&body=...&out_trade_no=...".
     */
    public String GetUrl() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                // URLEncoder turns spaces into '+', and replacing them gives %20. A literal '+' is
                // already encoded as %2B, so it is untouched. Empty values are kept here but
                // skipped by GetSign.
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * 签名
     */
    public String GetSign() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Example: {a=1, b=""} gives "a=1&key=" followed by the sp key, with b left out.
            if (entry.getValue() == null || "".equals(entry.getValue())) {
                continue;
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append("key=").append(Config.getSpKey());
        return Md5Util.encode(sb.toString()).toUpperCase(Locale.getDefault());
    }
}
