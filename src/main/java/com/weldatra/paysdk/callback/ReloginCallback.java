/*
 * A single no-argument hook; the implementer decides what logging in again does.
 */
package com.weldatra.paysdk.callback;

/**
 * 重新登录回调
 */
public interface ReloginCallback {
    void relogin();
}
