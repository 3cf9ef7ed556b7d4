// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (outside billing service, not shipped here).
// No Alipay app or service is reached. pay() answers at once, on the calling thread, with the SDK's result
// string: unpaid "resultStatus={6001};memo={用户中途取消};result={}", or, after a test's own
// setNextPayPaid(true) (one-shot), paid "resultStatus={9000};memo={};result={<payInfo>&success="true"}".
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static volatile boolean nextPayPaid = false;

    /**
     * The activity is dropped; the Alipay SDK uses it to open its payment screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Test switch: the next pay() answers paid (9000) instead of unpaid (6001). One-shot.
     */
    public static void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    public String pay(String payInfo, boolean isShowPayLoading) {
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        Log.i("PayTask", "pay " + payInfo + (paid ? " -> paid" : " -> unpaid"));
        if (!paid) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
    }
}
