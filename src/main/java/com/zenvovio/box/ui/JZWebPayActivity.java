/*
 * Opens a server payment page in a WebView, choosing the page from isVip and passing the order
 * details from the Intent extras, plus the logged-in username and appId, as query parameters.
 */
package com.zenvovio.box.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvovio.box.R;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

/**
 * H5 微信支付页：把调用方给的订单信息交给服务器的支付页面，在 WebView 里打开。
 * Extras: payid, price (double), isPtb, isVip, producetName.
 */
public class JZWebPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_web);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "微信支付");
        Intent intent = getIntent();
        // A membership purchase goes to the SVIP pay page, anything else to the general H5 pay page.
        String url = intent.getBooleanExtra("isVip", false) ? HttpUrl.VIP_WX_HBF : HttpUrl.JZpay_url;
        // appendQueryParameter encodes each value; price is the text of a double, so 6 arrives as
        // "6.0", and isPtb arrives as "true" or "false".
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("payid", intent.getStringExtra("payid"))
                .appendQueryParameter("price", String.valueOf(intent.getDoubleExtra("price", 0)))
                .appendQueryParameter("productname", intent.getStringExtra("producetName"))
                .appendQueryParameter("isPtb", String.valueOf(intent.getBooleanExtra("isPtb", false)))
                .appendQueryParameter("username", MyApplication.username)
                .appendQueryParameter("appid", MyApplication.appId)
                .build();
        WebView webView = (WebView) findViewById(R.id.account_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the page's own links and redirects inside this WebView
        // instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(uri.toString());
    }
}
