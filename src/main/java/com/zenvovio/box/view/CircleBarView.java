/*
 * Draws a full background ring with a round-capped progress arc on top and animates that arc from
 * empty up to a given value. setProgressNum starts a ValueAnimator. Each of its updates sets
 * currentNum, lets the listener restyle progressPaint and supply text for the bound TextView, then
 * invalidates. onDraw reads currentNum again on every frame, so the arc follows the animation.
 */
package com.zenvovio.box.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 圆形进度条：画出给定的进度，并把监听返回的文字显示在绑定的 TextView 上。
 */
public class CircleBarView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    /**
     * The value at which the arc closes the full circle. Nothing in this class changes it, so
     * progress is always read against 100.
     */
    private float maxNum = 100;
    private float progressNum;
    private float currentNum;
    private TextView textView;
    private OnAnimationListener onAnimationListener;

    public interface OnAnimationListener {
        /**
         * 可按进度修改进度条画笔（如颜色）。
         */
        void howTiChangeProgressColor(Paint progressPaint, float progress, float maxProgress, float currentPrograess);

        /**
         * 返回显示在 TextView 上的文字。
         */
        String howToChangeText(float offsetTime, float interpolatedTime, float currentPrograess);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 6 dp converted to pixels, for example 12 px at density 2. onDraw insets
        // the ring by half of this width.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(Color.parseColor("#e5e5e5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#ff8a00"));
    }

    /**
     * 在 time 毫秒内把进度从 0 走到 progress（满值 100）；time 为 0 时下一帧即到位。
     */
    public void setProgressNum(float progress, int time) {
        progressNum = progress;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // getAnimatedFraction is the interpolated fraction from 0 to 1, so currentNum runs
                // from 0 up to progressNum. For example, progress 80 at fraction 0.5 draws 40.
                currentNum = progressNum * fraction;
                // The text changes only when both a listener and a TextView are set. The paint
                // hook runs before invalidate, so a colour change shows in the frame this update
                // requests.
                if (onAnimationListener != null) {
                    onAnimationListener.howTiChangeProgressColor(progressPaint, progressNum, maxNum, currentNum);
                    if (textView != null) {
                        textView.setText(onAnimationListener.howToChangeText(animation.getCurrentPlayTime(), fraction, currentNum));
                    }
                }
                invalidate();
            }
        });
        animator.start();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
        this.onAnimationListener = onAnimationListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = bgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The stroke is centred on the rectangle's edge, so insetting by half its width keeps it
        // inside the view. The circle uses the shorter side: a 200 x 150 view with a 12 px stroke
        // gives the square from 6 to 144, anchored at the top-left.
        mRectF.set(half, half, size - half, size - half);
        canvas.drawArc(mRectF, 0, 360, false, bgPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise in proportion to progress:
        // currentNum 25 of 100 gives 90 degrees.
        canvas.drawArc(mRectF, -90, 360 * currentNum / maxNum, false, progressPaint);
    }
}
