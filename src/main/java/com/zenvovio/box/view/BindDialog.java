/*
 * One dialog for two forms, chosen by the type passed to the constructor. By default it asks for a
 * phone number and an SMS code; type 2 relabels the same fields for the old and new passwords and
 * hides the code button. Clicks go through onClick to the ClickListenerInterface set by
 * setClicklistener. Without a listener, every button does nothing, including cancel. Both fields
 * are trimmed before they are checked and passed on.
 */
package com.zenvovio.box.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;

/**
 * type 1：绑定手机（手机号 + 短信验证码）；type 2：修改密码（原密码 + 新密码）。
 * The two texts go to ClickListenerInterface.doBind in that order.
 */
public class BindDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Any value other than 2 gives the phone binding form.
     */
    private int type;
    private EditText et_phone, et_code;
    private Button btn_getcode;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();

        void doBind(String phoneNub, String num);

        /**
         * Receives the trimmed phone text together with the code button itself.
         */
        void getCode(String phoneNub, Button btn_get_identifycode);
    }

    public BindDialog(Context context, int type) {
        super(context);
        mContext = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind);
        et_phone = (EditText) findViewById(R.id.bind_et_phone);
        et_code = (EditText) findViewById(R.id.bind_et_code);
        btn_getcode = (Button) findViewById(R.id.bind_btn_getcode);
        btn_getcode.setOnClickListener(this);
        findViewById(R.id.bind_btn_cancel).setOnClickListener(this);
        findViewById(R.id.bind_btn_sure).setOnClickListener(this);
        // Only the title, hints and input types change; the views stay the same. onClick therefore
        // reads the old password from et_phone and the new one from et_code.
        if (type == 2) {
            ((TextView) findViewById(R.id.bind_tv_title)).setText("修改密码");
            et_phone.setHint("请输入原密码");
            et_code.setHint("请输入新密码");
            // TYPE_TEXT_VARIATION_PASSWORD masks the input only when combined with
            // TYPE_CLASS_TEXT.
            et_phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            btn_getcode.setVisibility(View.GONE);
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // This check runs before any field is read. The cancel button therefore never dismisses
        // the dialog itself; closing it is up to doCancel.
        if (clickListenerInterface == null) {
            return;
        }
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.bind_btn_getcode:
                // The code button is hidden in type 2, so this branch only runs for phone binding.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                clickListenerInterface.getCode(phone, btn_getcode);
                break;
            case R.id.bind_btn_sure:
                String code = et_code.getText().toString().trim();
                // Both fields must be non-empty after trimming; for example, a code of "  " is
                // rejected here.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    Toast.makeText(mContext, "请填写完整", Toast.LENGTH_SHORT).show();
                    return;
                }
                clickListenerInterface.doBind(phone, code);
                break;
            case R.id.bind_btn_cancel:
                clickListenerInterface.doCancel();
                break;
        }
    }
}
