/*
 * Payment page that POSTs a form built from a JdPayInfo to a URL and shows the response in a
 * WebView. Both inputs come from the launching intent: the target URL in the "html" extra and the
 * order in the serializable "info" extra. initView URL-encodes each order field, joins the fields
 * as name=value pairs in a fixed order and posts the bytes; every later link then loads in the
 * same view. The page ends the flow by calling contact.rechargeSuccess, which closes the activity,
 * and the back key also closes it.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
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

import com.weldatra.paysdk.bean.JdPayInfo;
import com.weldatra.paysdk.dialog.DialogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

public class JdWapActivity extends Activity {
    private WebView mwv;
    private ProgressBar bar;

    private JdPayInfo info;

    /**
     * URL-encoded copies of the JdPayInfo fields, filled once in initView and used only to build
     * the POST body.
     */
    private String version, merchant, device, tradeNum, tradeName, tradeDesc, tradeTime, amount, currency;
    private String note, callbackUrl, notifyUrl, ip, specCardNo, specId, specName;
    private String userType, userId, expireTime, orderType, industryCategoryCode, sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(DialogUtil.getIdByName(getApplication(), "layout", "zfb_web_pay"));
        bar = findViewById(DialogUtil.getIdByName(
                getApplication(), "id", "mch_pb"));
        String html = getIntent().getStringExtra("html");

        // info must be present, because initView dereferences it for every field.
        info = (JdPayInfo) getIntent().getSerializableExtra("info");

        initView(html);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initView(String html) {

        try {
            // URLEncoder throws NullPointerException on a null value, so all 22 getters must
            // return non-null. Encoding turns a value like "a b&c" into "a+b%26c", so separators
            // inside a field cannot break the name=value layout.
            version = URLEncoder.encode(info.getVersion(), "UTF-8");
            merchant = URLEncoder.encode(info.getMerchant(), "UTF-8");
            device = URLEncoder.encode(info.getDevice(), "UTF-8");
            tradeNum = URLEncoder.encode(info.getTradeNum(), "UTF-8");
            tradeName = URLEncoder.encode(info.getTradeName(), "UTF-8");
            tradeDesc = URLEncoder.encode(info.getTradeDesc(), "UTF-8");
            tradeTime = URLEncoder.encode(info.getTradeTime(), "UTF-8");
            amount = URLEncoder.encode(info.getAmount(), "UTF-8");
            currency = URLEncoder.encode(info.getCurrency(), "UTF-8");
            note = URLEncoder.encode(info.getNote(), "UTF-8");
            callbackUrl = URLEncoder.encode(info.getCallbackUrl(), "UTF-8");
            notifyUrl = URLEncoder.encode(info.getNotifyUrl(), "UTF-8");
            ip = URLEncoder.encode(info.getIp(), "UTF-8");
            specCardNo = URLEncoder.encode(info.getSpecCardNo(), "UTF-8");
            specId = URLEncoder.encode(info.getSpecId(), "UTF-8");
            specName = URLEncoder.encode(info.getSpecName(), "UTF-8");
            userType = URLEncoder.encode(info.getUserType(), "UTF-8");
            userId = URLEncoder.encode(info.getUserId(), "UTF-8");
            expireTime = URLEncoder.encode(info.getExpireTime(), "UTF-8");
            orderType = URLEncoder.encode(info.getOrderType(), "UTF-8");
            industryCategoryCode = URLEncoder.encode(info.getIndustryCategoryCode(), "UTF-8");
            sign = URLEncoder.encode(info.getSign(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        TextView textView = findViewById(DialogUtil.getIdByName(getApplication(),
                "id", "tv_mch_header_title"));
        if (textView != null) {
            textView.setText("支付");
        }

        mwv = findViewById(DialogUtil.getIdByName(getApplication(), "id", "pay_web2"));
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

        // JavaScript is enabled so the result page can call rechargeSuccess on the "contact"
        // interface.
        mwv.getSettings().setJavaScriptEnabled(true);
        mwv.addJavascriptInterface(new ContactPlugin(), "contact");

        mwv.setWebViewClient(new MyWebViewClient());

        // Field order is fixed, e.g. version=1.0&merchant=m1&… ending with &sign=…; the values are
        // already encoded, so only the & and = added here act as separators.
        String postDate = "version=" + version + "&merchant=" + merchant + "&device=" + device + "&tradeNum=" + tradeNum +
                "&tradeName=" + tradeName + "&tradeDesc=" + tradeDesc + "&tradeTime=" + tradeTime + "&amount=" + amount +
                "&currency=" + currency + "&note=" + note + "&callbackUrl=" + callbackUrl + "&notifyUrl=" + notifyUrl +
                "&ip=" + ip + "&specCardNo=" + specCardNo + "&specId=" + specId + "&specName=" + specName +
                "&userType=" + userType + "&userId=" + userId + "&expireTime=" + expireTime + "&orderType=" + orderType +
                "&industryCategoryCode=" + industryCategoryCode + "&sign=" + sign;

        // postUrl sends the bytes as the body of a POST to html; EncodingUtils converts the string
        // using the charset name given as its second argument.
        mwv.postUrl(html, EncodingUtils.getBytes(postDate, "BASE64"));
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
            // Load errors swap in the bundled error page, and the POST is not resent.
            view.loadUrl("file:///android_asset/network_error.html");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancels on any SSL error, so the payment page is never shown over a connection with
            // a bad certificate.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView itself load every URL it navigates to, including
            // redirects from the payment page.
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            bar.setVisibility(View.GONE);
        }
    }

    public final class ContactPlugin {

        /**
         * money is not read, so any call from the page closes the activity; WebView invokes it on
         * a background thread.
         */
        @JavascriptInterface
        public void rechargeSuccess(String money) {
            //充值成功
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the method still returns the superclass result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
