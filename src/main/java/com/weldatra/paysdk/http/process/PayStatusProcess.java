/*
 * Queries channel/pay_status for one order. Each setter adds one request field, and a success
 * reports the server's pay_status string as message 132, the same code failWhat returns.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道支付状态（channel/pay_status），结果以 132 发出
 */
public class PayStatusProcess extends BaseProcess {
    /**
     * Each setter passes its value to put unchanged, with no check for null or empty, and the
     * setters can be called in any order before sending.
     */
    public void setExOrderNumber(String ex_order_number) {
        put("ex_order_number", ex_order_number);
    }

    public void setExtend(String extend) {
        put("extend", extend);
    }

    public void setPrice(String price) {
        put("price", price);
    }

    public void setProductName(String product_name) {
        put("product_name", product_name);
    }

    public void setPayWay(String pay_way) {
        put("pay_way", pay_way);
    }

    @Override
    protected String path() {
        return "channel/pay_status";
    }

    @Override
    protected int failWhat() {
        return 132;
    }

    @Override
    protected void onSuccess(JSONObject reply, Handler handler) throws JSONException {
        // getString throws JSONException when pay_status is missing, so such a reply never
        // produces a 132 from this method.
        message(handler, 132, reply.getString("pay_status"));
    }
}
