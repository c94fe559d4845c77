package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

/** The older kit hub's home: one-key arming, and its USB port through the quick button. */
@RunWith(RobolectricTestRunner.class)
public class FoxconnMainActivityTest {

    @Test
    public void armingSwitchFollowsTheHubAndTheQuickButtonSwitchesUsb() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 9, "Kit");
            ActivityController<FoxconnMainActivity> c = Robolectric.buildActivity(FoxconnMainActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac)).setup();
            FoxconnMainActivity kit = c.get();
            assertTrue(Phone.idleUntil(() -> hosts.plug.received.toString().contains("check%defence"), 10));
            SwitchButton arm = kit.findViewById(R.id.fox_swt);
            arm.performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.plug.state.get("defence")) && arm.isChecked(), 10));

            // the quick button opens the USB port's screen, which switches it over the cloud chat
            assertTrue(Phone.cloudLogin());
            kit.findViewById(R.id.fox_fast_usb).performClick();
            FoxUSBMainActivity usb = Phone.next(kit, FoxUSBMainActivity.class);
            assertTrue(Phone.idleUntil(() -> hosts.plug.received.toString().contains("check%usb"), 10));
            Phone.idleUntil(() -> false, 1);
            usb.findViewById(R.id.fox_usb_btn).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.plug.state.get("usb")), 10));
            usb.finish();
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
