package com.weldatra.paysdk.gamerole;

import com.weldatra.paysdk.http.process.BaseProcess;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色事件上报（"1" 登录、"4" 支付、"5" 退出）
 */
public class GameInfo {
    private static final String TAG = "GameInfo";
    private static final GameInfo instance = new GameInfo();

    public static GameInfo getInstance() {
        return instance;
    }

    /**
     * 在子线程上报，结果只记日志
     */
    public void post(String event, String uid, String server, String game, String level, String time) {
        Map<String, String> params = new HashMap<>();
        put(params, "event", event);
        put(params, "uid", uid);
        put(params, "server_name", server);
        put(params, "game_name", game);
        put(params, "level", level);
        put(params, "time", time);
        BaseProcess.call("game/role", params, new BaseProcess.Callback() {
            @Override
            public void onReply(JSONObject reply, String error) {
                MCLog.d(TAG, reply != null ? "game/role ok" : "game/role failed: " + error);
            }
        });
    }

    private static void put(Map<String, String> params, String key, String value) {
        params.put(key, value == null ? "" : value);
    }
}
