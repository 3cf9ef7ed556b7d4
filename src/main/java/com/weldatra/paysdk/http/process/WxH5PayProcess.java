/*
 * Places a WeChat H5 order on pay/wxh5 using the ZfbWapPayProcess setters and success path. Only
 * the path and the codes 130 and 131 differ.
 */
package com.weldatra.paysdk.http.process;

/**
 * 微信 H5 下单（pay/wxh5），成功回复支付页地址，字段同 ZfbWapPayProcess
 */
public class WxH5PayProcess extends ZfbWapPayProcess {
    @Override
    protected String path() {
        return "pay/wxh5";
    }

    @Override
    protected int failWhat() {
        return 131;
    }

    @Override
    protected int urlWhat() {
        return 130;
    }
}
