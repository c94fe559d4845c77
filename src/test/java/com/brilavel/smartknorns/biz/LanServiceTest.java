/*
 * Sends three LAN commands through LanService and records every message the handler gets. The
 * first is a relay command to the plug at the test host, the second a colour-temperature command
 * to a bulb group addressed only by its group mac, and the third a status check to a plug that is
 * offline. In arg1, 111 marks a reply, with the raw reply string as obj, and 112 marks a failure.
 */
package com.brilavel.smartknorns.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.model.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class LanServiceTest {

    @Test
    public void commandReachesTheDeviceOrTheGroupAndTheReplyOrTheFailureReachesTheHandler() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            DeviceModel plug = Phone.stored(hosts.plug, 18, "Desk plug");
            // Points the plug's address at the test host so that LAN traffic reaches it.
            plug.setIp(Hosts.HOST);
            List<Message> got = new ArrayList<>();
            // Message.obtain copies each message, because Android recycles a handled message once
            // dispatch returns.
            Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));

            new LanService(Phone.app(), handler, plug).requestLan(LanService.CMD_CONTROL_DEVICE_STATUS, "open");
            assertTrue(Phone.idleUntil(() -> got.size() == 1, 10));
            assertEquals(111, got.get(0).arg1);
            // A LAN reply reads lan_device, mac, password, payload and rack, joined by percent
            // signs.
            assertEquals("lan_device%" + hosts.plug.mac + "%plugpwd1%open%rack", got.get(0).obj);
            assertEquals("open", hosts.plug.state.get("relay"));

            DeviceModel group = new DeviceModel();
            // The group record has no mac of its own; the command is addressed through its group
            // mac.
            group.setGroupMac(hosts.bulb.mac);
            new LanService(Phone.app(), handler, group, null).requestLan(LanService.CMD_SET_BULB_GROUP_CTP, "30");
            assertTrue(Phone.idleUntil(() -> got.size() == 2, 10));
            assertEquals("30", hosts.bulb.state.get("ctp"));

            hosts.plug.online = false;
            new LanService(Phone.app(), handler, plug).requestLan(LanService.CMD_CHECK_DEVICE_STATUS, null);
            assertTrue(Phone.idleUntil(() -> got.size() == 3, 25));
            assertEquals(112, got.get(2).arg1);
        }
    }
}
