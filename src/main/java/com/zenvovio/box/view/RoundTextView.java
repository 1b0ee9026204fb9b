package com.zenvovio.box.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label (fuli tags, discount badge) drawn inside a rounded frame in its own text colour. A
 * background set in the layout is kept.
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            float density = getResources().getDisplayMetrics().density;
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(4 * density);
            frame.setStroke(Math.max(1, (int) density), getCurrentTextColor());
            setBackground(frame);
            setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        }
    }
}
