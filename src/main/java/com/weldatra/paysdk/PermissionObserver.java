/*
 * Single callback that receives a Context after the user confirms the prompt.
 */
package com.weldatra.paysdk;

import android.content.Context;

/**
 * 浮窗权限提示的确认回调
 */
public interface PermissionObserver {
    void onConfirm(Context context);
}
