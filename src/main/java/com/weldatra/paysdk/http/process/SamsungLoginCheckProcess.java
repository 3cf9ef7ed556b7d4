/*
 * Checks a Samsung channel login on channel/samsung/login_check using appid and signdata. It
 * copies every field of the reply's data object into a string map, sent as message 145; failWhat
 * is 146.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 三星渠道登录验证（channel/samsung/login_check），成功回复用户数据
 */
public class SamsungLoginCheckProcess extends BaseProcess {
    public void setAppid(String appid) {
        put("appid", appid);
    }

    public void setSigndata(String signdata) {
        put("signdata", signdata);
    }

    @Override
    protected String path() {
        return "channel/samsung/login_check";
    }

    @Override
    protected int failWhat() {
        return 146;
    }

    @Override
    protected void onSuccess(JSONObject reply, Handler handler) throws JSONException {
        // A missing data object throws JSONException before any message is sent. Each value goes
        // through optString, so numbers and nested objects arrive in their string form.
        JSONObject data = reply.getJSONObject("data");
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, data.optString(key));
        }
        message(handler, 145, map);
    }
}
