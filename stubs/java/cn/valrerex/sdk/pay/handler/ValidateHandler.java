// Stand-in for the ValreRex pay SDK (not served by a registry): captcha validation result.
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

public interface ValidateHandler {
    void onResult(String resultCode, String resultDesc, String externalOrderId, Order order);
}
