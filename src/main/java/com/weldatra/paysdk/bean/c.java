package com.weldatra.paysdk.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 京东支付表单，字段缺失时为空串
 */
public class c implements Serializable {
    private final String[] values = new String[KEYS.length];
    private static final String[] KEYS = {"version", "merchant", "device", "tradeNum", "tradeName", "tradeDesc", "tradeTime", "amount", "currency", "note", "callbackUrl", "notifyUrl", "ip", "specCardNo", "specId", "specName", "userType", "userId", "expireTime", "orderType", "industryCategoryCode", "sign"};

    public c(JSONObject form) {
        for (int i = 0; i < KEYS.length; i++) {
            values[i] = form.optString(KEYS[i]);
        }
    }

    public String a() {
        return values[0];
    }

    public String b() {
        return values[1];
    }

    public String c() {
        return values[2];
    }

    public String d() {
        return values[3];
    }

    public String e() {
        return values[4];
    }

    public String f() {
        return values[5];
    }

    public String g() {
        return values[6];
    }

    public String h() {
        return values[7];
    }

    public String i() {
        return values[8];
    }

    public String j() {
        return values[9];
    }

    public String k() {
        return values[10];
    }

    public String l() {
        return values[11];
    }

    public String m() {
        return values[12];
    }

    public String n() {
        return values[13];
    }

    public String o() {
        return values[14];
    }

    public String p() {
        return values[15];
    }

    public String q() {
        return values[16];
    }

    public String r() {
        return values[17];
    }

    public String s() {
        return values[18];
    }

    public String t() {
        return values[19];
    }

    public String u() {
        return values[20];
    }

    public String v() {
        return values[21];
    }
}
