/*
 * Shows one rebate passed in as Intent extras and collects the server, role id and role name for
 * it. startSelf writes all seven extras, and onCreate fills the read-only texts from them. submit
 * reads username, gid, date and ext back from the same Intent when sending, and stops at the first
 * empty field with a toast. Otherwise it calls NetWork.submitRebateInfo. When getA() is "1", it
 * reopens RebateActivity on its second page and closes this form; any other result shows getB().
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;

import okhttp3.Request;

/**
 * Rebate application form: the rebate's game, date and amount, and the server, role id and role
 * name the user fills in. A rejected application is sent again with its ext.
 */
public class RebateInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These three fields are bound in onCreate and read by submit, so submit depends on onCreate
     * having run.
     */
    private EditText editServer;
    private EditText editRoleId;
    private EditText editRoleName;

    /**
     * Without an ext, an empty string is stored, so the "ext" extra is present whichever entry
     * point is used.
     */
    public static void startSelf(Context context, String username, String date, String gid, String addition,
                                 String money, String gamename) {
        startSelf(context, username, date, gid, addition, money, gamename, "");
    }

    /**
     * The extras are read back both in onCreate for display and in submit for the request, so the
     * keys must match in all three places.
     */
    public static void startSelf(Context context, String username, String date, String gid, String addition,
                                 String money, String gamename, String ext) {
        Intent intent = new Intent(context, RebateInfoActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("date", date);
        intent.putExtra("gid", gid);
        intent.putExtra("addition", addition);
        intent.putExtra("money", money);
        intent.putExtra("gamename", gamename);
        intent.putExtra("ext", ext);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_info);
        APPUtil.settoolbar(getWindow(), this);
        ((TextView) findViewById(R.id.toolbar_title)).setText("返利申请");
        findViewById(R.id.toolbar_image_left).setOnClickListener(this);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.text_rebate_info_game)).setText(intent.getStringExtra("gamename"));
        ((TextView) findViewById(R.id.text_rebate_info_date)).setText("充值日期：" + intent.getStringExtra("date"));
        ((TextView) findViewById(R.id.text_rebate_info_money)).setText("充值金额：" + intent.getStringExtra("money") + "元");
        ((TextView) findViewById(R.id.text_rebate_info_addition)).setText(intent.getStringExtra("addition"));
        editServer = (EditText) findViewById(R.id.edit_rebate_server);
        editRoleId = (EditText) findViewById(R.id.edit_rebate_role_id);
        editRoleName = (EditText) findViewById(R.id.edit_rebate_role_name);
        findViewById(R.id.btn_rebate_submit).setOnClickListener(this);
    }

    /**
     * Input is trimmed before the emptiness checks, so a field holding only spaces counts as
     * empty. The checks run server, then role id, then role name, and only the first missing one
     * is reported.
     */
    private void submit() {
        String server = editServer.getText().toString().trim();
        String roleId = editRoleId.getText().toString().trim();
        String roleName = editRoleName.getText().toString().trim();
        if (server.isEmpty()) {
            Toast.makeText(this, "请填写区服", Toast.LENGTH_SHORT).show();
            return;
        }
        if (roleId.isEmpty()) {
            Toast.makeText(this, "请填写角色ID", Toast.LENGTH_SHORT).show();
            return;
        }
        if (roleName.isEmpty()) {
            Toast.makeText(this, "请填写角色名", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getIntent();
        // The argument order is username, gid, date, server, roleId, roleName, ext. date is the
        // raw extra, not the "充值日期：" text shown on screen.
        NetWork.getInstance().submitRebateInfo(intent.getStringExtra("username"), intent.getStringExtra("gid"),
                intent.getStringExtra("date"), server, roleId, roleName, intent.getStringExtra("ext"),
                new OkHttpClientManager.ResultCallback<ABCResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request only shows a toast. The form stays open with its input,
                        // so the user can submit again.
                        Toast.makeText(RebateInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ABCResult response) {
                        // Putting the literal first avoids a NullPointerException when getA()
                        // returns null.
                        if ("1".equals(response.getA())) {
                            Toast.makeText(RebateInfoActivity.this, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                            // the rebate screen opens again on the applications, where this one now shows
                            startActivity(new Intent(RebateInfoActivity.this, RebateActivity.class)
                                    .putExtra("page", 1).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            // FLAG_ACTIVITY_CLEAR_TOP removes this form only when a RebateActivity
                            // is already below it in the task. finish() closes the form in every
                            // case.
                            finish();
                        } else {
                            // Any other result shows the text from getB() as the message.
                            Toast.makeText(RebateInfoActivity.this, response.getB(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left:
                finish();
                break;
            case R.id.btn_rebate_submit:
                submit();
                break;
        }
    }
}
