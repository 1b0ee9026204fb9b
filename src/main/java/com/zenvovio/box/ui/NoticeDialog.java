/*
 * Shows a dialog built from the notice_dialog layout, with the constructor's text in the notice
 * view and a close image that dismisses it.
 */
package com.zenvovio.box.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovio.box.R;

public class NoticeDialog extends AlertDialog implements View.OnClickListener {
    Context mContext;
    String content;
    private TextView noitice;
    private ImageView close;
    /**
     * content is only stored here; it is put into the notice view in onCreate, once the layout has
     * been inflated.
     */
    public NoticeDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        mContext = context;
        this.content=content;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v= LayoutInflater.from(mContext).inflate(R.layout.notice_dialog,null);
        setContentView(v);
        close=(ImageView)v.findViewById(R.id.notice_close);
        close.setOnClickListener(this);
        noitice=(TextView)findViewById(R.id.notice);
        noitice.setText(content);
    }
    @Override
    public void onClick(View view) {
        // Only a click on the view with id notice_close dismisses the dialog; any other id falls
        // through and does nothing.
        switch (view.getId()){
            case  R.id.notice_close:
                dismiss();
                break;
        }
    }
}
