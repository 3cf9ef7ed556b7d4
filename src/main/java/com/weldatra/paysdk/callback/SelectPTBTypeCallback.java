/*
 * Reports the clicked view and whether the game-type option was chosen.
 */
package com.weldatra.paysdk.callback;

/**
 * 平台币支付方式选择回调
 */
public interface SelectPTBTypeCallback {
    void selectPTBPayType(android.view.View v, boolean isGameType);
}
