/*
 * Supplies one room shortcut fragment per page to a pager and names each page from the matching
 * tab entry. Fragments and tabs are two parallel lists matched by index. The page count comes from
 * the fragment list, so the tab list needs at least as many entries for titles and arguments. Each
 * page is also keyed by its tab id through the data hooks.
 */
package com.brilavel.smartknorns.home.ui.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brilavel.smartknorns.home.model.bean.HomeTabBean;
import com.brilavel.smartknorns.home.ui.DeviceShortCutFragment;
import com.brilavel.smartknorns.widget.FragmentPagerAdapter;

import java.util.List;

public class TabViewPagerAdapter extends FragmentPagerAdapter<String> {

    private List<DeviceShortCutFragment> mFragments;
    private List<HomeTabBean> mTitles;

    public TabViewPagerAdapter(FragmentManager fragmentManager, List<DeviceShortCutFragment> fragments, List<HomeTabBean> mTitles) {
        super(fragmentManager);
        this.mFragments = fragments;
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Pass the tab's room id to the fragment
        Fragment fragment = mFragments.get(position);
        Bundle bundle = new Bundle();
        // Arguments are replaced on every call, so the fragment reads its tab's id under the
        // room_id key.
        bundle.putString("room_id", mTitles.get(position).getTabId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getItemData(int position) {
        // A position past the tab list yields an empty key instead of throwing.
        if (position >= mTitles.size()) return "";
        return mTitles.get(position).getTabId();
    }

    @Override
    protected boolean dataEquals(String data1, String data2) {
        return data1.equals(data2);
    }

    @Override
    protected int getDataPosition(String data) {
        // This is a linear scan by tab id, so a duplicated id resolves to its first occurrence.
        for (int i = 0; i < mTitles.size(); i++) {
            if (mTitles.get(i).getTabId().equals(data)) {
                return i;
            }
        }
        // An id not found among the tabs maps to the first page. For example, the id of a tab that
        // has been removed resolves to position 0.
        return 0;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position).getTabName();
    }

}
