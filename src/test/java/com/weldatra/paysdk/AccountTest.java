/*
 * Drives the account screens of the pay SDK against the test server: MCBindPhoneActivity as
 * MCApiFactory.bindPhone starts it, the header titles of HfiveWebActivity and the external pay
 * hand-off of WFTWebActivity. A non-empty account in AppInfo gives the screen
 * PlatformBindPhoneDialog, an empty one PlatformYoukeRegisterDialog, and the public switch fetched
 * by ChannelUtils.getStatus decides whether the invitation field shows. Both dialogs listen to one
 * shared code countdown from TimeFactory, driven here by idling the main looper for given
 * durations. Results show as toasts, finished screens, shared preferences, AppInfo fields and
 * requests the server recorded.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.weldatra.paysdk.activity.HfiveWebActivity;
import com.weldatra.paysdk.activity.MCBindPhoneActivity;
import com.weldatra.paysdk.activity.WFTWebActivity;
import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.channel.ChannelUtils;
import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.dialog.PlatformBindPhoneDialog;
import com.weldatra.paysdk.dialog.PlatformYoukeRegisterDialog;
import com.weldatra.paysdk.dialog.PlatformYoukeRegisterInfoDialog;
import com.weldatra.paysdk.http.process.BaseProcess;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.view.util.TimeFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The account screens: binding a phone, the web pages and the JD / WFT pay pages.
 */
public class AccountTest extends SdkCase {
    /**
     * Used by both registration tests; server.lastCode(PHONE) gives the code the server sent to
     * it.
     */
    private static final String PHONE = "13800000001";

    /** MCApiFactory.bindPhone as the game calls it: the screen it starts, with its dialog shown. */
    private Activity bindPhone() {
        // A plain Activity hosts the call; bindPhone starts the screen from it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MCApiFactory.getMCApi().bindPhone(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(MCBindPhoneActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records the intent but does not start it, so the test builds
        // MCBindPhoneActivity from it; idling the main looper lets the dialog fragment attach and
        // create its view.
        Activity activity = Robolectric.buildActivity(MCBindPhoneActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View view(Activity activity, String tag, int id) {
        // The dialogs are DialogFragments found by tag; the assertion names the tag when it is
        // missing, before its view is used.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getView().findViewById(id);
    }

    private static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    /** Clicks and waits for the toast that the server's answer brings. */
    private static void clickForToast(View button, String toast) throws Exception {
        // Reset first so toast(...) waits for a toast raised by this click, not one left over from
        // an earlier step.
        ShadowToast.reset();
        button.performClick();
        toast(toast);
    }

    @Test
    public void registeredUserBindsPhoneWithCodeCountdown() throws Exception {
        AppInfo.getInstance().info.setAccount("player1");
        // The status request sets AppConfig's public switch from the server; the screen is opened
        // only after "1" has arrived, and with it the invitation field is visible.
        ChannelUtils.getStatus(context());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.lastRequest("channel/status") != null && "1".equals(AppConfig.getInstance().getPublicSwitch());
            }
        });
        Activity activity = bindPhone();
        String tag = "PlatformBindPhoneDialog";
        assertEquals(View.VISIBLE, view(activity, tag, R.id.qw_yaoqingren).getVisibility());

