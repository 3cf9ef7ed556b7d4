// Stand-in for the SwiftPass payment plugin's com.switfpass.pay.MainApplication (outside code, not shipped here).
// Only the trade-type constant ChoosePayActivity hands to RequestMsg.setTradeType.
package com.switfpass.pay;

public class MainApplication {
    /** 微信 WAP 支付的交易类型 */
    public static final String PAY_WX_WAP = "wx_wap";
}
