/*
 * Drives the older device detail screen against the hosts from Hosts.start(), whose device state
 * the test presets and then reads back. The first test checks that the blue-light switch mirrors
 * the plug's blue entry and that a click changes it at the plug. The second checks that a strip
 * shows its trimmed firmware version and a lock note popup, and that confirming an update leaves
 * the strip on the newer version. Each test signs in, stores the device and logs in to the cloud
 * before building the screen, and releases the XMPP connection before the hosts close.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailInfoActivityTest {

    @Test
    public void oldInfoScreenReadsThenSetsTheBlueLight() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 4, "Mini");
            // The plug starts with its blue light open, so the switch is expected to turn checked
            // once the screen has the plug's state.
            hosts.plug.state.put("blue", "open");
            assertTrue(Phone.cloudLogin());

            DeviceDetailInfoActivity info = Robolectric.buildActivity(DeviceDetailInfoActivity.class, new Intent()
                    .putExtra("mac", hosts.plug.mac).putExtra("pwd", hosts.plug.password).putExtra("softV", "sv3.0.0")
                    .putExtra("hardV", "hv1").putExtra("isDirect", false).putExtra("ddinfo_name", "Mini")).setup().get();
            SwitchButton light = info.findViewById(R.id.ddinfo_set_btn);
            // the switch stands in the row of its word, the row the screen hides for the kinds without it
            assertEquals(info.findViewById(R.id.ddinfo_set_layout), light.getParent());
            // Phone.idleUntil waits for the condition with a limit of 10, because the switch turns
            // checked only after the state comes back, not at setup.
            assertTrue(Phone.idleUntil(light::isChecked, 10));
            light.performClick();
            // The click turns the light off at the plug, and both sides must agree: blue reads
            // close and the switch is unchecked.
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.plug.state.get("blue")) && !light.isChecked(), 10));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void stripShowsItsVersionsAndLockNoteThenFlashesTheCloudsNewerFirmware() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.strip, 7, "Strip");
            // The strip reports sv1.0.0 with sv1.1.0 waiting, while the intent's softV below
            // carries an extra suffix.
            hosts.strip.softVersion = "sv1.0.0";
            hosts.strip.newSoftVersion = "sv1.1.0";
            assertTrue(Phone.cloudLogin());

            ActivityController<DeviceDetailInfoActivity> c = Robolectric.buildActivity(DeviceDetailInfoActivity.class, new Intent()
                    .putExtra("mac", hosts.strip.mac).putExtra("pwd", hosts.strip.password).putExtra("softV", "sv1.0.0-a")
                    .putExtra("hardV", "hv2").putExtra("isDirect", false).putExtra("ddinfo_name", "Strip")).setup();
            DeviceDetailInfoActivity info = c.get();
            // The label reads sv1.0.0 although the intent passed sv1.0.0-a.
            assertEquals("sv1.0.0", ((TextView) info.findViewById(R.id.ddinfo_softV)).getText().toString());
            info.findViewById(R.id.ddinfo_mul_lock_layout).performClick();
            assertTrue(shadowOf(Phone.app()).getLatestPopupWindow().isShowing());
            info.findViewById(R.id.update_yc).performClick();
            // A ProgressDialog is itself an AlertDialog, so it is excluded explicitly to wait for
            // the confirmation dialog rather than a progress one.
            assertTrue(Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog), 10));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Confirming starts the flash, and the strip's version must become the newer one, with
            // a longer limit of 20.
            assertTrue(Phone.idleUntil(() -> "sv1.1.0".equals(hosts.strip.softVersion), 20));
            // The screen is taken down before the connection is released.
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
