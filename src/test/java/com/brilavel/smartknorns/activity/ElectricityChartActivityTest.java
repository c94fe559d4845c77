/*
 * Drives the electricity chart for a plug over the cloud. Monthly energy, the day's power readings
 * and the live load are set at the host. They are then read from the screen's labels, the year
 * chart and the progress ring. Clearing the records must bring the range to zero and show a toast.
 * The screen is fixed at 360 by 640 dp at xxhdpi.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.RoundProgressView;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.YearMonth;
import java.util.List;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ElectricityChartActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void showsThisMonthsEnergyTheDaysPowerRangeAndTheLivePower() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 2, "Desk plug");
            YearMonth now = YearMonth.now();
            // Two monthly entries joined by #, each a YearMonth, then &, then a value; the current
            // month's 3.5 is the one expected on screen.
            hosts.plug.state.put("energy", now.minusMonths(1) + "&10.5#" + now + "&3.5");
            // Three readings for the day: the largest, 40, and the smallest, 12.5, become the
            // range, shown with one decimal as 40.0 and 12.5.
            hosts.plug.state.put("power_day", "08&12.5#09&40#10&20");
            // the plug is on, drawing 1840 W
            hosts.plug.state.put("relay", "open");
            hosts.plug.state.put("load", "1840");
            // logged in to the cloud, the chart polls the live power there
            assertTrue(Phone.cloudLogin());
            ActivityController<ElectricityChartActivity> c = Robolectric.buildActivity(ElectricityChartActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac).putExtra("pwd", hosts.plug.password)).setup();
            TextView month = c.get().findViewById(R.id.currenttemp);
            TextView max = c.get().findViewById(R.id.power_max);
            TextView min = c.get().findViewById(R.id.power_min);
            // Month and max are awaited together, and min is then read directly since the same
            // update fills it.
            assertTrue(Phone.idleUntil(() -> "3.5".equals(month.getText().toString()) && "40.0".equals(max.getText().toString()), 15));
            assertEquals("12.5", min.getText().toString());
            // the year tab shows the months' bars
            c.get().findViewById(R.id.year_tab).performClick();
            View chart = c.get().findViewById(R.id.electrict_chat);
            // The chart's private mValues list is read by reflection, and its being non-empty
            // marks the year data as arrived.
            assertTrue(Phone.idleUntil(() -> !ReflectionHelpers.<List<?>>getField(chart, "mValues").isEmpty(), 10));
            // The message carries the measured height, so a zero-high chart shows in the failure.
            assertTrue("chart " + chart.getHeight() + " px high", chart.isShown() && chart.getHeight() > 0);
            RoundProgressView live = c.get().findViewById(R.id.now_power);
            // the ring reads the watts, not a percent held at 100
            assertTrue(Phone.idleUntil(() -> live.getProgress() == 1840, 15));
            // clearing the records empties the day's readings: the range reads 0 and the screen says so
            c.get().findViewById(R.id.power_clean).performClick();
            // The positive button confirms the clearing.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> "0.0".equals(max.getText().toString()) && "0.0".equals(min.getText().toString()), 15));
            // The toast text is compared against the string resource, so the check follows the
            // app's wording.
            assertTrue(ShadowToast.showedToast(c.get().getString(R.string.day_records_cleared_1226)));
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
