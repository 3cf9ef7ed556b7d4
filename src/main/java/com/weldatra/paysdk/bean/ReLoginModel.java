/*
 * Logs in again from saved credentials: LoginModel.stored fills the request parameters and picks
 * the path, LoginModel.login sends them, and the outcome reaches the caller as a single boolean.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;

import com.weldatra.paysdk.http.process.BaseProcess;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 令牌为空时用已保存的账号（或游客）重新登录
 */
public class ReLoginModel {
    private final Context context;

    public ReLoginModel(Context context) {
        this.context = context;
    }

    /**
     * 重新登录结果
     */
    public interface Callback {
        void reLoginResult(boolean res);
    }

    public void reLogin(final ReLoginModel.Callback callback) {
        Map<String, String> params = new HashMap<>();
        String path = LoginModel.stored(context, params);
        // With no stored credentials, failure is reported at once on the calling thread and no
        // request is made.
        if (path == null) {
            callback.reLoginResult(false);
            return;
        }
        LoginModel.login(path, params, new BaseProcess.Callback() {
            @Override
            public void onReply(JSONObject reply, String error) {
                // Only whether a reply arrived is passed on; the error text is dropped.
                callback.reLoginResult(reply != null);
            }
        });
    }
}
