/*
 * An immutable triple set once in the constructor; callers read the order info, order number and
 * signature back unchanged.
 */
package com.weldatra.paysdk.entity;

/**
 * 支付宝下单结果：订单信息、订单号和签名
 */
public class ZFBVerificationResult {
    private final String orderInfo;
    private final String orderNumber;
    /**
     * Kept apart from orderInfo and returned as given.
     */
    private final String sign;

    public ZFBVerificationResult(String orderInfo, String orderNumber, String sign) {
        this.orderInfo = orderInfo;
        this.orderNumber = orderNumber;
        this.sign = sign;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getSign() {
        return sign;
    }
}
