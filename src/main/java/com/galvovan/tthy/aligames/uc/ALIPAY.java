/*
 * Places a web payment order and opens the returned payment page. topay reads the game's order
 * JSON into an OrderInfo, and place copies it onto a pay process that is posted with the
 * main-thread handler. The handler then opens payActivity with the page address, or shows the
 * failure text. Subclasses change the request, message codes and page through the constructor and
 * process().
 */
package com.galvovan.tthy.aligames.uc;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.weldatra.paysdk.activity.ZFBWapActivity;
import com.weldatra.paysdk.bean.PayModel;
import com.weldatra.paysdk.entity.OrderInfo;
import com.weldatra.paysdk.http.process.ZfbWapPayProcess;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝网页支付（paytype "0001"）：按游戏的订单 JSON 向平台下单，再打开支付页
 */
public class ALIPAY {
    protected final AppActivity activity;
    private final int urlWhat;
    private final int failWhat;
    private final Class<?> payActivity;
    private final int requestCode;

    /**
     * 下单回复：拿到支付页地址则打开支付页，失败则提示
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler uses the main looper, so this runs on the UI thread; message codes other
            // than urlWhat and failWhat are ignored.
            if (msg.what == urlWhat) {
                Intent intent = new Intent(activity, payActivity);
                intent.putExtra("html", (String) msg.obj);
                // The pay page's result returns to activity.onActivityResult under requestCode.
                activity.startActivityForResult(intent, requestCode);
            } else if (msg.what == failWhat) {
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public ALIPAY(AppActivity activity) {
        this(activity, 71, 72, ZFBWapActivity.class, 222);
    }

    /**
     * @param urlWhat     下单成功的消息码（obj 为支付页地址）
     * @param failWhat    下单失败的消息码（obj 为失败原因）
     * @param payActivity 打开支付页的界面
     * @param requestCode 打开支付页的请求码
     */
    ALIPAY(AppActivity activity, int urlWhat, int failWhat, Class<?> payActivity, int requestCode) {
        this.activity = activity;
        this.urlWhat = urlWhat;
        this.failWhat = failWhat;
        this.payActivity = payActivity;
        this.requestCode = requestCode;
    }

    public void topay(JSONObject json) throws JSONException {
        // A missing key throws JSONException before any request is made.
        String orderID = json.getString("orderid");
        String productname = json.getString("productname");
        String price = json.getString("realmoney");
        String body = json.getString("body");

        OrderInfo orderInfo = new OrderInfo();
        // Yuan to cents: "6.5" gives 650; rounding turns float error such as 28.999998 into 29.
        orderInfo.setAmount(Math.round(Float.valueOf(price) * 100));// 单位：分
        orderInfo.setExtendInfo(body + "_" + orderID);
        orderInfo.setProductDesc(productname);
        orderInfo.setProductName(productname);
        orderInfo.setPlayer_server("一区");
        orderInfo.setPlayer_role("test123");
        orderInfo.setEx_no(orderID);
        place(orderInfo);
    }

    /**
     * 支付宝手机网站下单，回复 71 支付页地址 / 72 失败原因
     */
    void place(OrderInfo order) {
        ZfbWapPayProcess process = process();
        process.setProductName(order.getProductName());
        // Back to yuan text: 650 gives "6.5", and 1000 gives "10.0".
        process.setPrice(String.valueOf(order.getAmount() / 100f));
        process.setProductDesc(order.getProductDesc());
        process.setAccount(PayModel.getAccount());
        process.setPlayerServer(order.getPlayer_server());
        process.setPlayerRole(order.getPlayer_role());
        process.setExNo(order.getEx_no());
        process.setPayWay("1");
        process.post(handler);
    }

    /**
     * 下单请求：支付宝手机网站
     */
    ZfbWapPayProcess process() {
        // Creates a new process for each order, since place sets its fields; WeiXing overrides
        // this.
        return new ZfbWapPayProcess();
    }
}
