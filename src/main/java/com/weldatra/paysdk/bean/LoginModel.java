/*
 * Runs the three ways to sign in and turns each outcome into one GPUserResult for the observer.
 * Platform and cp logins go straight to call, which requests through the static login so AppInfo
 * is filled before the observer hears. UC login first waits for the UC SDK's event and then posts
 * the sid the same way. Only a newly created guest has its credentials saved here.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.content.Context;

import com.weldatra.paysdk.GPUserResult;
import com.weldatra.paysdk.IGPUserObsv;
import com.weldatra.paysdk.http.process.BaseProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.param.SDKParams;

/**
 * 登录模型：平台登录（已保存账号 / 游客）、渠道登录、游戏自有账号登录，结果交给 IGPUserObsv
 */
public class LoginModel {
    private static final String TAG = "LoginModel";
    private final Context context;
    private final IGPUserObsv mUserObsv;

    public LoginModel(Context context, IGPUserObsv mUserObsv) {
        this.context = context;
        this.mUserObsv = mUserObsv;
    }

    /**
     * 平台登录：已保存的账号，其次已保存的游客，否则向服务器申请新游客
     */
    public void platformLogin() {
        Map<String, String> params = new HashMap<>();
        String path = stored(context, params);
        if (path != null) {
            // Saved credentials exist, so nothing new needs storing.
            call(path, params, false);
        } else {
            // With no saved credentials, an empty request creates a guest, whose sysid and syspwd
            // call then saves.
            call("user/youke_create", params, true);
        }
    }

    /**
     * 渠道(UC)登录，拿到 sid 后由服务器校验
     */
    public void channelLogin() {
        SDKEventReceiver receiver = new LoginReceiver();
        // Registered before login so the result event is not missed; LoginReceiver unregisters
        // itself on either result.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        try {
            // The context must be an Activity here; any other context fails the cast.
            UCGameSdk.defaultSdk().login((Activity) context, new SDKParams());
        } catch (AliLackActivityException e) {
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            MCLog.e(TAG, "uc login: " + e);
            // The receiver is removed and -1 is reported, matching a failed UC login.
            mUserObsv.onFinish(new GPUserResult(-1, "", ""));
        }
    }

    /**
     * 用游戏自己的用户编号登录
     */
    public void cpLogin(String cp_user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("cp_user_id", cp_user_id);
        call("user/cp_login", params, false);
    }

    /**
     * 已保存账号（其次已保存游客）的登录路径，参数放入 params；都没有时返回 null
     */
    static String stored(Context context, Map<String, String> params) {
        String account = PreSharedManager.getString("account", context);
        String password = PreSharedManager.getString("password", context);
        // Both values must be non-empty; an account without a password falls through to the guest
        // check.
        if (!account.isEmpty() && !password.isEmpty()) {
            params.put("account", account);
            params.put("password", password);
            return "user/login";
        }
        String sysid = PreSharedManager.getString("sysid", context);
        // The guest password is saved under "ykpassword" but sent as "syspwd".
        String syspwd = PreSharedManager.getString("ykpassword", context);
        if (!sysid.isEmpty() && !syspwd.isEmpty()) {
            params.put("sysid", sysid);
            params.put("syspwd", syspwd);
            return "user/youke_login";
        }
        return null;
    }

    /**
     * 请求登录接口；成功时填充当前用户，失败时记日志，然后交给 callback
     */
    static void login(final String path, Map<String, String> params, final BaseProcess.Callback callback) {
        BaseProcess.call(path, params, new BaseProcess.Callback() {
            @Override
            public void onReply(JSONObject reply, String error) {
                if (reply != null) {
                    AppInfo.getInstance().login(reply);
                } else {
                    MCLog.e(TAG, path + " failed: " + error);
                }
                // The callback runs on success and failure alike, after AppInfo has been filled.
                callback.onReply(reply, error);
            }
        });
    }

    /**
     * 登录并把结果报告给观察者；newGuest 时保存新游客的 sysid 和密码
     */
    private void call(String path, Map<String, String> params, final boolean newGuest) {
        login(path, params, new BaseProcess.Callback() {
            @Override
            public void onReply(JSONObject reply, String error) {
                if (reply == null) {
                    // Failed requests report code 0 with empty strings.
                    mUserObsv.onFinish(new GPUserResult(0, "", ""));
                    return;
                }
                if (newGuest) {
                    // These keys match the ones stored reads, so the next platformLogin uses
                    // "user/youke_login" instead of creating another guest.
                    PreSharedManager.setString("sysid", reply.optString("sysid"), context);
                    PreSharedManager.setString("ykpassword", reply.optString("syspwd"), context);
                }
                mUserObsv.onFinish(new GPUserResult(1, reply.optString("user_id"), reply.optString("token")));
            }
        });
    }

    /**
     * UC 登录结果，收到一次后注销自己
     */
    private class LoginReceiver extends SDKEventReceiver {
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // Unregistering first means a repeated event cannot start a second server login.
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(this);
            Map<String, String> params = new HashMap<>();
            params.put("sid", sid);
            call("channel/uc_login", params, false);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(this);
            MCLog.e(TAG, "uc login failed: " + msg);
            // Reports -1 so the game hears of the failure.
            mUserObsv.onFinish(new GPUserResult(-1, "", ""));
        }
    }
}
