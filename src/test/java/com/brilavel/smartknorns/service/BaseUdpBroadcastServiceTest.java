/*
 * Tests BaseUdpBroadcastService under Robolectric, with the phone on Wi-Fi and local hosts
 * answering its LAN heartbeat. The first test starts a scan by broadcast while one device is being
 * configured. It then checks the devices stored from the replies, the sticky ConfigEvent, and that
 * the service's threads end once it is destroyed. The second test sends the service's socket a
 * three-field reply and checks that later answers are still read.
 */
package com.brilavel.smartknorns.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.ConfigEvent;
import com.norvoro.util.KonkeEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import de.greenrobot.event.EventBus;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class BaseUdpBroadcastServiceTest {

    /** The phone on its Wi-Fi, where the heartbeat is sent. */
    private static void onWifi() {
        // Robolectric's shadow reports a connected Wi-Fi network, so the service finds the network
        // its heartbeat is sent on.
        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void heartbeatRepliesUpdateStoredDevicesAndFinishTheConfiguration() throws Exception {
        Phone.setUp();
        onWifi();
        try (Hosts hosts = Hosts.start()) {
            // Sticky events outlive a test on the default bus, so a leftover ConfigEvent would
            // satisfy the wait below at once.
            EventBus.getDefault().removeAllStickyEvents();
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.strip, 4, "Strip");
            ServiceController<BaseUdpBroadcastService> service = Robolectric.buildService(BaseUdpBroadcastService.class).create().startCommand(0, 1);
            // the app's own scan broadcasts reach a receiver that other apps can't
            assertTrue(shadowOf(Phone.app()).getRegisteredReceivers().stream().anyMatch(w ->
                    w.intentFilter.hasAction("norvoro.udpbroadcast") && w.flags == Context.RECEIVER_NOT_EXPORTED));
            // currentConfigureMac names the plug as the device being configured; the checks below
            // expect it back in the ConfigEvent and stored with flag "new".
            Phone.app().sendBroadcast(new Intent("norvoro.udpbroadcast").putExtra("msgBody", "startScan")
                    .putExtra("currentConfigureMac", hosts.plug.mac));

            // Both conditions are awaited together, because the ConfigEvent and the strip's ip set
            // to the host address may arrive in either order.
            assertTrue(Phone.idleUntil(() -> EventBus.getDefault().getStickyEvent(ConfigEvent.class) != null
                    && Hosts.HOST.equals(DeviceDao.getDeviceByMac(Phone.app(), hosts.strip.mac).getIp()), 15));
            assertEquals(hosts.plug.mac, ((ConfigEvent) EventBus.getDefault().getStickyEvent(ConfigEvent.class)).mac);
            DeviceModel configured = DeviceDao.getDeviceByMac(Phone.app(), hosts.plug.mac);
            assertEquals("new", configured.getFlag());
            assertEquals("close#hv2#1000", DeviceDao.getDeviceByMac(Phone.app(), hosts.strip.mac).getStatus());
            // The bulb is neither stored nor being configured, and must stay out of the database.
            assertNull(DeviceDao.getDeviceByMac(Phone.app(), hosts.bulb.mac));
            // getEnclosingClass matches only Thread subclasses declared inside the service, so
            // plain Threads running its Runnables are not counted by the wait below.
            service.destroy();
            // its threads end with it (none keeps spinning on the closed socket)
            assertTrue(Phone.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getClass().getEnclosingClass() == BaseUdpBroadcastService.class), 8));
        }
    }

    @Test
    public void aReplyOfThreeFieldsLeavesTheSearchRunning() throws Exception {
        Phone.setUp();
        onWifi();
        try (Hosts hosts = Hosts.start()) {
            Phone.stored(hosts.strip, 4, "Strip");
            ServiceController<BaseUdpBroadcastService> service = Robolectric.buildService(BaseUdpBroadcastService.class).create().startCommand(0, 1);
            try {
                Phone.app().sendBroadcast(new Intent("norvoro.udpbroadcast").putExtra("msgBody", "startScan"));
                // The first heartbeat round must finish first, so the socket exists and the stored
                // strip shows the host address.
                assertTrue(Phone.idleUntil(() -> Hosts.HOST.equals(DeviceDao.getDeviceByMac(Phone.app(), hosts.strip.mac).getIp()), 15));
                // a device answers with its mac and password only
                Field f = BaseUdpBroadcastService.class.getDeclaredField("mUdpSocket");
                // mUdpSocket is read as a static field (f.get(null)); its local port is where the
                // hand-built reply is sent.
                f.setAccessible(true);
                String reply = "lan_device%" + hosts.plug.mac + "%" + hosts.plug.password;
                byte[] b = KonkeEncrypt.encryptData("", "", "1000", reply, reply.length());
                try (DatagramSocket s = new DatagramSocket()) {
                    s.send(new DatagramPacket(b, b.length, InetAddress.getByName(Hosts.HOST), ((DatagramSocket) f.get(null)).getLocalPort()));
                }
                // Gives the service time to take in the short reply before the strip's ip is
                // cleared.
                Thread.sleep(500);
                DeviceModel strip = DeviceDao.getDeviceByMac(Phone.app(), hosts.strip.mac);
                // Blanking the ip means the wait below passes only on a reply to a later
                // heartbeat.
                strip.setIp("");
                DeviceDao.updateDevice(Phone.app(), strip);
                // the next heartbeat's answers are still read
                assertTrue(Phone.idleUntil(() -> Hosts.HOST.equals(DeviceDao.getDeviceByMac(Phone.app(), hosts.strip.mac).getIp()), 15));
            } finally {
                service.destroy();
            }
        }
    }
}
