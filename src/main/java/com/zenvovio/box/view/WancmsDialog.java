/*
 * One dialog serves two jobs, chosen by type. With type 2 it becomes a nickname input whose
 * confirm button hands back the trimmed text. With any other value it shows code, and its
 * relabelled copy button hands code back unchanged. Both buttons report through
 * ClickListenerInterface. The dialog never dismisses itself, so the caller has to close it in
 * doBind or doCancel.
 */
package com.zenvovio.box.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;

/**
 * type 1：复制礼包码的确认框（显示 code，确定时交回 code）；type 2：修改昵称的输入框（确定时交回输入的昵称）。
 */
public class WancmsDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    private String code;
    /**
     * Only 2 is checked. Every other value, not just 1, gives the code layout.
     */
    private int type;
    private EditText et_input;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();

        void doBind(String result);
    }

    public WancmsDialog(Context context, String code, int type) {
        super(context);
        mContext = context;
        this.code = code;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wancms);
        TextView tv_title = (TextView) findViewById(R.id.wancms_tv_title);
        TextView tv_content = (TextView) findViewById(R.id.wancms_tv_content);
        // Assigned only here, so hintKeyboard and the nickname branch of onClick depend on the
        // dialog having been shown at least once.
        et_input = (EditText) findViewById(R.id.wancms_et_input);
        if (type == 2) {
            tv_title.setText("修改昵称");
            tv_content.setVisibility(View.GONE);
            et_input.setVisibility(View.VISIBLE);
            et_input.setHint("请输入新昵称");
        } else {
            tv_title.setText("礼包码");
            tv_content.setText(code);
            ((Button) findViewById(R.id.wancms_btn_sure)).setText("复制");
        }
        findViewById(R.id.wancms_btn_cancel).setOnClickListener(this);
        findViewById(R.id.wancms_btn_sure).setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * 隐藏键盘
     */
    public void hintKeyboard() {
        // Precondition: onCreate has run; otherwise et_input is still null here.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, even the empty-nickname toast is skipped.
        if (clickListenerInterface == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.wancms_btn_sure:
                if (type == 2) {
                    // Trimmed first, so "  ab  " is sent as "ab" and input made only of spaces
                    // counts as empty.
                    String name = et_input.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        // On empty input the dialog stays open and doBind is not called.
                        Toast.makeText(mContext, "请输入新昵称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    clickListenerInterface.doBind(name);
                } else {
                    // Outside type 2, the confirm button always returns the code given to the
                    // constructor.
                    clickListenerInterface.doBind(code);
                }
                break;
            case R.id.wancms_btn_cancel:
                clickListenerInterface.doCancel();
                break;
        }
    }
}
