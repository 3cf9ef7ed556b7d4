/*
 * onCreate builds the page from the hook methods and loads the address. PayWebViewClient sends
 * matching links to an outside app under payAppRequestCode. Both the return from that app and the
 * back key go through returnOrderNum, the only path that sets a result.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.dialog.DialogUtil;

/**
 * 支付宝手机网站支付：在 WebView 中打开 "html" 给出的支付页，支付宝链接交给外部应用；
 * 外部应用返回或按返回键时，以结果码 998 和订单号 "num" 返回支付页。
 * WXWapActivity 继承本类，只替换下面几个小方法。
 */
public class ZFBWapActivity extends Activity {

    private WebView mwv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated by the name the layoutName hook returns, so each subclass layout
        // must exist under that name.
        setContentView(DialogUtil.getIdByName(getApplication(), "layout", layoutName()));
        initView(getIntent().getStringExtra("html"));
    }

    /** 布局名 */
    protected String layoutName() {
        return "webview_mch_zfbpay";
    }

    /** WebView 的 id 名 */
    protected String webViewName() {
        return "wv_mch_pay";
    }

    /** 标题 */
    protected String headerTitle() {
        return "支付宝支付";
    }

    /** 打开外部支付应用的请求码 */
    protected int payAppRequestCode() {
        return 98;
    }

    /** 返回支付页的结果码 */
    protected int payResultCode() {
        return 998;
    }

    /** 是否为交给外部支付应用的链接 */
    protected boolean isPayAppLink(String url) {
        return url.contains("platformapi/startapp") || url.startsWith("alipays:");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(String html) {
        TextView textView = findViewById(DialogUtil.getIdByName(getApplication(), "id", "tv_mch_header_title"));
        // Header views are optional, so a layout without a title or back arrow still works; only
        // the WebView is required.
        if (textView != null) {
            textView.setText(headerTitle());
        }
        ImageView back_iv = findViewById(DialogUtil.getIdByName(getApplication(), "id", "iv_mch_header_back"));
        if (back_iv != null) {
            back_iv.setVisibility(View.VISIBLE);
            back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This arrow finishes without setResult, so the caller sees RESULT_CANCELED
                    // and no "num", unlike the back key.
                    finish();
                }
            });
        }
        // Not null-checked: a layout lacking this id makes the next line throw.
        mwv = findViewById(DialogUtil.getIdByName(getApplication(), "id", webViewName()));
        mwv.getSettings().setJavaScriptEnabled(true);
        mwv.getSettings().setDefaultTextEncodingName("UTF-8");
        mwv.setWebViewClient(new PayWebViewClient());
        // "html" 是支付页的地址
        mwv.loadUrl(html);
    }

    /**
     * 以订单号返回支付页，由支付页去校验订单
     */
    private void returnOrderNum() {
        Intent intent = new Intent();
        // The order number comes from AppConfig, not from the web page, so it must already be set
        // when this page returns.
        intent.putExtra("num", AppConfig.getInstance().getOrderNumber());
        // setResult comes before finish so the result reaches the caller's onActivityResult.
        setResult(payResultCode(), intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == payAppRequestCode()) {
            // Any result from the outside app returns here, paid or not; checking the order is
            // left to the caller.
            returnOrderNum();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never steps through WebView history; it always leaves with the order number.
            returnOrderNum();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class PayWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 显示本地加载错误页面
            view.loadUrl("file:///android_asset/network_error.html");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Other links fall through to the default, which lets the WebView load them itself.
            if (!isPayAppLink(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no app handles the scheme, startActivityForResult throws
            // ActivityNotFoundException, which nothing here catches.
            startActivityForResult(intent, payAppRequestCode());
            return true;
        }
    }
}
