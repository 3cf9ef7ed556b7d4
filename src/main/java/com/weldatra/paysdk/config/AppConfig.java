/*
 * Process-wide settings held by one eagerly created instance: channel ids from setChannelInfo,
 * switches and texts copied from a server status reply by setStatus, the server base URL, and the
 * last order number. BaseProcess reads the server URL, game id and promote id for every request
 * and writes the order number whenever an order is placed, so all of these values are shared
 * mutable state.
 */
package com.weldatra.paysdk.config;

import android.content.Context;

import org.json.JSONObject;

/**
 * SDK 配置：渠道信息、服务器下发的开关与文案、平台服务器地址
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    /**
     * 平台服务器地址，测试可指向别处
     */
    private String serverUrl = "http://127.0.0.1:8089/";
    /**
     * Empty until setChannelInfo runs, so requests made before then send an empty game_id and
     * promote_id.
     */
    private String gameId = "", promoteId = "", promoteAccount = "";
    private String qqNum = "", qqText = "", qqGroupKey = "", payMode = "0", publicSwitch = "0", wftAppId = "";
    private boolean finishOnRestart;
    private String orderNumber = "";

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * 渠道信息设置
     */
    public void setChannelInfo(String game_ver, String gameAPPID, String game_id, String game_name, String promote_id,
                               String promtoe_account, String is_test, Context context) {
        // Only the game id, promote id and promote account are kept from the arguments.
        gameId = game_id;
        promoteId = promote_id;
        promoteAccount = promtoe_account;
    }

    /**
     * 服务器状态回复中的开关与文案
     */
    public void setStatus(JSONObject status) {
        // optString falls back to the current value, so a setting stays unchanged when the reply
        // lacks its key.
        qqNum = status.optString("qq", qqNum);
        qqText = status.optString("qq_text", qqText);
        qqGroupKey = status.optString("qq_group_key", qqGroupKey);
        payMode = status.optString("pay_mode", payMode);
        publicSwitch = status.optString("public_switch", publicSwitch);
        wftAppId = status.optString("wft_appid", wftAppId);
        // Unlike the other settings, this flag is recomputed each time: a missing key, or any
        // value other than "1", gives false.
        finishOnRestart = "1".equals(status.optString("finish_on_restart"));
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPromoteId() {
        return promoteId;
    }

    /**
     * 推广员账号
     */
    public String getPromoteAccount() {
        return promoteAccount;
    }


    /**
     * 客服QQ
     */
    public String getQqNum() {
        return qqNum;
    }

    public String getQqText() {
        return qqText;
    }

    /**
     * QQ群key
     */
    public String getQqGroupKey() {
        return qqGroupKey;
    }

    /**
     * 支付模式："1" 只开放支付宝网页和微信
     */
    public String getPayMode() {
        return payMode;
    }

    /**
     * 邀请人开关
     */
    public String getPublicSwitch() {
        return publicSwitch;
    }

    /**
     * 威富通 appid
     */
    public String getWftAppId() {
        return wftAppId;
    }

    /**
     * 返回支付页时关闭
     */
    public boolean isFinishOnRestart() {
        return finishOnRestart;
    }

    /**
     * 最近一次下单的订单号
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