        type(view(activity, tag, R.id.edt_mc_platform_register_account), PHONE);
        Button code = (Button) view(activity, tag, R.id.msg_mm);
        clickForToast(code, "验证码已发送");
        // After one second the button shows 59 and is disabled; after 59 more, 60 in all, it shows
        // "获取验证码" again and is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59", code.getText().toString());
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());

        String sent = server.lastCode(PHONE);
        type(view(activity, tag, R.id.edt_mc_platform_register_password), "pw123456");
        // Picks a code sure to differ from the one sent: "111111" if the sent code is "000000",
        // else "000000".
        type(view(activity, tag, R.id.edt_mc_platform_register_msg), sent.equals("000000") ? "111111" : "000000");
        View register = view(activity, tag, R.id.btn_mc_platform_register);
        clickForToast(register, "验证码错误");
        // A wrong code keeps the screen open; the right one finishes it and saves account and
        // password in shared preferences.
        assertFalse(activity.isFinishing());

        type(view(activity, tag, R.id.edt_mc_platform_register_msg), sent);
        clickForToast(register, "注册成功");
        assertTrue(activity.isFinishing());
        assertEquals(PHONE, PreSharedManager.getString("account", context()));
        assertEquals("pw123456", PreSharedManager.getString("password", context()));
    }

    @Test
    public void guestRegistersWithPhoneAndCode() throws Exception {
        // A guest made by the server and logged in, so AppInfo holds the sysid that
        // user/youke_register must send.
        JSONObject guest = BaseProcess.request("user/youke_create", new HashMap<String, String>());
        AppInfo.getInstance().login(guest);
        // Switch "0" hides the invitation field; this wait uses the lambda form of waitFor.
        server.setStatus("public_switch", "0");
        ChannelUtils.getStatus(context());
        waitFor(() -> "0".equals(AppConfig.getInstance().getPublicSwitch()));
        Activity activity = bindPhone();
        String tag = "PlatformYoukeRegisterDialog";
        assertEquals(View.GONE, view(activity, tag, R.id.qw_yaoqingren_yk).getVisibility());

        type(view(activity, tag, R.id.qw_youke_register_account), PHONE);
        clickForToast(view(activity, tag, R.id.msg_mm), "验证码已发送");
        type(view(activity, tag, R.id.qw_youke_bindphone), server.lastCode(PHONE));
        type(view(activity, tag, R.id.qw_youke_register_password), "pw123456");
        clickForToast(view(activity, tag, R.id.btn_mc_platform_quickregister), "注册成功");
        assertTrue(activity.isFinishing());
        // After registering, the guest's account in AppInfo becomes the phone number.
        assertEquals(PHONE, AppInfo.getInstance().info.getAccount());
        assertEquals(PHONE, server.lastRequest("user/youke_register").get("account"));
        assertEquals(guest.getString("sysid"), server.lastRequest("user/youke_register").get("sysid"));
    }

    @Test
    public void xieyiOpensTheRegistrationProtocol() throws Exception {
        AppInfo.getInstance().info.setAccount("player1");
        Activity activity = bindPhone();
        view(activity, "PlatformBindPhoneDialog", R.id.mch_xieyi_tv).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HfiveWebActivity.class.getName(), page.getComponent().getClassName());
        // The protocol link opens HfiveWebActivity at server url plus "reg_protocol"; building
        // that screen shows its title and loads the same URL in zhushou_web.
        assertEquals(server.url() + "reg_protocol", page.getStringExtra("html"));
        HfiveWebActivity web = Robolectric.buildActivity(HfiveWebActivity.class, page).setup().get();
        assertEquals("注册服务协议", title(web));
        assertEquals(server.url() + "reg_protocol",
                shadowOf((WebView) web.findViewById(R.id.zhushou_web)).getLastLoadedUrl());
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_mch_header_title)).getText().toString();
    }

    @Test
    public void webPageTitleByUrlAndBackKeyKept() throws Exception {
        // Pairs of URL path and expected header title; the title follows the path.
        String[][] pages = {{"front/service", "客服中心"}, {"front/orders", "游戏消费记录"},
                {"front/renzhen", "实名认证"}, {"front/info", "游戏攻略"}};
        for (String[] page : pages) {
            Intent intent = new Intent(context(), HfiveWebActivity.class).putExtra("html", server.url() + page[0]);
            HfiveWebActivity web = Robolectric.buildActivity(HfiveWebActivity.class, intent).setup().get();
            assertEquals(page[0], page[1], title(web));
            // The back key is consumed and the screen stays open, for every page.
            assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(web.isFinishing());
        }
    }

    /** Also after the system recreates the screen, which brings its dialog back through the no-argument constructor. */
    @Test
    public void backKeyOnEitherDialogClosesTheScreenAlsoWhenRecreated() throws Exception {
        for (String account : new String[]{"", "player1"}) {
            AppInfo.getInstance().info.setAccount(account);
            // recreate() destroys and rebuilds the screen, and the fragment manager restores the
            // dialog; idling lets that finish before back is pressed on the restored dialog.
            Activity activity = Robolectric.buildActivity(MCBindPhoneActivity.class, bindPhone().getIntent())
                    .setup().recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            String tag = account.isEmpty() ? "PlatformYoukeRegisterDialog" : "PlatformBindPhoneDialog";
            ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog()
                    .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(tag, activity.isFinishing());
        }
    }

    /** A dialog that left by its "to login" click gets no more ticks of the code countdown; the open one gets all. */
    @Test
    public void closedDialogStopsReceivingTheCountdown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both dialog kinds on one host listen to the shared countdown; the bind dialog gets a
        // handler that does nothing.
        PlatformBindPhoneDialog bind = new PlatformBindPhoneDialog.Builder().setBackdClick(v -> { })
                .show(activity, activity.getFragmentManager());
        PlatformYoukeRegisterDialog guest = new PlatformYoukeRegisterDialog.Builder()
                .show(activity, activity.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        Button bindButton = bind.getView().findViewById(R.id.msg_mm);
        Button guestButton = guest.getView().findViewById(R.id.msg_mm);
        // creator(1).getTimeChange() gives the countdown both dialogs listen to; starting it here
        // ticks both buttons.
        TimeFactory.TimeChange countdown = TimeFactory.creator(1).getTimeChange();
        try {
            countdown.start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("59 59", bindButton.getText() + " " + guestButton.getText());
            bind.getView().findViewById(R.id.btn_mc_platform_registertologin).performClick();
            // 70 seconds outlasts the 60-second run, so the guest button resets while the bind
            // button stays at 59 and disabled as it was at its click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
            assertEquals("59 获取验证码", bindButton.getText() + " " + guestButton.getText());
            assertTrue(guestButton.isEnabled() && !bindButton.isEnabled());
        } finally {
            // Unregistering in finally keeps the shared countdown from carrying this test's dialog
            // into later tests.
            countdown.unregister(guest);
        }
    }

    @Test
    public void guestInfoDialogShowsTheGivenAccountAndPassword() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformYoukeRegisterInfoDialog info = new PlatformYoukeRegisterInfoDialog.Builder().setAccount("guest1")
                .setPassword("pw1").show(activity, activity.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("guest1 pw1", ((TextView) info.getView().findViewById(R.id.qw_youke_register_account)).getText()
                + " " + ((TextView) info.getView().findViewById(R.id.qw_youke_register_password)).getText());
    }

    @Test
    public void wftWeChatLinkOpensOutsideAppAndReturns999() throws Exception {
        // The order number set here comes back in the "num" extra.
        AppConfig.getInstance().setOrderNumber("MC42");
        Intent intent = new Intent(context(), WFTWebActivity.class).putExtra("html", server.url() + "page/pay?order=MC42");
        WFTWebActivity wft = Robolectric.buildActivity(WFTWebActivity.class, intent).setup().get();
        WebView web = wft.findViewById(R.id.pay_web);
        String link = "weixin://wap/pay?prepayid=1";
        // A weixin: link is taken over, returning true, and opened outside for result 88 with the
        // link as data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        ShadowActivity shadow = shadowOf(wft);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(88, started.requestCode);
        Intent outside = started.intent;
        assertEquals(Uri.parse(link), outside.getData());

        // When that screen returns, WFTWebActivity sets result 999 with num and finishes.
        shadow.receiveResult(outside, Activity.RESULT_OK, null);
        assertEquals(999, shadow.getResultCode());
        assertEquals("MC42", shadow.getResultIntent().getStringExtra("num"));
        assertTrue(wft.isFinishing());
    }
}
