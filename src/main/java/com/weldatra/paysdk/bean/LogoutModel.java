/*
 * Shows a yes/no dialog asking the player to confirm leaving the game; only the positive button
 * reaches OutObserver.logout, which gets back the same Context the dialog was built with.
 */
package com.weldatra.paysdk.bean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.weldatra.paysdk.OutObserver;

/**
 * 退出游戏确认（平台模式）
 */
public class LogoutModel {
    private final Context context;
    private final OutObserver observer;

    public LogoutModel(Context context, OutObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    public void confirmExit() {
        new AlertDialog.Builder(context)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on the positive button; the negative button has a null
                        // listener, so cancelling just closes the dialog and nothing is reported.
                        observer.logout(context);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
