// Stand-in for the Umeng analytics SDK's com.umeng.commonsdk.UMConfigure (outside code, not shipped here).
// Nothing is sent anywhere: the call is only logged.
package com.umeng.commonsdk;

import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled(" + enabled + ")");
    }
}
