/*
 * Creates an Alipay WAP order on pay/zfbwap and passes the pay-page address to payPage under the
 * code urlWhat returns. JdPayProcess, WftPayProcess and WxH5PayProcess reuse these setters and
 * onSuccess, overriding only path, failWhat and urlWhat. A change to a setter or to onSuccess here
 * affects all four requests.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝 WAP 下单（pay/zfbwap），成功回复支付页地址
 */
public class ZfbWapPayProcess extends BaseProcess {
    public void setProductName(String product_name) {
        put("product_name", product_name);
    }

    public void setPrice(String price) {
        put("price", price);
    }

    public void setProductDesc(String product_desc) {
        put("product_desc", product_desc);
    }

    public void setAccount(String account) {
        put("account", account);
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
        return "pay/zfbwap";
    }

    @Override
    protected int failWhat() {
        return 72;
    }

    @Override
    protected void onSuccess(JSONObject reply, Handler handler) throws JSONException {
        // urlWhat is resolved at run time, so a subclass replaces 71 with its own code without
        // overriding this method.
        payPage(reply, handler, urlWhat());
    }

    /**
     * 成功消息码，msg.obj 为支付页地址
     */
    protected int urlWhat() {
        return 71;
    }
}
