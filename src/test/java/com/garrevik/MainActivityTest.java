package com.garrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.commonutil.localUpdateServer.WebService;
import com.brilavel.smartknorns.service.BaseUdpBroadcastService;
import com.garrevik.change.util.ReceiveThread;
import com.garrevik.change.util.UdpBroadcast;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void apConfigurationThenFirmwareFromThePhoneThenMacRewriteThenOneKeyConfiguration() throws Exception {
        Phone.setUp();
        Context app = Phone.app();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the phone has joined the device's hotspot
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setSSID("0K_SP3");
        File image = new File(Environment.getExternalStorageDirectory(), "plugcloud/bin/user2.bin");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[1234]);
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            MainActivity tool = screen.get();
            ServiceController<WebService> web = Robolectric.buildService(WebService.class, shadowOf(tool).getNextStartedService()).create().startCommand(0, 1);

            ((EditText) tool.findViewById(R.id.ssid_edt)).setText("HomeNet");
            ((EditText) tool.findViewById(R.id.pwd_edt)).setText("homepwd1");
            tool.findViewById(R.id.ok_btn).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.plug.mac.equals(LocalInfoUtil.getValueFromSP(app, "garreVik", "deviceMac")), 25));
            assertEquals("HomeNet", hosts.plug.state.get("ssid"));
            assertEquals(hosts.plug.password, LocalInfoUtil.getValueFromSP(app, "garreVik", "devicePwd"));

            assertTrue(Phone.cloudLogin());
            tool.findViewById(R.id.update_btn).performClick();
            // the tool asks for the progress on a timer of its own, not after the device took the image: a check that
            // reaches the device first finds no update going and reads 100
            assertTrue(Phone.idleUntil(() -> hosts.plug.state.containsKey("firmware") && "100".equals(hosts.plug.state.get("progress")), 15));
            assertEquals("1234", hosts.plug.state.get("firmware"));

            tool.findViewById(R.id.garrevik_btn).performClick();
            assertTrue(Phone.idleUntil(() -> "28-d9-8a-90-2a-4e".equals(LocalInfoUtil.getValueFromSP(app, "newMac", "newMac")), 10));
            tool.findViewById(R.id.lan_garrevik_btn).performClick();
            assertTrue(Phone.idleUntil(() -> "28-d9-8a-90-2a-4f".equals(LocalInfoUtil.getValueFromSP(app, "newMac", "newMac")), 10));

            // one-key configuration of another device: the LAN search finds it joined, and the tool keeps it
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi.getDhcpInfo();
            dhcp.gateway = 0x0100007F;
            shadowOf(wifi).setDhcpInfo(dhcp);
            hosts.lan.apDevice = hosts.strip;
            hosts.strip.online = false;
            ServiceController<BaseUdpBroadcastService> udp = Robolectric.buildService(BaseUdpBroadcastService.class).create().startCommand(0, 1);
            tool.findViewById(R.id.one_ok_btn).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.strip.mac.equals(LocalInfoUtil.getValueFromSP(app, "garreVik", "deviceMac")), 25));
            // a LAN rewrite of a device type the tool doesn't know stops at saying so
            ((EditText) tool.findViewById(R.id.device_type_edt)).setText("9");
            tool.findViewById(R.id.lan_garrevik_btn).performClick();
            assertFalse(Phone.idleUntil(() -> !"28-d9-8a-90-2a-4f".equals(LocalInfoUtil.getValueFromSP(app, "newMac", "newMac")), 5));
            assertEquals(app.getString(R.string.unknown_device_type_1421), ShadowToast.getTextOfLatestToast());
            udp.destroy();
            screen.pause().stop().destroy();
            web.destroy();
            XMPPUtil.getInstance(app).releaseConnection();
        }
    }

    /** A MAC rewrite that cannot go ahead, the tool's MACs being used up, says so and not that it succeeded. */
    @Test
    public void aMacRewriteWithTheMacsUsedUpSaysSo() throws Exception {
        Phone.setUp();
        LocalInfoUtil.saveValue(Phone.app(), "newMac", "newMac", "28-d9-8a-90-2e-34");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        screen.get().findViewById(R.id.garrevik_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mac用忘了", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }

    /** A closed tool screen stops its LAN heartbeat and listener, so opening it again does not add more of them. */
    @Test
    public void aClosedScreenStopsItsLanThreads() throws Exception {
        Phone.setUp();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().stop().destroy();
        assertTrue(Phone.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && (t instanceof UdpBroadcast || t instanceof ReceiveThread)), 5));
    }

    /** A second firmware upgrade stops the first one's progress checks instead of leaving them going as well. */
    @Test
    public void aSecondUpgradeStopsTheFirstOnesChecks() throws Exception {
        Phone.setUp();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        screen.get().findViewById(R.id.update_btn).performClick();
        screen.get().findViewById(R.id.update_btn).performClick();
        assertTrue(Phone.idleUntil(() -> newTimers(before) == 1, 5));
        screen.pause().stop().destroy();
    }

    /** A firmware upgrade started after one that timed out on its progress still checks and shows its progress. */
    @Test
    public void anUpgradeAfterOneThatTimedOutChecksItsProgress() throws Exception {
        Phone.setUp();
        Context app = Phone.app();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> screen = signedInFor(hosts);
            MainActivity tool = screen.get();
            tool.findViewById(R.id.update_btn).performClick();
            // the device reads 0 seven times: the tool gives up on this upgrade
            for (int i = 0; i < 7; i++) {
                tool.handleMessage(Message.obtain(null, 444, "wan_device%" + hosts.plug.mac + "%" + hosts.plug.password + "%check#0%fack"));
            }
            tool.findViewById(R.id.update_btn).performClick();
            assertTrue(Phone.idleUntil(() -> "100".equals(hosts.plug.state.get("progress")), 15));
            screen.pause().stop().destroy();
            XMPPUtil.getInstance(app).releaseConnection();
        }
    }

    /** A plain reply that comes after the upgrade finished starts no more progress checks (and throws nothing). */
    @Test
    public void aReplyAfterTheUpgradeFinishedStartsNoChecks() throws Exception {
        Phone.setUp();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity tool = screen.get();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tool.findViewById(R.id.update_btn).performClick();
        tool.handleMessage(Message.obtain(null, 444, "wan_device%28-d9-8a-00-00-01%plugpwd1%check#ok%fack"));
        tool.XmppConnectionEvent(new XmppConnectionEvent("wan_device%28-d9-8a-00-00-01%plugpwd1%%fack"));
        // only the timer that reports the upgrade complete is left
        assertTrue(Phone.idleUntil(() -> newTimers(before) == 1, 5));
        screen.pause().stop().destroy();
    }

    /** A firmware upgrade of a device type the tool has no image for stops at saying so and sends the device nothing. */
    @Test
    public void anUpgradeOfAnUnknownDeviceTypeSendsNothing() throws Exception {
        Phone.setUp();
        Context app = Phone.app();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> screen = signedInFor(hosts);
            MainActivity tool = screen.get();
            ((EditText) tool.findViewById(R.id.device_type_edt)).setText("9");
            tool.findViewById(R.id.update_btn).performClick();
            assertFalse(Phone.idleUntil(() -> hosts.plug.state.containsKey("progress"), 5));
            assertEquals(app.getString(R.string.unknown_device_type_1421), ShadowToast.getTextOfLatestToast());
            screen.pause().stop().destroy();
            XMPPUtil.getInstance(app).releaseConnection();
        }
    }

    /** A LAN MAC rewrite with no device type entered asks for one instead of failing on the empty type. */
    @Test
    public void aLanMacRewriteWithNoDeviceTypeAsksForOne() throws Exception {
        Phone.setUp();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ((EditText) screen.get().findViewById(R.id.device_type_edt)).setText("");
        screen.get().findViewById(R.id.lan_garrevik_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("输入设备类型", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }

    /** The tool screen, its stored device the plug, once the phone is logged in to the cloud. */
    private static ActivityController<MainActivity> signedInFor(Hosts hosts) throws Exception {
        LocalInfoUtil.saveValue(Phone.app(), "garreVik", "deviceMac", hosts.plug.mac);
        LocalInfoUtil.saveValue(Phone.app(), "garreVik", "devicePwd", hosts.plug.password);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertTrue(Phone.cloudLogin());
        return screen;
    }

    /** The timer threads started since before was taken. */
    private static long newTimers(Set<Thread> before) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).count();
    }
}
