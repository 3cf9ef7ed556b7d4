/*
 * Stores SDK values in one private preference file named mc_sdk. The int getter takes a default
 * from the caller, and the string getter defaults to an empty string.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储，未保存的字符串返回 ""
 */
public class PreSharedManager {
    private static final String NAME = "mc_sdk";

    /**
     * The file is looked up on every call, but the platform caches SharedPreferences by name, so
     * all methods share one store.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, Context context, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(String key, int value, Context context) {
        // apply writes to disk in the background, while the new value is visible to the getters at
        // once; this holds for both setters.
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getString(String key, Context context) {
        return sp(context).getString(key, "");
    }

    public static void setString(String key, String value, Context context) {
        sp(context).edit().putString(key, value).apply();
    }
}
