// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity (outside code, not shipped here).
// Only what AppActivity uses: an Activity whose content view comes from onCreateView(), and runOnGLThread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    /**
     * 创建游戏画面的 GL 视图，子类可以覆盖
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /**
     * 没有 GL 线程：直接在调用线程上执行
     */
    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x queues the runnable on its GL render thread and returns at once; here the
        // runnable runs to completion before runOnGLThread returns.
        runnable.run();
    }
}
