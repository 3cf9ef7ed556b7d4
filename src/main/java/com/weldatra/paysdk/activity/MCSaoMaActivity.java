/*
 * Shows a QR payment page. The URL from the "maUrl" extra is loaded into a JavaScript-enabled
 * WebView, and the back text closes the page without setting a result.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldatra.paysdk.dialog.DialogUtil;

/**
 * 扫码支付：在 WebView 中显示 "maUrl" 给出的二维码页面
 */
public class MCSaoMaActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and ids are looked up by name at runtime, so they must exist under these
        // exact names.
        setContentView(DialogUtil.getIdByName(getApplication(), "layout", "activity_mch_saoma"));

        TextView back = findViewById(DialogUtil.getIdByName(getApplication(), "id", "tx_mch_saoma_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView mwv = findViewById(DialogUtil.getIdByName(getApplication(), "id", "mch_saoma"));
        mwv.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of opening a
        // browser.
        mwv.setWebViewClient(new WebViewClient());
        mwv.loadUrl(getIntent().getStringExtra("maUrl"));
    }
}
