// Stand-in for the ValreRex pay SDK (not served by a registry): one way to pay for a service; amounts in hundredths.
package cn.valrerex.sdk.pay.bean.sales;

public class Payment {
    private String name;
    private String code;
    private String charge;
    private int amount = -1;
    private boolean autoSubscriptionSupport;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCharge() {
        return charge;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isAutoSubscriptionSupport() {
        return autoSubscriptionSupport;
    }
}
