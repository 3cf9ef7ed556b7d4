/*
 * Shows a dialog asking for the overlay permission. Choosing 去设置 passes the stored context to the
 * observer's onConfirm, and 取消 only closes the dialog.
 */
package com.weldatra.paysdk.miui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.weldatra.paysdk.PermissionObserver;

/**
 * 悬浮窗权限提示
 */
public class XmDgModel {
    private final Context context;
    private final PermissionObserver observer;

    /**
     * context must be able to show a dialog, normally an Activity, since AlertDialog.Builder
     * builds and shows the window with it.
     */
    public XmDgModel(Context context, PermissionObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    public void showxiaomidg() {
        new AlertDialog.Builder(context)
                .setMessage("请在设置中开启悬浮窗权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onConfirm(context);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
