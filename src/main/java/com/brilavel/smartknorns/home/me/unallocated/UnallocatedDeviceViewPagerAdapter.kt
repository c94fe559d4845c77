/*
 * Hands a ViewPager a fixed list of fragments by position, so the page count is the list size and
 * getItem returns the instances passed in.
 */
package com.brilavel.smartknorns.home.me.unallocated

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class UnallocatedDeviceViewPagerAdapter
(fm: FragmentManager, private val fragments: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
