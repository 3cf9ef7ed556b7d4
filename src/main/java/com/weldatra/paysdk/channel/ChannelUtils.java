package com.weldatra.paysdk.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.http.process.ay;
import com.weldatra.paysdk.http.process.b;

import java.util.HashMap;

public class ChannelUtils {
    /**
     * Each listener holds only the latest caller. A new request replaces the previous listener.
     */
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
                        // A reply that is not a number sets isAudit to 0.
                        MCApiFactory.isAudit = Integer.parseInt(String
                                .valueOf(msg.obj));
                    } catch (Exception e) {
                        MCApiFactory.isAudit = 0;
                    }
                    if (getStatusListener != null) {
                        getStatusListener.getStatus();
                        // Cleared so that a listener fires at most once.
                        getStatusListener = null;
                    }
                    break;
                case 132:
                    // Requires getPayStatus to have run first, since getPayListener is used
                    // without a null check.
                    getPayListener.getPayStatus(String.valueOf(msg.obj.toString()));
                    break;
            }
        }
    };

    public static String extReserved(String extend) {
        // With extend "x1", the result is the value of AppConfig.getInstance().getGameId() followed by "-x1".
        return AppConfig.getInstance().getGameId() + "-" + extend;
    }

    public static void getStatus(Context context) {
        b mb = new b();
        mb.post(myHandler);
    }

    public static void getStatus(Context context, GetStatusListener getStatusListener) {
        b mb = new b();
        mb.post(myHandler);
        // The listener is stored after the post. It must be in place before message 129 is
        // handled.
        ChannelUtils.getStatusListener = getStatusListener;
    }

    /**
     * A key missing from hashMap passes null to the matching setter.
     */
    public static void getPayStatus(Context context, HashMap<String, String> hashMap, GetPayListener getPayStatusListener) {
        ay yp = new ay();
        yp.e(hashMap.get("ex_order_number"));
        yp.d(hashMap.get("extend"));
        yp.c(hashMap.get("price"));
        yp.b(hashMap.get("product_name"));
        yp.a(hashMap.get("pay_way"));
        yp.post(myHandler);
        ChannelUtils.getPayListener = getPayStatusListener;
    }

}
