/*
 * Detects MIUI and handles the overlay permission. isMIUI reads a system property and falls back
 * to the manufacturer name, and isMiuiFloatWindowOpAllowed asks the platform.
 * openMiuiPermissionActivity opens the MIUI permission editor, or the app details page when that
 * editor screen does not exist.
 */
package com.weldatra.paysdk.miui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * MIUI 判断与悬浮窗权限
 */
public class XiaomiUtil {

    /**
     * 是否 MIUI 系统
     */
    public static boolean isMIUI() {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection. Any
            // failure, such as a missing class or method, drops through to the manufacturer check,
            // and so does an empty property.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String version = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(version)) {
                return true;
            }
        } catch (Exception e) {
            // 读不到系统属性时按厂商判断
        }
        // Calling equalsIgnoreCase on the literal copes with a null MANUFACTURER and matches any
        // letter case, such as "xiaomi".
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 是否已允许悬浮窗
     */
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        // Before Android M, overlays need no runtime grant, so older devices always get true here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * 打开 MIUI 权限设置，没有时打开应用详情
     */
    public static void openMiuiPermissionActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be something other than an
        // Activity, such as a Service, and startActivity from such a context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
