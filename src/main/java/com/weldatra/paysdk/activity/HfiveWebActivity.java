/*
 * Full-screen web page that loads the URL passed in the "html" extra, with a header title chosen
 * from that URL. Page loads go through MyWebViewClient, which toggles the progress bar, swaps in a
 * bundled error page on load errors and hands a few app-specific URL schemes to external apps.
 * Scripts on the page get a "contact" object whose methods join a QQ group using the configured
 * key or copy text to the clipboard. The back key is swallowed, so only the header back and close
 * buttons end the activity.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.utils.ToastUtil;

public class HfiveWebActivity extends Activity {

    private WebView mwv;
    private ProgressBar bar;
    private TextView textView;

    private String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(DialogUtil.getIdByName(getApplication(), "layout",
                "zs_download_web"));


        // The "html" extra must be set, since initView calls contains and loadUrl on it.
        this.html = getIntent().getStringExtra("html");

        initView(html);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initView(String html) {
        bar = findViewById(DialogUtil.getIdByName(
                getApplication(), "id", "mch_pb"));
        textView = findViewById(DialogUtil.getIdByName(getApplication(),
                "id", "tv_mch_header_title"));

        ImageView off = findViewById(DialogUtil.getIdByName(getApplication(), "id", "iv_mch_header_close"));
        if (textView != null) {

            // Checks run top to bottom and the first matching substring wins; a URL that matches
            // none keeps the layout's default title. For example, a URL containing both
            // "front/orders" and "reg_protocol" gets the consumption-record title.
            if (html.contains("front/service")) {
                textView.setText("客服中心");
            } else if (html.contains("front/orders")) {
                textView.setText("游戏消费记录");
            } else if (html.contains("front/renzhen")) {
                textView.setText("实名认证");
            } else if (html.contains("front/info")) {
                textView.setText("游戏攻略");
            } else if (html.contains("m.minigames.example")) {
                textView.setText("小游戏");
            } else if (html.contains("reg_protocol")) {
                textView.setText("注册服务协议");
            }
        }

        mwv = findViewById(DialogUtil.getIdByName(getApplication(), "id", "zhushou_web"));
        ImageView back_iv = findViewById(DialogUtil.getIdByName(getApplication(), "id", "iv_mch_header_back"));
        if (back_iv != null) {
            back_iv.setVisibility(View.VISIBLE);
            back_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (off != null) {
            off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // JavaScript must be on for the page to call the "contact" interface registered next.
        mwv.getSettings().setJavaScriptEnabled(true);
        mwv.setWebViewClient(new MyWebViewClient());
        mwv.addJavascriptInterface(new ContactPlugin(), "contact");
        mwv.loadUrl(html);
    }


    /****************
     *
     * 发起手Q客户端申请加群流程
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to an already URL-encoded query, so it is inserted as given, with no
        // further encoding.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        // startActivity throws when no installed app handles the scheme; that case shows a toast
        // and returns false.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(this, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }


    }


    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the failed page with the bundled asset page; the failed URL is not retried.
            view.loadUrl("file:///android_asset/network_error.html");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling aborts the load on any certificate error, so such pages never display.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Always returning true takes over every navigation: the listed schemes and download
            // links go to an external ACTION_VIEW activity, and everything else is loaded into
            // this same view.
            if (url.contains("mqqwpa://") || url.contains("mobileqq") || url.contains("weixin://wap/pay?")
                    || url.contains("platformapi/startapp") || url.contains("tp=download")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }

            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * Page scripts call these methods through the "contact" name, and WebView runs them on a
     * background thread, not the UI thread.
     */
    public final class ContactPlugin {

        @JavascriptInterface
        public void qqgroup() {
            String key = AppConfig.getInstance().getQqGroupKey();
            // The boolean result of joinQQGroup is ignored; a failure only shows its toast.
            joinQQGroup(key);
        }

        @JavascriptInterface
        public void copytext(String txt) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // A null argument from the script is ignored, and no toast is shown.
            if (txt != null) {
                // 将文本内容放到系统剪贴板里。
                cm.setText(txt);
                ToastUtil.showToast(HfiveWebActivity.this, "复制成功");
            }
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this page; the header buttons are the only way
        // out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
