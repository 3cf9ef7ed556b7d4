/*
 * Process-wide holder of the signed-in user: one static instance whose final UserInfo is refilled
 * in place by login.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.paysdk.entity.UserInfo;

import org.json.JSONObject;

/**
 * 当前用户的持有者
 */
public class AppInfo {
    private static final AppInfo instance = new AppInfo();
    public final UserInfo info = new UserInfo();

    public static AppInfo getInstance() {
        return instance;
    }

    /**
     * 用登录回复填充当前用户
     */
    public void login(JSONObject reply) {
        info.setUserId(reply.optString("user_id"));
        info.setAccount(reply.optString("account"));
        info.setNikeName(reply.optString("nike_name"));
        info.setPhoneNumber(reply.optString("phone"));
        info.setSysid(reply.optString("sysid"));
        info.setSyspwd(reply.optString("syspwd"));
        info.setToken(reply.optString("token"));
        // optString gives "" for missing keys; balance defaults to "0" and fanli to 0. The
        // password is left as it was.
        info.setPtb(reply.optString("balance", "0"));
        info.setFanli((float) reply.optDouble("fanli", 0));
    }
}
