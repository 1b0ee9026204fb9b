// Stand-in for gcssloop's PagerGridLayoutManager (library not served here): lays items out in pages
// of rows x columns, pages following each other vertically (VERTICAL = 0) or horizontally
// (HORIZONTAL = 1), items filling a page row by row. Tells its PageListener the page count and,
// when scrolling settles, the page shown.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Only layout, finger scrolling and the two listener callbacks are kept; the library's page
 * methods such as scrollToPage, smoothScrollToPage, prePage and nextPage are absent, so a caller
 * can change page only by scrolling.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    private int mOffset;
    private int mPageCount = -1;
    private int mSelectedPage = -1;
    private PageListener mPageListener;
    private final Rect mInsets = new Rect();

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
        mOrientation = orientation;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private int perPage() {
        return mRows * mColumns;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Page size along the scrolling axis. */
    int pageSize() {
        return mOrientation == VERTICAL ? pageHeight() : pageWidth();
    }

    int getOffset() {
        return mOffset;
    }

    int pageOfPosition(int position) {
        return position / perPage();
    }

    int firstPositionOfPage(int page) {
        return page * perPage();
    }

    int getPageCount() {
        return (getItemCount() + perPage() - 1) / perPage();
    }

    private int maxOffset() {
        return Math.max(0, (getPageCount() - 1) * pageSize());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            reportPages();
            return;
        }
        mOffset = Math.min(mOffset, maxOffset());
        fill(recycler);
        reportPages();
        if (mSelectedPage < 0) {
            reportSelected();
        }
    }

    // Lays out every cell of each page that shows in the window at the current offset.
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int size = pageSize();
        if (size <= 0) {
            return;
        }
        int cellW = pageWidth() / mColumns;
        int cellH = pageHeight() / mRows;
        int firstPage = mOffset / size;
        int lastPage = Math.min(getPageCount() - 1, (mOffset + size - 1) / size);
        for (int page = firstPage; page <= lastPage; page++) {
            for (int i = 0; i < perPage(); i++) {
                int position = page * perPage() + i;
                if (position >= getItemCount()) {
                    break;
                }
                View child = recycler.getViewForPosition(position);
                addView(child);
                // Every item takes exactly its cell.
                calculateItemDecorationsForChild(child, mInsets);
                child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, cellW - mInsets.left - mInsets.right), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Math.max(0, cellH - mInsets.top - mInsets.bottom), View.MeasureSpec.EXACTLY));
                int left = getPaddingLeft() + (i % mColumns) * cellW;
                int top = getPaddingTop() + (i / mColumns) * cellH;
                if (mOrientation == VERTICAL) {
                    top += page * size - mOffset;
                } else {
                    left += page * size - mOffset;
                }
                layoutDecorated(child, left, top, left + cellW, top + cellH);
            }
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int target = Math.max(0, Math.min(maxOffset(), mOffset + delta));
        int consumed = target - mOffset;
        mOffset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int diff = pageOfPosition(targetPosition) * pageSize() - mOffset;
        int sign = diff == 0 ? 0 : (diff > 0 ? 1 : -1);
        return mOrientation == VERTICAL ? new PointF(0, sign) : new PointF(sign, 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            reportSelected();
        }
    }

    private void reportPages() {
        int count = getPageCount();
        if (count != mPageCount) {
            mPageCount = count;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(count);
            }
        }
    }

    private void reportSelected() {
        int size = pageSize();
        if (getItemCount() == 0 || size <= 0) {
            return;
        }
        int page = Math.round(mOffset / (float) size);
        if (page != mSelectedPage) {
            mSelectedPage = page;
            if (mPageListener != null) {
                mPageListener.onPageSelect(page);
            }
        }
    }

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }
}
