/*
 * Runs the game shell's JavaScript-facing statics on AppActivity in its two modes, chosen by
 * launch's second argument: 0 inits the UC SDK and logs in through it, 1 skips that and uses the
 * platform's guest accounts. Results are read from three shared records: scripts handed to
 * Cocos2dxJavascriptJavaBridge.evaluated, lines in ShadowLog and requests and role reports kept by
 * the test server. Login, pay and exit run on other threads, so helpers poll with waitFor and
 * index these records 1-based. Order matters where state carries over: a login must come before
 * pay or exit so AppInfo holds a sysid and a uid.
 */
package com.galvovan.tthy.aligames.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;

import com.weldatra.paysdk.CurrentPay;
import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.SdkCase;
import com.weldatra.paysdk.activity.ChoosePayActivity;
import com.weldatra.paysdk.activity.WXWapActivity;
import com.weldatra.paysdk.activity.ZFBWapActivity;
import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.bean.PayModel;
import com.weldatra.paysdk.server.MCHFloatService;

import cn.uc.gamesdk.UCGameSdk;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The game shell's jobs as the game's JavaScript calls them: AppActivity's static methods after the app's start.
 */
public class ShellTest extends SdkCase {
    /**
     * An order as the game sends it; %s appends further fields such as ",\"paytype\":\"1001\"", or
     * "" for none. realmoney is the text "2.10", which pay screens expect as "2.1".
     */
    private static final String ORDER = "{\"orderid\":\"ord1\",\"productid\":\"p1\",\"productname\":\"60钻石\","
            + "\"realmoney\":\"2.10\",\"body\":\"gem\"%s}";

