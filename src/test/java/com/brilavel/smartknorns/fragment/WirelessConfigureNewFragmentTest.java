package com.brilavel.smartknorns.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.DeviceConfigureNewActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class WirelessConfigureNewFragmentTest {

    /** Smart config of a mini plug: packed lengths to the gateway, then the found device is named. */
    @Test
    public void smartConfigSendsTheWifiPasswordAndNamesTheFoundDevice() throws Exception {
        Phone.setUp();
        WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try (Hosts h = Hosts.start(); DatagramSocket gateway = new DatagramSocket(15000, InetAddress.getByName("127.0.0.1"))) {
            Phone.stored(h.plug, 2, "plug");
            ActivityController<DeviceConfigureNewActivity> c = Robolectric.buildActivity(DeviceConfigureNewActivity.class,
                    new Intent().putExtra("devicetype", "mini")).setup();
            DeviceConfigureNewActivity screen = c.get();
            ((EditText) screen.findViewById(R.id.pwdet)).setText("secret1");
            screen.findViewById(R.id.confirmbtn).performClick();
            gateway.setSoTimeout(5000);
            StringBuilder heard = new StringBuilder();
            DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
            while (!heard.toString().contains("%secret1%")) {
                gateway.receive(p);
                heard.append((char) (p.getLength() - 0x100));
            }
            assertTrue(screen.findViewById(R.id.cancelbtn).isShown());

            screen.sendBroadcast(new Intent("norvoro.basebroadcast").putExtra("isFinishedConfig", "true").putExtra("mac", h.plug.mac));
            Phone.idleUntil(screen::isFinishing, 10);
            Intent named = shadowOf(screen).getNextStartedActivity();
            assertEquals(UpdateTitleActivity.class.getName(), named.getComponent().getClassName());
            assertEquals(h.plug.mac + " mini", named.getStringExtra("title") + " " + named.getStringExtra("deviceType"));
            assertTrue(WirelessConfigureNewFragment.isConfigFinish);
            c.pause().stop().destroy();
        }
    }
}
