package com.brilavel.smartknorns.activity.kit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeEnvironmentalSensorActivityTest {

    @Test
    public void showsTheSensorsLastTemperatureAndHumidity() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            String id = Phone.storedNode(hosts.kitpro, "tp_zigbee", "00158d0004", "7a8b", "T&23.5,55");
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            ZigBeeEnvironmentalSensorActivity screen = Robolectric.buildActivity(ZigBeeEnvironmentalSensorActivity.class,
                    new Intent(Phone.app(), ZigBeeEnvironmentalSensorActivity.class).putExtra("deviceId", id)).setup().get();
            assertEquals("55%", ((TextView) screen.findViewById(R.id.now_hum)).getText().toString());
            assertEquals("23.5℃", ((TextView) screen.findViewById(R.id.now_temp)).getText().toString());
            // the login the network change started ends before the hosts stop
            com.brilavel.smartknorns.commonutil.XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
