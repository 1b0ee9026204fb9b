/*
 * Shows the membership privileges page from the server in a WebView under a toolbar titled 会员特权.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenvovio.box.R;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.util.APPUtil;

/**
 * 会员特权介绍页。
 */
public class IntroductionVIPActivity extends BaseActivity {

    /**
     * Convenience launcher; the context must be able to start activities, since no new-task flag
     * is added to the Intent.
     */
    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, IntroductionVIPActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_web);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "会员特权");
        ((WebView) findViewById(R.id.account_webview)).loadUrl(HttpUrl.vip_intro);
    }
}
