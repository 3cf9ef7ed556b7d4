/*
 * Starts a login check and a channel transaction-id request; their results come back as messages
 * on the shared myHandler. Codes 145 and 146 go to the login listener as success (a HashMap) or
 * failure. Codes 147 and 148 go to the transaction listener. Each listener is a static field
 * replaced on every call, so only the most recent caller is notified.
 */
package com.weldatra.paysdk.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.http.process.SamsungLoginCheckProcess;
import com.weldatra.paysdk.http.process.SamsungTransIdProcess;

import java.util.HashMap;

public class SamsungChannel {

    static LoginCheckListener loginCheckListener;
    static GetTrandIdListener getTrandIdListener;

    public static void loginCheck(Context context, String appid, String siginData, LoginCheckListener mLoginCheckListener) {
        SamsungLoginCheckProcess samsungLoginCheck = new SamsungLoginCheckProcess();
        samsungLoginCheck.setAppid(appid);
        samsungLoginCheck.setSigndata(siginData);
        samsungLoginCheck.post(myHandler);
        // The listener is stored in a static field, replacing any earlier one; the handler reads
        // it when the reply arrives.
        SamsungChannel.loginCheckListener = mLoginCheckListener;
    }

    public static void getTransId(Context context, HashMap<String, String> hashMap, GetTrandIdListener mGetTrandIdListener) {
        SamsungTransIdProcess samsungPay = new SamsungTransIdProcess();
        samsungPay.setParams(hashMap);
        samsungPay.post(myHandler);
        SamsungChannel.getTrandIdListener = mGetTrandIdListener;
    }

    public interface GetTrandIdListener {
        public void getTrandIdSuc(String s);

        public void getTrandIdFail(String s);
    }

    public interface LoginCheckListener {
        public void getSuccess(HashMap<String, String> hashMap);

        public void getFail(String s);
    }

    @SuppressLint("HandlerLeak")
    public static Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 145://登录验证成功
                    // Unchecked cast: for code 145, obj must be a HashMap<String, String>.
                    loginCheckListener.getSuccess((HashMap<String, String>) msg.obj);
                    break;
                case 146://登录验证失败
                    // String.valueOf turns a null obj into the text "null", not an exception.
                    loginCheckListener.getFail(String.valueOf(msg.obj));
                    break;
                case 147://获取渠道订单信息成功
                    getTrandIdListener.getTrandIdSuc(String.valueOf(msg.obj));
                    break;
                case 148://获取渠道订单信息失败
                    getTrandIdListener.getTrandIdFail(String.valueOf(msg.obj));
                    break;
            }
        }
    };
}
