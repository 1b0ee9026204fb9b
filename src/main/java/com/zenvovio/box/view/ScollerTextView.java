package com.zenvovio.box.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line ticker: shows the lines of setList one after another, each sliding in from below,
 * every three seconds once startScroll has been called.
 */
public class ScollerTextView extends TextView implements Runnable {

    private static final long INTERVAL = 3000;
    private List<SpannableString> mList = new ArrayList<>();
    private int mIndex = 0;
    private boolean isScrolling = false;

    public ScollerTextView(Context context) {
        super(context);
    }

    public ScollerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the first line at once; the others follow after startScroll.
     */
    public void setList(List<SpannableString> list) {
        mList = list;
        mIndex = 0;
        setText(list.isEmpty() ? "" : list.get(0));
    }

    public void startScroll() {
        isScrolling = true;
        removeCallbacks(this);
        postDelayed(this, INTERVAL);
    }

    @Override
    public void run() {
        // A single line has nothing to scroll to.
        if (mList.size() < 2) {
            return;
        }
        mIndex = (mIndex + 1) % mList.size();
        setText(mList.get(mIndex));
        TranslateAnimation slideIn = new TranslateAnimation(0, 0, getHeight(), 0);
        slideIn.setDuration(300);
        startAnimation(slideIn);
        postDelayed(this, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isScrolling) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
