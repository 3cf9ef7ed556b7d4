// Stand-in for the UC game SDK's cn.uc.gamesdk.param.SDKParams (outside code, not shipped here).
// A string-keyed parameter map handed to the UCGameSdk calls.
package cn.uc.gamesdk.param;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
