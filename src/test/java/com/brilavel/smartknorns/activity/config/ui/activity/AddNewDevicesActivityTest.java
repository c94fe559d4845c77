/*
 * Drives the device-type list screen with Robolectric and checks where each choice leads. An
 * AP-mode plug walks through preparation, WLAN choice and the hotspot step into provisioning,
 * while a ZigBee type is routed by how many stored gateways are usable. tapRow scrolls a
 * RecyclerView and runs the main looper until the row's view holder exists, so each click lands on
 * a bound row. Each test starts from Phone.setUp and fakes system services or stored devices
 * before building the first activity, because the screens read that state when they are created.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.kitpro.AddDeviceNodesActivity;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import hosts.Device;

@RunWith(RobolectricTestRunner.class)
public class AddNewDevicesActivityTest {

    /** Taps the row at position of a recycler list once it is laid out. */
    static void tapRow(Activity screen, int list, int position) throws Exception {
        RecyclerView rv = screen.findViewById(list);
        // scrollToPosition only requests a layout; the holder appears after the looper runs, hence
        // the polling. The assertion message reports the adapter count and the attached children,
        // so a failure shows whether the row exists at all or was just not laid out.
        rv.scrollToPosition(position);
        assertTrue(rv.getAdapter().getItemCount() + " rows, " + rv.getChildCount() + " shown", Phone.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return rv.findViewHolderForAdapterPosition(position) != null;
        }, 5));
        // The click goes to the holder's item view, where the adapter's row listener sits; the
        // holder is non-null here because the assertion above passed.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void plugTypeThenLightThenWlanThenItsHotspotStartTheProvisioning() throws Exception {
        Phone.setUp();
        // Wi-Fi connected, GPS on and the SSID "Home" are all set before the first screen is
        // built; the WLAN screen later lists "Home" from this connection info.
        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setSSID("Home");

        AddNewDevicesActivity types = Robolectric.buildActivity(AddNewDevicesActivity.class).setup().get();
        // position 1 of assets/config.json: the Mini K plug (type 18), AP mode only
        tapRow(types, R.id.recycler_view_device_list, 1);
        ConfigPrepareActivity prepare = Phone.next(types, ConfigPrepareActivity.class);
        // Next stays disabled until the checkbox is ticked, so the checkbox click must come first.
        assertTrue(!prepare.findViewById(R.id.btn_next).isEnabled());
        prepare.findViewById(com.v2.clsdk.R.id.checkbox).performClick();
        prepare.findViewById(R.id.btn_next).performClick();
        ConfigChooseWiFiActivity choose = Phone.next(prepare, ConfigChooseWiFiActivity.class);
        assertTrue(Phone.texts(choose).contains("Home"));
        ((EditText) choose.findViewById(R.id.edit_key)).setText("homekey1");
        choose.findViewById(R.id.btn_next).performClick();
        // getNextStartedActivity consumes the intent, so it is read once and reused both for the
        // checks and for building the AP screen below.
        Intent toAp = shadowOf(choose).getNextStartedActivity();
        assertEquals(ConfigSwitch2APActivity.class.getName(), toAp.getComponent().getClassName());
        IDeviceConfig plug = (IDeviceConfig) toAp.getSerializableExtra("device");
        assertEquals(18, plug.getDeviceType());
        // Joining SSID and key into one string gives one assertion whose failure message shows
        // both values.
        assertEquals("Home homekey1", plug.getConfigSSID() + " " + plug.getConfigSSIDKey());
        // the key is kept for the network: the next time it is filled in
        ConfigChooseWiFiActivity later = Robolectric.buildActivity(ConfigChooseWiFiActivity.class,
                new Intent(Phone.app(), ConfigChooseWiFiActivity.class).putExtra("device", plug)).setup().get();
        assertEquals("homekey1", ((EditText) later.findViewById(R.id.edit_key)).getText().toString());

        // the phone joins the plug's hotspot and comes back
        shadowOf(wifi.getConnectionInfo()).setSSID(plug.getAPConfigSSID() + "0001");
        ConfigSwitch2APActivity ap = Robolectric.buildActivity(ConfigSwitch2APActivity.class, toAp).setup().get();
        Intent run = shadowOf(ap).getNextStartedActivity();
        assertEquals(ConfigProcessingActivity.class.getName(), run.getComponent().getClassName());
        assertEquals(plug.getAPConfigSSID() + "0001", run.getStringExtra("ap_ssid"));
    }

    @Test
    public void zigBeeTypeWithTwoOnlineGatewaysAsksWhichOne() throws Exception {
        Phone.setUp();
        // Two gateways are stored, named "Gateway gw1" and "Gateway gw2"; with both usable the
        // type tap must open the picker.
        for (Device g : new Device[] {new Device("28-d9-8a-00-00-b1", "gw1", "kit"), new Device("28-d9-8a-00-00-b2", "gw2", "kit")}) {
            Phone.stored(g, 19, "Gateway " + g.password);
        }
        AddNewDevicesActivity types = Robolectric.buildActivity(AddNewDevicesActivity.class).setup().get();
        // position 14: the ZigBee mini plug (type 209)
        tapRow(types, R.id.recycler_view_device_list, 14);
        GatewaySelectedActivity pick = Phone.next(types, GatewaySelectedActivity.class);
        // Row 1 is the second gateway, so the expected MAC ends in b2, and the intent's int extra
        // "type" is 4.
        tapRow(pick, R.id.gateway_list_recycler_view, 1);
        Intent nodes = shadowOf(pick).getNextStartedActivity();
        assertEquals(AddDeviceNodesActivity.class.getName(), nodes.getComponent().getClassName());
        assertEquals("28-d9-8a-00-00-b2 4", nodes.getStringExtra("deviceMac") + " " + nodes.getIntExtra("type", 0));

        // one of them offline: no choice, straight to adding nodes through the other
        DeviceModel gw1 = DeviceDao.getDeviceByMac(Phone.app(), "28-d9-8a-00-00-b1");
        // Setting the auth flag of gw1 to "n" leaves gw2 as the only usable gateway, so the picker
        // is skipped and the started intent carries gw2's MAC directly.
        gw1.setIsAuth("n");
        DeviceDao.updateDevice(Phone.app(), gw1);
        AddNewDevicesActivity again = Robolectric.buildActivity(AddNewDevicesActivity.class).setup().get();
        tapRow(again, R.id.recycler_view_device_list, 14);
        assertEquals("28-d9-8a-00-00-b2", shadowOf(again).getNextStartedActivity().getStringExtra("deviceMac"));
    }

    @Test
    public void zigBeeTypeWithOnlyAnOfflineGatewaySaysSoAndSetsUpNoNewGateway() throws Exception {
        Phone.setUp();
        Device gw = new Device("28-d9-8a-00-00-b1", "gw1", "kit");
        Phone.stored(gw, 19, "Gateway gw1");
        // The shortcut row made by Phone.stored is marked offline with 0, so the only gateway is
        // unusable.
        ShortCutModel shortcut = ShortcutDao.getShortcutByMac(Phone.app(), gw.mac);
        shortcut.setIsOnline(0);
        ShortcutDao.updateShortcut(Phone.app(), shortcut);
        AddNewDevicesActivity types = Robolectric.buildActivity(AddNewDevicesActivity.class).setup().get();
        // position 14: the ZigBee mini plug (type 209)
        tapRow(types, R.id.recycler_view_device_list, 14);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(types.getString(R.string.config_no_auth_or_offline), shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets any posted work run, so the null check below also covers
        // starts queued by the button.
        shadowOf(Looper.getMainLooper()).idle();
        // "Get it" only closes the notice: the user has a gateway, no new one is set up
        assertEquals(null, shadowOf(types).getNextStartedActivity());
    }
}
