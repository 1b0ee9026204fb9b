// Stand-in for EasyRefreshLayout (library not served here): a layout around one scrolling child.
// Dragging down from the top of the child (when it can't scroll up) beyond a threshold starts
// refreshing and calls EasyEvent.onRefreshing(); dragging up at its bottom calls onLoadMore()
// unless the load model is NONE. refreshComplete/loadMoreComplete end those states.
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class EasyRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final int threshold;
    private final ProgressBar refreshView;
    private EasyEvent easyEvent;
    private LoadModel loadModel = LoadModel.COMMON;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private int dragDirection; // 1 down (refresh), -1 up (load more), 0 none

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        refreshView = new ProgressBar(context);
        refreshView.setVisibility(GONE);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = size / 3;
        refreshView.setLayoutParams(lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(refreshView);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != refreshView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void addEasyEvent(EasyEvent event) {
        easyEvent = event;
    }

    public void setLoadMoreModel(LoadModel model) {
        loadModel = model;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        refreshView.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsDrag(ev);
    }

    // Records the press and tells whether the move so far is a pull the layout takes over.
    private boolean startsDrag(MotionEvent ev) {
        View content = content();
        if (content == null || !isEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDirection == 0) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !refreshing && !content.canScrollVertically(-1)) {
                dragDirection = 1;
            } else if (dy < -touchSlop && loadModel != LoadModel.NONE && !loadingMore
                    && !content.canScrollVertically(1)) {
                dragDirection = -1;
            }
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (!startsDrag(ev)) {
            // Keeps the gesture when the child took no part of it.
            return content != null && ev.getActionMasked() != MotionEvent.ACTION_UP;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Follows the finger at half speed, only in the pulled direction.
                content.setTranslationY(dragDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.animate().translationY(0).setDuration(200).start();
                boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy / 2) >= threshold;
                int direction = dragDirection;
                dragDirection = 0;
                if (far && direction > 0) {
                    refreshing = true;
                    refreshView.setVisibility(VISIBLE);
                    refreshView.bringToFront();
                    if (easyEvent != null) {
                        easyEvent.onRefreshing();
                    }
                } else if (far) {
                    loadingMore = true;
                    if (easyEvent != null) {
                        easyEvent.onLoadMore();
                    }
                }
                break;
        }
        return true;
    }

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }
}
