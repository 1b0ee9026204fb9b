/*
 * Shows and updates the user's real-name verification. On opening, onCreate posts the user id to
 * the query url. The submit button checks that both fields are filled and posts them to the submit
 * url. Both posts go through request; on a "1" answer it shows the verified state and hides the
 * form.
 */
package com.zenvovio.box.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 实名认证：认证状态，提交姓名和身份证号。
 */
public class AuthenticationActivity extends BaseActivity {

    private TextView tv_state;
    private EditText et_name, et_idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "实名认证");
        tv_state = (TextView) findViewById(R.id.auth_tv_state);
        et_name = (EditText) findViewById(R.id.auth_et_name);
        et_idcard = (EditText) findViewById(R.id.auth_et_idcard);
        findViewById(R.id.auth_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so entries made only of spaces fail the empty checks
                // below.
                String name = et_name.getText().toString().trim();
                String idcard = et_idcard.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idcard)) {
                    Toast.makeText(context, "请输入身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // LinkedHashMap keeps the parameters in insertion order when they are posted.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("uid", MyApplication.id);
                params.put("realname", name);
                params.put("idcard", idcard);
                // The true flag makes request show the server's message for this post.
                request(HttpUrl.setAuthentication, params, true);
            }
        });
        // The status query runs on every opening, so a user verified earlier sees the verified
        // state without submitting.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", MyApplication.id);
        request(HttpUrl.getAuthentication, params, false);
    }

    /**
     * is_check answers a "1" when the user is verified; idcheck answers a "1" when accepted.
     */
    private void request(String url, Map<String, String> params, final boolean submit) {
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ABCResult response) {
                // A null answer, like a network error, changes nothing on screen.
                if (response == null) {
                    return;
                }
                // Only a submit shows the server's message; the status query on opening stays
                // silent.
                if (submit) {
                    Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                }
                // The form is hidden on a "1" answer from either url, so a successful submit
                // switches the screen to the verified state at once.
                if ("1".equals(response.getA())) {
                    tv_state.setText("已认证");
                    findViewById(R.id.auth_ll_form).setVisibility(View.GONE);
                }
            }
        }, params);
    }
}
