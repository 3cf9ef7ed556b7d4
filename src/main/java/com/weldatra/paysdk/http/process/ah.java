package com.weldatra.paysdk.http.process;

import android.os.Handler;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码支付下单（pay/scan，code "020" 支付宝 / "010" 微信），成功回复二维码页地址
 */
public class ah extends BaseProcess {
    public void d(String product_name) {
        put("product_name", product_name);
    }

    public void e(String price) {
        put("price", price);
    }

    public void b(String account) {
        put("account", account);
    }

    public void g(String player_server) {
        put("player_server", player_server);
    }

    public void h(String player_role) {
        put("player_role", player_role);
    }

    public void a(String ex_no) {
        put("ex_no", ex_no);
    }

    public void f(String pay_way) {
        put("pay_way", pay_way);
    }

    public void c(String code) {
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
        payPage(reply, handler, 87);
    }
}
