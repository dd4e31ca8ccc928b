// Stand-in for the ValreRex pay SDK (not served by a registry): a subscription request.
package cn.valrerex.sdk.pay.bean;

import cn.valrerex.sdk.pay.bean.sales.DeliveryItem;
import cn.valrerex.sdk.pay.bean.sales.ServiceInfo;

public class SubscribeInfo {
    private String userId;
    private String usernum;
    private String accessToken;
    private ServiceInfo serviceInfo;
    private boolean prolongAuthSupport;
    private boolean autoSubscription;
    private PayInfo payInfo;
    private DeliveryItem mainDeliveryItem;
    private Goods goods;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setProlongAuthSupport(boolean prolongAuthSupport) {
        this.prolongAuthSupport = prolongAuthSupport;
    }

    public void setAutoSubscription(boolean autoSubscription) {
        this.autoSubscription = autoSubscription;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setMainDeliveryItem(DeliveryItem mainDeliveryItem) {
        this.mainDeliveryItem = mainDeliveryItem;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }
}
