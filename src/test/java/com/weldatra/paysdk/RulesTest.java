package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.weldatra.paysdk.config.a;
import com.weldatra.paysdk.dialog.PlatformBindPhoneDialog;
import com.weldatra.paysdk.dialog.PlatformYoukeRegisterDialog;
import com.weldatra.paysdk.entity.PayResult;
import com.weldatra.paysdk.observer.b;
import com.weldatra.paysdk.utils.MCMoneyUtils;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.view.util.TimeFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules the jobs rest on: pay result parsing, price parsing, stored strings, the code countdown and the inviter switch.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void parsingRules() {
        PayResult ok = new PayResult("resultStatus={9000};memo={};result={out_trade_no=MC1}");
        assertEquals("9000", ok.getResultStatus());
        assertEquals("out_trade_no=MC1", ok.getResult());
        PayResult bad = new PayResult("resultStatus=9000;result=");
        assertNull(bad.getResultStatus());
        assertNull(bad.getResult());

        assertEquals(6.5f, MCMoneyUtils.priceToFloat("6.5"), 0f);
        assertEquals(0f, MCMoneyUtils.priceToFloat("abc") + MCMoneyUtils.priceToFloat("")
                + MCMoneyUtils.priceToFloat(null), 0f);
        assertEquals("", PreSharedManager.getString("never_set", RuntimeEnvironment.getApplication()));
    }

    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The countdown ticks "59".."0" once a second to the registered dialogs; one that left stops receiving. */
    @Test
    public void countdownReachesRegisteredListenersOnly() throws Exception {
        Activity activity = screen();
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        PlatformBindPhoneDialog bind = new PlatformBindPhoneDialog.Builder().setBackdClick(close)
                .show(activity, activity.getFragmentManager());
        PlatformYoukeRegisterDialog guest = new PlatformYoukeRegisterDialog.Builder()
                .show(activity, activity.getFragmentManager());
        final List<String> ticks = new ArrayList<>();
        b recorder = new b() {
            @Override
            public void updateSeconds(String seconds) {
                ticks.add(seconds);
            }
        };
        TimeFactory.TimeChange countdown = TimeFactory.creator(1).getTimeChange();
        countdown.a(recorder);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            Button bindButton = bind.getView().findViewById(R.id.msg_mm);
            Button guestButton = guest.getView().findViewById(R.id.msg_mm);
            countdown.start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
            assertTrue(ticks.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals("[59]", ticks.toString());
            assertEquals("59 59", bindButton.getText() + " " + guestButton.getText());

            bind.getView().findViewById(R.id.btn_mc_platform_registertologin).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
            assertEquals(60, ticks.size());
            assertEquals("58 0", ticks.get(1) + " " + ticks.get(59));
            assertEquals("59 获取验证码", bindButton.getText() + " " + guestButton.getText());
            assertTrue(guestButton.isEnabled() && !bindButton.isEnabled());
        } finally {
            countdown.b(recorder);
            countdown.b(guest);
        }
    }

    /** The status reply's public_switch decides whether both register dialogs show the inviter row. */
    @Test
    public void publicSwitchShowsInviterRow() throws Exception {
        for (String value : new String[]{"1", "0"}) {
            a.V().a(new JSONObject().put("public_switch", value));
            assertEquals(value, a.V().Q());
            Activity activity = screen();
            PlatformBindPhoneDialog bind = new PlatformBindPhoneDialog.Builder()
                    .show(activity, activity.getFragmentManager());
            PlatformYoukeRegisterDialog guest = new PlatformYoukeRegisterDialog.Builder()
                    .show(activity, activity.getFragmentManager());
            shadowOf(Looper.getMainLooper()).idle();
            int expected = "1".equals(value) ? View.VISIBLE : View.GONE;
            assertEquals(expected, bind.getView().findViewById(R.id.qw_yaoqingren).getVisibility());
            assertEquals(expected, guest.getView().findViewById(R.id.qw_yaoqingren_yk).getVisibility());
            TimeFactory.creator(1).getTimeChange().b(bind);
            TimeFactory.creator(1).getTimeChange().b(guest);
        }
    }
}
