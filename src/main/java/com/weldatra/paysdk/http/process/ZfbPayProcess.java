/*
 * Creates an Alipay SDK order on pay/zfb. The setters add the order fields. A success builds a
 * ZFBVerificationResult from order_info, the value newOrder returns, and sign, and sends it as
 * message 7; failWhat gives 8.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.paysdk.entity.ZFBVerificationResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝 SDK 下单（pay/zfb），成功回复订单信息和签名
 */
public class ZfbPayProcess extends BaseProcess {
    public void setProductName(String product_name) {
        put("product_name", product_name);
    }

    public void setPrice(String price) {
        put("price", price);
    }

    public void setProductDesc(String product_desc) {
        put("product_desc", product_desc);
    }

    public void setExtend(String extend) {
        put("extend", extend);
    }

    public void setPlayerServer(String player_server) {
        put("player_server", player_server);
    }

    public void setPlayerRole(String player_role) {
        put("player_role", player_role);
    }

    public void setExNo(String ex_no) {
        put("ex_no", ex_no);
    }

    public void setPayWay(String pay_way) {
        put("pay_way", pay_way);
    }

    @Override
    protected String path() {
        return "pay/zfb";
    }

    @Override
    protected int failWhat() {
        return 8;
    }

    @Override
    protected void onSuccess(JSONObject reply, Handler handler) throws JSONException {
        // Both strings are read before newOrder runs. A reply missing order_info or sign therefore
        // throws JSONException without recording the order.
        String info = reply.getString("order_info");
        String sign = reply.getString("sign");
        // newOrder is called while the arguments are built, and its return value becomes the
        // middle constructor argument, between the order info and the signature.
        message(handler, 7, new ZFBVerificationResult(info, newOrder(reply), sign));
    }
}
