/*
 * Splits an Alipay result string on ';' and pulls the braced values of resultStatus and result
 * into fields. A field stays null when the input is null or empty, or when it has no part for that
 * key.
 */
package com.galsadex.android.me.utils.cnliveutil;

/**
 * 支付宝支付结果, parsed from the string PayTask.pay returns:
 * "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null || rawResult.length() == 0) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result=")) {
                result = gatValue(resultParam, "result");
            }
        }
    }

    /**
     * The text between "key={" and the last "}".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // start must be 0, meaning the part begins with key={, and end must lie after the prefix.
        // Otherwise "" is returned, not null. Example: "resultStatus={9000}" has a prefix length
        // of 14 and its last } at 18, so substring(14, 18) gives "9000".
        if (start != 0 || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    /**
     * 9000 支付成功, 8000 处理中, 4000 支付失败, 6001 用户取消, 6002 网络出错
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
