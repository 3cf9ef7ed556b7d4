// Stand-in for the UC game SDK's cn.uc.gamesdk.UCGameSdk (outside code, not shipped here).
// No UC service is reached. Each call answers at once, on the calling thread, by delivering an event to the
// registered receivers' @Subscribe(event = N) methods (private ones included, found by reflection in the
// receiver's class and its superclasses up to SDKEventReceiver):
//   initSdk -> 1 (or 2 with a message when the activity is null); login -> 4 with a new session id
//   "sid_<player>_<n>", where <player> names this device's UC player (made on the first login and kept in
//   the app's preferences, so every login on the device is the same player);
//   pay -> 8 "支付未完成" (billing answers unpaid), or 7 with a Bundle "response" after setNextPayPaid(true);
//   exit -> 15 "exit".
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.param.SDKParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    /** 测试开关：下一次 pay 回答已支付（只用一次） */
    private static volatile boolean nextPayPaid = false;

    private final Set<SDKEventReceiver> receivers = new LinkedHashSet<SDKEventReceiver>();
    private final Random random = new Random();

    private UCGameSdk() {
    }

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    /**
     * Test switch: the next pay() answers paid (event 7) instead of unpaid (event 8). One-shot.
     */
    public static void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    /**
     * 注册回调接收者；同一个接收者只登记一次
     */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (receivers) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        Log.i(TAG, "initSdk " + params);
        if (activity == null) {
            deliver(2, "初始化失败：缺少Activity");
            return;
        }
        deliver(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException {
        SharedPreferences prefs = activity.getSharedPreferences("uc_gamesdk", Context.MODE_PRIVATE);
        String player = prefs.getString("player", null);
        if (player == null) {
            player = Integer.toString(random.nextInt(1000000));
            prefs.edit().putString("player", player).apply();
        }
        String sid = "sid_" + player + "_" + Integer.toHexString(random.nextInt() & 0x7fffffff);
        Log.i(TAG, "login -> " + sid);
        deliver(4, sid);
    }

    /**
     * 参数 callbackInfo、amount（元）、cpOrderId
     */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        Object callbackInfo = params == null ? null : params.get("callbackInfo");
        Object amount = params == null ? null : params.get("amount");
        Object cpOrderId = params == null ? null : params.get("cpOrderId");
        Log.i(TAG, "pay callbackInfo=" + callbackInfo + " amount=" + amount + " cpOrderId=" + cpOrderId);
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        if (!paid) {
            deliver(8, "支付未完成");
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("callbackInfo", callbackInfo == null ? "" : String.valueOf(callbackInfo));
            response.put("amount", amount == null ? "" : String.valueOf(amount));
            response.put("cpOrderId", cpOrderId == null ? "" : String.valueOf(cpOrderId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle data = new Bundle();
        data.putString("response", response.toString());
        deliver(7, data);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        Log.i(TAG, "exit");
        deliver(15, "exit");
    }

    /**
     * Calls every @Subscribe(event = event) method of every registered receiver. A method with one
     * parameter gets arg; a method without parameters is called without it.
     */
    private void deliver(int event, Object arg) {
        List<SDKEventReceiver> targets;
        synchronized (receivers) {
            targets = new ArrayList<SDKEventReceiver>(receivers);
        }
        Log.i(TAG, "event " + event + " (" + arg + ") to " + targets.size() + " receiver(s)");
        for (SDKEventReceiver receiver : targets) {
            Set<String> seen = new HashSet<String>();
            for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscribe s = m.getAnnotation(Subscribe.class);
                    if (s == null || s.event() != event || m.getParameterTypes().length > 1) {
                        continue;
                    }
                    // a method overridden lower in the hierarchy was already called there
                    if (!Modifier.isPrivate(m.getModifiers())
                            && !seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) {
                        continue;
                    }
                    invoke(receiver, m, arg);
                }
                if (c == SDKEventReceiver.class) {
                    break;
                }
            }
        }
    }

    private static void invoke(Object receiver, Method m, Object arg) {
        try {
            m.setAccessible(true);
            if (m.getParameterTypes().length == 0) {
                m.invoke(receiver);
            } else {
                m.invoke(receiver, arg);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
