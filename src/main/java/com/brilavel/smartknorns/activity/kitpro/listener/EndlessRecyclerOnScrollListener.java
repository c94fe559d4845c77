/*
 * Calls onLoadMore or onBeforeLoadMore when the list is at its last item and the latest scroll
 * moved its content toward the end. onScrolled stores the direction of the latest delta, and
 * onScrollStateChanged checks it with the last fully visible position at each state change. The
 * layout manager must be a LinearLayoutManager, or the cast throws.
 */
package com.brilavel.smartknorns.activity.kitpro.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView滑动控制监听，用于实现"无限"加载
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * True when the latest onScrolled delta was positive. When dragging starts it still holds the
     * direction of the previous scroll.
     */
    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // For an empty list this is -1 and itemCount-1 is also -1, so the bottom test passes
        // whenever the flag is true.
        int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        int itemCount = linearLayoutManager.getItemCount();
        // 当不滚动时
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 判断是否滚动到底部，并且是向上滑动
            if (lastCompletelyVisibleItemPosition == itemCount-1 && isSlidingUpward) {
                //加载更多功能的代码
                onLoadMore();
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Runs when a new drag starts while the last item is fully visible.
            if (lastCompletelyVisibleItemPosition == itemCount-1 && isSlidingUpward) {
                onBeforeLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        isSlidingUpward = dy > 0;
    }

    /**
     * 滑动到底部并停止后加载更多
     */
    public abstract void onLoadMore();

    /**
     * 在底部继续拖动时，加载之前的回调
     */
    public abstract void onBeforeLoadMore();
}
