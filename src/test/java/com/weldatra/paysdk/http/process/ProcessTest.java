package com.weldatra.paysdk.http.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.SdkCase;
import com.weldatra.paysdk.bean.c;
import com.weldatra.paysdk.bean.g;
import com.weldatra.paysdk.channel.ChannelUtils;
import com.weldatra.paysdk.config.a;
import com.weldatra.paysdk.entity.PTBPayResult;
import com.weldatra.paysdk.entity.UserRegister;
import com.weldatra.paysdk.entity.ZFBVerificationResult;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The platform server requests: each process class's message code and object for the server's replies (PLAN §5),
 * and the shared failure paths of BaseProcess. The channel ones (b, ay, af, ag) run through ChannelUtils and
 * SamsungChannel in SdkApiTest.
 */
public class ProcessTest extends SdkCase {
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    /** Sends the request and returns the messages it brought (count of them). */
    private List<Message> send(BaseProcess process, int count) throws Exception {
        messages.clear();
        process.post(handler);
        final int n = count;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.size() >= n;
            }
        });
        return new ArrayList<>(messages);
    }

    private Message one(BaseProcess process) throws Exception {
        return send(process, 1).get(0);
    }

    private void login(String account) throws Exception {
        server.addAccount(account, "pw");
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", "pw");
        g.a().login(BaseProcess.request("user/login", params));
    }

    @Test
    public void orderProcessesIssueOrders() throws Exception {
        ba zfb = new ba();
        zfb.c("gems");
        zfb.d("6.0");
        Message m = one(zfb);
        assertEquals(7, m.what);
        ZFBVerificationResult order = (ZFBVerificationResult) m.obj;
        assertEquals(a.V().aM(), order.getOrderNumber());
        assertTrue(order.getOrderInfo().contains(order.getOrderNumber()) && !order.getSign().isEmpty());

        bb wap = new bb();
        wap.b("6.0");
        m = one(wap);
        assertEquals(71, m.what);
        assertEquals(orderUrl(), m.obj);
        ar wft = new ar();
        wft.b("6.0");
        m = one(wft);
        assertEquals(34, m.what);
        assertEquals(orderUrl(), m.obj);
        au wx = new au();
        wx.b("6.0");
        m = one(wx);
        assertEquals(130, m.what);
        assertEquals(orderUrl(), m.obj);
        ah scan = new ah();
        scan.e("6.0");
        scan.c("020");
        m = one(scan);
        assertEquals(87, m.what);
        assertEquals(orderUrl(), m.obj);
        assertEquals("020", server.lastRequest("pay/scan").get("code"));

        r jd = new r();
        jd.a("gems");
        jd.b("6.0");
        List<Message> two = send(jd, 2);
        assertEquals(86, two.get(0).what);
        c form = (c) two.get(0).getData().getSerializable("info");
        assertEquals(a.V().aM(), form.d());
        assertEquals("600", form.h());
        assertEquals(84, two.get(1).what);
        assertEquals(orderUrl(), two.get(1).obj);
    }

    @Test
    public void switchesAndPlatformCoins() throws Exception {
        server.setSwitches("10101010101");
        assertEquals("69 10101010101", text(one(new z())));

        login("coin1");
        server.setBalance("coin1", 100);
        w coins = new w();
        coins.d("6.0");
        Message m = one(coins);
        assertEquals(22, m.what);
        PTBPayResult paid = (PTBPayResult) m.obj;
        assertEquals("40", paid.getBalance());
        assertEquals("40", g.a().e());
        assertEquals(a.V().aM(), paid.getOrderNumber());

        w tooMuch = new w();
        tooMuch.d("6.0");
        assertEquals("23 平台币余额不足", text(one(tooMuch)));
    }

    @Test
    public void verifyUnpaidThenPaid() throws Exception {
        bb wap = new bb();
        wap.b("6.0");
        one(wap);
        String number = a.V().aM();
        as verify = new as();
        verify.a(number);
        assertEquals("17 订单未支付", text(one(verify)));
        bc verifyWap = new bc();
        verifyWap.a(number);
        assertEquals("17 订单未支付", text(one(verifyWap)));

        assertTrue(server.markPaid(number));
        verify = new as();
        verify.a(number);
        assertEquals(16, one(verify).what);
        verifyWap = new bc();
        verifyWap.a(number);
        assertEquals(121, one(verifyWap).what);
    }

    @Test
    public void guestRegistration() throws Exception {
        JSONObject guest = BaseProcess.request("user/youke_create", new HashMap<String, String>());
        server.addAccount("taken", "pw");
        ad taken = register("taken", guest);
        Message m = one(taken);
        assertEquals(3, m.what);
        UserRegister refused = (UserRegister) m.obj;
        assertEquals("0 账号已被注册", refused.getStatus() + " " + refused.getRegisterResult());

        m = one(register("newname", guest));
        assertEquals(3, m.what);
        UserRegister done = (UserRegister) m.obj;
        assertEquals("1 newname newpw", done.getStatus() + " " + done.getUserName() + " " + done.getPassword());
        assertEquals("newname", g.a().b());
        assertEquals(guest.getString("user_id"), g.a().a.getUserId());
    }

    private static ad register(String account, JSONObject guest) throws Exception {
        ad process = new ad(null);
        process.b(account);
        process.c("newpw");
        process.d(guest.getString("sysid"));
        process.e(guest.getString("syspwd"));
        process.a("");
        return process;
    }

    /** An error reply gives the failure code with the server's text; a server that is down, a readable text. */
    @Test
    public void failureReplyAndServerDown() throws Exception {
        bb noPrice = new bb();
        noPrice.b("0");
        assertEquals("72 价格错误", text(one(noPrice)));

        server.stop();
        assertEquals("70 网络异常，请稍后再试", text(one(new z())));

        // the status query then leaves the SDK in channel mode and still answers its listener
        MCApiFactory.isAudit = 1;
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
        assertEquals(0, MCApiFactory.isAudit);
    }

    private static String text(Message m) {
        return m.what + " " + m.obj;
    }
}
