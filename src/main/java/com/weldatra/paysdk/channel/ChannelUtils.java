/*
 * Sends channel-status and pay-status requests, with myHandler given to each process's post.
 * Results come back as messages on that handler. Message 129 parses an audit flag into
 * MCApiFactory.isAudit and calls the status listener once. Message 132 passes the pay status
 * string to the pay listener. Both listeners sit in static fields, so each new call replaces the
 * previous one.
 */
package com.weldatra.paysdk.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.http.process.ChannelStatusProcess;
import com.weldatra.paysdk.http.process.PayStatusProcess;

import java.util.HashMap;

public class ChannelUtils {
    static GetPayListener getPayListener;
    static GetStatusListener getStatusListener;

    public interface GetStatusListener {
        public void getStatus();
    }

    public interface GetPayListener {
        public void getPayStatus(String status);
    }

    @SuppressLint("HandlerLeak")
    public static Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 129:
                    try {
                        // Anything that is not an integer falls to 0. For example, a null obj
                        // becomes "null", parseInt throws, and isAudit becomes 0.
                        MCApiFactory.isAudit = Integer.parseInt(String
                                .valueOf(msg.obj));
                    } catch (Exception e) {
                        MCApiFactory.isAudit = 0;
                    }
                    if (getStatusListener != null) {
                        getStatusListener.getStatus();
                        // The status listener is cleared after one call, so it fires once per
                        // getStatus(context, listener).
                        getStatusListener = null;
                    }
                    break;
                case 132:
                    // The pay listener is not cleared, so it must have been set through
                    // getPayStatus before message 132 arrives.
                    getPayListener.getPayStatus(msg.obj.toString());
                    break;
            }
        }
    };

    public static String extReserved(String extend) {
        // With extend "x1", the result is the game id followed by "-x1".
        return AppConfig.getInstance().getGameId() + "-" + extend;
    }

    public static void getStatus(Context context) {
        ChannelStatusProcess statusProcess = new ChannelStatusProcess();
        // Without a listener, only the isAudit flag is updated.
        statusProcess.post(myHandler);
    }

    public static void getStatus(Context context, GetStatusListener getStatusListener) {
        ChannelStatusProcess statusProcess = new ChannelStatusProcess();
        statusProcess.post(myHandler);
        ChannelUtils.getStatusListener = getStatusListener;
    }

    public static void getPayStatus(Context context, HashMap<String, String> hashMap, GetPayListener getPayStatusListener) {
        PayStatusProcess payStatusProcess = new PayStatusProcess();
        // Each value is read by a fixed key. A missing key passes null to its setter.
        payStatusProcess.setExOrderNumber(hashMap.get("ex_order_number"));
        payStatusProcess.setExtend(hashMap.get("extend"));
        payStatusProcess.setPrice(hashMap.get("price"));
        payStatusProcess.setProductName(hashMap.get("product_name"));
        payStatusProcess.setPayWay(hashMap.get("pay_way"));
        payStatusProcess.post(myHandler);
        ChannelUtils.getPayListener = getPayStatusListener;
    }

}
