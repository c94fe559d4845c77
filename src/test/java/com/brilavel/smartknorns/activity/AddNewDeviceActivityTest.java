/*
 * Checks which setup guide the add screen opens, both from a grid tile and from scanned QR texts.
 * scanned clicks the QR key, answers the scanner with the given text, and reports the next screen
 * as SimpleName:devicetype, or null when nothing started.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.component.MipcaActivityCapture;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddNewDeviceActivityTest {

    private static String scanned(AddNewDeviceActivity add, String text) {
        add.findViewById(R.id.add_qr).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
        Intent next = shadowOf(add).getNextStartedActivity();
        // replaceAll removes everything up to the last dot, so a.b.ConfigHelpActivity becomes
        // ConfigHelpActivity.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "") + ":" + next.getStringExtra("devicetype");
    }

    @Test
    public void tileAndVendorQrCodesOpenTheGuideOfTheirTypeOthersNot() throws Exception {
        Phone.setUp();
        ActivityController<AddNewDeviceActivity> c = Robolectric.buildActivity(AddNewDeviceActivity.class).setup();
        AddNewDeviceActivity add = c.get();
        GridView tiles = add.findViewById(R.id.gridview);
        tiles.performItemClick(null, 0, 0);
        // Taking the tile's started intent clears it, so the first scan sees the scanner intent
        // next.
        assertEquals("mini", shadowOf(add).getNextStartedActivity().getStringExtra("devicetype"));

        assertEquals("ConfigHelpActivity:mini", scanned(add, "http://www.plugvendor.example/d?id=kkmini"));
        // A vendor link without an id falls back to k2, while the same id on another host opens
        // nothing.
        assertEquals("ConfigHelpActivity:k2", scanned(add, "http://www.plugvendor.example/d"));
        assertNull(scanned(add, "http://elsewhere.example/d?id=kkmini"));
        c.pause().stop().destroy();
    }
}
