package com.brilavel.smartknorns.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilavel.smartknorns.fragment.DeviceFragment;
import com.brilavel.smartknorns.fragment.InfraredRayFragment;

/**
 * The three tabs of the device list: devices, then the remote-control list for the remote and the
 * infrared tab.
 */
public class DevicePagerAdapter extends FragmentPagerAdapter {

    public DevicePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new DeviceFragment();
        }
        return new InfraredRayFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }
}
