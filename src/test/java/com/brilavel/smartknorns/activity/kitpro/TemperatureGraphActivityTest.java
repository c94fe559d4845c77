/*
 * Checks that the environmental sensor's temperature and humidity charts get drawn. Each chart
 * screen is opened from its more button on the sensor screen and shows a dialog while it waits for
 * readings. The dialog closing is taken as the sign that the readings were handled. The first test
 * lets the fake gateway answer the request. The second feeds the humidity screen its readings and
 * then a status ack straight away.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kit.ZigBeeEnvironmentalSensorActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class TemperatureGraphActivityTest {

    @Test
    public void bothChartsDrawTheSensorsReadings() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // storedNode saves the node under the gateway with the status T&23.5,55 and returns
            // the device id that the sensor screen is opened with.
            String id = Phone.storedNode(hosts.kitpro, "tp_zigbee", "00158d0004", "7a8b", "T&23.5,55");
            // The shortcut list is loaded from local storage so the sensor screen can find the
            // stored node by its id.
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            // Two readings kept under the node's address; each is an &-separated entry that the
            // fake gateway returns when a chart asks.
            hosts.kitpro.readings.put("00158d0004", Arrays.asList("2020-01-02-13&21.5&50", "2020-01-02-14&22.5&55"));
            ZigBeeEnvironmentalSensorActivity sensor = Robolectric.buildActivity(ZigBeeEnvironmentalSensorActivity.class,
                    new Intent(Phone.app(), ZigBeeEnvironmentalSensorActivity.class).putExtra("deviceId", id)).setup().get();
            sensor.findViewById(R.id.fox_temp_more).performClick();
            Phone.next(sensor, TemperatureGraphActivity.class);
            // ShadowDialog returns the most recent dialog, which here is the chart's loading
            // dialog; waiting until it is no longer showing means the readings reply was handled.
            assertTrue(Phone.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
            // The humidity chart is opened from the same sensor screen and waits on its own
            // loading dialog.
            sensor.findViewById(R.id.fox_hum_more).performClick();
            Phone.next(sensor, HumidityGraphActivity.class);
            assertTrue(Phone.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
        }
    }

    @Test
    public void humidityChartDrawsItsReadingsWhenTheSensorsStatusComesRightBehind() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            String id = Phone.storedNode(hosts.kitpro, "tp_zigbee", "00158d0004", "7a8b", "T&23.5,55");
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            ZigBeeEnvironmentalSensorActivity sensor = Robolectric.buildActivity(ZigBeeEnvironmentalSensorActivity.class,
                    new Intent(Phone.app(), ZigBeeEnvironmentalSensorActivity.class).putExtra("deviceId", id)).setup().get();
            sensor.findViewById(R.id.fox_hum_more).performClick();
            HumidityGraphActivity graph = Phone.next(sensor, HumidityGraphActivity.class);
            // the readings come in, and the sensor's status right behind them, before the chart is drawn
            graph.XmppConnectionEvent(new XmppConnectionEvent("wan_device%" + hosts.kitpro.mac + "#00158d0004%" + hosts.kitpro.password
                    + "%2020-01-02-13&21.5&50#2020-01-02-14&22.5&55%tp_zigbee_rsp"));
            // A node status ack arrives straight behind it, before the looper runs, and must not
            // keep the chart from being drawn from the readings.
            graph.XmppConnectionEvent(new XmppConnectionEvent("wan_device%00158d0004%7a8b%T&23.5,55%zigbee_node_status_ack"));
            assertTrue(Phone.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
        }
    }
}
