// Stand-in for gcssloop's PagerGridSnapHelper (library not served here): makes a RecyclerView laid
// out by PagerGridLayoutManager come to rest on whole pages (a fling moves one page).
package com.gcssloop.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Unlike the library's helper, which has setFlingThreshold, this one has no fling threshold: any
 * forward velocity above zero moves one page ahead, and a backward or zero fling lands on the page
 * the offset is in.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            int page = manager.pageOfPosition(manager.getPosition(targetView));
            int distance = page * manager.pageSize() - manager.getOffset();
            out[manager.canScrollVertically() ? 1 : 0] = distance;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int size = manager.pageSize();
        if (size <= 0 || manager.getItemCount() == 0) {
            return null;
        }
        int page = Math.round(manager.getOffset() / (float) size);
        return manager.findViewByPosition(manager.firstPositionOfPage(page));
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int size = manager.pageSize();
        if (size <= 0 || manager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int velocity = manager.canScrollVertically() ? velocityY : velocityX;
        // With offset 1500, page size 1000 and velocity 200, this gives page 1 + 1 = 2, which is
        // then clamped to the last page.
        int page = manager.getOffset() / size + (velocity > 0 ? 1 : 0);
        page = Math.max(0, Math.min(manager.getPageCount() - 1, page));
        return manager.firstPositionOfPage(page);
    }
}
