/*
 * Carries the registration form fields in one call, plus a phone-code request that comes with a
 * RefreshVerifyCode to answer.
 */
package com.weldatra.paysdk.callback;

import android.view.View;

/**
 * 平台注册（绑定手机）过程回调
 */
public interface PlatformRegisterCallback {
    void platformRegister(String account, String password, String msgCode, String phone, String inviter);

    void getPhoneValidateMessage(View v, String account, RefreshVerifyCode refreshVerifyCode);
}
