/*
 * Keeps one callback, replaced by each call to callCP; relogin does nothing until one has been
 * set.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.paysdk.callback.ReloginCallback;

/**
 * 保存游戏的重新登录回调，浮窗注销后触发
 */
public class DoRelogin {
    private ReloginCallback reloginCallback;

    public void callCP(ReloginCallback reloginCallback) {
        this.reloginCallback = reloginCallback;
    }

    public void relogin() {
        if (reloginCallback != null) {
            reloginCallback.relogin();
        }
    }
}
