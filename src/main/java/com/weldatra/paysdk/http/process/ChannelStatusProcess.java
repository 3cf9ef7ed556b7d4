/*
 * Sends channel/status with the shared platformId, stores the whole reply in AppConfig, then
 * reports is_audit to the handler as message 129. failWhat also returns 129.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.paysdk.config.AppConfig;

import org.json.JSONObject;

/**
 * 渠道状态（channel/status）：保存服务器配置并发 129 告知 isAudit
 */
public class ChannelStatusProcess extends BaseProcess {
    /**
     * 平台 id，以 platform_id 发送
     */
    public static String platformId;

    /**
     * platformId is read once here. It must be set before construction, and a later change does
     * not reach a request that is already built.
     */
    public ChannelStatusProcess() {
        put("platform_id", platformId);
    }

    @Override
    protected String path() {
        return "channel/status";
    }

    @Override
    protected int failWhat() {
        return 129;
    }

    @Override
    protected void onSuccess(JSONObject reply, Handler handler) {
        AppConfig.getInstance().setStatus(reply);
        // optInt gives 0 when is_audit is missing or not numeric, so the receiver gets "0" rather
        // than an error.
        message(handler, 129, String.valueOf(reply.optInt("is_audit")));
    }
}
