/*
 * Runs once at app start. It marks the platform as the Ali channel, stores the game ID and channel
 * info in the SDK config, and then creates the shared MCApiFactory in the public static mcApi.
 */
package com.galvovan.tthy.aligames.uc;

import android.app.Application;

import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.common.SDKConstants;
import com.weldatra.paysdk.config.AppConfig;

/**
 * 应用入口：设置渠道信息并创建 SDK 接口
 */
public class App extends Application {
    /**
     * 游戏 ID（UC 渠道与平台服务器共用）
     */
    private static final int GAME_ID = 1000000;

    public static MCApiFactory mcApi;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKConstants.PLATFORM_ID = SDKConstants.ALI;
        SDKConstants.AliConstants.GAME_ID = GAME_ID;
        // 渠道信息须在创建 MCApiFactory 之前设置（它创建时读取推广员账号）
        AppConfig.getInstance().setChannelInfo("1.0", String.valueOf(GAME_ID), String.valueOf(GAME_ID), "tthy",
                "0", "", "0", this);
        mcApi = MCApiFactory.getMCApi();
    }
}
