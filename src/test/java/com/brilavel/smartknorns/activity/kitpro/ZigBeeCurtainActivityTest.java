/*
 * Checks the curtain screen in three ways. The first test sets an open percentage from the seek
 * bar. The second reverses the curtain from the menu and waits for its limit points to be set on
 * the motor by hand. The third lets a limit-point wait run out. The fake gateway's state for the
 * node carries the value sent or reported: 70, 101 while limit points are awaited, then 0 once
 * they are set.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeCurtainActivityTest {

    @Test
    public void curtainOpensToThePercentageChosen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The status none&40 must put the seek bar at 40.
            String id = Phone.storedNode(hosts.kitpro, "curtain_zigbee", "00158d0005", "9c0d", "none&40");
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            ZigBeeCurtainActivity screen = Robolectric.buildActivity(ZigBeeCurtainActivity.class,
                    new Intent(Phone.app(), ZigBeeCurtainActivity.class).putExtra("deviceId", id)).setup().get();
            SeekBar seek = screen.findViewById(R.id.device_vol_progress);
            assertTrue(seek.getProgress() == 40);
            // the curtain's halves have pictures, which the code scales to show how far it stands open
            Phone.assertPictured(screen, R.id.curtain_left, R.id.curtain_right);
            // no limit points being set: no loading dots
            assertFalse(screen.findViewById(R.id.loading_1).isShown());
            seek.setProgress(70);
            // setProgress alone does not end a touch, so onStopTrackingTouch is called by hand, as
            // a lifted finger would, and that is what sends the value.
            shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
            // The gateway's state for the node must become 70.
            assertTrue(Phone.idleUntil(() -> "70".equals(hosts.kitpro.state.get("00158d0005")), 10));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void reversedCurtainWaitsForItsNewLimitPoints() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            String id = Kit.node(hosts, "curtain_zigbee", "00158d0005", "9c0d", "40");
            ZigBeeCurtainActivity screen = Robolectric.buildActivity(ZigBeeCurtainActivity.class,
                    new Intent(Phone.app(), ZigBeeCurtainActivity.class).putExtra("deviceId", id)).setup().get();
            Kit.front(screen);
            // Menu item 2 opens a confirm dialog; accepting it must send 101, which the status
            // shows as zigbee_curtain_setting_limit_point_manual.
            Kit.menu(screen, 2);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> "101".equals(hosts.kitpro.state.get("00158d0005")), 10));
            TextView status = screen.findViewById(R.id.text_current_status);
            assertTrue(status.getText().toString().equals(screen.getString(R.string.zigbee_curtain_setting_limit_point_manual)));
            // the limit points are set on the motor by hand: it reports the curtain closed
            hosts.kitpro.state.put("00158d0005", "0");
            // The screen learns of the 0 only from its polling, so the wait runs up to 20 seconds
            // before the status must read zigbee_curtain_open_progress.
            assertTrue(Kit.seconds(() -> screen.getString(R.string.zigbee_curtain_open_progress).equals(status.getText().toString()), 20));
            Kit.logOut();
        }
    }

    @Test
    public void limitPointsNotSetInTwoMinutesFail() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // The node entry, the host state 101 and the stored status none&101 all agree, so the
            // screen opens while limit points are awaited and shows reset.
            hosts.kitpro.nodes.put("00158d0005", "9c0d#curtain_zigbee#");
            hosts.kitpro.state.put("00158d0005", "101");
            String id = Phone.storedNode(hosts.kitpro, "curtain_zigbee", "00158d0005", "9c0d", "none&101");
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            ZigBeeCurtainActivity screen = Robolectric.buildActivity(ZigBeeCurtainActivity.class,
                    new Intent(Phone.app(), ZigBeeCurtainActivity.class).putExtra("deviceId", id)).setup().get();
            View reset = screen.findViewById(R.id.btn_reset);
            assertEquals(View.VISIBLE, reset.getVisibility());
            reset.performClick();
            // The click hides reset while the screen waits.
            assertEquals(View.INVISIBLE, reset.getVisibility());
            // Runs the main looper 121 seconds ahead, just past two minutes, without real waiting;
            // the host state stays 101, so no limit points arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
            assertEquals(View.VISIBLE, reset.getVisibility());
            // Reset is shown again and a toast reports zigbee_curtain_set_limit_point_failed.
            assertEquals(screen.getString(R.string.zigbee_curtain_set_limit_point_failed), ShadowToast.getTextOfLatestToast());
        }
    }
}
