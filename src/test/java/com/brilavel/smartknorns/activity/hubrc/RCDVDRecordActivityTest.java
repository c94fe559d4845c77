package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
public class RCDVDRecordActivityTest {

    @Test
    public void aRecordedSequencePlayedBackSendsEachKey() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Hub.ready(hosts, "hub_ir");
            CodeHost.Brand acme = hosts.code.addBrand(13, "Acme", true);
            CodeHost.Type t1 = hosts.code.addType(acme, "t1", "power_on", "ok", "media_play");
            ActivityController<RCDVDRecordActivity> c = Hub.recordScreen(hosts, 13, acme, t1, RCDVDRecordActivity.class);
            RCDVDRecordActivity record = c.get();
            View ok = record.findViewById(R.id.btn_rc_ok);
            assertTrue(Phone.idleUntil(ok::isActivated, 10));

            record.findViewById(R.id.recordOrStopIV).performClick();
            ok.performClick();
            record.findViewById(R.id.btn_rc_media_play).performClick();
            record.findViewById(R.id.recordOrStopIV).performClick();
            String emit = "operate#3031#emitcode#" + t1.id + "#";
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, emit + "media_play%"), 10));
            synchronized (hosts.hub) {
                hosts.hub.received.clear();
            }

            // played back, each recorded key goes to the hub again
            record.findViewById(R.id.playOrPauseTV).performClick();
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, emit + "ok%") && Hub.got(hosts.hub, emit + "media_play%"), 10));
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
