// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (outside code, not shipped here).
// Only the nested scenario type that UMGameAgent.setScenarioType takes.
package com.umeng.analytics;

public class MobclickAgent {

    /**
     * 统计场景类型
     */
    public enum EScenarioType {
        E_DUM_GAME
    }
}
