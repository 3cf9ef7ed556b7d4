/*
 * Converts price text to a float with Float.parseFloat. Null throws NullPointerException and "abc"
 * throws NumberFormatException, both caught and returned as 0, while "6.00" gives 6.0.
 */
package com.weldatra.paysdk.utils;

public class MCMoneyUtils {
    /**
     * 金额字符串转 float，空或非法时为 0
     */
    public static float priceToFloat(String price) {
        try {
            return Float.parseFloat(price);
        } catch (Exception e) {
            return 0f;
        }
    }
}
