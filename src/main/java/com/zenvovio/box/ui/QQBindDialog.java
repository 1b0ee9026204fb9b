/*
 * Dialog that reads a QQ number and passes it to the SafeActivity.QQbind callback; Cancel only
 * closes it.
 */
package com.zenvovio.box.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvovio.box.R;

/**
 * 绑定QQ：输入的QQ号交回 SafeActivity，由它保存在本机。
 */
public class QQBindDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Receives the entered number; the dialog itself keeps nothing once it closes.
     */
    private SafeActivity.QQbind qQbind;
    private EditText et_qq;

    public QQBindDialog(Context context, SafeActivity.QQbind qQbind) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
        mContext = context;
        this.qQbind = qQbind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qq_bind);
        et_qq = (EditText) findViewById(R.id.qq_et_number);
        findViewById(R.id.qq_btn_cancel).setOnClickListener(this);
        findViewById(R.id.qq_btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq_btn_sure:
                String qq = et_qq.getText().toString().trim();
                // Only an empty input is refused, and the dialog stays open so the user can type
                // again.
                if (TextUtils.isEmpty(qq)) {
                    Toast.makeText(mContext, "请输入QQ号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback runs before dismiss, so the number is delivered before the dialog
                // closes.
                qQbind.QQbindresult(qq);
                dismiss();
                break;
            case R.id.qq_btn_cancel:
                dismiss();
                break;
        }
    }
}
