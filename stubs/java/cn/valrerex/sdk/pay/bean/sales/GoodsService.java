// Stand-in for the ValreRex pay SDK (not served by a registry): a priced service with its payments.
package cn.valrerex.sdk.pay.bean.sales;

import java.util.ArrayList;
import java.util.List;

public class GoodsService {
    private ServiceInfo serviceInfo;
    private List<Payment> payments = new ArrayList<Payment>();
    private int lastPrice;
    private DeliveryItem mainDeliveryItem;

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public int getLastPrice() {
        return lastPrice;
    }

    public DeliveryItem getMainDeliveryItem() {
        return mainDeliveryItem;
    }
}
