/*
 * Checks the PLC Wi-Fi settings screen. A password containing '#' is not sent, while the corrected
 * SSID and password reach the PLC joined by '#'. The progress dialog then shows the success text,
 * but the screen finishes only after 41 more seconds of main-looper time. The same test then opens
 * the add-PLC intro and checks that its buy link carries the purchase URL string.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class PlcSsidPwdActivityTest {

    @Test
    public void wifiSettingsReachThePlcAndItsIntroLinksToThePurchasePage() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 6, "PLC");
            assertTrue(Phone.cloudLogin());

            PlcSsidPwdActivity plc = Robolectric.buildActivity(PlcSsidPwdActivity.class, new Intent()
                    .putExtra("plc_mac", hosts.plug.mac).putExtra("plc_ssid", "old").putExtra("plc_pwd", "oldpass12")).setup().get();
            ((EditText) plc.findViewById(R.id.plc_ssid_edt)).setText("Home_Net");
            ((EditText) plc.findViewById(R.id.plc_pwd_edt)).setText("bad#pass1");
            // the white Save word stands on the bar's green
            assertEquals(plc.getColor(R.color.bamboo_green), ((ColorDrawable) plc.commen_top_bar.getBackground()).getColor());
            // First save with the '#' password; nothing containing it may reach the PLC, as
            // checked below.
            plc.commonheaderrightbtn.performClick();
            ((EditText) plc.findViewById(R.id.plc_pwd_edt)).setText("newpass12");
            plc.commonheaderrightbtn.performClick();
            // The command the PLC gets ends with the new SSID and password joined by '#', followed
            // by the sk key.
            assertTrue(Phone.idleUntil(() -> hosts.plug.received.stream().anyMatch(c -> c.endsWith("%Home_Net#newpass12%sk")), 10));
            assertTrue(hosts.plug.received.stream().noneMatch(c -> c.contains("bad#pass1")));
            // The latest dialog is the save's progress dialog; its message turns to the success
            // text once the PLC answers.
            ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
            String done = plc.getString(R.string.setting_successful_1306);
            assertTrue(Phone.idleUntil(() -> done.equals(String.valueOf(shadowOf(wait).getMessage())), 10));
            // Success alone does not close the screen; only after the main looper is moved on 41
            // seconds is it finishing.
            assertFalse(plc.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
            assertTrue(plc.isFinishing());
            XMPPUtil.getInstance(Phone.app()).releaseConnection();

            AddPlcMainActivity intro = Robolectric.buildActivity(AddPlcMainActivity.class).setup().get();
            intro.findViewById(R.id.add_pic_buy).performClick();
            assertEquals(intro.getString(R.string.purchase_url), shadowOf(intro).getNextStartedActivity().getStringExtra("url"));
        }
    }
}
