/*
 * Shows a two-page screen, shared devices first and unallocated devices second, with a tab strip
 * kept in step with a ViewPager. The "is_skip" extra is read before the views are built, because
 * it decides whether the screen opens on the second page. Tab titles in mTabs and fragments in
 * mFragments are paired by position.
 */
package com.brilavel.smartknorns.home.me.unallocated

import android.support.v4.app.Fragment
import com.eques.plug.R
import com.brilavel.smartknorns.widget.base.BaseActivity
import kotlinx.android.synthetic.main.activity_unallocated_device_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class UnallocatedDeviceListActivity : BaseActivity() {
    private var mIsNeedSkip: Boolean = false
    private var mTabs = ArrayList<String>()
    /**
     * This order must match the order in which initView adds titles, because tab i and page i
     * refer to the same position.
     */
    private var mFragments = arrayListOf<Fragment>(
            ShareDeviceFragment(),
            UnallocatedDeviceFragment()
    )

    init {
        layoutId = R.layout.activity_unallocated_device_list
    }

    override fun init() {
        // initData must run first so that mIsNeedSkip is set before initView chooses the starting
        // page.
        initData()
        initView()
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    private fun initData() {
        try {
            mIsNeedSkip = intent.getBooleanExtra("is_skip", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        mTabs.clear()
        mTabs.add(resources.getString(R.string.home_me_item_share_device))
        mTabs.add(resources.getString(R.string.menu_unallocated_device))
        deviceVP.adapter = UnallocatedDeviceViewPagerAdapter(supportFragmentManager, mFragments)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = UnallocatedTabsAdapter(mTabs, deviceVP)

        tabs.navigator = commonNavigator
        ViewPagerHelper.bind(tabs, deviceVP)
        // When the flag is set, both the indicator and the pager are moved to index 1, the
        // unallocated page.
        if (mIsNeedSkip) {
            tabs.onPageSelected(1)
            deviceVP.currentItem = 1
        }
        backIV.setOnClickListener { finish() }
    }
}
