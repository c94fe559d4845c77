/*
 * Base for device fragments that listen for the app-wide "norvoro.basebroadcast" action.
 * onCreateView registers an inner receiver on the host activity, and every matching intent is
 * passed to the subclass's doReceive. The receiver is unregistered when the view is destroyed.
 * Subclasses also implement showSwitch to display a DeviceModel.
 */
package com.brilavel.smartknorns.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilavel.smartknorns.database.model.DeviceModel;

/**
 * Fragment based for device fragment
 *
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Created in onCreateView and set to null in onDestroyView, so onDestroy's null check skips a
     * second unregister after the view has gone.
     */
    private BaseReceiver baseReceiver;
    private String actionFilterName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseReceiver = new BaseReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("norvoro.basebroadcast");
        Activity activity = getActivity();
        // from Android 13 on, only the app's own broadcasts reach doReceive
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(baseReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(baseReceiver, myIntentFilter);
        }
        super.onCreateView(inflater, container, savedInstanceState);

        // Returns no view, so the fragment shows nothing unless a subclass supplies its own
        // layout.
        return null;
    }

    public BaseReceiver getBaseReceiver() {
        return baseReceiver;
    }

    public void setBaseReceiver(BaseReceiver baseReceiver) {
        this.baseReceiver = baseReceiver;
    }

    public String getActionFilterName() {
        return actionFilterName;
    }

    public void setActionFilterName(String actionFilterName) {
        this.actionFilterName = actionFilterName;
    }

    @Override
    public void onDestroyView() {
        if (baseReceiver != null) {
            // Unregisters through the host activity, the same object that registered the receiver.
            getActivity().unregisterReceiver(baseReceiver);
            baseReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (baseReceiver != null) {
            getActivity().unregisterReceiver(baseReceiver);
        }
        super.onDestroy();
    }

    public abstract void showSwitch(DeviceModel deviceModel);

    public abstract void doReceive(Intent intent);

    /**
     * onReceive runs on the main thread, so doReceive work there blocks the UI while it runs.
     */
    private class BaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceive(intent);
        }
    }
}
