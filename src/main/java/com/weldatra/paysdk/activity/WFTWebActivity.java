/*
 * Shows a payment page in a WebView, loading the URL passed as the "html" intent extra. Links to
 * WeChat pay URLs are handed to an outside app with ACTION_VIEW, started for result with request
 * code 88. When that app returns, this activity finishes with result code 999 and the order number
 * from AppConfig. Any other link gets the default WebViewClient handling. The header back icon and
 * the hardware back key both close the activity.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.dialog.DialogUtil;

public class WFTWebActivity extends Activity {
    /**
     * Request code given to startActivityForResult for the outside pay app. onActivityResult
     * checks for it.
     */
    private static final int WFTWEBPAY = 88;
    private WebView mwv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are looked up by resource name at run time through DialogUtil,
        // not through R constants.
        setContentView(DialogUtil.getIdByName(getApplication(), "layout", "wft_web_pay"));
        // Despite its key, the extra is passed to loadUrl, so it must hold a URL, not HTML markup.
        String html = getIntent().getStringExtra("html");
        initView(html);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(String html) {
        TextView textView = findViewById(DialogUtil.getIdByName(getApplication(), "id", "tv_mch_header_title"));
        // Header views are null-checked, so a layout without them still works.
        if (textView != null) {
            textView.setText("支付");
        }
        mwv = findViewById(DialogUtil.getIdByName(getApplication(), "id", "pay_web"));
        final ImageView back_iv = findViewById(DialogUtil.getIdByName(getApplication(), "id", "iv_mch_header_back"));
        if (back_iv != null) {
            back_iv.setVisibility(View.VISIBLE);
            back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        mwv.getSettings().setJavaScriptEnabled(true);
        // Page JavaScript can call this object as "contact". Its only method has an empty body.
        mwv.addJavascriptInterface(new ContactPlugin(), "contact");
        mwv.setWebViewClient(new MyWebViewClient());
        mwv.getSettings().setUseWideViewPort(true);
        mwv.getSettings().setLoadWithOverviewMode(true);
        mwv.getSettings().setDefaultTextEncodingName("UTF-8");
        mwv.loadUrl(html);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the pay app, whatever its result code, finishes this activity with
        // result 999 and the stored order number.
        if (requestCode == WFTWEBPAY) {
            Intent intent = new Intent();
            intent.putExtra("num",AppConfig.getInstance().getOrderNumber());
            setResult(999, intent);
            finish();
        }
    }

    private class ContactPlugin {
        @SuppressWarnings({"unused"})
        @JavascriptInterface
        public void get_ordernum(String payOrderNum) {
        }
    }

    class MyWebViewClient extends WebViewClient {

        private boolean isFirst = true;


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 显示本地加载错误页面
            view.loadUrl("file:///android_asset/network_error.html");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书无效时不继续加载
            handler.cancel();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean flag = true;

            // The empty branch is the match case: any of these three substrings marks a WeChat pay
            // URL.
            if (url.contains("weixin://wap/pay?") || url.contains("wx.tenpay") || url.contains("WeixinQRCodePay")) {
            } else {
                // The default returns false, which lets the WebView load a normal link itself.
                flag = super.shouldOverrideUrlLoading(view, url);
                return flag;
            }

            if (flag && isFirst) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, WFTWEBPAY);
            }
            flag = true;
            // Returning true keeps the WebView from loading the WeChat URL; only the outside app
            // handles it.
            return flag;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole activity; it does not step back through WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
