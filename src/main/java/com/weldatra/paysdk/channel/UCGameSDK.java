/*
 * Static wrappers around the UC game SDK's default instance. The pull-up data that getPullupInfo
 * reads from the launching intent is meant to go into ucSdkInit, together with the game id. The
 * other methods register or unregister an event receiver and ask the SDK to exit.
 */
package com.weldatra.paysdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

public class UCGameSDK {

    /**
     * 从Intent中获取pullup_info参数数据
     */
    public static String getPullupInfo(Intent intent) {
        if (intent == null) {
            return null;
        }

        String data = intent.getDataString();

        // Falls back to the "data" extra when the intent's data string is null or empty. If
        // neither is set, null is returned.
        if (TextUtils.isEmpty(data)) {
            data = intent.getStringExtra("data");
        }

        return data;
    }

    /**
     * 初始化UC方法
     */
    public static void ucSdkInit(Activity mActivity,String pullUpInfo,int gameId){

        GameParamInfo gpInfo = new GameParamInfo();
        // 设置游戏ID
        gpInfo.setGameId(gameId);
        // 设置游戏横竖屏（UCOrientation.LANDSCAPE为横屏，UCOrientation.PORTRAIT为竖屏）
        gpInfo.setOrientation(UCOrientation.LANDSCAPE);

        // 创建初始化参数
        SDKParams initParams = new SDKParams();
        initParams.put("gameParams", gpInfo);
        initParams.put("pullup_info", pullUpInfo);
        initParams.put("debugMode", false);

        try {
            // AliLackActivityException is only printed, so the caller is not told that init
            // failed.
            UCGameSdk.defaultSdk().initSdk(mActivity, initParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    /**
     *  注册SDK监听，接收SDK的回调信息
     */
    public static void registerSDKEventReceiver(SDKEventReceiver sdkEventReceiver){
        UCGameSdk.defaultSdk().registerSDKEventReceiver(sdkEventReceiver);
    }
    /**
     * 解除监听
     */
    public static void unregisterSDKEventReceiver(SDKEventReceiver sdkEventReceiver){
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(sdkEventReceiver);
    }
    /**
     * 退出UC SDK
     */
    public static void ucSdkExit(Activity mActivity){
        try {
            // Exit is called with a null second argument. Any exception is printed and swallowed.
            UCGameSdk.defaultSdk().exit(mActivity,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
