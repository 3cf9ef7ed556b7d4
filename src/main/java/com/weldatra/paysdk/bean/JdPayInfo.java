/*
 * Copies a fixed set of form fields from JSON into a string array at construction, so later
 * changes to the JSON are not seen. Each getter reads one slot by position.
 */
package com.weldatra.paysdk.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 京东支付表单，字段缺失时为空串
 */
public class JdPayInfo implements Serializable {
    /**
     * Sized from the static KEYS, which is initialized before any instance field, so the later
     * declaration order is fine.
     */
    private final String[] values = new String[KEYS.length];
    /**
     * Getter indices follow this order, so a new key belongs at the end; otherwise every later
     * getter shifts.
     */
    private static final String[] KEYS = {"version", "merchant", "device", "tradeNum", "tradeName", "tradeDesc", "tradeTime", "amount", "currency", "note", "callbackUrl", "notifyUrl", "ip", "specCardNo", "specId", "specName", "userType", "userId", "expireTime", "orderType", "industryCategoryCode", "sign"};

    public JdPayInfo(JSONObject form) {
        for (int i = 0; i < KEYS.length; i++) {
            // optString gives "" for a missing key and text for non-string values, so no slot is
            // null.
            values[i] = form.optString(KEYS[i]);
        }
    }

    /**
     * Each getter's index is its key's position in KEYS; for example, getAmount reads index 7,
     * "amount".
     */
    public String getVersion() {
        return values[0];
    }

    public String getMerchant() {
        return values[1];
    }

    public String getDevice() {
        return values[2];
    }

    public String getTradeNum() {
        return values[3];
    }

    public String getTradeName() {
        return values[4];
    }

    public String getTradeDesc() {
        return values[5];
    }

    public String getTradeTime() {
        return values[6];
    }

    public String getAmount() {
        return values[7];
    }

    public String getCurrency() {
        return values[8];
    }

    public String getNote() {
        return values[9];
    }

    public String getCallbackUrl() {
        return values[10];
    }

    public String getNotifyUrl() {
        return values[11];
    }

    public String getIp() {
        return values[12];
    }

    public String getSpecCardNo() {
        return values[13];
    }

    public String getSpecId() {
        return values[14];
    }

    public String getSpecName() {
        return values[15];
    }

    public String getUserType() {
        return values[16];
    }

    public String getUserId() {
        return values[17];
    }

    public String getExpireTime() {
        return values[18];
    }

    public String getOrderType() {
        return values[19];
    }

    public String getIndustryCategoryCode() {
        return values[20];
    }

    public String getSign() {
        return values[21];
    }
}
