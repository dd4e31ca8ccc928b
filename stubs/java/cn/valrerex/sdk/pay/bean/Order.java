// Stand-in for the ValreRex pay SDK (not served by a registry): an order and its status.
package cn.valrerex.sdk.pay.bean;

public class Order {
    private String status;

    public String getStatus() {
        return status;
    }
}
