package com.weldatra.paysdk;

/**
 * 当前支付：MCApiFactory 最近一次 pay/payStore 的支付模型
 */
public class a {
    public static com.weldatra.paysdk.bean.f b() {
        return MCApiFactory.getMCApi().getMyPay();
    }
}
