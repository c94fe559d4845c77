/*
 * Requests the node's energy record each time the fragment starts, and draws the monthly bars when
 * the reply arrives on the event bus. Registration in onStart comes before the command is sent, so
 * a reply that comes back quickly still reaches the handler. Unregistering in onStop drops later
 * replies. All cloud text messages pass through the handler, which draws only those ending in
 * "energy_ack".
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
import com.brilavel.smartknorns.component.SuperPowerBarChart;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

/**
 * Electricity use by month of the socket node that ElectricityChartNewActivity shows: asks the
 * gateway for the node's energy record and draws one bar a month from the "energy_ack" reply.
 */
public class ElectricityChartMonthFragment extends Fragment {
    /**
     * Assigned in onCreateView; a reply that comes while it is null is not drawn.
     */
    private SuperPowerBarChart electrict_chat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_electricity_chart_month, container, false);
        electrict_chat = (SuperPowerBarChart) view.findViewById(R.id.electrict_chat);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The method named here receives each XmppConnectionEvent.
        EventBus.getDefault().register(this, "XmppConnectionEvent", XmppConnectionEvent.class);
        ElectricityChartNewActivity activity = (ElectricityChartNewActivity) getActivity();
        // Same layout as the day request: phone MAC and device password separated by '%', then the
        // node's long address and get_energy joined by '#', routed over zigbee.
        String cmd = "wan_phone%" + activity.phoneMac + "%" + activity.model.getPassword() + "%operate#minik_zigbee#"
                + activity.node.getNodeLongAdress() + "#get_energy%zigbee";
        // Runs on a separate thread addressed to the device's MAC; the result comes back through
        // the handler below.
        new Smart2Thread(cmd, activity.model.getMac(), activity, activity.phoneMac, null, activity.model, "", null).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this, XmppConnectionEvent.class);
    }

    /**
     * Called for every cloud message while started; the full message is handed to the bar chart.
     */
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        final String msg = event.msg;
        if (msg == null || !msg.endsWith("energy_ack") || electrict_chat == null) {
            return;
        }
        // Drawn once the view has its size.
        electrict_chat.post(() -> electrict_chat.mDraw(msg));
    }
}
