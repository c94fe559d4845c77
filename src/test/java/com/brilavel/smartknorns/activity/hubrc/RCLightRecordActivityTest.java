package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.CodeHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RCLightRecordActivityTest {

    @Test
    public void aRecordedSequencePlayedBackSendsEachKey() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Hub.ready(hosts, "hub_ir");
            CodeHost.Brand acme = hosts.code.addBrand(14, "Acme", true);
            CodeHost.Type t1 = hosts.code.addType(acme, "t1", "power", "on", "num_2");
            ActivityController<RCLightRecordActivity> c = Hub.recordScreen(hosts, 14, acme, t1, RCLightRecordActivity.class);
            RCLightRecordActivity record = c.get();
            View on = record.findViewById(R.id.btn_rc_on);
            assertTrue(Phone.idleUntil(on::isActivated, 10));

            record.findViewById(R.id.recordOrStopIV).performClick();
            on.performClick();
            record.findViewById(R.id.btn_rc_num_2).performClick();
            record.findViewById(R.id.recordOrStopIV).performClick();
            String emit = "operate#3031#emitcode#" + t1.id + "#";
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, emit + "num_2%"), 10));
            synchronized (hosts.hub) {
                hosts.hub.received.clear();
            }

            // played back, each recorded key goes to the hub again
            record.findViewById(R.id.playOrPauseTV).performClick();
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, emit + "on%") && Hub.got(hosts.hub, emit + "num_2%"), 10));
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
