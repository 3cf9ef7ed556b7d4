/*
 * Hosts a registration dialog and closes when it is done. If the current AppInfo user has no
 * account, it shows the guest upgrade dialog; otherwise it shows the account registration dialog.
 * Both dialogs send codes through sendCode and submit through register. A successful register logs
 * the new account in, saves the account and password for the next automatic login, and finishes;
 * close buttons and keys finish without saving.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.callback.PlatformRegisterCallback;
import com.weldatra.paysdk.callback.PlatformYoukeRegisterCallBack;
import com.weldatra.paysdk.callback.RefreshVerifyCode;
import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.dialog.PlatformBindPhoneDialog;
import com.weldatra.paysdk.dialog.PlatformYoukeRegisterDialog;
import com.weldatra.paysdk.http.process.BaseProcess;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.util.TimeFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机：游客显示游客注册框，已注册账号显示绑定手机注册框
 */
public class MCBindPhoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content is attached, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty account marks a guest user, whose register call also sends the guest sysid and
        // syspwd.
        if (TextUtils.isEmpty(AppInfo.getInstance().info.getAccount())) {
            new PlatformYoukeRegisterDialog.Builder()
                    .setQuickRegisterCallback(youkeRegisterCallBack)
                    .setBackdClick(closeClick)
                    .setDialogKeyListener(closeKey)
                    .show(this, getFragmentManager());
        } else {
            new PlatformBindPhoneDialog.Builder()
                    .setRegisterCallback(registerCallback)
                    .setBackdClick(closeClick)
                    .setMmBackToChooseClick(closeClick)
                    .setQuickRegisterClick(closeClick)
                    .setMmXieyiClick(xieyiClick)
                    .setDialogKeyListener(closeKey)
                    .show(this, getFragmentManager());
        }
    }

    /**
     * Shared by every button that abandons the flow; nothing is saved.
     */
    private View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 对话框收到返回键后关闭本页
     */
    private DialogInterface.OnKeyListener closeKey = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Runs for any key and for both down and up events, so the first key press finishes
            // the page; returning true consumes the event.
            finish();
            return true;
        }
    };

    /**
     * 注册服务协议
     */
    private View.OnClickListener xieyiClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MCBindPhoneActivity.this, HfiveWebActivity.class);
            // The server URL is joined directly with "reg_protocol", so it must end with its path
            // separator.
            intent.putExtra("html", AppConfig.getInstance().getServerUrl() + "reg_protocol");
            startActivity(intent);
        }
    };

    private PlatformRegisterCallback registerCallback = new PlatformRegisterCallback() {
        @Override
        public void platformRegister(String account, String password, String msgCode, String phone, String inviter) {
            Map<String, String> params = new HashMap<>();
            params.put("account", account);
            params.put("password", password);
            params.put("code", msgCode);
            params.put("inviter", inviter);
            // The password travels separately because register saves it only after the server
            // accepts the account.
            register("user/register", params, password);
        }

        @Override
        public void getPhoneValidateMessage(View v, String account, RefreshVerifyCode refreshVerifyCode) {
            // The countdown is started by sendCode through TimeFactory, not through
            // refreshVerifyCode.
            sendCode(account);
        }
    };

    private PlatformYoukeRegisterCallBack youkeRegisterCallBack = new PlatformYoukeRegisterCallBack() {
        @Override
        public void getPhoneValidateMessage(View v, String phone) {
            sendCode(phone);
        }

        /**
         * 参数依次为：账号（手机号）、验证码、密码、游客 sysid、游客密码、邀请人
         */
        @Override
        public void platformRegister(String account, String code, String password, String sysid, String syspwd, String inviter) {
            Map<String, String> params = new HashMap<>();
            params.put("account", account);
            params.put("code", code);
            params.put("password", password);
            params.put("sysid", sysid);
            params.put("syspwd", syspwd);
            params.put("inviter", inviter);
            register("user/youke_register", params, password);
        }
    };

    /**
     * 发送手机验证码，成功后开始倒计时
     */
    private void sendCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        BaseProcess.call("user/send_code", params, new BaseProcess.Callback() {
            @Override
            public void onReply(JSONObject reply, String error) {
                if (reply != null) {
                    // The countdown starts only after a successful reply; a failure just shows the
                    // error.
                    TimeFactory.creator(1).getTimeChange().start();
                    ToastUtil.showToast(MCBindPhoneActivity.this, "验证码已发送");
                } else {
                    ToastUtil.showToast(MCBindPhoneActivity.this, error);
                }
            }
        });
    }

    /**
     * 注册；成功后登录新账号、保存账号密码并关闭，失败时提示且对话框保留
     */
    private void register(String path, Map<String, String> params, final String password) {
        BaseProcess.call(path, params, new BaseProcess.Callback() {
            @Override
            public void onReply(JSONObject reply, String error) {
                // A null reply means failure, and error holds the message to show.
                if (reply == null) {
                    ToastUtil.showToast(MCBindPhoneActivity.this, error);
                    return;
                }
                // login fills the user from the reply but leaves the password unchanged, so the
                // next line sets it from the typed value.
                AppInfo.getInstance().login(reply);
                AppInfo.getInstance().info.setPassword(password);
                // The account comes from the reply, not the form. These two keys make
                // LoginModel.stored pick "user/login" over any saved guest next time.
                PreSharedManager.setString("account", reply.optString("account"), MCBindPhoneActivity.this);
                PreSharedManager.setString("password", password, MCBindPhoneActivity.this);
                ToastUtil.showToast(MCBindPhoneActivity.this, "注册成功");
                finish();
            }
        });
    }
}
