/*
 * Places a QR-code pay order on pay/scan. The setters add the order fields and setCode chooses the
 * wallet. A success hands the reply to payPage with message 87, while failWhat returns 88, the
 * same failure code JdPayProcess uses.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码支付下单（pay/scan，code "020" 支付宝 / "010" 微信），成功回复二维码页地址
 */
public class ScanPayProcess extends BaseProcess {
    public void setProductName(String product_name) {
        put("product_name", product_name);
    }

    public void setPrice(String price) {
        put("price", price);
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

    /**
     * The code value is sent without a check, so any value other than the two listed goes to the
     * server as is.
     */
    public void setCode(String code) {
        put("code", code);
    }

    @Override
    protected String path() {
        return "pay/scan";
    }

    @Override
    protected int failWhat() {
        return 88;
    }

    @Override
    protected void onSuccess(JSONObject reply, Handler handler) throws JSONException {
        // 87 is fixed here rather than read from an overridable method as in ZfbWapPayProcess. A
        // subclass must override onSuccess to change it.
        payPage(reply, handler, 87);
    }
}
