// Stand-in for the ValreRex pay SDK (not served by a registry): what to price.
package cn.valrerex.sdk.pay.bean.sales;

public class QueryPriceInfo {
}
