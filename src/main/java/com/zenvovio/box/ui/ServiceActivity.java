/*
 * Reuses the home list layout to show one text view of the agent's customer service contacts.
 * onCreate makes the text visible and calls NetWork.getCustomerUrl with the agent id from
 * APPUtil.getAgentId. The response fills the QQ, phone, WeChat and service hours as four lines.
 */
package com.zenvovio.box.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.CustomerResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;

import okhttp3.Request;

/**
 * 客服中心: the customer service contacts of this agent.
 */
public class ServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        APPUtil.settoolbar(getWindow(), this);
        ((TextView) findViewById(R.id.navigation_title)).setText("客服中心");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The variable is final so the anonymous callback can write to it after onCreate returns.
        final TextView contacts = (TextView) findViewById(R.id.home_list_text);
        contacts.setVisibility(View.VISIBLE);
        NetWork.getInstance().getCustomerUrl(APPUtil.getAgentId(this), new OkHttpClientManager.ResultCallback<CustomerResult>() {
            // A failed request leaves the text as the layout defines it and shows no message.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(CustomerResult response) {
                // A null response or a null getC() leaves the text untouched. Fields inside it may
                // still be null, and string concatenation then prints them as "null".
                if (response == null || response.getC() == null) {
                    return;
                }
                CustomerResult.CBean info = response.getC();
                contacts.setText("客服QQ：" + info.getQq() + "\n客服电话：" + info.getTel()
                        + "\n客服微信：" + info.getWechat() + "\n服务时间：" + info.getTime());
            }
        });
    }
}
