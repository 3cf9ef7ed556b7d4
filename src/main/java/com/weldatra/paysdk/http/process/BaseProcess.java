/*
 * Posts form data to the platform server on a new thread and sorts the JSON reply into success,
 * server refusal, or network or data failure. Two entry points share run: call hands the outcome
 * back to the main thread through a Callback, while a subclass instance fills params and then post
 * delivers the outcome as Handler messages through onSuccess or onFailure. request adds the game,
 * promote and token parameters and does the blocking HTTP exchange. The order helpers store the
 * new order number in AppConfig before any page URL is sent out.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Looper;

import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 平台服务器请求：表单 POST 到 AppConfig.getInstance().getServerUrl() + path，回复为 JSON，status 为 1 表示成功。
 * post(Handler) 在子线程发送，并把结果以各自的消息码交给 Handler。
 */
public abstract class BaseProcess {
    /**
     * Filled by subclasses through put before post; insertion order is kept, so the request body
     * lists fields in the order they were put.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    /**
     * 请求路径，如 "pay/zfb"
     */
    protected abstract String path();

    /**
     * 失败消息码，msg.obj 为可读的失败原因
     */
    protected abstract int failWhat();

    /**
     * 处理 status 为 1 的回复
     */
    protected abstract void onSuccess(JSONObject reply, Handler handler) throws JSONException;

    protected void put(String key, Object value) {
        // Null becomes an empty string and other values become their String.valueOf form; for
        // example 6.0f becomes "6.0".
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public void post(Handler handler) {
        send(handler);
    }

    /**
     * 在子线程请求，成功交给 onSuccess，失败交给 onFailure，都在子线程执行
     */
    private void send(final Handler handler) {
        run(path(), params, new Callback() {
            @Override
            public void onReply(JSONObject reply, String error) {
                // onSuccess runs only when status was 1; a JSONException it throws turns into the
                // data-error text and a null reply, so the failure is reported as not refused.
                if (error == null) {
                    try {
                        onSuccess(reply, handler);
                        return;
                    } catch (JSONException e) {
                        error = reason(e);
                        reply = null;
                    }
                }
                onFailure(reply != null, error, handler);
            }
        });
    }

    /**
     * 失败时发出失败消息码；refused 为服务器拒绝（否则为网络或数据异常），子类可改发别的结果
     */
    protected void onFailure(boolean refused, String error, Handler handler) {
        message(handler, failWhat(), error);
    }

    /**
     * 请求失败的可读原因
     */
    private static String reason(Exception e) {
        // Any IOException, including the non-200 status raised by request, becomes the network
        // message; everything else becomes the data message.
        return e instanceof IOException ? "网络异常，请稍后再试" : "服务器数据异常";
    }

    /**
     * 下单回复：记下新订单的订单号（AppConfig.getInstance().getOrderNumber()）并返回
     */
    protected static String newOrder(JSONObject reply) throws JSONException {
        String number = reply.getString("order_number");
        AppConfig.getInstance().setOrderNumber(number);
        return number;
    }

    /**
     * 下单回复：记下订单号，再以 what 发出支付页地址
     */
    protected static void payPage(JSONObject reply, Handler handler, int what) throws JSONException {
        // The url is read before newOrder runs, so a reply without it stores no order number.
        String url = reply.getString("url");
        newOrder(reply);
        message(handler, what, url);
    }

    protected static void message(Handler handler, int what, Object obj) {
        // obtainMessage takes a pooled Message, and delivery happens on the Handler's own thread
        // rather than on this worker.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /**
     * 同步请求；附带游戏、推广和登录令牌参数
     */
    public static JSONObject request(String path, Map<String, String> params) throws IOException, JSONException {
        Map<String, String> all = new LinkedHashMap<>(params);
        // Caller-supplied values win: these three are added only when absent, and a null becomes
        // empty.
        putIfAbsent(all, "game_id", AppConfig.getInstance().getGameId());
        putIfAbsent(all, "promote_id", AppConfig.getInstance().getPromoteId());
        putIfAbsent(all, "token", AppInfo.getInstance().info.getToken());
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are URL-encoded as UTF-8 and joined with &; for example {name: "a
            // b"} gives name=a+b, followed by game_id=....
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.getInstance().getServerUrl() + path).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is turned into an IOException before the body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The whole body must be one JSON object; anything else throws JSONException.
            return new JSONObject(bytes.toString("UTF-8"));
        } finally {
            // Runs on every path, including failures, so the connection is always released.
            conn.disconnect();
        }
    }

    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        if (!map.containsKey(key)) {
            map.put(key, value == null ? "" : value);
        }
    }

    /**
     * 回复回调，在主线程执行；失败时 reply 为 null，error 为可读原因
     */
    public interface Callback {
        void onReply(JSONObject reply, String error);
    }

    /**
     * 在子线程请求，并把结果交回主线程
     */
    public static void call(String path, Map<String, String> params, final Callback callback) {
        // Created here so that the result is posted to the main looper, whichever thread made the
        // call.
        final Handler main = new Handler(Looper.getMainLooper());
        run(path, params, new Callback() {
            @Override
            public void onReply(final JSONObject reply, final String error) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is set to null whenever there is an error, so callers cannot
                        // tell a refusal from a network failure.
                        callback.onReply(error == null ? reply : null, error);
                    }
                });
            }
        });
    }

    /**
     * 在子线程请求并检查回复：status 为 1 时 error 为 null；服务器拒绝时 reply 为其回复，
     * 网络或数据异常时 reply 为 null；error 为可读原因
     */
    private static void run(final String path, final Map<String, String> params, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                String error = null;
                try {
                    reply = request(path, params);
                    // A missing or non-numeric status reads as 0 and counts as a refusal, with the
                    // server's msg or a default text as the reason.
                    if (reply.optInt("status") != 1) {
                        error = reply.optString("msg", "请求失败");
                    }
                } catch (IOException | JSONException e) {
                    // reply stays null here because request threw before returning.
                    error = reason(e);
                }
                // Called exactly once on the worker thread in every case.
                callback.onReply(reply, error);
            }
        }).start();
    }
}
