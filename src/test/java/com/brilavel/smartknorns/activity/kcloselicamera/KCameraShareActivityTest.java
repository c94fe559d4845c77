/*
 * Checks sharing a camera with an email account against local test hosts. The share screen's
 * header keys must sit whole inside its top bar, and the add screen saves the typed address and
 * closes with RESULT_OK. After that result is passed back, the share list must hold one row
 * reading the address.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;
import com.v2.clsdk.model.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KCameraShareActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void cameraIsSharedWithAnEmailAccountAndListed() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e09");
            KCameraShareActivity share = Robolectric.buildActivity(KCameraShareActivity.class,
                    new Intent().putExtra("CameraInfo", cam.getSrcId())).setup().get();
            View bar = share.findViewById(R.id.commen_top_bar);
            // For each of the three header views, its parent must be the bar itself, it must have
            // been laid out with a height, and its bottom must not pass the bar's height. The
            // fixed screen qualifiers make those sizes real.
            for (int key : new int[] {R.id.commonheaderleftbtn, R.id.commonheadertitle, R.id.commonheaderrightbtn}) {
                View v = share.findViewById(key);
                assertTrue(v.getParent() == bar && v.getHeight() > 0 && v.getBottom() <= bar.getHeight()); // whole in the green bar
            }
            share.findViewById(R.id.commonheaderrightbtn).performClick();
            KCameraAddShapeActivity add = Phone.next(share, KCameraAddShapeActivity.class);
            ((EditText) add.findViewById(R.id.telephone_tv)).setText("lee@example.com");
            assertTrue(((View) add.findViewById(R.id.commonheaderrightbtn).getParent()).getBackground() != null); // white Save on the bar
            add.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(add::isFinishing, 10));
            assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
            // The add screen's result is handed to the share screen by hand, since Robolectric
            // does not route it between separately built activities.
            shadowOf(share).receiveResult(new Intent(share, KCameraAddShapeActivity.class), Activity.RESULT_OK, null);
            RecyclerView list = share.findViewById(R.id.authlist);
            assertTrue(Phone.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10));
            // Padding the address with newlines matches it only as a whole line of Phone.texts.
            // The full text serves as the failure message.
            assertTrue(Phone.texts(share), Phone.texts(share).contains("\nlee@example.com\n")); // the row reads the account as typed
        }
    }
}
