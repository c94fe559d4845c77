/*
 * Backs a ViewPager with fragments that are found again by a data item instead of by position.
 * instantiateItem tags each fragment with the container id and its item's data, then either
 * reattaches a fragment already held under that tag or adds a new one from getItem. Calls made
 * between startUpdate and finishUpdate share one transaction, begun on first need, which
 * finishUpdate commits at once. mFragmentData records each fragment's data, so getItemPosition can
 * find where that data sits now and drop pages whose data has moved out or changed.
 */
package com.brilavel.smartknorns.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment pager whose pages are known by a data item (e.g. a tab id) instead of their index, so
 * that pages keep their fragment when tabs are added, removed or moved.
 */
public abstract class FragmentPagerAdapter<T> extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;
    /**
     * Maps each fragment to the data it was added or reattached for. An entry is removed only when
     * getItemPosition finds that data gone, not by destroyItem.
     */
    private final Map<Fragment, T> mFragmentData = new HashMap<>();

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    protected abstract T getItemData(int position);

    protected abstract boolean dataEquals(T data1, T data2);

    protected abstract int getDataPosition(T data);

    private static String makeFragmentName(int viewId, Object data) {
        // With container id 7 and data "kitchen", the tag is "android:switcher:7:kitchen". Two
        // items whose data prints alike share a tag, so the second would find the first one's
        // fragment.
        return "android:switcher:" + viewId + ":" + data;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        T data = getItemData(position);
        String name = makeFragmentName(container.getId(), data);
        // A fragment detached earlier under this tag is reattached with its state instead of being
        // built again.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // Pages other than the current primary one start with their menu and visible hint off;
        // setPrimaryItem turns them on for the page that is shown.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        mFragmentData.put(fragment, data);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // The fragment is detached, not removed, so it stays in the manager under its tag and
        // instantiateItem can reattach it later.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public int getItemPosition(Object object) {
        T data = mFragmentData.get(object);
        // The fragment is not known to this adapter, for example after its entry was dropped
        // below, so the pager removes the page.
        if (data == null) {
            return POSITION_NONE;
        }
        int position = getDataPosition(data);
        // The page stays only if its data is still in range and getItemData at that position
        // matches it by dataEquals. For example, getDataPosition giving 3 while getCount is 3
        // drops the page.
        if (position < 0 || position >= getCount() || !dataEquals(getItemData(position), data)) {
            mFragmentData.remove(object);
            return POSITION_NONE;
        }
        return position;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The commit runs now rather than being queued, and it is allowed after the state is
            // saved, so an update that comes late does not throw.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
