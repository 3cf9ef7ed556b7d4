/*
 * Drives request objects through post(handler) and checks the first Message that the main-looper
 * Handler receives, shown as "what obj". The Handler copies every message into a shared list, and
 * one() clears that list, posts the request and polls with waitFor until something arrives. The
 * first test logs in a user who has no coins and expects a coin payment to be refused. The second
 * test checks a failure reply and a refused registration, then stops the server, so the order of
 * its steps matters: every request after server.stop() meets a server that is down, including the
 * status query that must reset MCApiFactory.isAudit and still call its listener.
 */
package com.weldatra.paysdk.http.process;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.SdkCase;
import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.channel.ChannelUtils;
import com.weldatra.paysdk.entity.UserRegister;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The request paths that no screen takes: the short-balance refusal and BaseProcess's shared failure paths. Each
 * class's success code runs through the screens that send it (ChoosePayTest, ShellTest, SdkApiTest).
 */
public class ProcessTest extends SdkCase {
    /**
     * Filled by handleMessage on the main looper and read by the waitFor condition in one(); it
     * holds only the replies to the request in flight, because one() clears it first.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the Looper recycles the dispatched Message after
            // handleMessage returns, which would reset its what and obj before the test reads
            // them.
            messages.add(Message.obtain(msg));
        }
    };

    /** Sends the request and returns the first message it brought. */
    private Message one(BaseProcess process) throws Exception {
        // Without this, a reply left over from an earlier request could be taken as this request's
        // answer.
        messages.clear();
        process.post(handler);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !messages.isEmpty();
            }
        });
        // Only the first reply counts; any later message for the same request is ignored.
        return messages.get(0);
    }

    @Test
    public void platformCoinsShortOfThePriceAreRefused() throws Exception {
        server.addAccount("coin1", "pw");
        // The login goes straight through BaseProcess.request so that AppInfo holds a session for
        // PtbPayProcess. No balance is ever set for coin1, so a 6.0 price cannot be covered.
        AppInfo.getInstance().login(BaseProcess.request("user/login", Map.of("account", "coin1", "password", "pw")));
        PtbPayProcess coins = new PtbPayProcess();
        coins.setPrice("6.0");
        // 23 is the what code for a refused coin payment; the server's message text follows it.
        assertEquals("23 平台币余额不足", text(one(coins)));
    }

    private static YoukeRegisterProcess register(String account, JSONObject guest) throws Exception {
        // Turns a guest's sysid and syspwd into a registration under the given account, with the
        // fixed password "newpw" and an empty inviter.
        YoukeRegisterProcess process = new YoukeRegisterProcess(null);
        process.setAccount(account);
        process.setPassword("newpw");
        process.setSysid(guest.getString("sysid"));
        process.setSyspwd(guest.getString("syspwd"));
        process.setInviter("");
        return process;
    }

    /**
     * An error reply gives the failure code with the server's text (a registration: a refused UserRegister); a
     * server that is down, a readable text.
     */
    @Test
    public void failureReplyAndServerDown() throws Exception {
        ZfbWapPayProcess noPrice = new ZfbWapPayProcess();
        // A zero price is refused by the server, and ZfbWapPayProcess passes the refusal on as
        // code 72 with the server's text.
        noPrice.setPrice("0");
        assertEquals("72 价格错误", text(one(noPrice)));
        // An empty form creates a new guest, whose sysid and syspwd feed both register() calls
        // below.
        JSONObject guest = BaseProcess.request("user/youke_create", new HashMap<String, String>());
        // Registering the name in advance makes the first registration below fail because the name
        // is taken.
        server.addAccount("taken", "pw");
        Message m = one(register("taken", guest));
        // A refused registration carries a UserRegister in obj, not a string, so its status and
        // result are read from the object.
        assertEquals(3, m.what);
        UserRegister refused = (UserRegister) m.obj;
        assertEquals("0 账号已被注册", refused.getStatus() + " " + refused.getRegisterResult());

        // From here on no request can reach the server, so both processes answer with the
        // network-error text under their own failure codes (70 and 4).
        server.stop();
        assertEquals("70 网络异常，请稍后再试", text(one(new PaySwitchProcess())));
        // A new name is used so that the only cause of this failure is the stopped server, not a
        // taken account.
        assertEquals("4 网络异常，请稍后再试", text(one(register("newname", guest))));

        // the status query then leaves the SDK in channel mode and still answers its listener
        MCApiFactory.isAudit = 1;
        // A one-element array because the anonymous listener can capture only effectively final
        // locals but must still record that it ran.
        final boolean[] answered = {false};
        ChannelUtils.getStatus(context(), new ChannelUtils.GetStatusListener() {
            @Override
            public void getStatus() {
                answered[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered[0];
            }
        });
        // This is checked only after the listener has answered, so the query has finished by then.
        assertEquals(0, MCApiFactory.isAudit);
    }

    private static String text(Message m) {
        // obj is turned into text with String concatenation, so a null obj shows as "null".
        return m.what + " " + m.obj;
    }
}
