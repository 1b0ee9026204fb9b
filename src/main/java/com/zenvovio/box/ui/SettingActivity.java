/*
 * Shows the settings screen, whose only action is the logout button. The button is visible only
 * while MyApplication.isLogined is true. Tapping it clears the login through MyApplication.logout,
 * confirms with a toast and closes the screen.
 */
package com.zenvovio.box.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvovio.box.R;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

/**
 * 设置：退出登录。
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "设置");
        View logout = findViewById(R.id.setting_btn_logout);
        // Only a logged-in user has something to log out of.
        logout.setVisibility(MyApplication.isLogined ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This clears both the in-memory session and the saved preferences, so the next
                // app start is logged out too.
                MyApplication.logout();
                Toast.makeText(SettingActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
