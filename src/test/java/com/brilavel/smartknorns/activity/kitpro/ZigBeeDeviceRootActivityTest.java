/*
 * Drives a single-key wall switch's menu through firmware info, rename and delete, checking each
 * step against the fake gateway and account. The node is given a current and a newer firmware
 * version, and an account row is added under the switch's id. The info screen shows the version
 * and offers the update. Rename must change both the header and the account row, and delete must
 * remove the node and the row and close the screen. find walks a dialog's view tree to reach the
 * rename field and its save button.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.UpdateKitFirewareDetailActivity;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeDeviceRootActivityTest {

    @Test
    public void nodeMenuShowsFirmwareRenamesAndDeletes() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // Kit.online returns the signed-in user whose devices map the rename and delete are
            // checked against.
            AccountHost.User user = Kit.online(hosts);
            String id = Kit.node(hosts, "wall-switch1g_zigbee", "00158d0009", "6e7f", "on");
            JsonObject row = new JsonObject();
            row.addProperty("deviceMac", id);
            // The account row is keyed by the switch's id, so rename and delete have an entry to
            // change.
            user.devices.put(id, row);
            hosts.kitpro.node("00158d0009").softVersion = "1.0.3";
            // A newer version than softVersion makes the node offer an update.
            hosts.kitpro.node("00158d0009").newSoftVersion = "1.1.0";
            ZigBeeWallSwitchSingleActivity screen = Robolectric.buildActivity(ZigBeeWallSwitchSingleActivity.class,
                    new Intent(Phone.app(), ZigBeeWallSwitchSingleActivity.class).putExtra("deviceId", id)).setup().get();
            // isGetVersionOk turns true once the version reply has come, so the menu shows the
            // update state.
            assertTrue(Phone.idleUntil(() -> screen.isGetVersionOk, 10));
            // More on the new-firmware (red) menu picture reads
            Phone.assertWordReadable(screen.commonheaderrightbtn);

            // Menu item 1 opens the device info screen.
            Kit.menu(screen, 1);
            ZigBeeDeviceInfoActivity info = Phone.next(screen, ZigBeeDeviceInfoActivity.class);
            // The info screen shows softVersion as it is.
            assertEquals("1.0.3", ((TextView) info.findViewById(R.id.text_firmware_version)).getText().toString());
            // the offered update's key is worded
            assertEquals(info.getString(R.string.update), ((TextView) info.findViewById(R.id.btn_firmware_update)).getText().toString());
            info.findViewById(R.id.btn_firmware_update).performClick();
            // Clicking update starts the firmware detail screen, read from the shadow without
            // running it.
            assertEquals(UpdateKitFirewareDetailActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

            // Menu item 0 opens the rename dialog.
            Kit.menu(screen, 0);
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) find(rename.getWindow().getDecorView(), EditText.class, null)).setText("Porch");
            // The dialog's save control is found by its common_save text.
            find(rename.getWindow().getDecorView(), TextView.class, screen.getString(R.string.common_save)).performClick();
            assertTrue(Phone.idleUntil(() -> "Porch".equals(screen.commonheadertitle.getText().toString()), 10));
            // The new name is stored in the account row's deviceName.
            assertEquals("Porch", user.devices.get(id).get("deviceName").getAsString());

            // Menu item 3 asks to delete; accepting the dialog removes the node.
            Kit.menu(screen, 3);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(screen::isFinishing, 10));
            // The gateway drops the node and the account drops its row.
            assertTrue(Phone.idleUntil(() -> !hosts.kitpro.nodes.containsKey("00158d0009"), 10));
            assertFalse(user.devices.containsKey(id));
            Kit.logOut();
        }
    }

    /** The first view of the type (with the text, if given) under the root. */
    private static View find(View root, Class<?> type, String text) {
        // The text is compared only when one is given, so the cast runs only for a matched type; a
        // type that is not a TextView must be searched with null text.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        // Depth-first, children in order; the ViewGroup check sits in the loop condition, so a
        // leaf skips the loop and falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), type, text);
            if (v != null) {
                return v;
            }
        }
        // null when nothing matches; the callers use the result at once, so a missing view shows
        // up as a NullPointerException.
        return null;
    }
}
