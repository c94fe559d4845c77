package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailInfoNewActivityTest {

    @Test
    public void indicatorSwitchShowsAndSetsTheDevicesLight() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 18, "Desk plug");
            assertTrue(Phone.cloudLogin());
            DeviceVersionInfo.getInstance().setMac(hosts.plug.mac);
            DeviceVersionInfo.getInstance().setSoftVersion("1.0.0");

            DeviceDetailInfoNewActivity info = Robolectric.buildActivity(DeviceDetailInfoNewActivity.class).setup().get();
            SwitchButton light = info.findViewById(R.id.switch_btn_expansion_setting_1);
            assertTrue(Phone.idleUntil(() -> !light.isChecked(), 10));
            light.performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.plug.state.get("blue")), 10));
            assertTrue(light.isChecked());
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
