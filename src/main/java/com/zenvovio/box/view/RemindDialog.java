/*
 * Dialog in the "dialog" style that either opens NotificationActivity or just closes.
 */
package com.zenvovio.box.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvovio.box.R;
import com.zenvovio.box.ui.NotificationActivity;

/**
 * Tells a logged-in user that new messages have arrived; "查看" opens the message centre.
 */
public class RemindDialog extends Dialog {

    public RemindDialog(final Context context) {
        super(context, R.style.dialog);
        // The content is set in the constructor rather than in onCreate, so the buttons are wired
        // as soon as the dialog is built, before any show.
        setContentView(R.layout.dialog_remind);
        findViewById(R.id.remind_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity with the constructor's context, then closes the dialog so it
                // is not left behind the new screen.
                context.startActivity(new Intent(context, NotificationActivity.class));
                dismiss();
            }
        });
        findViewById(R.id.remind_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
