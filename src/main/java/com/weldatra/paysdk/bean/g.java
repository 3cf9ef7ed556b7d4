package com.weldatra.paysdk.bean;

import com.weldatra.paysdk.entity.UserInfo;

import org.json.JSONObject;

/**
 * 当前用户的持有者
 */
public class g {
    private static final g instance = new g();
    public final UserInfo a = new UserInfo();

    public static g a() {
        return instance;
    }

    /**
     * 账号（试玩账号为空）
     */
    public String b() {
        return a.getAccount();
    }

    /**
     * 平台币余额
     */
    public String e() {
        return a.getPtb();
    }

    /**
     * 登录令牌
     */
    public String h() {
        return a.getToken();
    }

    /**
     * 用登录回复填充当前用户
     */
    public void login(JSONObject reply) {
        a.setUserId(reply.optString("user_id"));
        a.setAccount(reply.optString("account"));
        a.setNikeName(reply.optString("nike_name"));
        a.setPhoneNumber(reply.optString("phone"));
        a.setSysid(reply.optString("sysid"));
        a.setSyspwd(reply.optString("syspwd"));
        a.setToken(reply.optString("token"));
        a.setPtb(reply.optString("balance", "0"));
        a.setFanli((float) reply.optDouble("fanli", 0));
    }
}
