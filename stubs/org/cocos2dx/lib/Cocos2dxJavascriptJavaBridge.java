// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge (outside code, not shipped here).
// There is no JavaScript engine: each script is logged and kept in `evaluated` so a run or a test can read
// what the game would have received.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJsBridge";

    /**
     * 所有交给游戏脚本的字符串，按调用顺序
     */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    /**
     * In Cocos2d-x this call hands the script to the native JavaScript engine to run; here no
     * script is ever run and every call returns 0.
     */
    public static int evalString(String script) {
        Log.i(TAG, "evalString: " + script);
        evaluated.add(script);
        return 0;
    }
}
