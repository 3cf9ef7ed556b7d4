/*
 * Places a JD pay order on pay/jd. It reuses every request setter and the page-address step of
 * ZfbWapPayProcess, and changes only the path and the message codes 88 and 84.
 */
package com.weldatra.paysdk.http.process;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.bean.JdPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 京东支付下单（pay/jd），成功回复支付页地址和京东表单，字段同 ZfbWapPayProcess
 */
public class JdPayProcess extends ZfbWapPayProcess {
    @Override
    protected String path() {
        return "pay/jd";
    }

    @Override
    protected int failWhat() {
        return 88;
    }

    @Override
    protected int urlWhat() {
        return 84;
    }

    /**
     * 先以 86 发出京东表单，再以 84 发出支付页地址
     */
    @Override
    protected void onSuccess(JSONObject reply, Handler handler) throws JSONException {
        // getJSONObject throws JSONException when info is absent or not an object. That stops
        // onSuccess before either the form or the page address is sent.
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", new JdPayInfo(reply.getJSONObject("info")));
        Message msg = handler.obtainMessage(86);
        msg.setData(bundle);
        handler.sendMessage(msg);
        super.onSuccess(reply, handler);
    }
}
