/*
 * Feeds a MagicIndicator common navigator with one title per home tab and draws a line indicator
 * under the selected title. Tapping a title moves the given ViewPager to the same index, so the
 * navigator's tab order must match the pager's pages. setTabs copies the tabs into an internal
 * list. Both setTabs and a change of indicator color notify the navigator so that it rebuilds its
 * views.
 */
package com.brilavel.smartknorns.home.ui.adapter;

import android.content.Context;
import android.graphics.Color;

import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.home.model.bean.HomeTabBean;
import com.brilavel.smartknorns.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TabsAdapter extends CommonNavigatorAdapter {

    /**
     * The adapter owns this list and replaces its contents in place. It starts empty, so getCount
     * returns 0 until setTabs is called.
     */
    private List<HomeTabBean> mTabs = new ArrayList<>();
    private ViewPager mViewPager;
    private int colorIndicator = Color.parseColor("#ffffff");

    public TabsAdapter(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    public void setTabs(List<HomeTabBean> tabs) {
        mTabs.clear();
        mTabs.addAll(tabs);
        notifyDataSetChanged();
    }

    public void setIndicatorColor(int colorIndicator) {
        // Skipping an unchanged color avoids rebuilding every title and indicator view for
        // nothing.
        if (this.colorIndicator == colorIndicator) return;
        this.colorIndicator = colorIndicator;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // ColorTransitionPagerTitleView blends its text between the normal and selected colors as
        // the pager scrolls between pages.
        SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setNormalColor(Color.GRAY);
        titleView.setSelectedColor(Color.parseColor("#333333"));
        titleView.setText(mTabs.get(index).getTabName());

        // The index is captured per title view, so each title always jumps to the page it was
        // built for.
        titleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
        int padding = ScreenUtil.dip2px(context, 4);
        titleView.setPadding(padding, 0, padding, 0);
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_WRAP_CONTENT sizes the line to the title's content width instead of the full width
        // of the title view.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setRoundRadius(ScreenUtil.dip2px(context, 4));
        indicator.setLineHeight(ScreenUtil.dip2px(context, 2.5f));
        indicator.setColors(colorIndicator);
        indicator.setYOffset(ScreenUtil.dip2px(context, 5));
        return indicator;
    }
}
