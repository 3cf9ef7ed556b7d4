/*
 * Drives the platform-mode pay screen end to end under Robolectric. Each test logs a user in
 * against the per-test server, lets the game activity call pay, builds the ChoosePayActivity from
 * the intent that call started, and then clicks radios and buttons as a player would. Outcomes are
 * read from three places: the codes the pay callback appends to calls, the screens the pay screen
 * starts, and the requests the server recorded. Order numbers come from AppConfig once the
 * server's order reply is handled, so checks of URLs and verify requests only hold after that
 * reply.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.galvovan.tthy.aligames.uc.AppActivity;
import com.weldatra.paysdk.activity.ChoosePayActivity;
import com.weldatra.paysdk.activity.JdWapActivity;
import com.weldatra.paysdk.activity.MCSaoMaActivity;
import com.weldatra.paysdk.activity.PTBPayResultActivity;
import com.weldatra.paysdk.activity.WFTWebActivity;
import com.weldatra.paysdk.activity.WXWapActivity;
import com.weldatra.paysdk.activity.ZFBWapActivity;
import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.channel.ChannelUtils;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.entity.OrderInfo;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The platform-mode pay screen, opened as the game opens it: platform mode, a logged-in user, then
 * MCApiFactory.pay from the game's activity.
 */
public class ChoosePayTest extends SdkCase {
    /**
     * Pay callback codes in arrival order, shared by every screen a test opens; the tests expect 0
     * after backing out, 2 after a failed payment and 1 once the server confirms the order.
     */
    private final List<Integer> calls = new ArrayList<>();
    /**
     * The launched game activity; open passes it to pay, and preference reads and writes use it as
     * their context.
     */
    private AppActivity app;

    /** Starts the app in platform mode and logs in the stored account with its coins, or a new guest (null). */
    private void login(String account, float coins) throws Exception {
        // launch with audit 1 has the server's status reply put the SDK in platform mode before
        // any login is tried.
        app = launch(server, 1);
        // A null account stores no credentials, so loginStore finds nothing saved and the user
        // ends up as a guest, which the guest tip test relies on.
        if (account != null) {
            server.addAccount(account, "pw123456");
            server.setBalance(account, coins);
            PreSharedManager.setString("account", account, app);
            PreSharedManager.setString("password", "pw123456", app);
        }
        // A one-element array lets the lambda hand the result back; waitFor runs the main looper
        // until the observer has filled it.
        final GPUserResult[] result = new GPUserResult[1];
        MCApiFactory.getMCApi().loginStore(app, r -> result[0] = r);
        waitFor(() -> result[0] != null);
        // Code 1 is what every successful login in these tests reports, so a failed setup stops
        // here rather than inside a pay check.
        assertEquals(1, result[0].getmErrCode());
    }

    /** The game's pay call for an amount in cents; returns the pay screen once the switches (69) arrived. */
    private ChoosePayActivity open(int cents) throws Exception {
        // These fields resurface in the jd test's posted form: 600 cents stays amount=600, and the
        // product name and description appear URL-encoded.
        OrderInfo order = new OrderInfo();
        order.setAmount(cents);
        order.setProductName("元宝");
        order.setProductDesc("一袋元宝");
        order.setExtendInfo("body_cp1");
        order.setEx_no("cp1");
        order.setPlayer_server("一区");
        order.setPlayer_role("role1");
        // Under Robolectric pay only records the started intent, so the test takes that intent and
        // builds the pay screen from it itself.
        MCApiFactory.getMCApi().pay(app, app.getFragmentManager(), order, calls::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChoosePayActivity.class.getName(), intent.getComponent().getClassName());
        ChoosePayActivity pay = Robolectric.buildActivity(ChoosePayActivity.class, intent).setup().get();
        // The pay button is looked up until it exists, so shown() never reads radio visibility
        // before the switches have arrived.
        waitFor(() -> pay.findViewById(id("btn_mc_pay")) != null);
        return pay;
    }

    /**
     * Resolves an id from its resource name at run time through DialogUtil, so the tests use the
     * same names the SDK's layouts use.
     */
    private static int id(String name) {
        return DialogUtil.getIdByName(context(), "id", name);
    }

    private static View v(Activity a, String name) {
        return a.findViewById(id(name));
    }

    /** Checks the way's radio and clicks the pay button. */
    private static void choose(Activity pay, String radio) {
        // The radio click selects the way and the pay button acts on whichever radio is checked,
        // so the two clicks must come in this order.
        v(pay, radio).performClick();
        v(pay, "btn_mc_pay").performClick();
    }

