// Stand-in for the ValreRex pay SDK (not served by a registry): what a service delivers.
package cn.valrerex.sdk.pay.bean.sales;

public class DeliveryItem {
    private String id;

    public String getId() {
        return id;
    }
}
