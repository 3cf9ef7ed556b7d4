/*
 * Receives each countdown value from TimeFactory.TimeChange as a decimal string, one call per
 * second.
 */
package com.weldatra.paysdk.observer;

/**
 * 验证码倒计时监听，"0" 表示结束
 */
public interface SecondsListener {
    void updateSeconds(String seconds);
}
