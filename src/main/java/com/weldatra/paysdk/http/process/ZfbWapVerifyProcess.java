/*
 * Verifies an Alipay WAP order with the same pay/verify request and failure code 17 as
 * VerifyPayProcess, but reports success as 121 instead of 16.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 支付宝 WAP 订单支付验证（pay/verify）：已支付发 121，否则 17
 */
public class ZfbWapVerifyProcess extends VerifyPayProcess {
    @Override
    protected void onSuccess(JSONObject reply, Handler handler) {
        message(handler, 121, null);
    }
}
