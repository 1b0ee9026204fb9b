/*
 * Task-description dialog: the constructor's title and message fill the same text layout the
 * message-detail dialog uses, and its close button dismisses it.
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
 * 任务说明：任务的标题和做法。
 */
public class TaskDialog extends Dialog {

    /**
     * Kept until onCreate, which runs on the first show, because the text views do not exist
     * before then.
     */
    private String title, message;

    public TaskDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, which adds the window content; after that the feature
        // request is refused.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_account_text);
        ((TextView) findViewById(R.id.text_tv_title)).setText(title);
        ((TextView) findViewById(R.id.text_tv_content)).setText(message);
        findViewById(R.id.text_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
