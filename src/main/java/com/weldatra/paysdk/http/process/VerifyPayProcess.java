/*
 * Asks pay/verify whether one order was paid. A success sends 16 with no payload, and failWhat is
 * 17.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 订单支付验证（pay/verify）：已支付发 16，否则 17
 */
public class VerifyPayProcess extends BaseProcess {
    public void setOrderNumber(String order_number) {
        put("order_number", order_number);
    }

    @Override
    protected String path() {
        return "pay/verify";
    }

    @Override
    protected int failWhat() {
        return 17;
    }

    /**
     * The reply body is ignored; reaching onSuccess alone counts as paid.
     */
    @Override
    protected void onSuccess(JSONObject reply, Handler handler) {
        message(handler, 16, null);
    }
}
