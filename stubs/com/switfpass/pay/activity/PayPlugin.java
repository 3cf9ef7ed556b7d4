// Stand-in for the SwiftPass payment plugin's com.switfpass.pay.activity.PayPlugin (outside code, not shipped here).
// No payment happens: billing answers unpaid, which is logged and shown as a toast.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    private static final String TAG = "PayPlugin";

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        Log.i(TAG, "unifiedAppPay(" + msg + ") -> 支付未完成");
        Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
    }
}
