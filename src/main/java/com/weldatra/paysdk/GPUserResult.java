/*
 * Carries one login outcome to IGPUserObsv. LoginModel uses code 1 for success, 0 for a failed
 * platform request and -1 for a failed UC login, with empty strings on failure.
 */
package com.weldatra.paysdk;

/**
 * 登录结果：错误码（1 为成功）、账号编号和登录令牌
 */
public class GPUserResult {
    private int mErrCode;
    private String accountNo;
    private String token;

    public GPUserResult(int mErrCode, String accountNo, String token) {
        this.mErrCode = mErrCode;
        this.accountNo = accountNo;
        this.token = token;
    }

    public int getmErrCode() {
        return mErrCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getToken() {
        return token;
    }
}
