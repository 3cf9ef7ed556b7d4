/*
 * Holds the signed-in user's data, read elsewhere through AppInfo.getInstance().info; several
 * fields have only setters.
 */
package com.weldatra.paysdk.entity;

/**
 * 当前登录用户
 */
public class UserInfo {
    /**
     * When this is empty, PayModel.getAccount falls back to sysid.
     */
    private String account = "";
    private String userId = "";
    private String nikeName = "";
    /**
     * The rebate balance as a float, 0 by default.
     */
    private float fanli;
    private String phoneNumber = "";
    private String password = "";
    /**
     * sysid and syspwd are stored as given; only sysid is read, by PayModel.getAccount.
     */
    private String sysid = "";
    private String syspwd = "";
    /**
     * Sent as the token parameter on every BaseProcess request that does not set its own token.
     */
    private String token = "";
    /**
     * The platform-currency balance, kept as a string that starts at "0".
     */
    private String ptb = "0";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public float getFanli() {
        return fanli;
    }

    public void setFanli(float fanli) {
        this.fanli = fanli;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSysid() {
        return sysid;
    }

    public void setSysid(String sysid) {
        this.sysid = sysid;
    }

    public String getSyspwd() {
        return syspwd;
    }

    public void setSyspwd(String syspwd) {
        this.syspwd = syspwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPtb() {
        return ptb;
    }

    public void setPtb(String ptb) {
        this.ptb = ptb;
    }
}
