// Stand-in for the ValreRex pay SDK (not served by a registry): the chosen payment.
package cn.valrerex.sdk.pay.bean;

public class PayInfo {
    private String charge;
    private String paymentCode;
    private int amount;

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
