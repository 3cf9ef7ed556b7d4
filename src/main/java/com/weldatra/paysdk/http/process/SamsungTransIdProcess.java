/*
 * Requests a Samsung channel transaction id from channel/samsung/trans_id with fields supplied by
 * the caller. It reports the transid string as message 147, and failWhat gives 148.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 三星渠道订单号（channel/samsung/trans_id）
 */
public class SamsungTransIdProcess extends BaseProcess {
    /**
     * Every map entry is passed to put as it stands, so both keys and values come straight from
     * the caller. An empty map adds nothing.
     */
    public void setParams(HashMap<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    protected String path() {
        return "channel/samsung/trans_id";
    }

    @Override
    protected int failWhat() {
        return 148;
    }

    @Override
    protected void onSuccess(JSONObject reply, Handler handler) throws JSONException {
        message(handler, 147, reply.getString("transid"));
    }
}
