/*
 * Stand-in for the SDK's platform server (sign-in, registration, orders, pay verification). The real server
 * is not available here. This one listens on 127.0.0.1, keeps its state in memory and answers every path that
 * the com.weldatra.paysdk.http.process classes and beans send: POST form fields in, a JSON object with
 * "status" (1 ok, 0 failure) and "msg" out. Orders it creates verify as unpaid and platform-coin balances
 * are 0 unless a test calls markPaid / setBalance. Its channel/status fields are settings (setAudit, setStatus).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformServer {
    /** A platform user: a registered account, or a guest (account "") known by sysid/syspwd. */
    private static class User {
        String userId, account = "", password = "", sysid = "", syspwd = "", phone = "";

        /** Key of the platform-coin balance: the account, or the guest's sysid. */
        String key() {
            return account.isEmpty() ? sysid : account;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger counter = new AtomicInteger(10000);
    private final Map<String, User> accounts = new ConcurrentHashMap<>();
    private final Map<String, User> guests = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> orders = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> requests = new ConcurrentHashMap<>();
    private final List<String> roles = new CopyOnWriteArrayList<>();
    private volatile int audit;
    private volatile boolean open = true;
    private volatile String closedMsg = "";
    private volatile String switches = "01111111111";
    private final Map<String, String> status = new ConcurrentHashMap<>(Map.of("qq", "123456", "qq_text", "客服QQ",
            "qq_group_key", "key123", "pay_mode", "0", "public_switch", "1", "wft_appid", "wx0001"));

    private PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "platform-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static PlatformServer start(int port) {
        try {
            PlatformServer s = new PlatformServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL for AppConfig.setServerUrl, ends with '/'. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- settings and test hooks ----

    /** is_audit of the channel/status reply (default 0). */
    public void setAudit(int audit) {
        this.audit = audit;
    }

    /**
     * A field of the channel/status reply: pay_mode (default "0"; "1" offers only Alipay wap and WeChat H5),
     * public_switch ("1" shows the inviter row), qq, qq_text, qq_group_key, wft_appid.
     */
    public void setStatus(String field, String value) {
        status.put(field, value);
    }

    /** game/status reply: open flag and the message shown when closed. */
    public void setOpen(boolean open, String msg) {
        this.open = open;
        this.closedMsg = msg == null ? "" : msg;
    }

    /** pay/switch reply (default "01111111111"). */
    public void setSwitches(String switches) {
        this.switches = switches;
    }

    /** Platform coins of an account or of a guest's sysid. */
    public void setBalance(String account, float coins) {
        balances.put(account, new BigDecimal(Float.toString(coins)));
    }

    /** Creates (or resets the password of) an account, for tests that start with a registered user. */
    public void addAccount(String account, String password) {
        account(account).password = password;
    }

    /** Marks an order paid; false when the server never issued that number. */
    public boolean markPaid(String orderNumber) {
        boolean known = orders.containsKey(orderNumber);
        if (known) {
            paid.add(orderNumber);
        }
        return known;
    }

    /** The code last "sent" to the phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** game/role posts, each "event,uid,server_name,game_name,level,time". */
    public List<String> roleReports() {
        return Collections.unmodifiableList(new ArrayList<>(roles));
    }

    /** Form fields (and query parameters) of the last request to the path, e.g. "pay/zfb"; null if none. */
    public Map<String, String> lastRequest(String path) {
        return requests.get(path);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json", body;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            requests.put(path, Collections.unmodifiableMap(form));
            if (path.equals("page/pay") || path.equals("reg_protocol")) {
                type = "text/html";
                body = path.equals("reg_protocol") ? page("用户注册协议", "<p>欢迎注册平台账号。注册即表示您同意遵守"
                        + "平台的用户协议与隐私政策。</p>") : payPage(form.get("order"));
            } else {
                JSONObject answer = answer(path, form);
                code = answer == null ? 404 : 200;
                body = answer == null ? "{\"status\":0,\"msg\":\"not found: " + path + "\"}" : answer.toString();
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain";
            body = String.valueOf(e);
        }
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> f) throws JSONException {
        switch (path) {
            case "channel/status":
                return new JSONObject(status).put("status", 1).put("is_audit", audit);
            case "channel/pay_status":
                return price(f) == null ? fail("价格错误") : ok().put("pay_status", "1");
            case "channel/samsung/login_check":
                return samsungLogin(field(f, "appid"), field(f, "signdata"));
            case "channel/samsung/trans_id":
                if (field(f, "price").isEmpty() && field(f, "amount").isEmpty()) {
                    return fail("缺少金额");
                }
                return ok().put("transid", "T" + counter.incrementAndGet() + System.currentTimeMillis());
            case "channel/uc_login": {
                String sid = field(f, "sid");
                if (!sid.startsWith("sid_")) {
                    return fail("会话无效");
                }
                String[] parts = sid.split("_");
                return login(account("uc_" + (parts.length > 1 ? parts[1] : sid)));
            }
            case "user/cp_login":
                return field(f, "cp_user_id").isEmpty() ? fail("用户id为空") : login(account("cp_" + f.get("cp_user_id")));
            case "user/login": {
                User u = accounts.get(field(f, "account"));
                return u == null || !u.password.equals(field(f, "password")) ? fail("账号或密码错误") : login(u);
            }
            case "user/youke_create": {
                User u = newUser();
                u.sysid = "yk" + u.userId;
                u.syspwd = hex(4);
                guests.put(u.sysid, u);
                return login(u);
            }
            case "user/youke_login": {
                User u = guests.get(field(f, "sysid"));
                return u == null || !u.syspwd.equals(field(f, "syspwd")) ? fail("试玩账号或密码错误") : login(u);
            }
            case "user/register":
                return register(f, true);
            case "user/youke_register":
                return register(f, false);
            case "user/send_code": {
                String phone = field(f, "phone");
                if (!phone.matches("\\d{11}")) {
                    return fail("手机号格式错误");
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok();
            }
            case "pay/switch":
                return ok().put("switch", switches);
            case "pay/ptb":
                return ptb(f);
            case "pay/zfb":
            case "pay/zfbwap":
            case "pay/wft":
            case "pay/wxh5":
            case "pay/jd":
            case "pay/scan":
                return order(path, f);
            case "pay/verify":
                return paid.contains(field(f, "order_number")) ? ok() : fail("订单未支付");
            case "game/status":
                return ok().put("open", open ? "1" : "0").put("msg", open ? "" : closedMsg);
            case "game/role":
                roles.add(field(f, "event") + "," + field(f, "uid") + "," + field(f, "server_name") + ","
                        + field(f, "game_name") + "," + field(f, "level") + "," + field(f, "time"));
                return ok();
            default:
                return null;
        }
    }

    /** user/register (code required) and user/youke_register (code checked when given; a guest becomes the account). */
    private JSONObject register(Map<String, String> f, boolean codeRequired) throws JSONException {
        String account = field(f, "account"), password = field(f, "password"), code = field(f, "code");
        if (account.isEmpty()) {
            return fail("账号不能为空");
        }
        if (password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (accounts.containsKey(account)) {
            return fail("账号已被注册");
        }
        if ((codeRequired || !code.isEmpty()) && !code.equals(codes.get(account))) {
            return fail("验证码错误");
        }
        User u = codeRequired ? null : guests.get(field(f, "sysid"));
        // a guest is known by its sysid; a guest password that is given must match
        if (u != null && !field(f, "syspwd").isEmpty() && !u.syspwd.equals(field(f, "syspwd"))) {
            return fail("试玩账号验证失败");
        }
        if (u == null) {
            u = newUser();
        }
        String guestKey = u.key();
        u.account = account;
        u.password = password;
        u.phone = account.matches("\\d{11}") ? account : "";
        if (accounts.putIfAbsent(account, u) != null) {
            return fail("账号已被注册");
        }
        if (!guestKey.isEmpty()) {
            guests.remove(guestKey);
            BigDecimal coins = balances.remove(guestKey);
            if (coins != null) {
                balances.put(account, coins);
            }
        }
        codes.remove(account);
        return login(u);
    }

    private JSONObject samsungLogin(String appid, String signdata) throws JSONException {
        if (signdata.isEmpty()) {
            return fail("签名数据为空");
        }
        String userId = signdata;
        try {
            userId = new JSONObject(signdata).optString("user_id", signdata);
        } catch (JSONException e) {
            // plain text signdata is the user id itself
        }
        return ok().put("data", new JSONObject().put("appid", appid).put("user_id", userId).put("token", hex(16)));
    }

    /** Platform-coin pay: 10 coins per yuan, taken from the caller (by token, else by the account field). */
    private JSONObject ptb(Map<String, String> f) throws JSONException {
        User u = tokens.get(field(f, "token"));
        String key = u != null ? u.key() : field(f, "account");
        BigDecimal price = price(f);
        if (key.isEmpty() || price == null) {
            return fail(key.isEmpty() ? "请先登录" : "价格错误");
        }
        BigDecimal cost = price.multiply(BigDecimal.TEN);
        synchronized (balances) {
            BigDecimal have = balances.containsKey(key) ? balances.get(key) : BigDecimal.ZERO;
            if (have.compareTo(cost) < 0) {
                return fail("平台币余额不足");
            }
            balances.put(key, have.subtract(cost));
        }
        String number = newOrder(price);
        paid.add(number);
        return ok().put("order_number", number).put("balance", coins(key));
    }

    /** The other pay/* paths: a new unpaid order and its pay page (ZFB SDK: order_info and sign instead). */
    private JSONObject order(String path, Map<String, String> f) throws JSONException {
        BigDecimal price = price(f);
        if (price == null) {
            return fail("价格错误");
        }
        String number = newOrder(price);
        String url = url() + "page/pay?order=" + number;
        JSONObject reply = ok().put("order_number", number);
        if (path.equals("pay/zfb")) {
            String info = "partner=\"2088000000000001\"&out_trade_no=\"" + number + "\"&subject=\""
                    + field(f, "product_name") + "\"&total_fee=\"" + price.toPlainString() + "\"";
            return reply.put("order_info", info).put("sign", sha256(info));
        }
        reply.put("url", url);
        if (path.equals("pay/jd")) {
            // the JD form (amount in cents) that JdWapActivity posts to the pay page, signed over its values
            String[] keys = ("version merchant device tradeNum tradeName tradeDesc tradeTime amount currency note"
                    + " callbackUrl notifyUrl ip specCardNo specId specName userType userId expireTime orderType"
                    + " industryCategoryCode").split(" ");
            String[] values = {"V2.0", "110000001", "", number, field(f, "product_name"), field(f, "product_desc"),
                    new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
                    price.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString(), "CNY", "", url, url,
                    "127.0.0.1", "", "", "", "", field(f, "account"), "600", "0", ""};
            JSONObject form = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                form.put(keys[i], values[i]);
            }
            reply.put("info", form.put("sign", sha256(String.join("", values))));
        }
        return reply;
    }

    private String payPage(String number) {
        BigDecimal price = number == null ? null : orders.get(number);
        if (price == null) {
            return page("支付", "<p>订单不存在</p>");
        }
        return page("支付", "<p>订单号：" + number + "</p><p>金额：" + price.toPlainString() + " 元</p><p>"
                + (paid.contains(number) ? "已支付" : "未支付") + "</p>");
    }

    // ---- helpers ----

    private User newUser() {
        User u = new User();
        u.userId = String.valueOf(counter.incrementAndGet());
        return u;
    }

    /** The account of a channel / game user id, created on first use. */
    private User account(String account) {
        User u = accounts.get(account);
        if (u == null) {
            u = newUser();
            u.account = account;
            u.password = hex(4);
            User old = accounts.putIfAbsent(account, u);
            u = old != null ? old : u;
        }
        return u;
    }

    /** Login reply with a fresh token. */
    private JSONObject login(User u) throws JSONException {
        String token = hex(16);
        tokens.put(token, u);
        return ok().put("user_id", u.userId).put("account", u.account).put("sysid", u.sysid).put("syspwd", u.syspwd)
                .put("token", token).put("nike_name", u.account.isEmpty() ? "游客" + u.userId : u.account)
                .put("phone", u.phone).put("balance", coins(u.key())).put("fanli", 0);
    }

    private String newOrder(BigDecimal price) {
        String number = "MC" + counter.incrementAndGet() + System.currentTimeMillis();
        orders.put(number, price);
        return number;
    }

    private String coins(String key) {
        BigDecimal c = balances.get(key);
        return c == null ? "0" : c.stripTrailingZeros().toPlainString();
    }

    /** The "price" field as a positive number, else null. */
    private static BigDecimal price(Map<String, String> f) {
        try {
            BigDecimal p = new BigDecimal(field(f, "price").trim());
            return p.signum() > 0 ? p : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String field(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 1);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("msg", msg);
    }

    /** Random hex text of the given number of bytes. */
    private String hex(int count) {
        return String.format("%0" + count * 2 + "x", new BigInteger(count * 8, random));
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }
}
