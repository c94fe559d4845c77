/*
 * Supplies pager pages from a list of fragments, where position i is the i-th fragment.
 * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that page
 * yet.
 */
package com.brilavel.smartknorns.activity.kitpro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 智能面板主界面的页面适配器，页面顺序即列表顺序
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