    private static int initEvents() {
        // Counts CallbackReceiver log lines holding "init suc"; ShadowLog keeps every line of the
        // test, so the count grows with each init.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallbackReceiver")) {
            n += item.msg.contains("init suc") ? 1 : 0;
        }
        return n;
    }

    private static String logged(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** SDKlogin as the game calls it; waits for the n-th script to the bridge and returns it. */
    private static String login(final int n) throws Exception {
        // n counts all scripts evaluated since the test began, so a second login in the same test
        // passes 2 and gets the second script.
        AppActivity.SDKlogin("");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Cocos2dxJavascriptJavaBridge.evaluated.size() >= n;
            }
        });
        return Cocos2dxJavascriptJavaBridge.evaluated.get(n - 1);
    }

    /** The uid of a login script, after checking its form and that it hands on the SDK's current token. */
    private static String uid(String script) {
        // The whole script must match, capturing a \w+ uid; the token is read from AppInfo at
        // check time, so the script must carry the token the SDK holds after login. It is placed
        // in the pattern as is.
        Matcher m = Pattern.compile("myplatformfunction\\.loginResult\\('\\{\"uid\":\"(\\w+)\",\"token\":\""
                + AppInfo.getInstance().info.getToken() + "\"\\}'\\)").matcher(script);
        assertTrue(script, m.matches());
        return m.group(1);
    }

    /** Waits for the n-th role report and returns it. */
    private String report(final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // roleReports keeps every report in order; n is 1-based.
                return server.roleReports().size() >= n;
            }
        });
        return server.roleReports().get(n - 1);
    }

    /** Waits for the next screen the activity starts (for a result when requestCode >= 0). */
    private static Intent waitStarted(final AppActivity activity, final int requestCode) throws Exception {
        // A one-element array lets the anonymous Callable hand the intent back.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A negative code takes a plain start; otherwise peek first so the request code is
                // checked before the start is consumed, and nothing is consumed until something
                // has started.
                if (requestCode < 0) {
                    started[0] = shadowOf(activity).getNextStartedActivity();
                } else if (shadowOf(activity).peekNextStartedActivityForResult() != null) {
                    assertEquals(requestCode, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
                    started[0] = shadowOf(activity).getNextStartedActivityForResult().intent;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void startInChannelModeInitsUcOnceUnlessBroughtToFront() throws Exception {
        MCApiFactory.getMCApi().outToLogin(null);
        AppActivity activity = launch(server, 0);
        assertEquals(0, MCApiFactory.isAudit);
        assertEquals(1, initEvents());
        // Relogin leaves a toast with the text "退出成功".
        MCApiFactory.getMCApi().getRelogin().relogin();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());

        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT, initActivity does not init again, so the count
        // stays 1; a plain intent inits again, giving 2.
        App.mcApi.initActivity(activity, new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertEquals(1, initEvents());
        App.mcApi.initActivity(activity, new Intent());
        assertEquals(2, initEvents());
    }

    @Test
    public void startInPlatformModeSkipsUcInit() throws Exception {
        // Mode 1 sets isAudit to 1 and never logs an init.
        launch(server, 1);
        assertEquals(1, MCApiFactory.isAudit);
        assertEquals(0, initEvents());
    }

    @Test
    public void platformLoginMakesGuestReportsRoleStartsFloatAndReusesGuest() throws Exception {
        AppActivity activity = launch(server, 1);
        // The first login in mode 1 creates a guest through user/youke_create; its sysid is kept
        // to compare with the second login's request.
        String uid = uid(login(1));
        String sysid = AppInfo.getInstance().info.getSysid();
        assertNotNull(server.lastRequest("user/youke_create"));
        // A report after login starts with 1 and the uid, followed by the fields shown.
        assertTrue(report(1).startsWith("1," + uid + ",一区,tthy,99,"));
        // Only platform mode starts MCHFloatService; channel mode starts no service.
        assertEquals(MCHFloatService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        // Clearing the static loginModel makes the next SDKlogin start over; it then logs the
        // saved guest in through user/youke_login with the same sysid and yields the same uid.
        setStatic(MCApiFactory.class, "loginModel", null);
        assertEquals(uid, uid(login(2)));
        assertEquals(sysid, server.lastRequest("user/youke_login").get("sysid"));
    }

    @Test
    public void channelLoginGoesThroughUcAsTheSamePlayer() throws Exception {
        AppActivity activity = launch(server, 0);
        String uid = uid(login(1));
        assertNotNull(server.lastRequest("channel/uc_login"));
        assertTrue(report(1).startsWith("1," + uid + ","));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        setStatic(MCApiFactory.class, "loginModel", null);
        assertEquals(uid, uid(login(2)));
    }

    @Test
    public void failedLoginGivesNoLoginResult() throws Exception {
        launch(server, 1);
        // With the server stopped guest creation fails; settle lets pending work run so a late
        // script would still be caught.
        server.stop();
        AppActivity.SDKlogin("");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("LoginModel").contains("user/youke_create failed");
            }
        });
        settle();
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
    }

    @Test
    public void logoutTellsTheGameAndExitReportsAndClearsTheUser() throws Exception {
        launch(server, 1);
        String uid = uid(login(1));
        report(1);

        AppActivity.logout();
        // logout shows the script as a toast and also evaluates it; it is at index 1 because the
        // login script is at 0.
        String script = "myplatformfunction.backToLogin('logout')";
        assertEquals(script, ShadowToast.getTextOfLatestToast());
        assertEquals(script, Cocos2dxJavascriptJavaBridge.evaluated.get(1));

        AppActivity.exit();
        // exit sends a report starting with 5 and clears the sysid to "".
        assertTrue(report(2).startsWith("5," + uid + ",一区,tthy,99,"));
        assertEquals("", AppInfo.getInstance().info.getSysid());
    }

    @Test
    public void sdkLogoutInPlatformModeAsksThenKills() throws Exception {
        launch(server, 1);
        // In mode 1 a dialog asks first; the process is killed only after the positive button, and
        // settle lets the click's work run.
        AppActivity.SDKlogout();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sdkLogoutInChannelModeExitsUcAndKills() throws Exception {
        launch(server, 0);
        // In mode 0 the process is killed at once, with no dialog.
        AppActivity.SDKlogout();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void platformPayOpensPayScreenWithOrderInYuan() throws Exception {
        AppActivity activity = launch(server, 1);
        // With no paytype in mode 1, pay opens ChoosePayActivity plainly; CurrentPay then holds
        // the order with price "2.1" and extend info made of body, "_" and orderid.
        AppActivity.pay(String.format(ORDER, ""));
        assertEquals(ChoosePayActivity.class.getName(), waitStarted(activity, -1).getComponent().getClassName());
        PayModel pay = CurrentPay.get();
        assertEquals("2.1", pay.getPrice());
        assertEquals("ord1", pay.getExNo());
        assertEquals("gem_ord1", pay.getExtendInfo());
        assertEquals("60钻石", pay.getProductName());
        try {
            // Without body the JSONException leaves pay and reaches the caller.
            AppActivity.pay("{\"orderid\":\"ord2\",\"productid\":\"p1\",\"productname\":\"x\",\"realmoney\":\"1\"}");
            fail("pay without body must throw");
        } catch (JSONException expected) {
            // the game's call gets the error
        }
    }

    @Test
    public void channelPayGoesThroughUcUnpaidThenPaid() throws Exception {
        launch(server, 0);
        // In mode 0 pay goes through UCGameSdk and sends a report starting with 4; the last
        // "youjiang pay" line is -1 because this pay was not paid.
        AppActivity.pay(String.format(ORDER, ""));
        assertTrue(report(1).startsWith("4,"));
        assertTrue(logged("youjiang pay").endsWith("\n-1\n"));

        // setNextPayPaid(true) makes the next UC pay succeed; Purchaseimpl with paytype 1001 takes
        // the same path, logs 1 and sends channel/pay_status with price and extend.
        UCGameSdk.setNextPayPaid(true);
        AppActivity.Purchaseimpl(String.format(ORDER, ",\"paytype\":\"1001\""));
        assertTrue(report(2).startsWith("4,"));
        assertTrue(logged("youjiang pay").endsWith("\n1\n"));
        assertEquals("2.1", server.lastRequest("channel/pay_status").get("price"));
        assertEquals("gem_ord1", server.lastRequest("channel/pay_status").get("extend"));
        assertTrue(logged("UCGameSdk").contains("callbackInfo=1000000-gem_ord1 amount=2.1 cpOrderId=ord1"));
        assertTrue(logged("alisdk").contains("pay succ"));
    }

    @Test
    public void alipayAndWeixinOpenTheServersPayPage() throws Exception {
        AppActivity activity = launch(server, 1);
        // Logging in first gives AppInfo the sysid that pay/zfbwap sends as account.
        login(1);
        // paytype 0001 opens ZFBWapActivity for result 222 with the server's order URL as html;
        // below, 0071 opens WXWapActivity for result 111.
        AppActivity.Purchaseimpl(String.format(ORDER, ",\"paytype\":\"0001\""));
        Intent zfb = waitStarted(activity, 222);
        assertEquals(ZFBWapActivity.class.getName(), zfb.getComponent().getClassName());
        assertEquals(orderUrl(), zfb.getStringExtra("html"));
        assertEquals("2.1", server.lastRequest("pay/zfbwap").get("price"));
        assertEquals(AppInfo.getInstance().info.getSysid(), server.lastRequest("pay/zfbwap").get("account"));

        AppActivity.Purchaseimpl(String.format(ORDER, ",\"paytype\":\"0071\""));
        Intent wx = waitStarted(activity, 111);
        assertEquals(WXWapActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals(orderUrl(), wx.getStringExtra("html"));
    }
}