    /** Waits for the screen the pay screen starts and checks its class. */
    private static Intent started(Activity pay, Class<?> screen) throws Exception {
        // peek leaves the intent queued so getNextStartedActivity can take it next; the wait
        // covers screens started only after a server reply.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent intent = shadowOf(pay).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static DialogFragment dialog(Activity a, String tag) throws Exception {
        // Dialogs are shown after server replies, so the fragment is polled by tag until it has
        // been added.
        waitFor(() -> a.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    private static String orderNo() {
        // The number the SDK stored from the latest order reply; each new order replaces it.
        return AppConfig.getInstance().getOrderNumber();
    }

    private static void install(Activity a, String pkg) {
        // A bare PackageInfo is enough for the shadow package manager to report the package as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(a.getPackageManager()).installPackage(info);
    }

    /** The pay ways that the screen shows. */
    private static List<String> shown(ChoosePayActivity pay) {
        List<String> shown = new ArrayList<>();
        // A fixed radio order, so the assertions compare lists in this order whatever the layout
        // order is.
        for (String radio : new String[]{"rb_mc_zfb_pay", "rb_mc_wx_pay", "rb_mc_wx_pay_app", "rb_mc_zfbwap_pay",
                "rb_mc_ptb_pay", "rb_mc_jdwap_pay", "rb_mc_zfbwap_pay_saoma", "rb_mc_zfbwap_pay_websaoma",
                "rb_mc_wx_pay_saoma"}) {
            if (v(pay, radio).getVisibility() == View.VISIBLE) {
                shown.add(radio);
            }
        }
        return shown;
    }

    @Test
    public void showsOnlySwitchedOnWaysAndBackCancels() throws Exception {
        server.setSwitches("00100100000");
        login("payer1", 0);
        ChoosePayActivity pay = open(600);
        assertEquals(Arrays.asList("rb_mc_zfbwap_pay", "rb_mc_ptb_pay"), shown(pay));

        // A key other than back leaves the callback untouched; only the back arrow below reports 0
        // and finishes the screen.
        pay.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(calls.isEmpty());
        v(pay, "iv_mch_pay_back").performClick();
        assertEquals(Arrays.asList(0), calls);
        assertTrue(pay.isFinishing());

        // pay mode "1" from the server offers only Alipay wap and WeChat H5, whatever the switches say
        server.setStatus("pay_mode", "1");
        // Asks the server for status again; the wait holds until that reply has stored pay mode 1
        // in AppConfig, and only then is a new screen opened.
        ChannelUtils.getStatus(app);
        waitFor(() -> "1".equals(AppConfig.getInstance().getPayMode()));
        assertEquals(Arrays.asList("rb_mc_wx_pay_app", "rb_mc_zfbwap_pay"), shown(open(600)));
    }

    /** Waits, without running the screens, for the server's reply that records a new order; returns its number. */
    private static String nextOrder(String before) throws Exception {
        // Sleeps without idling the main looper, so the pay result is not handled yet and the
        // order can be marked paid before the SDK verifies it.
        for (long end = System.currentTimeMillis() + 10000; orderNo().equals(before); Thread.sleep(10)) {
            assertTrue("no new order in 10 s", System.currentTimeMillis() < end);
        }
        return orderNo();
    }

    @Test
    public void alipayAppPaysThroughAlipaySdk() throws Exception {
        login("payer1", 0);
        ChoosePayActivity pay = open(600);
        // With the Alipay package missing the first try stops at the install toast with a 2; after
        // install the second try runs PayTask, which has not been told to report paid, giving
        // another 2 and a final 0 as the screen finishes.
        choose(pay, "rb_mc_zfb_pay");
        toast("您还未安装支付宝");
        install(pay, "com.eg.android.AlipayGphone");
        choose(pay, "rb_mc_zfb_pay");
        toast("支付失败");
        assertEquals(Arrays.asList(2, 2, 0), calls);
        assertTrue(pay.isFinishing());

        pay = open(600);
        // PayTask will report paid, yet code 1 only arrives after the order is marked paid on the
        // server and pay/verify has been asked about it.
        PayTask.setNextPayPaid(true);
        String before = orderNo();
        choose(pay, "rb_mc_zfb_pay");
        assertTrue(server.markPaid(nextOrder(before)));
        waitFor(() -> calls.contains(1));
        assertEquals(orderNo(), server.lastRequest("pay/verify").get("order_number"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayWapVerifiesUnpaidThenPaid() throws Exception {
        login("payer1", 0);
        ChoosePayActivity pay = open(600);
        choose(pay, "rb_mc_zfbwap_pay");
        // The wap page is started for result with request code 222, and its html extra carries the
        // server's pay page for this order.
        Intent wap = started(pay, ZFBWapActivity.class);
        assertEquals(222, shadowOf(pay).getNextStartedActivityForResult().requestCode);
        assertEquals(orderUrl(), wap.getStringExtra("html"));
        ZFBWapActivity page = Robolectric.buildActivity(ZFBWapActivity.class, wap).setup().get();
        // Back on the wap page ends it with result 998 and the order number under num;
        // receiveResult then hands that result to the pay screen by hand.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(998, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(orderNo(), result.getStringExtra("num"));
        // This first delivery reaches pay/verify while the order is still unpaid, so the screen
        // toasts failure and stays open without code 1.
        shadowOf(pay).receiveResult(wap, 998, result);
        toast("支付失败");
        assertEquals(orderNo(), server.lastRequest("pay/verify").get("order_number"));
        assertFalse(calls.contains(1));

        // Delivering the same result again after marking the order paid shows that each returned
        // result triggers its own verify.
        assertTrue(server.markPaid(orderNo()));
        shadowOf(pay).receiveResult(wap, 998, result);
        waitFor(() -> calls.contains(1));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatWftPaidReturnsSuccess() throws Exception {
        login("payer1", 0);
        ChoosePayActivity pay = open(600);
        install(pay, "com.tencent.mm");
        choose(pay, "rb_mc_wx_pay");
        // The WFT page is started for result with request code 111, the same code the WeChat H5
        // way uses.
        Intent web = started(pay, WFTWebActivity.class);
        assertEquals(111, shadowOf(pay).getNextStartedActivityForResult().requestCode);
        assertEquals(orderUrl(), web.getStringExtra("html"));
        server.markPaid(orderNo());
        // A 999 result with the order number arrives after the order is marked paid, so the verify
        // that follows reports 1 and the screen finishes.
        shadowOf(pay).receiveResult(web, 999, new Intent().putExtra("num", orderNo()));
        waitFor(() -> calls.contains(1));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void platformCoinsPayOnlyWithEnoughBalance() throws Exception {
        // 100 coins against 20000 cents, a 200.00 order: the screen refuses with a toast and sends
        // no pay/ptb request.
        login("payer1", 100);
        ChoosePayActivity pay = open(20000);
        coins(pay);
        toast("平台币不足，请使用其它支付方式！");
        assertNull(server.lastRequest("pay/ptb"));

        pay = open(600);
        coins(pay);
        // 600 cents is passed as price 60.0, and after paying the balance held in AppInfo falls
        // from 100 to 40.
        Intent done = started(pay, PTBPayResultActivity.class);
        assertEquals("60.0", done.getStringExtra("price"));
        assertEquals("元宝", done.getStringExtra("productname"));
        assertTrue(calls.contains(1));
        assertEquals("40", AppInfo.getInstance().info.getPtb());
        assertTrue(pay.isFinishing());
    }

    /** Platform coins: its radio, its own pay button, then the confirm button of SelectPTBTypeDialog. */
    private static void coins(ChoosePayActivity pay) throws Exception {
        v(pay, "rb_mc_ptb_pay").performClick();
        v(pay, "btn_mc_ptb_pay").performClick();
        // The confirm button belongs to the dialog's own view, so it is looked up there rather
        // than in the activity.
        dialog(pay, "SelectPTBTypeDialog").getView().findViewById(id("btn_mch_dialog_ptbpay")).performClick();
    }

    /** Keeps what a WebView posts, which Robolectric's own WebView shadow drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read what the shadow of JdWapActivity's WebView captured; both
         * keep the last post until the next one overwrites them.
         */
        static String url, form;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            // The body is decoded as UTF-8 so single form fields can be matched as text.
            form = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void jdPostsItsFormAndScanCodeOpensItsPages() throws Exception {
        login("payer1", 0);
        ChoosePayActivity pay = open(600);
        choose(pay, "rb_mc_jdwap_pay");
        Intent jd = started(pay, JdWapActivity.class);
        // The JD way hands off to its own screen and finishes the pay screen at once instead of
        // waiting for a result.
        assertTrue(pay.isFinishing());
        // Building the JD screen loads its WebView, whose post is what the shadow captures.
        Robolectric.buildActivity(JdWapActivity.class, jd).setup();
        assertEquals(orderUrl(), PostingWebView.url);
        for (String field : new String[]{"tradeNum=" + orderNo(), "tradeName=%E5%85%83%E5%AE%9D", "amount=600",
                "tradeDesc=%E4%B8%80%E8%A2%8B%E5%85%83%E5%AE%9D", "userId=payer1"}) {
            // Wrapping the form in & on both sides matches whole fields only, so a field that is
            // merely a prefix of another cannot pass.
            assertTrue(field, ("&" + PostingWebView.form + "&").contains("&" + field + "&"));
        }
        // The form must end with a sign field of exactly 64 lowercase hex digits.
        assertTrue(PostingWebView.form.matches(".*&sign=[0-9a-f]{64}$"));

        pay = open(600);
        choose(pay, "rb_mc_zfbwap_pay_saoma");
        String maUrl = started(pay, MCSaoMaActivity.class).getStringExtra("maUrl");
        assertEquals(orderUrl(), maUrl);
        // The scan way asks pay/scan with code 020 and gives MCSaoMaActivity the order's pay page
        // under maUrl.
        assertEquals("020", server.lastRequest("pay/scan").get("code"));

        pay = open(600);
        choose(pay, "rb_mc_zfbwap_pay_websaoma");
        // The web scan way reuses ZFBWapActivity with the same html extra as the Alipay wap way.
        String html = started(pay, ZFBWapActivity.class).getStringExtra("html");
        assertEquals(orderUrl(), html);
    }

    @Test
    public void guestTipCanBeSilencedAndLeadsToRegistration() throws Exception {
        // A guest login stores no account, so opening pay brings up the guest tip dialog.
        login(null, 0);
        ChoosePayActivity pay = open(600);
        View tip = dialog(pay, "PlatformZhifuYoukeDialog").getView();
        // Ticking the box stores paytip as no; the next pay screen then opens without the tip, and
        // settle gives it time to show if it were going to.
        tip.findViewById(id("mch_hint_check")).performClick();
        assertEquals("no", PreSharedManager.getString("paytip", app));
        ChoosePayActivity again = open(600);
        settle();
        assertNull(again.getFragmentManager().findFragmentByTag("PlatformZhifuYoukeDialog"));

        // The tip of the first screen stays usable after the second screen opened, and its
        // register link opens the registration dialog on that first screen.
        tip.findViewById(id("mch_hint_to_register")).performClick();
        View reg = dialog(pay, "PlatformYoukeRegisterInfoDialog").getView();
        ((EditText) reg.findViewById(id("qw_youke_register_account"))).setText("newplayer");
        ((EditText) reg.findViewById(id("qw_youke_register_password"))).setText("pw654321");
        // A successful quick registration stores the new credentials and makes the new account the
        // current one in AppInfo.
        reg.findViewById(id("btn_mc_platform_quickregister")).performClick();
        toast("注册成功");
        assertEquals("newplayer", PreSharedManager.getString("account", app));
        assertEquals("pw654321", PreSharedManager.getString("password", app));
        assertEquals("newplayer", AppInfo.getInstance().info.getAccount());
    }

    @Test
    public void emptyTokenLogsInAgainBeforePaying() throws Exception {
        login("payer1", 0);
        ChoosePayActivity pay = open(600);
        // An empty token makes the SDK log in again with the stored account before starting the
        // pay page; the refreshed token is checked afterwards.
        AppInfo.getInstance().info.setToken("");
        v(pay, "btn_mc_pay").performClick(); // WeChat H5 is the preselected way
        Intent h5 = started(pay, WXWapActivity.class);
        assertEquals(111, shadowOf(pay).getNextStartedActivityForResult().requestCode);
        assertEquals(orderUrl(), h5.getStringExtra("html"));
        assertFalse(AppInfo.getInstance().info.getToken().isEmpty());

        // With both the token and the stored account empty there is nothing to log in with, so the
        // pay attempt toasts and the screen finishes.
        AppInfo.getInstance().info.setToken("");
        PreSharedManager.setString("account", "", app);
        pay = open(600);
        v(pay, "btn_mc_pay").performClick();
        toast("支付失败,请登录");
        assertTrue(pay.isFinishing());
    }
}
