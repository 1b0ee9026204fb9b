/*
 * Lets the user type a game ID and submit it with putGameFenbao. The input is trimmed, and an
 * empty value is stopped with a toast before any request is made. On a response, the server's
 * message b is shown as a toast; any request failure shows a fixed network-error toast instead.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.GoldCoinResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;

import okhttp3.Request;

/**
 * 福利转游：提交一款游戏的转游申请。
 */
public class Activity_flzy extends BaseActivity {

    private EditText et_game;

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, Activity_flzy.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flzy);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "转游");
        et_game = (EditText) findViewById(R.id.flzy_et_game);
        findViewById(R.id.flzy_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty and is rejected
                // below.
                String id = et_game.getText().toString().trim();
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(context, "请输入游戏ID", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each tap sends a new request; nothing stops repeated submissions while one is
                // pending.
                NetWork.getInstance().putGameFenbao(id, new OkHttpClientManager.ResultCallback<GoldCoinResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(GoldCoinResult response) {
                        // A null response, such as an empty body, gives the user no feedback at
                        // all.
                        if (response != null) {
                            Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
