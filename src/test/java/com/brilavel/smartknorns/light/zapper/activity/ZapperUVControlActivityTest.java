/*
 * Runs the zapper UV control screen under Robolectric against the local hosts. A signed-in user
 * with the zapper stored and a cloud login opens the screen with the device's mac, password and
 * counts as extras. The test then taps the UV switch and checks both the label shown and the
 * request the zapper host recorded.
 */
package com.brilavel.smartknorns.light.zapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZapperUVControlActivityTest {

    @Test
    public void theUVSwitchTurnsTheZappersLampOnOverTheCloudAndShowsIt() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            DeviceModel model = new DeviceModel();
            model.setMac(hosts.zapper.mac);
            model.setPassword(hosts.zapper.password);
            model.setVersion(63);
            DeviceDao.saveDevice(Phone.app(), model);
            // The cloud login must succeed before the screen starts, since the switch command goes
            // over the cloud.
            assertTrue(Phone.cloudLogin());
            Intent intent = new Intent(Phone.app(), ZapperUVControlActivity.class).putExtra("device_mac", hosts.zapper.mac)
                    .putExtra("device_pwd", hosts.zapper.password).putExtra("today", 3).putExtra("total", 40);
            ZapperUVControlActivity screen = Robolectric.buildActivity(ZapperUVControlActivity.class, intent).setup().get();
            // The total counter shows the "total" extra as given, 40 here.
            assertEquals("40", ((TextView) screen.findViewById(R.id.totalCountTV)).getText().toString());
            TextView uv = screen.findViewById(R.id.uvSwitchTV);
            uv.performClick();
            String on = screen.getString(R.string.light_zapper_uv_control_uv_on);
            // The label is polled rather than read right after the click, because it does not
            // change at once.
            assertTrue(Phone.idleUntil(() -> on.contentEquals(uv.getText()), 10));
            assertEquals("open", hosts.zapper.state.get("uv_req"));
            // Released inside the try, before the hosts close, so the connection held by the
            // XMPPUtil instance does not outlive them.
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
