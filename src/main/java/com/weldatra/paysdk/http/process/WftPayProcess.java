/*
 * Places a Wft order on pay/wft using the ZfbWapPayProcess setters and success path. Only the path
 * and the message codes 34 and 35 change.
 */
package com.weldatra.paysdk.http.process;

/**
 * 威富通微信下单（pay/wft），成功回复支付页地址，字段同 ZfbWapPayProcess
 */
public class WftPayProcess extends ZfbWapPayProcess {
    @Override
    protected String path() {
        return "pay/wft";
    }

    @Override
    protected int failWhat() {
        return 35;
    }

    @Override
    protected int urlWhat() {
        return 34;
    }
}
