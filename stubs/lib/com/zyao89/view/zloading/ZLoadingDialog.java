// Stand-in for ZLoading's ZLoadingDialog (library not served here): a Dialog showing a spinning
// progress in the loading colour above the hint text, with the text size and colours and the
// background colour set. The animation kind and duration are kept only: the system spinner is drawn.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * In this stub the dialog itself is the Dialog, and show() returns nothing. In ZLoading,
 * ZLoadingDialog is a builder that makes a separate Dialog and returns it from show().
 */
public class ZLoadingDialog extends Dialog {

    private Z_TYPE mType;
    private int mLoadingColor = Color.WHITE;
    private String mHintText = "";
    private float mHintTextSize = 14;
    private int mHintTextColor = Color.GRAY;
    private double mDurationTime = 1;
    private int mBackgroundColor = Color.WHITE;

    public ZLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        mType = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        mLoadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        mHintText = text;
        return this;
    }

    /** In dp. */
    public ZLoadingDialog setHintTextSize(float size) {
        mHintTextSize = size;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        mHintTextColor = color;
        return this;
    }

    public ZLoadingDialog setDurationTime(double time) {
        mDurationTime = time;
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    @Override
    public void show() {
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        ProgressBar progress = new ProgressBar(context);
        // Below API 21 this stub does not apply the loading colour and the system spinner keeps
        // its own tint. ZLoading draws its animation in that colour itself.
        if (Build.VERSION.SDK_INT >= 21) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(mLoadingColor));
        }
        layout.addView(progress);
        TextView hint = new TextView(context);
        hint.setText(mHintText);
        hint.setTextColor(mHintTextColor);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mHintTextSize);
        hint.setVisibility(mHintText == null || mHintText.isEmpty() ? View.GONE : View.VISIBLE);
        layout.addView(hint);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
        super.show();
    }
}
