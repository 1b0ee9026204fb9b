/*
 * Shows the user agreement page: it sets the title bar text, makes the back icon close the screen
 * and loads HttpUrl.agreement_url into a WebView. Nothing is kept in this activity besides its
 * views.
 */
package com.zenvovio.box.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.util.APPUtil;

public class UerAgreementActivity extends BaseActivity {
    private TextView navigation_title;
    private ImageView imageView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uer_agreement);
        APPUtil.settoolbar(getWindow(),this);
        navigation_title = (TextView) findViewById(R.id.agree_navigation_title);
        navigation_title.setText("用户协议");
        imageView = (ImageView) findViewById(R.id.tv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Closes only this screen and returns to whatever opened it.
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.wv_useragreement_navigation);
        // The page is loaded once in onCreate and is not reloaded when the screen resumes.
        webView.loadUrl(HttpUrl.agreement_url);
    }
}
