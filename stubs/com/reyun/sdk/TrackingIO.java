// Stand-in for the Reyun tracking SDK's com.reyun.sdk.TrackingIO (outside code, not shipped here).
// Nothing is sent anywhere: the call is only logged.
package com.reyun.sdk;

import android.util.Log;

public class TrackingIO {
    private static final String TAG = "TrackingIO";

    public static void exitSdk() {
        Log.i(TAG, "exitSdk()");
    }
}
