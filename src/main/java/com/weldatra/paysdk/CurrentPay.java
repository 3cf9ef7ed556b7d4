/*
 * Reads the pay model from the shared MCApiFactory on every call; nothing is cached.
 */
package com.weldatra.paysdk;

import com.weldatra.paysdk.bean.PayModel;

/**
 * 当前支付：MCApiFactory 最近一次 pay/payStore 的支付模型
 */
public class CurrentPay {
    public static PayModel get() {
        return MCApiFactory.getMCApi().getMyPay();
    }
}
