/*
 * A single no-argument hook, called with no payment details passed.
 */
package com.weldatra.paysdk.callback;

/**
 * 微信支付成功回调
 */
public interface WXPayCallback {
    void wxPaySuccess();
}
