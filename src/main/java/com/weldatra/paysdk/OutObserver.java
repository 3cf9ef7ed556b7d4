/*
 * Single callback that receives the Context in which the game logs out.
 */
package com.weldatra.paysdk;

import android.content.Context;

/**
 * 退出游戏回调
 */
public interface OutObserver {
    void logout(Context context);
}
