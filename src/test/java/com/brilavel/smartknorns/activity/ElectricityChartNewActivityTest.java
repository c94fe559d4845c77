/*
 * Drives a socket node's screen into its electricity chart and checks that day power and monthly
 * energy in the hub's fake state reach the chart views. The socket screen opens for one ZigBee
 * node. Its stats button starts the chart screen. The day line is polled until two values appear,
 * then the month tab is tapped and the energy chart is polled the same way. values reads each
 * chart's kept list by reflection.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kit.FoxSocketActivity;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ElectricityChartNewActivityTest {

    @Test
    public void dayPowerAndMonthEnergyReachTheCharts() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            Kit.node(hosts, "socket10a_zigbee", "00158d000d", "bdce", "off");
            // The test expects 12.5 and 30 on the day line from this entry, which are the parts
            // after each '&' in its '#'-separated pairs; the energy entry below likewise gives 3.2
            // and 4.1.
            hosts.kitpro.state.put("00158d000d#power_day", "08&12.5#09&30");
            hosts.kitpro.state.put("00158d000d#energy", "2020-01&3.2#2020-02&4.1");
            ActivityController<FoxSocketActivity> socket = Robolectric.buildActivity(FoxSocketActivity.class,
                    new Intent(Phone.app(), FoxSocketActivity.class).putExtra("mac", hosts.kitpro.mac)
                            .putExtra("nodeLongAddress", "00158d000d").putExtra("result", "off")).setup();
            // The click only records the started intent; the chart screen is built from that
            // intent below.
            socket.get().findViewById(R.id.plug_battery_stats).performClick();
            ActivityController<ElectricityChartNewActivity> c = Robolectric.buildActivity(ElectricityChartNewActivity.class,
                    shadowOf(socket.get()).getNextStartedActivity()).setup();
            // Polling is needed because the reply comes after setup; a missing view reads as an
            // empty list, so the wait keeps going.
            assertTrue(Phone.idleUntil(() -> values(c.get().findViewById(R.id.power_line)).size() == 2, 10));
            assertEquals(Arrays.asList(12.5f, 30f), values(c.get().findViewById(R.id.power_line)));
            c.get().month.performClick();
            assertTrue(Phone.idleUntil(() -> values(c.get().findViewById(R.id.electrict_chat)).size() == 2, 10));
            assertEquals(Arrays.asList(3.2f, 4.1f), values(c.get().findViewById(R.id.electrict_chat)));
            // The chart screen goes down before the socket screen that started it.
            c.pause().stop().destroy();
            socket.pause().stop().destroy();
            Kit.logOut();
        }
    }

    /** The values the chart view keeps from the last reply it drew (none while it isn't shown). */
    private static List<?> values(View chart) {
        // Returning an empty list instead of failing lets the idleUntil loops above retry while
        // the view isn't there.
        if (chart == null) {
            return Arrays.asList();
        }
        try {
            Class<?> c = chart.getClass();
            // Walks up from the view's runtime class to the first class that declares mValues,
            // because the field may be declared in a superclass.
            while (!Arrays.stream(c.getDeclaredFields()).anyMatch(f -> "mValues".equals(f.getName()))) {
                c = c.getSuperclass();
            }
            java.lang.reflect.Field f = c.getDeclaredField("mValues");
            f.setAccessible(true);
            return (List<?>) f.get(chart);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so the test fails with the cause
            // instead of needing a checked exception.
            throw new AssertionError(e);
        }
    }
}
