/*
 * A single shared reporter that sends a player's role event, with server, game, level and time, to
 * game/role through BaseProcess.call.
 */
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
        // Null arguments are sent as empty strings, because BaseProcess.request encodes null
        // values as empty.
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("uid", uid);
        params.put("server_name", server);
        params.put("game_name", game);
        params.put("level", level);
        params.put("time", time);
        BaseProcess.call("game/role", params, new BaseProcess.Callback() {
            @Override
            public void onReply(JSONObject reply, String error) {
                // Runs on the main thread; a non-null reply means the server answered with status
                // 1, and nothing is retried.
                MCLog.d(TAG, reply != null ? "game/role ok" : "game/role failed: " + error);
            }
        });
    }
}
