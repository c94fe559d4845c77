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

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailInfoActivityTest {

    @Test
    public void oldInfoScreenReadsThenSetsTheBlueLight() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 4, "Mini");
            hosts.plug.state.put("blue", "open");
            assertTrue(Phone.cloudLogin());

            DeviceDetailInfoActivity info = Robolectric.buildActivity(DeviceDetailInfoActivity.class, new Intent()
                    .putExtra("mac", hosts.plug.mac).putExtra("pwd", hosts.plug.password).putExtra("softV", "sv3.0.0")
                    .putExtra("hardV", "hv1").putExtra("isDirect", false).putExtra("ddinfo_name", "Mini")).setup().get();
            SwitchButton light = info.findViewById(R.id.ddinfo_set_btn);
            assertTrue(Phone.idleUntil(light::isChecked, 10));
            light.performClick();
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.plug.state.get("blue")) && !light.isChecked(), 10));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
