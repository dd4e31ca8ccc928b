// Stand-in for the Alipay SDK (not served by a registry): billing that takes no money. pay()
// blocks like the SDK (call it off the main thread) and answers in Alipay's result format, by
// default unpaid (6001, cancelled); only a test's own call to setNextPayPaid() makes the next answer
// paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean nextPaid;

    /** Test hook: the next pay() answers paid; used once. */
    public static synchronized void setNextPayPaid() {
        nextPaid = true;
    }

    private static synchronized boolean takeNextPaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (orderInfo != null && orderInfo.length() > 0 && takeNextPaid()) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
