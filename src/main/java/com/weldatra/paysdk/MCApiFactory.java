/*
 * Single entry point that games call for login, payment, logout, the floating window and channel
 * setup. Most operations build a fresh model object per call and choose between a platform path
 * and a channel path using the static isAudit flag: 1 selects the platform models, and any other
 * value selects the channel SDK. The channel path relies on initActivity having registered
 * callbackReceiver with UCGameSDK, and pay later stores the payment callback in that same
 * receiver. Floating-window start and stop share the floatingIsShow flag, so the float service is
 * started or stopped at most once per toggle.
 */
package com.weldatra.paysdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weldatra.paysdk.activity.MCBindPhoneActivity;
import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.bean.CurrentStatusModel;
import com.weldatra.paysdk.bean.DoRelogin;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.LogoutModel;
import com.weldatra.paysdk.bean.PayModel;
import com.weldatra.paysdk.callback.CheckCurrentStatusCallback;
import com.weldatra.paysdk.channel.CallbackReceiver;
import com.weldatra.paysdk.channel.ChannelUtils;
import com.weldatra.paysdk.channel.UCGameSDK;
import com.weldatra.paysdk.common.SDKConstants;
import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.entity.OrderInfo;
import com.weldatra.paysdk.http.process.ChannelStatusProcess;
import com.weldatra.paysdk.miui.XiaomiUtil;
import com.weldatra.paysdk.miui.XmDgModel;
import com.weldatra.paysdk.server.MCHFloatService;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.reyun.sdk.TrackingIO;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 工厂类，管理所有api操作
 *
 */
public class MCApiFactory {

    private static final String TAG = "MCApiFactory";
    /**
     * Mode switch read by the login, pay and exit methods: 1 routes to the platform flow, and
     * every other value, including the default 0, routes to the channel SDK.
     */
    public static int isAudit = 0;
    public static int gameId  = 0;
    private static MCApiFactory instance;
    /**
     * Static, so it holds the LoginModel of the latest login call; each login entry point replaces
     * it.
     */
    private static LoginModel loginModel;
    private DoRelogin relogin;
    private ExitObserver exitObsv;// 退出sdk回调接口
    /**
     * Read from AppConfig once, when the factory is constructed, and afterwards changed only by
     * setChannelInfo, so it reflects the last value passed there.
     */
    private String promote_account = AppConfig.getInstance().getPromoteAccount();
    public boolean floatingIsClose = false;
    /**
     * 声明一个变量，判断当前浮窗的显示状态
     */
    private boolean floatingIsShow = false;
    /**
     * Last PayModel built by pay or payStore; it stays null until one of them runs, and getMyPay
     * returns it as is.
     */
    private PayModel myPay;
    /**
     * Cached copy of the persisted "isFirst" preference; 1 means the float-permission prompt
     * branch has already run.
     */
    private int isFirst = 0;//判断只执行一遍

    /**
     * The same receiver is registered with UCGameSDK in initActivity; pay hands it the payment
     * callback in channel mode.
     */
    private CallbackReceiver callbackReceiver = new CallbackReceiver();

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; no
     * synchronization is done around the null check.
     */
    public static MCApiFactory getMCApi() {
        if (instance == null) {
            instance = new MCApiFactory();
        }
        return instance;
    }


    public DoRelogin getRelogin() {
        return relogin;
    }

    /**
     * 推广员账号
     *
     * @return
     */
    public String getPromote_account() {
        return promote_account;
    }


    /**
     * 启动登录
     *
     * @param context
     * @param mUserObsv
     */
    public void startlogin(final Context context, IGPUserObsv mUserObsv) {
        if (context == null) {
            MCLog.e(TAG, "fun#startlogin context is null");
            return;
        }

        // A null context returns before this line, leaving loginModel untouched; otherwise the
        // observer goes into a new model, which then runs either the platform login or the channel
        // login.
        loginModel = new LoginModel(context, mUserObsv);
        if (isAudit == 1) {
            loginModel.platformLogin();
        } else {
            loginModel.channelLogin();
        }
    }

    public void login(Context context, String cp_user_id, IGPUserObsv mUserObsv) {

        if (context == null) {
            MCLog.e(TAG, "fun#startlogin context is null");
            return;
        }
        loginModel = new LoginModel(context, mUserObsv);
        // Skips the isAudit switch: the caller-supplied user id goes straight to the model's
        // cpLogin.
        loginModel.cpLogin(cp_user_id);

    }

