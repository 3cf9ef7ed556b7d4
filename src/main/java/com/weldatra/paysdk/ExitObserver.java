package com.weldatra.paysdk;

/**
 * 退出sdk回调接口
 */
public interface ExitObserver {
}
