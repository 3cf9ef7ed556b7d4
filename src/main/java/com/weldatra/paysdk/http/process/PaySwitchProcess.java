/*
 * Fetches the pay-method switch string from pay/switch and reports it as message 69, or as 70 when
 * it is too short or the request fails.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求支付方式开关（pay/switch）
 */
public class PaySwitchProcess extends BaseProcess {
    @Override
    protected String path() {
        return "pay/switch";
    }

    @Override
    protected int failWhat() {
        return 70;
    }

    @Override
    protected void onSuccess(JSONObject reply, Handler handler) throws JSONException {
        String switches = reply.getString("switch");
        // Fewer than 11 characters counts as bad data. A 10-character string gives 70 with an
        // error text, while an 11-character one is passed on whole as 69.
        if (switches.length() < 11) {
            message(handler, 70, "服务器数据异常");
        } else {
            message(handler, 69, switches);
        }
    }
}
