// Stand-in for the ValreRex pay SDK (not served by a registry): price query result.
package cn.valrerex.sdk.pay.handler;

import java.util.List;

import cn.valrerex.sdk.pay.bean.sales.GoodsService;

public interface QueryPriceHandler {
    void onResult(String resultCode, String resultDesc, List<GoodsService> services);
}
