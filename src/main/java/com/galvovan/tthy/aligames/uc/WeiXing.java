/*
 * Reuses ALIPAY's flow for WeChat H5 payment, with different message codes, the WXWapActivity pay
 * page, its own request code, and a WxH5PayProcess in place of the Alipay request.
 */
package com.galvovan.tthy.aligames.uc;

import com.weldatra.paysdk.activity.WXWapActivity;
import com.weldatra.paysdk.http.process.WxH5PayProcess;
import com.weldatra.paysdk.http.process.ZfbWapPayProcess;

/**
 * 微信 H5 支付（paytype "0071"）：与支付宝网页支付同一流程，换成微信 H5 下单和支付页
 */
public class WeiXing extends ALIPAY {

    public WeiXing(AppActivity activity) {
        super(activity, 130, 131, WXWapActivity.class, 111);
    }

    /**
     * 微信 H5 下单，回复 130 支付页地址 / 131 失败原因
     */
    @Override
    ZfbWapPayProcess process() {
        return new WxH5PayProcess();
    }
}
