/*
 * Static values shared across the SDK: integer codes for channel platforms, a string prefix, and
 * nested holders for per-platform credentials and login state. Most fields are mutable statics
 * that other code assigns at runtime, and every code shares one global copy.
 */
package com.weldatra.paysdk.common;

public class SDKConstants {
    /**
     * Mutable, and 0 matches none of the platform codes 1 to 10, so it reads as "no platform
     * chosen" until something assigns it.
     */
    public static int PLATFORM_ID=0;
    public static final int YYB=1;
    public static final int HUAWEI=2;
    public static final int VIVO=3;
    public static final int OPPO=4;
    public static final int ALI=5;
    public static final int SANSUMG=6;
    public static final int GIONEE=7;
    public static final  int DEV360=8;
    public static final int BAIDU=9;
    public static final int MEIZU=10;

    public static final String ALI_STR="ALI_";
    public static class AliConstants{
        public static int GAME_ID;
    }
    public static class YYBConstants{
        public static final int LOGIN_WX=1;
        public static final int LOGIN_QQ=2;
        /**
         * These holders start as null, unlike the Sansumg and Vivo fields, which start as empty
         * strings.
         */
        public static String APPID;
        public static String APP_KEY;
        public static String OPEN_ID;
        public static String ACCESS_TOKEN;
        public static String PF;
        public static String PF_KEY;
        public static String PAY_TOKEN;
        public static String OFFER_ID;
        /**
         * 0 matches neither LOGIN_WX nor LOGIN_QQ, so it means no login way has been recorded yet.
         */
        public static int LOGIN_WAY=0;
    }

    public static class SansumgConstants{
        public static String APP_ID="";
        public static String CLIENT_ID="";
        public static String CLIENT_SECRET="";
        public static String APPV_KEY="";
        public static String PLATP_KEY="";
        }

    public static class VivoConstants {
        public static String APP_ID="";
        public static String CP_ID="";
        public static String APP_KEY="";
        public static String OPEN_ID="";
    }
}
