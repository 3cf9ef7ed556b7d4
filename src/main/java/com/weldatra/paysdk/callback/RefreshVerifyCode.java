/*
 * A one-method listener that receives a VerifyCode to display.
 */
package com.weldatra.paysdk.callback;

/**
 * 验证码刷新回调
 */
public interface RefreshVerifyCode {
    void showVerifyCode(com.weldatra.paysdk.bean.VerifyCode vc);
}
