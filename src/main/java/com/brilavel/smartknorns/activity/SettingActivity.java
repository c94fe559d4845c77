/*
 * Hosts SetinfoFragment in a plain fragment container.
 */
package com.brilavel.smartknorns.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.eques.plug.R;
import com.brilavel.smartknorns.fragment.SetinfoFragment;

/**
 * Settings page of the older "me" tab: it shows SetinfoFragment.
 */
public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Adds the fragment only on a first start, because after recreation the fragment manager
        // restores the one it had and adding again would put a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new SetinfoFragment()).commit();
        }
    }
}
