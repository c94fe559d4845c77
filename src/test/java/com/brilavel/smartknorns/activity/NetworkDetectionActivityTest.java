package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetectionActivityTest {

    @Test
    public void detectionShowsThePublicIpAndBothServerPortsOpen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            NetworkDetectionActivity screen = Robolectric.buildActivity(NetworkDetectionActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac).putExtra("type", "plug")).setup().get();
            screen.findViewById(R.id.detection).performClick();
            String ok = screen.getString(R.string.offline_detection_network_status_ok);
            TextView port1 = screen.findViewById(R.id.port_communication_1);
            TextView port2 = screen.findViewById(R.id.port_communication_2);
            assertTrue(Phone.idleUntil(() -> ok.equals(port1.getText().toString()) && ok.equals(port2.getText().toString()), 15));
            assertTrue(((TextView) screen.findViewById(R.id.outnetip)).getText().toString().contains("127.0.0.1"));
        }
    }
}
