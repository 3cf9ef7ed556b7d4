/*
 * Runs the app under Robolectric against a local PlatformServer on port 8089 and launches
 * AppActivity through SdkCase, using the audit system property. It prints the SDK mode, the decor
 * view tree, the latest toast and the scripts passed to the Cocos2d-x bridge. The server is
 * stopped in finally, even when the launch or the printing fails.
 */
package com.galvovan.tthy.aligames.uc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.SdkCase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/**
 * The app's start (README): `mvn -q test -Dtest=AppLaunch [-Daudit=1]`. Starts the platform server stand-in on the
 * SDK's default address, launches AppActivity through the launcher intent and prints what the app shows.
 * Its name matches no surefire include, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's Log output to the console, so SDK log lines appear alongside the
        // printed results.
        ShadowLog.stream = System.out;
        PlatformServer server = PlatformServer.start(8089);
        try {
            // Integer.getInteger reads -Daudit, and a missing or non-numeric value gives the
            // default 0.
            AppActivity activity = SdkCase.launch(server, Integer.getInteger("audit", 0));
            // isAudit 1 is labelled platform, and every other value is labelled channel (UC).
            System.out.println("== SDK mode: " + (MCApiFactory.isAudit == 1 ? "platform" : "channel (UC)")
                    + " (isAudit=" + MCApiFactory.isAudit + ")");
            System.out.println("== view tree of " + activity.getClass().getName() + ":");
            print(activity.getWindow().getDecorView(), "  ");
            System.out.println("== latest toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("== scripts handed to the engine bridge: " + Cocos2dxJavascriptJavaBridge.evaluated);
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        String id = "";
        // A view without an id prints no id. An id with no resource entry makes
        // getResourceEntryName throw a RuntimeException, and the raw number is printed instead.
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = " #" + view.getId();
        }
        // Only TextView and its subclasses, such as Button and EditText, print their text in
        // quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // Recursion goes depth first and adds two spaces per level, so each child prints right
        // below its parent, indented one step further.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int n = 0; n < group.getChildCount(); n++) {
                print(group.getChildAt(n), indent + "  ");
            }
        }
    }
}
