/*
 * A started service that, when created, adds a small orange 注销 button as an overlay window at the
 * top-left of the screen. Tapping it logs out through MCApiFactory, then calls relogin on the
 * DoRelogin it returns, if any. The button exists from onCreate until onDestroy removes it, and
 * binding is not supported.
 */
package com.weldatra.paysdk.server;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.bean.DoRelogin;

/**
 * 悬浮窗服务：一个“注销”小按钮，点击后注销并通知游戏重新登录
 */
public class MCHFloatService extends Service {
    /**
     * Fetched in onCreate and used again in onDestroy, so the view is removed through the same
     * manager it was added to.
     */
    private WindowManager windowManager;
    /**
     * 悬浮按钮
     */
    public Button floatView;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = new Button(this);
        floatView.setText("注销");
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(Color.parseColor("#FF8C00"));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCApiFactory.getMCApi().logout(MCHFloatService.this);
                // Logout happens before the DoRelogin is looked up. When none is set, the user
                // stays signed out and nothing else runs.
                DoRelogin relogin = MCApiFactory.getMCApi().getRelogin();
                if (relogin != null) {
                    relogin.relogin();
                }
            }
        });
        // TYPE_PHONE cannot be used for overlays from Android O on, so TYPE_APPLICATION_OVERLAY is
        // chosen there. Either type needs the overlay permission that XiaomiUtil checks.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input, such as the back key, to the window below while the
        // button still receives taps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(floatView, params);
    }

    @Override
    public void onDestroy() {
        // Clearing the field after removal makes a repeated onDestroy skip removeView.
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
