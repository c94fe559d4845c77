/*
 * Runs the mini plug screen against in-process hosts that stand in for the account and the
 * gateway. Before the screen starts, the test writes the node's switch state, a timer and a delay
 * into hosts.kitpro.state, which is the map the screen reads from and writes to. After setup it
 * checks the switch text, the timer and delay texts, and the delay icon. Then it deletes the timer
 * from the timer list, taps the switch, and reads the same map to see both changes arrive.
 */
package com.brilavel.smartknorns.activity.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_list.TimerListActivity;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class FoxMiniKActivityTest {

    @Test
    public void miniPlugShowsItsStateNextTimerAndDelayAndSwitchesOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // Kit.online signs in, stores the gateway and asserts the XMPP login, so the screen's
            // requests have a connection to travel on.
            Kit.online(hosts);
            // Kit.node records the node as "8a9b#minik_zigbee#", sets its state to "on" and
            // reloads the shortcut list. The id it returns is what the "deviceId" extra resolves
            // to.
            String id = Kit.node(hosts, "minik_zigbee", "00158d000a", "8a9b", "on");
            // the node's daily timer (on 07:30, off 22:00 unset) and a delay that turns it on 30 min after now
            hosts.kitpro.state.put("00158d000a#1", "y#2026-01-01-07:30:00#y#2026-01-01-22:00:00#n#1,2,3,4,5,6,7#set");
            // The delay's start time comes from the current clock, so the delay is still pending
            // when the screen reads it.
            hosts.kitpro.state.put("00158d000a#1023", "y#30#y#0#n#0," + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date()) + "#");
            ActivityController<FoxMiniKActivity> c = Robolectric.buildActivity(FoxMiniKActivity.class,
                    new Intent(Phone.app(), FoxMiniKActivity.class).putExtra("deviceId", id)).setup();
            FoxMiniKActivity screen = c.get();
            TextView state = screen.findViewById(R.id.kit_mini_switch_text);
            // Kit.seconds moves the main looper 250 ms per round for up to 40 rounds (10 × 4).
            // This lets the screen's timed polls fill in the text before it is compared.
            assertTrue(Kit.seconds(() -> screen.getString(R.string.plug_power_on).equals(state.getText().toString()), 10));
            TextView timer = screen.findViewById(R.id.txt_timer_set);
            TextView delay = screen.findViewById(R.id.txt_delay_set);
            assertTrue(Kit.seconds(() -> timer.getVisibility() == View.VISIBLE && timer.getText().toString().contains("07:30")
                    && delay.getText().toString().startsWith(screen.getString(R.string.open_later_740)), 10));
            // getCreatedFromResId tells which drawable resource the icon came from, so this checks
            // that the pending delay shows the "on" picture.
            assertEquals(R.drawable.plug_delay_setting_on,
                    shadowOf(((ImageView) screen.findViewById(R.id.img_delay_set)).getDrawable()).getCreatedFromResId());
            // its timer list: a long press and yes delete the timer on the node, and the list loses it
            screen.findViewById(R.id.plug_timing_setting).performClick();
            TimerListActivity timers = Phone.next(screen, TimerListActivity.class);
            RecyclerView list = timers.findViewById(R.id.timerList);
            // Views are not laid out here on their own. Without this measure and layout the
            // RecyclerView has no children, and getChildAt(0) returns null.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            list.getChildAt(0).performLongClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Both parts must hold: the gateway has dropped the timer key, and the list, now
            // empty, has hidden itself.
            assertTrue(Phone.idleUntil(() -> !hosts.kitpro.state.containsKey("00158d000a#1") && list.getVisibility() == View.GONE, 10));
            // Closing the timer list makes the plug screen's switch the next thing tapped.
            timers.finish();
            screen.findViewById(R.id.kit_mini_switch_btn).performClick();
            // "off" in the gateway's map proves the tap reached the gateway, not just the button's
            // look.
            assertTrue(Phone.idleUntil(() -> "off".equals(hosts.kitpro.state.get("00158d000a")), 10));
            // Ends the screen's lifecycle and drops the XMPP connection before the try block
            // closes the hosts.
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }
}
