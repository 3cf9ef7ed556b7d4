/*
 * Holds the current order and payment callback, then pays in one of two ways: platformPay opens
 * ChoosePayActivity, while channelPay first asks the server through ChannelUtils and starts the UC
 * SDK payment only when the answer is "1". The order getters read the stored OrderInfo, so one of
 * the two pay methods must have run first, and a later call replaces the order. Prices are
 * converted from fen to yuan strings before they go to the server or the SDK.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldatra.paysdk.activity.ChoosePayActivity;
import com.weldatra.paysdk.channel.ChannelUtils;
import com.weldatra.paysdk.entity.OrderInfo;
import com.weldatra.paysdk.payCallback;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.ToastUtil;

import java.util.HashMap;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.param.SDKParams;

/**
 * 支付模型：保存当前订单和支付回调，平台模式打开支付页，渠道模式走UC支付
 */
public class PayModel {

    private static final String TAG = "PayModel";

    private Context context;
    private OrderInfo order;
    private payCallback callback;

    public PayModel(Context context) {
        this.context = context;
    }

    /**
     * 平台支付：打开选择支付方式页面
     */
    public void platformPay(OrderInfo orderInfo, payCallback pck, FragmentManager fm) {
        // Stored before the activity starts so that the getters and getCallback can serve this
        // order.
        this.order = orderInfo;
        this.callback = pck;
        Intent intent = new Intent(context, ChoosePayActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 渠道支付：先向服务器查询支付状态，状态为"1"时调起UC支付
     */
    public void channelPay(OrderInfo orderInfo, payCallback pck) {
        this.order = orderInfo;
        this.callback = pck;
        // The query carries the game order number, the pass-through data, the price in yuan and
        // the product name, with pay_way fixed to uc.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ex_order_number", getExNo());
        params.put("extend", getExtendInfo());
        params.put("price", getPrice());
        params.put("product_name", getProductName());
        params.put("pay_way", "uc");
        ChannelUtils.getPayStatus(context, params, new ChannelUtils.GetPayListener() {
            @Override
            public void getPayStatus(String status) {
                // Any status other than "1" is treated as the server's message: it is shown as a
                // toast, and the callback, if one is set, gets -1.
                if ("1".equals(status)) {
                    ucPay();
                } else {
                    ToastUtil.showToast(context, status);
                    if (callback != null) {
                        callback.callback(-1);
                    }
                }
            }
        });
    }

    private void ucPay() {
        SDKParams sdkParams = new SDKParams();
        // The pass-through data is wrapped by ChannelUtils.extReserved before it goes to UC as
        // callbackInfo.
        sdkParams.put("callbackInfo", ChannelUtils.extReserved(getExtendInfo()));
        sdkParams.put("amount", getPrice());
        sdkParams.put("cpOrderId", getExNo());
        try {
            // Only AliLackActivityException is caught, and it is only logged; the payment callback
            // is not called in that case.
            UCGameSdk.defaultSdk().pay((Activity) context, sdkParams);
        } catch (AliLackActivityException e) {
            MCLog.e(TAG, "uc pay: " + e);
        }
    }

    /**
     * 支付回调
     */
    public payCallback getCallback() {
        return callback;
    }

    /**
     * 商品名称
     */
    public String getProductName() {
        return order.getProductName();
    }

    /**
     * 商品描述
     */
    public String getProductDesc() {
        return order.getProductDesc();
    }

    /**
     * 透传参数
     */
    public String getExtendInfo() {
        return order.getExtendInfo();
    }

    /**
     * 游戏订单号
     */
    public String getExNo() {
        return order.getEx_no();
    }

    /**
     * 区服
     */
    public String getPlayerServer() {
        return order.getPlayer_server();
    }

    /**
     * 角色
     */
    public String getPlayerRole() {
        return order.getPlayer_role();
    }

    /**
     * 商品价格（元），如 600 分为 "6.0"
     */
    public String getPrice() {
        return String.valueOf(getPriceValue());
    }

    /**
     * 商品价格（元）
     */
    public float getPriceValue() {
        // Dividing by 100f gives yuan as a float; for example 1999 fen gives 19.99 and 1 fen gives
        // 0.01.
        return order.getAmount() / 100f;
    }

    /**
     * 当前账号，试玩账号时为游客 sysid
     */
    public static String getAccount() {
        String account = AppInfo.getInstance().info.getAccount();
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to sysid.
        if (TextUtils.isEmpty(account)) {
            return AppInfo.getInstance().info.getSysid();
        }
        return account;
    }
}
