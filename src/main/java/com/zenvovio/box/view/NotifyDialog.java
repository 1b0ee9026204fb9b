/*
 * Message-detail dialog: shows a fixed title and the constructor's content in the shared text
 * layout, with a close button that dismisses it.
 */
package com.zenvovio.box.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenvovio.box.R;

/**
 * 消息详情：显示一条消息的内容。
 */
public class NotifyDialog extends Dialog {

    private String content;

    public NotifyDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_account_text);
        ((TextView) findViewById(R.id.text_tv_title)).setText("消息详情");
        ((TextView) findViewById(R.id.text_tv_content)).setText(content);
        findViewById(R.id.text_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
