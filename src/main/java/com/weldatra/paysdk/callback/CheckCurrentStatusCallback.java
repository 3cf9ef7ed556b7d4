/*
 * A single no-argument hook; implementers receive no data from the caller.
 */
package com.weldatra.paysdk.callback;

/**
 * 游戏关闭提示的取消回调
 */
public interface CheckCurrentStatusCallback {
    void checkCurrentStatusCallback();
}
