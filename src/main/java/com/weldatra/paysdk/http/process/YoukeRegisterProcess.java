/*
 * Turns a trial account into a regular one through user/youke_register. A success logs the user in
 * through AppInfo and sends a UserRegister with status "1" as message 3. A refused request sends
 * status "0" with the server's error, also as 3. Any other failure falls through to the base
 * handling with code 4.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;

import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.entity.UserRegister;

import org.json.JSONObject;

/**
 * 试玩账号转正式账号（user/youke_register），服务器的回复都以 3 UserRegister 发出，网络或数据异常发 4
 */
public class YoukeRegisterProcess extends BaseProcess {
    /**
     * The context argument is not kept, and nothing is set here.
     */
    public YoukeRegisterProcess(Context context) {
    }

    public void setAccount(String account) {
        put("account", account);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public void setSysid(String sysid) {
        put("sysid", sysid);
    }

    public void setSyspwd(String syspwd) {
        put("syspwd", syspwd);
    }

    public void setInviter(String inviter) {
        put("inviter", inviter);
    }

    @Override
    protected String path() {
        return "user/youke_register";
    }

    @Override
    protected int failWhat() {
        return 4;
    }

    @Override
    protected void onFailure(boolean refused, String error, Handler handler) {
        if (refused) {
            // account and password are read back from params, so unless the setters ran, these
            // values are null in the UserRegister.
            message(handler, 3, new UserRegister("0", params.get("account"), params.get("password"), error));
        } else {
            super.onFailure(refused, error, handler);
        }
    }

    @Override
    protected void onSuccess(JSONObject reply, Handler handler) {
        AppInfo.getInstance().login(reply);
        // The account comes from the reply while the password still comes from params. Without
        // msg, the text falls back to 注册成功.
        message(handler, 3, new UserRegister("1", reply.optString("account"), params.get("password"),
                reply.optString("msg", "注册成功")));
    }
}
