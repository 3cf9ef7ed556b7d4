/*
 * Receives the outcome of a payment as one of the integer states listed below.
 */
package com.weldatra.paysdk;

/**
 * 支付结果回调：0 返回或失败，1 成功，2 已发起支付，-1 渠道支付失败
 */
public interface payCallback {
    void callback(int state);
}