    /**
     * 启动登录
     *
     * @param context
     * @param mUserObsv
     */
    public void loginStore(final Context context, IGPUserObsv mUserObsv) {
        if (context == null) {
            MCLog.e(TAG, "fun#startlogin context is null");
            return;
        }
        loginModel = new LoginModel(context, mUserObsv);
        if (isAudit == 1) {
            loginModel.platformLogin();
        } else {
            loginModel.channelLogin();
        }
    }

    /**
     * 设置重新登录回调
     *
     * @param relogin
     */
    public void outToLogin(final DoRelogin relogin) {
        // Only stores the callback; getRelogin hands it out later.
        this.relogin = relogin;
    }


    public void CheckTheCurrentStatus(Context context, final CheckCurrentStatusCallback statusCallback) {

        if (context == null) {
            MCLog.e(TAG, "fun#startlogin context is null");
            return;
        }

        if (statusCallback == null) {
            MCLog.e(TAG, "fun#startlogin statusCallback is null");
            return;
        }

        // Both arguments are checked first; each call builds a fresh CurrentStatusModel, which
        // runs the check and reports through statusCallback.
        new CurrentStatusModel(context, statusCallback).check();
    }


    /**
     * SDK支付支付接口
     *
     * @param context
     * @param orderInfo
     * @param pck
     */
    public void pay(final Context context,FragmentManager fm, OrderInfo orderInfo, payCallback pck) {
        // myPay is replaced on every call in either mode, so getMyPay returns the model of the
        // latest payment.
        myPay = new PayModel(context);
        if (isAudit == 1) {
            myPay.platformPay(orderInfo,pck,fm);
        } else {
            myPay.channelPay(orderInfo, pck);
            // Only in channel mode is pck also stored in callbackReceiver, the receiver registered
            // with UCGameSDK in initActivity.
            if (callbackReceiver != null) {
                callbackReceiver.setPayCallBack(pck);
            }
        }
    }

    /**
     * Same routing as pay: platform mode passes fm to platformPay, while channel mode does not use
     * fm and stores pck in callbackReceiver.
     */
    public void payStore(final Context context, FragmentManager fm, OrderInfo orderInfo, payCallback pck) {
        myPay = new PayModel(context);
        if (isAudit == 1) {
            myPay.platformPay(orderInfo, pck, fm);
        } else {
            myPay.channelPay(orderInfo, pck);
            if (callbackReceiver != null) {
                callbackReceiver.setPayCallBack(pck);
            }
        }
    }


