package com.brilavel.smartknorns.home.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.NetworkDetectionActivity;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.eques.plug.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DeviceShortCutAdapterTest {

    /**
     * The tile of the device named on the "all devices" page, scrolled to, or null when none shows within 5 s (the
     * home's refresh empties and refills its list off the main thread).
     */
    static View tile(MainActivity main, String name) {
        for (int wait = 0; wait < 50; wait++) {
            View t = tileNow(main, name);
            if (t != null) {
                return t;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(50_000_000L);
        }
        return null;
    }

    /** The named tile once it shows the given control (the home fills in a tile's state as its answers come); null after 15 s. */
    private static View shownTile(MainActivity main, String name, int control) throws InterruptedException {
        View[] t = new View[1];
        return Phone.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            t[0] = tile(main, name);
            return t[0] != null && t[0].findViewById(control).isShown();
        }, 15) ? t[0] : null;
    }

    private static View tileNow(MainActivity main, String name) {
        RecyclerView grid = main.findViewById(R.id.grid_shortcut);
        for (int p = 0; grid != null && p < grid.getAdapter().getItemCount(); p++) {
            // a tile fills the page: one row shows at a time
            grid.scrollToPosition(p);
            for (int tries = 0; ; tries++) {
                try {
                    grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                    grid.layout(0, 0, 800, 800);
                    break;
                } catch (IndexOutOfBoundsException listChangedMeanwhile) {
                    // the home's refresh fills the list off the main thread and posts the notify: run it, lay out again
                    if (tries == 10) {
                        throw listChangedMeanwhile;
                    }
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                View t = grid.getChildAt(i);
                if (name.contentEquals(((TextView) t.findViewById(R.id.shortcut_device_name)).getText())) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void gatewayNodeTilesShowTheirStateSwitchAGangOpenStopAndCloseTheCurtainAndOfferTheNetworkCheckWithoutPermission() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            String gw = hosts.kitpro.mac;
            kim.addDevice(gw, "19", "Gateway", "", "0");
            String[][] nodes = {{"00158d0001", "1a01", "205", "wall-switch2g_zigbee", "Hall switch", "off,off"},
                {"00158d0002", "1a02", "208", "curtain_zigbee", "Curtain", "40"},
                {"00158d0003", "1a03", "203", "tp_zigbee", "Climate", "23,60"}};
            for (String[] n : nodes) {
                kim.addDevice(gw + "#" + n[0] + "#" + n[1], n[2], n[4], "", "0");
                hosts.kitpro.nodes.put(n[0], n[1] + "#" + n[3] + "#");
                hosts.kitpro.state.put(n[0], n[5]);
            }
            // a node the gateway no longer reports: no permission
            kim.addDevice(gw + "#00158d0004#1a04", "201", "Porch motion", "", "0");
            kim.devices.get(gw).addProperty("devPasspwd", hosts.kitpro.password);
            // the alarm has a trigger, so the gateway's tile switches it
            hosts.kitpro.settings.get("alarmId").getAsJsonObject("triggers").addProperty("00158d0003", "1");
            Phone.signedIn(kim);
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // a login the XMPP stand-in broke off is tried again, as a network change would
                XMPPUtil.getInstance(Phone.app()).initXMPPConnect();
                // each node's state comes in an answer of its own: the sensor's reading and the switch's gangs in either order
                View hall = tile(main, "Hall switch");
                boolean gangs = hall != null && ((ViewGroup) hall.findViewById(R.id.shortcut_button_list)).getChildCount() == 2;
                View climate = tile(main, "Climate");
                return XMPPUtil.isLogin() && gangs && climate != null && climate.findViewById(R.id.status_2).isShown()
                        && "60%".contentEquals(((TextView) climate.findViewById(R.id.status_2)).getText());
            }, 20));
            assertEquals("60%", ((TextView) tile(main, "Climate").findViewById(R.id.status_2)).getText().toString());
            assertFalse(tile(main, "Hall switch").findViewById(R.id.status_2).isShown()); // a switch's tile shows no climate texts

            ViewGroup keys = tile(main, "Hall switch").findViewById(R.id.shortcut_button_list);
            assertEquals(2, keys.getChildCount());
            keys.getChildAt(0).findViewById(R.id.btn_switch).performClick();
            assertTrue(Phone.idleUntil(() -> "on,off".equals(hosts.kitpro.state.get("00158d0001")), 10));

            tile(main, "Curtain").findViewById(R.id.radio_btn_open).performClick();
            assertTrue(Phone.idleUntil(() -> "100".equals(hosts.kitpro.state.get("00158d0002")), 10));
            tile(main, "Curtain").findViewById(R.id.radio_btn_stop).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.kitpro.received.stream().anyMatch(c -> c.contains("#00158d0002#pause%")), 10));
            tile(main, "Curtain").findViewById(R.id.radio_btn_close).performClick();
            assertTrue(Phone.idleUntil(() -> "0".equals(hosts.kitpro.state.get("00158d0002")), 10));
            // the gateway's own tile arms its alarm (looked for again while a refresh changes the list)
            View[] gateway = new View[1];
            assertTrue(Phone.idleUntil(() -> (gateway[0] = tile(main, "Gateway")) != null, 5));
            gateway[0].findViewById(R.id.btn_single_switch).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.kitpro.state.get("alarm")), 10));

            View porch = tile(main, "Porch motion");
            assertEquals(main.getString(R.string.no_auto_921), ((TextView) porch.findViewById(R.id.shortcut_status)).getText().toString());
            // the tile answers a tap 200 ms later; a tap whose tile the timed refresh rebinds meanwhile is dropped
            // (no position), as the fragment means: tapped again then, as a user would
            String noAuth = main.getString(R.string.dialog_device_no_auth);
            assertTrue(Phone.idleUntil(() -> {
                tile(main, "Porch motion").performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return Phone.dialog(noAuth) != null;
            }, 10));
            // (a tap during a refresh, before the gateway's report marks the node again, may have opened its screen first)
            while (shadowOf(main).getNextStartedActivity() != null) {
            }
            Phone.dialog(noAuth).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent detection = shadowOf(main).getNextStartedActivity();
            assertEquals(NetworkDetectionActivity.class.getName(), detection.getComponent().getClassName());
            assertEquals("00158d0004", detection.getStringExtra("mac"));
            screen.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void aCurtainRemoteTileOpensStopsAndClosesTheMotorWithTheCodesOfItsType() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            kim.addDevice(hosts.hub.mac, "13", "Hall hub", hosts.hub.password, "0");
            // a motor of the code library's curtain type 5 paired on the hub's RF module, as the add screens leave it on the account
            kim.addDevice(hosts.hub.mac + "#cu_9", "306", "Curtain", "", "1");
            kim.remotes.put("9", new Gson().fromJson("{rcid:'9',rcname:'Curtain',deviceMac:'" + hosts.hub.mac + "',rctype:'curtain#0',"
                    + "rcinfoname:'cu_9',rcparentname:'',plugname:'rf_module',brand:'38',brand_type:'5',buttons:[]}", JsonObject.class));
            Phone.signedIn(kim);
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            View[] curtain = {shownTile(main, "Curtain", R.id.radio_group)};
            assertNotNull(curtain[0]);
            assertTrue(Phone.cloudLogin());
            int[] buttons = {R.id.radio_btn_open, R.id.radio_btn_stop, R.id.radio_btn_close};
            String[] codes = {"open", "stop", "close"};
            for (int i = 0; i < buttons.length; i++) {
                assertTrue(Phone.idleUntil(() -> (curtain[0] = tile(main, "Curtain")) != null, 5));
                curtain[0].findViewById(buttons[i]).performClick();
                String code = "operate#3035#emitcode#5#" + codes[i] + "%";
                assertTrue(Phone.idleUntil(() -> {
                    synchronized (hosts.hub) {
                        return hosts.hub.received.stream().anyMatch(c -> c.contains(code));
                    }
                }, 10));
            }
            screen.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void aBulbGroupTileSwitchesItsBulbsOffOverTheLanWhenThePhoneIsOnTheirWifi() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            hosts.bulb.state.put("kbulb", "open");
            kim.addDevice(hosts.bulb.mac, "65", "Desk bulb", hosts.bulb.password, "1");
            kim.addDevice("1700000000", "406", "Bulbs", "", "2").addProperty("groupMac", hosts.bulb.mac);
            Phone.signedIn(kim);
            // the bulb as its Wi-Fi setup left it: on the phone's Wi-Fi
            Phone.stored(hosts.bulb, 65, "Desk bulb");
            DeviceModel bulb = DeviceDao.getDeviceByMac(Phone.app(), hosts.bulb.mac);
            bulb.setWifi(new WifiAdmin(Phone.app()).getBSSID());
            DeviceDao.updateDevice(Phone.app(), bulb);
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            View group = shownTile(main, "Bulbs", R.id.btn_single_switch);
            assertNotNull(group);
            // a group shows on until it is switched: the tap turns its bulbs off
            group.findViewById(R.id.btn_single_switch).performClick();
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.bulb.power()), 10));
            screen.pause().stop().destroy();
        }
    }
}
