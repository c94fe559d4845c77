/*
 * Turns touch and scroll events into refresh and load requests, and keeps at most one of each open
 * through the mRefreshing and mLoading flags. The caller ends them with onRefreshComplete and
 * onLoadComplete, and reports each page's size with setResultSize.
 */
package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * List that asks for a refresh when pulled down at its top and for the next page when scrolled to
 * its end. A page shorter than the page size means there is nothing more to load.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;
    /**
     * With 10, a page of 7 rows stops further loads, while a page of 10 does not.
     */
    private int mPageSize = 10;
    private boolean mLoadFull;
    private boolean mLoading;
    private boolean mRefreshing;
    private float mDownY;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting another scroll listener later replaces this one, and page loads then stop.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * Size of the page just loaded.
     */
    public void setResultSize(int resultSize) {
        mLoadFull = resultSize < mPageSize;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    public void onLoadComplete() {
        mLoading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The list counts as at its top when the first row is shown with its top not above
                // the list's top, or when there are no rows.
                boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                // The pull must be longer than a sixth of the height, e.g. more than 100 px on a
                // 600 px list.
                if (atTop && ev.getY() - mDownY > getHeight() / 6f && !mRefreshing && mOnRefreshListener != null) {
                    mRefreshing = true;
                    // A refresh starts again from the first page, so loads are allowed again.
                    mLoadFull = false;
                    mOnRefreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && !mLoading && !mLoadFull && mOnLoadListener != null) {
            // This stays set until onLoadComplete; without that call no later page is asked for.
            mLoading = true;
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
