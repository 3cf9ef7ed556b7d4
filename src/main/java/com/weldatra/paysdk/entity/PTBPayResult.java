package com.weldatra.paysdk.entity;

/**
 * 平台币支付结果
 */
public class PTBPayResult {
    private final String orderNumber;
    private final String balance;

    public PTBPayResult(String orderNumber, String balance) {
        this.orderNumber = orderNumber;
        this.balance = balance;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getBalance() {
        return balance;
    }
}
