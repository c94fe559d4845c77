/*
 * Requests the node's power record for the day each time the fragment starts, and draws it when
 * the reply arrives on the event bus. onStart registers before sending the command, so a fast
 * reply still finds a subscriber. onStop unregisters, so replies that arrive while stopped are
 * dropped. Every cloud text message reaches the handler, which keeps only those ending in
 * "power_ack".
 */
package com.brilavel.smartknorns.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.ElectricityChartNewActivity;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.component.PowerLineView;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

/**
 * Power of the day of the socket node that ElectricityChartNewActivity shows: asks the gateway
 * for the node's power record and draws the line from the "power_ack" reply.
 */
public class ElectricityChartDayFragment extends Fragment {
    /**
     * Set in onCreateView; the handler skips drawing while this is still null.
     */
    private PowerLineView power_line;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_electricity_chart_day, container, false);
        power_line = (PowerLineView) view.findViewById(R.id.power_line);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The string names the handler method below that receives each XmppConnectionEvent.
        EventBus.getDefault().register(this, "XmppConnectionEvent", XmppConnectionEvent.class);
        ElectricityChartNewActivity activity = (ElectricityChartNewActivity) getActivity();
        // Fields are joined by '%' and the operate part by '#': phone MAC, device password, then
        // the node's long address with the get_power_day operation, routed over zigbee.
        String cmd = "wan_phone%" + activity.phoneMac + "%" + activity.model.getPassword() + "%operate#minik_zigbee#"
                + activity.node.getNodeLongAdress() + "#get_power_day%zigbee";
        // Sent on its own thread to the device's MAC; the answer is read in the handler below, not
        // from this thread.
        new Smart2Thread(cmd, activity.model.getMac(), activity, activity.phoneMac, null, activity.model, "", null).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this, XmppConnectionEvent.class);
    }

    /**
     * Gets every cloud message while the fragment is started; the whole message, not just a part
     * of it, goes to the line view.
     */
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        final String msg = event.msg;
        if (msg == null || !msg.endsWith("power_ack") || power_line == null) {
            return;
        }
        // Drawn once the view has its size.
        power_line.post(() -> power_line.mDraw(getActivity(), msg, "power", null));
    }
}
