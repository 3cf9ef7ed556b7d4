// Stand-in for the Umeng analytics SDK's com.umeng.analytics.game.UMGameAgent (outside code, not shipped here).
// Nothing is sent anywhere: each call is only logged.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    public static void init(Context context) {
        Log.i(TAG, "init(" + context + ")");
    }

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        Log.i(TAG, "setScenarioType(" + context + ", " + type + ")");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume(" + context + ")");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause(" + context + ")");
    }
}
