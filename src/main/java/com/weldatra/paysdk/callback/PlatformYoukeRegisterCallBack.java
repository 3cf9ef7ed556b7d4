/*
 * Callback for a registration form: one method asks for a phone verification message, the other
 * submits the entered account fields.
 */
package com.weldatra.paysdk.callback;

import android.view.View;

public interface PlatformYoukeRegisterCallBack {
    void getPhoneValidateMessage(View v, String phone);

    /**
     * 平台注册回调
     */
    void platformRegister(String account, String code, String password, String sysid, String syspwd, String inviter);
}
