// Stand-in for the ValreRex pay SDK (not served by a registry): the client behind the app's Constant.sdk. Billing that takes no
// money: the catalogue is empty (querySalesPrice answers ACCEPTED with no services), and every
// subscribe or validate answers FAILED, unpaid, with no order. Answers come on the main looper.
package cn.valrerex.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;

public class PaySDK {

    private static final String UNPAID = "未支付";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void querySalesPrice(Context context, QueryPriceInfo info, final QueryPriceHandler h) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                h.onResult(ResultCode.ACCEPTED.name(), "", new ArrayList<GoodsService>());
            }
        });
    }

    public void subscribe(Context context, SubscribeInfo info, final SubscribeHandler h) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                h.onResult(ResultCode.FAILED.name(), UNPAID, null, null, null, null);
            }
        });
    }

    public void validate(Context context, String userId, String token, String validId, String code, final ValidateHandler h) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                h.onResult(ResultCode.FAILED.name(), UNPAID, null, null);
            }
        });
    }
}
