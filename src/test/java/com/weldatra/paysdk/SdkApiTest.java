/*
 * Exercises the public MCApiFactory calls a game makes outside the pay screen: login by game user
 * id and by stored account, the game status check with its closing dialog, the floating window
 * service with logout and relogin, channel info and status requests, and the SamsungChannel login
 * check and transaction id. Every answer arrives asynchronously, so each test waits on the result
 * field or the events list that its callbacks fill, while SdkCase's server keeps the requests for
 * inspection.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.TextView;

import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.bean.DoRelogin;
import com.weldatra.paysdk.callback.CheckCurrentStatusCallback;
import com.weldatra.paysdk.callback.ReloginCallback;
import com.weldatra.paysdk.channel.ChannelUtils;
import com.weldatra.paysdk.channel.SamsungChannel;
import com.weldatra.paysdk.dialog.FinishDialog;
import com.weldatra.paysdk.http.process.BaseProcess;
import com.weldatra.paysdk.server.MCHFloatService;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;


/**
 * MCApiFactory as a game developer calls it and the Samsung channel checks.
 */
public class SdkApiTest extends SdkCase {
    /**
     * Callback outcomes as short strings in arrival order, so one assertion can check both what
     * happened and in which order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The last login result delivered to observer; awaitResult clears it after reading.
     */
    private GPUserResult result;

