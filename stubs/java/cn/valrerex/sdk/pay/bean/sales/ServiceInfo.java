// Stand-in for the ValreRex pay SDK (not served by a registry): a service on sale.
package cn.valrerex.sdk.pay.bean.sales;

public class ServiceInfo {
    private String name;
    private boolean supportProlongAuth;
    private boolean autoSubscriptionSupport;

    public String getName() {
        return name;
    }

    public boolean isSupportProlongAuth() {
        return supportProlongAuth;
    }

    public boolean isAutoSubscriptionSupport() {
        return autoSubscriptionSupport;
    }
}
