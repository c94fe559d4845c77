/*
 * Checks a ZigBee node's upgrade through the kit gateway host. The gateway is brought online with
 * one node, and the node is given a new version on the host. ZigBeeVersionInfo is queried once so
 * the version is known before the detail screen opens. The screen is built with the gateway mac
 * and the node's long and short addresses. After tapping update and confirming the alert, the test
 * waits for the host to report the node on 1.1.0 and for the progress dialog to show the
 * installing message, then logs the kit out.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeVersionInfo;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hosts.Hosts;

/** A kit node's firmware upgrade through its gateway. */
@RunWith(RobolectricTestRunner.class)
public class UpdateKitFirewareDetailActivityTest {

    @Test
    public void theGatewayFlashesTheNodeAndTheScreenFollowsItsProgress() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            Kit.node(hosts, "wall-switch1g_zigbee", "00158d0009", "6e7f", "on");
            hosts.kitpro.node("00158d0009").newSoftVersion = "1.1.0";
            // The callback adds one Boolean per answer, so a size of 1 means the version query has
            // completed, whatever it returned.
            List<Boolean> news = new ArrayList<>();
            ZigBeeVersionInfo.getInstance().getZigBeeDeviceVersionInfo(Phone.app(), "00158d0009", news::add);
            assertTrue(Phone.idleUntil(() -> news.size() == 1, 10));

            ActivityController<UpdateKitFirewareDetailActivity> c = Robolectric.buildActivity(UpdateKitFirewareDetailActivity.class,
                    new Intent(Phone.app(), UpdateKitFirewareDetailActivity.class).putExtra("deviceMac", hosts.kitpro.mac)
                            .putExtra("longAddress", "00158d0009").putExtra("shortAddress", "6e7f")).setup();
            UpdateKitFirewareDetailActivity screen = c.get();
            // The screen shows the new version read by the earlier query.
            assertTrue(Phone.texts(screen).contains("1.1.0"));
            screen.findViewById(R.id.fireware_update_btn).performClick();
            // The confirm alert can appear only after posted work has run, so it is waited for
            // instead of being read at once.
            assertTrue(Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // the screen asks the gateway for the progress every 2 s until the node runs the new version
            assertTrue(Phone.idleUntil(() -> "1.1.0".equals(hosts.kitpro.node("00158d0009").softVersion), 20));
            // "ok": the screen tells of the installing
            ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(Phone.idleUntil(() -> screen.getString(R.string.firmware_update_dialog_installing)
                    .equals(String.valueOf(shadowOf(wait).getMessage())), 5));
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }
}
