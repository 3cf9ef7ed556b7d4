/*
 * check asks the server whether the game is open. Only when it is closed does it show a
 * FinishDialog with the server message, wired to the callback.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;

import com.weldatra.paysdk.callback.CheckCurrentStatusCallback;
import com.weldatra.paysdk.dialog.FinishDialog;
import com.weldatra.paysdk.http.process.BaseProcess;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 查询游戏是否开放，关闭时显示服务器的提示
 */
public class CurrentStatusModel {
    private static final String TAG = "CheckTheCurrentStatus";
    private final Context context;
    private final CheckCurrentStatusCallback callback;

    public CurrentStatusModel(Context context, CheckCurrentStatusCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void check() {
        BaseProcess.call("game/status", new HashMap<String, String>(), new BaseProcess.Callback() {
            @Override
            public void onReply(JSONObject reply, String error) {
                if (reply == null) {
                    // A failed request is only logged, so the game continues as if open.
                    MCLog.e(TAG, "game/status failed: " + error);
                } else if ("0".equals(reply.optString("open"))) {
                    FinishDialog dialog = new FinishDialog(context, reply.optString("msg"));
                    dialog.setCheckCurrentStatusCallback(callback);
                    dialog.show();
                }
            }
        });
    }
}
