/*
 * Shared base for the Robolectric tests: before each test it starts a new PlatformServer on a free
 * port, points AppConfig at it and resets the SDK's statics to a logged-out start with isAudit 0
 * and no token; after each test it stops the server. Helpers reach private statics by reflection
 * and wait on asynchronous work by running the main looper, through which replies from worker
 * threads are delivered.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvovan.tthy.aligames.uc.AppActivity;
import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.channel.ChannelUtils;
import com.weldatra.paysdk.config.AppConfig;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.PlatformServer;

/**
 * Base of the tests: a fresh platform server stand-in on a free port for every test, the SDK pointed at it, and the
 * SDK's static state of the previous test cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkCase {
    protected PlatformServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so tests never clash over a fixed one.
        server = PlatformServer.start(0);
        AppConfig.getInstance().setServerUrl(server.url());
        MCApiFactory.isAudit = 0;
        // loginModel and AppActivity's state and g_uid are private statics, so they are reset by
        // reflection before each test.
        setStatic(MCApiFactory.class, "loginModel", null);
        MCApiFactory.getMCApi().logout(context());
        MCApiFactory.getMCApi().stopFloating(context());
        setStatic(AppActivity.class, "state", 0);
        setStatic(AppActivity.class, "g_uid", null);
        AppInfo.getInstance().info.setToken("");
        AppInfo.getInstance().info.setPtb("0");
        // Clearing evaluated means each test sees only the entries it produced itself.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        // setAccessible opens private fields; both helpers pass null as the target, so they work
        // on static fields only.
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Runs the main looper until the condition holds; server replies arrive from worker threads.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task already posted to the main looper, so handlers posted by worker
            // threads run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked only after a failed condition, so a condition that holds at
            // the deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the toast, then clears it so that the next wait sees a new one.
     */
    protected static void toast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Resetting the latest toast means the next wait for the same text needs a newly shown
        // toast.
        ShadowToast.reset();
    }

    /**
     * The server's pay page of the last order.
     */
    protected String orderUrl() {
        // Built from the order number the SDK stored, so it only points at the current order after
        // the order reply has been handled.
        return server.url() + "page/pay?order=" + AppConfig.getInstance().getOrderNumber();
    }

    /**
     * Lets the requests in flight answer: runs the main looper for a while.
     */
    protected static void settle() throws Exception {
        // Thirty rounds of idle plus a 10 ms sleep give replies about 300 ms; having no condition,
        // it suits checks that something did not happen.
        for (int n = 0; n < 30; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Starts the app as the launcher does, with the server's status reply giving the SDK mode, and waits for that
     * reply to be handled.
     */
    public static AppActivity launch(PlatformServer server, int audit) throws Exception {
        server.setAudit(audit);
        Context app = context();
        // The launcher intent names the manifest's launcher activity, which is built from that
        // class and cast to AppActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppActivity activity = (AppActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(AppActivity.class), launcher)
                .setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // getStatusListener is back to null once the status reply has been handled, which
                // is when the mode from that reply is in place.
                return getStatic(ChannelUtils.class, "getStatusListener") == null;
            }
        });
        return activity;
    }
}
