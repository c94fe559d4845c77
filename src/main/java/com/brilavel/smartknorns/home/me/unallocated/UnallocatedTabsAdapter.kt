/*
 * Builds the tab strip for a CommonNavigator, with one title view for each string in tabs and a
 * line indicator under the selected title. Clicking a title moves the given ViewPager to the same
 * index, so titles and pages must be listed in matching order. Title colors shift between black
 * and the accent color as the selection moves.
 */
package com.brilavel.smartknorns.home.me.unallocated

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import com.brilavel.smartknorns.commonutil.ScreenUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class UnallocatedTabsAdapter(private val tabs: List<String>, private val vp: ViewPager) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return tabs.size
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
        colorTransitionPagerTitleView.textSize = 17f
        colorTransitionPagerTitleView.normalColor = Color.parseColor("#000000")
        colorTransitionPagerTitleView.selectedColor = Color.parseColor("#3FB9B7")
        colorTransitionPagerTitleView.text = tabs[index]
        // Only the pager is changed here. The indicator follows it through the ViewPagerHelper
        // binding set up by the activity.
        colorTransitionPagerTitleView.setOnClickListener { vp.currentItem = index }
        // The 16dp side padding is converted to pixels for setPadding.
        val paddingLR = ScreenUtil.dip2px(context, 16f)
        colorTransitionPagerTitleView.setPadding(paddingLR, 0, paddingLR, 0)
        return colorTransitionPagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_WRAP_CONTENT makes the line as wide as the title's content instead of the whole
        // tab.
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        // The corner radius is 4dp, written as 2 * 2f, converted to pixels.
        indicator.roundRadius = ScreenUtil.dip2px(context, 2 * 2f).toFloat()
        indicator.lineHeight = ScreenUtil.dip2px(context, 1f).toFloat()
        indicator.setColors(Color.parseColor("#3FB9B7"))
        indicator.yOffset = ScreenUtil.dp2px(context, 5).toFloat()
        return indicator
    }
}