    /**
     * 开始启动SDK浮窗显示
     *
     * @param context
     */
    public void startFloating(final Context context) {

        if (!floatingIsShow) {// 浮窗没显示则显示浮窗
            floatingIsShow = true;
            MCLog.e(TAG, "fun#startFloating");

            //记录防止重复调用
            isFirst = PreSharedManager.getInt("isFirst", context, 0);

            // isFirst is read once, before both vendor checks, so writing 1 in this branch does
            // not stop the MIUI branch below from running in the same call on a device that
            // matches both.
            if (Build.BRAND.equals("Meizu") && isFirst != 1) {
                PreSharedManager.setInt("isFirst", 1, context);
                XmDgModel mXmdgModel = null;
                int sdkVersion = Build.VERSION.SDK_INT;
                // The flag is set to 1 before this check, so on older SDKs, or when the
                // float-window op is already allowed, no dialog appears and the prompt is not
                // offered again.
                if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                    //检查是否已允许浮窗权限
                    if (!XiaomiUtil.isMiuiFloatWindowOpAllowed(context)) {
                        // Meizu uses its own observer; when the user confirms, it opens the vendor
                        // security screen for this package.
                        mXmdgModel = new XmDgModel(context, meizuObsv);
                        mXmdgModel.showxiaomidg();
                    }
                }
            }

            if (XiaomiUtil.isMIUI() && isFirst != 1) {
                PreSharedManager.setInt("isFirst", 1, context);
                XmDgModel mXmdgModel = null;
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                    if (!XiaomiUtil.isMiuiFloatWindowOpAllowed(context)) {
                        // On MIUI, confirming opens the MIUI permission screen instead.
                        mXmdgModel = new XmDgModel(context, miuiObsv);
                        mXmdgModel.showxiaomidg();
                    }
                }
            }
            // The float service is started on every first show, whether or not a permission dialog
            // was displayed.
            Intent mIntentService = new Intent(context, MCHFloatService.class);
            context.startService(mIntentService);
        }
    }

    private PermissionObserver miuiObsv = new PermissionObserver() {
        @Override
        public void onConfirm(Context context) {
            XiaomiUtil.openMiuiPermissionActivity(context);
        }
    };


    private PermissionObserver meizuObsv = new PermissionObserver() {
        @Override
        public void onConfirm(Context context) {
            Intent i = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra("packageName", context.getPackageName());
            context.startActivity(i);
        }
    };

    /**
     * getMethod throws when Build has no public hasSmartBar method, so this returns true only
     * where that method exists; method is never null on the success path.
     */
    public static boolean isFlyme() {
        try {
            // 查找 Build.hasSmartBar()
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }


    /**
     * 关闭SDK浮窗显示
     */
    public void stopFloating(Context context) {
        // The flag turns repeat calls into no-ops, and clearing it lets a later startFloating
        // start the service again.
        if (floatingIsShow) {
            floatingIsShow = false;
            MCLog.e(TAG, "fun#stopFloating");
            Intent mIntentService = new Intent(context, MCHFloatService.class);
            context.stopService(mIntentService);
        }
    }

    /**
     * 退出游戏
     *
     * @param context
     * @param observer
     */
    public void logoutGame(Context context, OutObserver observer) {
        // In channel mode, context must be an Activity, because it is cast before being passed to
        // UCGameSDK.
        LogoutModel logoutModel = new LogoutModel(context, observer);
        if (isAudit == 1) {
            logoutModel.confirmExit();
        } else {
            UCGameSDK.ucSdkExit((Activity)context);
        }
    }

    /**
     * 注销
     * 清除本地账号信息
     */
    public void logout(Context context) {
        // 退出统计SDK
        TrackingIO.exitSdk();
        // After the tracking SDK exits, the user fields held by the AppInfo singleton are reset to
        // empty strings, and the Fanli value to 0.
        AppInfo.getInstance().info.setAccount("");
        AppInfo.getInstance().info.setUserId("");
        AppInfo.getInstance().info.setNikeName("");
        AppInfo.getInstance().info.setFanli(0.0F);
        AppInfo.getInstance().info.setPhoneNumber("");
        AppInfo.getInstance().info.setPassword("");
        AppInfo.getInstance().info.setSysid("");
    }


    /**
     * 用来获取SDK中的支付方法来调起支付
     */
    PayModel getMyPay() {

        if (myPay == null) {
            return null;
        } else {
            return myPay;
        }
    }

    /**
     * 渠道信息设置
     *
     * @param game_ver
     * @param gameAPPID
     * @param game_id
     * @param game_name
     * @param promote_id
     * @param promtoe_account
     * @param is_test
     * @param context
     */
    public void setChannelInfo(String game_ver, String gameAPPID, String game_id, String game_name, String promote_id, String promtoe_account, String is_test, Context context) {
        // Config is stored before ChannelUtils.getStatus runs, and promote_account is overwritten
        // so that getPromote_account returns the argument passed here.
        AppConfig.getInstance().setChannelInfo(game_ver, gameAPPID, game_id, game_name, promote_id, promtoe_account, is_test, context);
        promote_account = promtoe_account;
        ChannelUtils.getStatus(context);
    }

    /**
     * 获取渠道信息
     *
     * @param getStatusListener
     */
    public void getStatus(Context context, ChannelUtils.GetStatusListener getStatusListener) {
        ChannelUtils.getStatus(context, getStatusListener);
    }

    /**
     * 获取支付信息
     *
     * @param getPayListener
     */
    public void getPayStatus(Context context, HashMap<String,String> params, ChannelUtils.GetPayListener getPayListener) {
        ChannelUtils.getPayStatus(context, params, getPayListener);
    }


    protected ExitObserver getExitObsv() {
        return exitObsv;
    }

    /**
     * 绑定手机
     */
    public void bindPhone(Context context) {
        Intent intent = new Intent(context, MCBindPhoneActivity.class);
        context.startActivity(intent);
    }

    public void setPlatformId(String platformId) {
        // Writes a static field, so the value is shared by every user of ChannelStatusProcess in
        // the process.
        ChannelStatusProcess.platformId = platformId;
    }

    public void initActivity(Context context, Intent intent) {
        // Channel SDK setup runs only when PLATFORM_ID is ALI.
        if (SDKConstants.PLATFORM_ID == SDKConstants.ALI) {
            // Bitwise test: an intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT gives a nonzero
            // result and skips setup. context must be an Activity here, because it is cast for
            // ucSdkInit.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
                // 非被带到前台的启动才注册并初始化渠道SDK
                UCGameSDK.registerSDKEventReceiver(callbackReceiver);
                UCGameSDK.ucSdkInit((Activity) context, UCGameSDK.getPullupInfo(intent), SDKConstants.AliConstants.GAME_ID);
            }
        }
    }

}
