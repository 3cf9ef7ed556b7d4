/*
 * Only the hooks change: its own layout and WebView names, title, request code 99 and result code
 * 999.
 */
package com.weldatra.paysdk.activity;

/**
 * 微信H5支付：与 ZFBWapActivity 相同的流程，微信链接交给外部应用，以结果码 999 和 "num" 返回
 */
public class WXWapActivity extends ZFBWapActivity {

    @Override
    protected String layoutName() {
        return "webview";
    }

    @Override
    protected String webViewName() {
        return "webView";
    }

    @Override
    protected String headerTitle() {
        return "微信支付";
    }

    @Override
    protected int payAppRequestCode() {
        return 99;
    }

    @Override
    protected int payResultCode() {
        return 999;
    }

    @Override
    protected boolean isPayAppLink(String url) {
        // Links with either WeChat marker leave the WebView for the external app.
        return url.contains("weixin://wap/pay?") || url.contains("wx.tenpay");
    }
}
