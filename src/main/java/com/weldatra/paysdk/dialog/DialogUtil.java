/*
 * Looks up resource ids by name in the app's own package; getIdentifier returns 0 when nothing
 * matches.
 */
package com.weldatra.paysdk.dialog;

import android.content.Context;

public class DialogUtil {
    /**
     * 按名称查找资源 id，type 为 "id"、"layout"、"drawable"、"style" 等
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