    private final IGPUserObsv observer = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult r) {
            result = r;
        }
    };

    /**
     * Waits until at least count events have arrived, since several callbacks in one test share
     * the list.
     */
    private Callable<Boolean> has(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() >= count;
            }
        };
    }

    private GPUserResult awaitResult() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result != null;
            }
        });
        // Clearing the field after reading makes the next awaitResult wait for a fresh result
        // instead of returning the stale one at once.
        GPUserResult r = result;
        result = null;
        return r;
    }

    @Test
    public void loginWithGameUserIdAndWithStoredAccount() throws Exception {
        // Game user id 42 becomes account cp_42, and its account number must match what a direct
        // user/cp_login request for the same id returns.
        MCApiFactory.getMCApi().login(context(), "42", observer);
        GPUserResult r = awaitResult();
        assertEquals(1, r.getmErrCode());
        assertEquals("cp_42", AppInfo.getInstance().info.getAccount());
        assertEquals(BaseProcess.request("user/cp_login", Map.of("cp_user_id", "42")).getString("user_id"),
                r.getAccountNo());
        assertEquals(AppInfo.getInstance().info.getToken(), r.getToken());

        // Sets isAudit to 1, the value launch also gives the server for platform mode, before
        // loginStore; SdkCase puts it back to 0 before every test.
        MCApiFactory.isAudit = 1;
        server.addAccount("player1", "secret1");
        PreSharedManager.setString("account", "player1", context());
        PreSharedManager.setString("password", "secret1", context());
        MCApiFactory.getMCApi().loginStore(context(), observer);
        assertEquals(1, awaitResult().getmErrCode());
        assertEquals("player1", AppInfo.getInstance().info.getAccount());
        assertEquals("player1", server.lastRequest("user/login").get("account"));
        // a later start, as after a relogin, answers its own observer
        GPUserResult[] restarted = new GPUserResult[1];
        MCApiFactory.getMCApi().startlogin(context(), result -> restarted[0] = result);
        waitFor(() -> restarted[0] != null);
        assertEquals(1, restarted[0].getmErrCode());

        // A stored password the server does not accept gives a result code other than 1.
        PreSharedManager.setString("password", "wrong", context());
        MCApiFactory.getMCApi().loginStore(context(), observer);
        assertNotEquals(1, awaitResult().getmErrCode());
    }

    @Test
    public void closedGameShowsFinishDialogAndOpenGameNone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckCurrentStatusCallback callback = new CheckCurrentStatusCallback() {
            @Override
            public void checkCurrentStatusCallback() {
                events.add("callback");
            }
        };
        // With the game open the check sends game/status and shows no dialog; settle gives a late
        // dialog time to appear before that is asserted.
        MCApiFactory.getMCApi().CheckTheCurrentStatus(activity, callback);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastRequest("game/status") != null;
            }
        });
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        // Closing the game with a message makes the next check show FinishDialog carrying that
        // message.
        server.setOpen(false, "维护中");
        MCApiFactory.getMCApi().CheckTheCurrentStatus(activity, callback);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof FinishDialog;
            }
        });
        FinishDialog dialog = (FinishDialog) ShadowDialog.getLatestDialog();
        assertEquals("维护中", ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        // After cancel the callback has run exactly once across both checks.
        dialog.findViewById(R.id.cancel_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[callback]", events.toString());
    }

    @Test
    public void floatingWindowLogsOutAndAsksForRelogin() throws Exception {
        Application app = (Application) context();
        // Each call takes one stopped-service record, so the loop runs until none remains.
        while (shadowOf(app).getNextStoppedService() != null) {
            // drop the stop that SdkCase's reset may have recorded
        }
        AppInfo.getInstance().info.setAccount("player1");
        // The DoRelogin carries the game's relogin callback, and outToLogin hands it to the SDK
        // for the float window to run.
        DoRelogin relogin = new DoRelogin();
        relogin.callCP(new ReloginCallback() {
            @Override
            public void relogin() {
                events.add("relogin");
            }
        });
        MCApiFactory.getMCApi().outToLogin(relogin);
        MCApiFactory.getMCApi().startFloating(app);
        assertEquals(MCHFloatService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Robolectric only records the started service, so the test creates it itself to reach its
        // float view.
        MCHFloatService service = Robolectric.buildService(MCHFloatService.class).create().get();
        // Clicking the float view logs the user out, leaving the account empty, and runs the
        // game's relogin callback.
        service.floatView.performClick();
        assertEquals("", AppInfo.getInstance().info.getAccount());
        assertEquals("[relogin]", events.toString());

        MCApiFactory.getMCApi().stopFloating(app);
        assertEquals(MCHFloatService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * On MIUI without the overlay permission the first start of the float window asks for it; confirming opens
     * the MIUI permission screen. Later starts do not ask again.
     */
    @Test
    public void miuiPromptOpensPermissionScreenOnce() throws Exception {
        Application app = (Application) context();
        // The manufacturer and a missing overlay permission send startFloating down the prompt
        // path.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSettings.setCanDrawOverlays(false);
        MCApiFactory.getMCApi().startFloating(app);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the prompt starts an activity with the permission editor action; settle lets
        // the click's work run first.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", shadowOf(app).getNextStartedActivity().getAction());

        // After a stop and a cleared dialog record, a second start shows no prompt, so the prompt
        // belongs to the first start only.
        MCApiFactory.getMCApi().stopFloating(app);
        ShadowAlertDialog.reset();
        MCApiFactory.getMCApi().startFloating(app);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void channelInfoStatusPlatformIdAndPayStatus() throws Exception {
        // setChannelInfo keeps the promoter account and game id 77; extReserved prefixes that id,
        // turning x into 77-x, and a channel/status request goes out with game and promote ids.
        MCApiFactory.getMCApi().setChannelInfo("1.0", "app9", "77", "game", "5", "promoter", "0", context());
        assertEquals("promoter", MCApiFactory.getMCApi().getPromote_account());
        assertEquals("77-x", ChannelUtils.extReserved("x"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastRequest("channel/status") != null;
            }
        });
        assertEquals("77", server.lastRequest("channel/status").get("game_id"));
        assertEquals("5", server.lastRequest("channel/status").get("promote_id"));
        // Lets the first status reply finish before the test changes audit and platform id.
        settle();

        server.setAudit(1);
        // The platform id outlives the test, so finally sets it back to null for the tests that
        // follow.
        MCApiFactory.getMCApi().setPlatformId("7");
        try {
            MCApiFactory.getMCApi().getStatus(context(), new ChannelUtils.GetStatusListener() {
                @Override
                public void getStatus() {
                    // Records isAudit as the listener sees it, showing that the reply has already
                    // set it to the server's value 1.
                    events.add("status " + MCApiFactory.isAudit);
                }
            });
            waitFor(has(1));
            // A second status request without a listener must not fire the first listener again,
            // so events keeps one entry.
            ChannelUtils.getStatus(context());
            settle();
            assertEquals("[status 1]", events.toString());
            assertEquals("7", server.lastRequest("channel/status").get("platform_id"));
        } finally {
            MCApiFactory.getMCApi().setPlatformId(null);
        }

        // The listener receives the status string from channel/pay_status for this order.
        HashMap<String, String> order = new HashMap<>();
        order.put("ex_order_number", "G1");
        order.put("extend", "e");
        order.put("price", "6.0");
        order.put("product_name", "gems");
        order.put("pay_way", "uc");
        MCApiFactory.getMCApi().getPayStatus(context(), order, new ChannelUtils.GetPayListener() {
            @Override
            public void getPayStatus(String status) {
                events.add("pay " + status);
            }
        });
        waitFor(has(2));
        // Index 1, because the status event from above sits at index 0.
        assertEquals("pay 1", events.get(1));
        assertEquals("G1", server.lastRequest("channel/pay_status").get("ex_order_number"));
    }

    @Test
    public void samsungLoginCheckAndTransId() throws Exception {
        SamsungChannel.LoginCheckListener login = new SamsungChannel.LoginCheckListener() {
            @Override
            public void getSuccess(HashMap<String, String> map) {
                events.add(map.get("appid") + "/" + map.get("user_id"));
            }

            @Override
            public void getFail(String s) {
                events.add("fail " + s);
            }
        };
        // A signature JSON with user_id succeeds with appid and user id; an empty signature fails
        // with the message asserted below.
        SamsungChannel.loginCheck(context(), "app1", "{\"user_id\":\"u9\"}", login);
        waitFor(has(1));
        SamsungChannel.loginCheck(context(), "app1", "", login);
        waitFor(has(2));
        assertEquals("[app1/u9, fail 签名数据为空]", events.toString());

        SamsungChannel.GetTrandIdListener trans = new SamsungChannel.GetTrandIdListener() {
            @Override
            public void getTrandIdSuc(String s) {
                // Records only whether a transaction id came back, not its value.
                events.add(s.isEmpty() ? "empty" : "transid");
            }

            @Override
            public void getTrandIdFail(String s) {
                events.add("fail " + s);
            }
        };
        HashMap<String, String> order = new HashMap<>();
        order.put("price", "6");
        SamsungChannel.getTransId(context(), order, trans);
        waitFor(has(3));
        // An order with no price fails through getTrandIdFail.
        SamsungChannel.getTransId(context(), new HashMap<String, String>(), trans);
        waitFor(has(4));
        // subList(2, 4) skips the two login check events at the front.
        assertEquals("[transid, fail 缺少金额]", events.subList(2, 4).toString());
    }
}
