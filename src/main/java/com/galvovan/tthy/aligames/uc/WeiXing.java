package com.galvovan.tthy.aligames.uc;

import android.os.Handler;

import com.weldatra.paysdk.activity.WXWapActivity;
import com.weldatra.paysdk.entity.OrderInfo;
import com.weldatra.paysdk.http.process.au;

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
    void place(OrderInfo order, String yuan, String account, Handler handler) {
        au process = new au();
        process.a(order.getProductName());
        process.b(yuan);
        process.c(order.getProductDesc());
        process.e(account);
        process.f(order.getPlayer_server());
        process.g(order.getPlayer_role());
        process.h(order.getEx_no());
        process.d("1");
        process.post(handler);
    }
}
