/*
 * Moves a camera to another Wi-Fi network through the network list against local test hosts. A
 * scanned network is picked and its key typed into the dialog, and then the header and the
 * camera's profile must both switch to it. The network the camera left is absent from the scan,
 * and it comes back as the list's single blank row.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;
import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.CLXDeviceSession;
import com.v2.clsdk.model.CameraInfo;
import com.v3.clsdk.model.CLXDeviceWifiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KCameraWiFiListActivityTest {

    /**
     * Depth-first search that returns the first EditText under v in child order, v itself
     * included. It gives null when none is found, so a caller must pass a tree that holds a field.
     */
    static EditText field(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // The loop condition stops at once for a view that is not a ViewGroup, so a leaf view
        // other than an EditText falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void cameraMovesToAnotherNetworkWithItsKey() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e07");
            CLXDeviceWifiInfo garage = new CLXDeviceWifiInfo("aa:bb", "Garage_Net", "WPA2", "garage123");
            CLXDeviceSession.addWifiNetwork(cam.getSrcId(), garage);
            CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral().getWifiNetWork().setValue("Home_Net"); // where it was set up, missing from the scan
            KCameraWiFiListActivity wifi = Robolectric.buildActivity(KCameraWiFiListActivity.class,
                    new Intent().putExtra("CameraInfo", cam.getSrcId())).setup().get();
            RecyclerView list = wifi.findViewById(R.id.recycler);
            assertTrue(KCameraLivePreviewActivityTest.waitFor(() -> list.getAdapter().getItemCount() > 0, 10));
            // The click handler is called directly with the network as the picked item and no row
            // view, instead of tapping a laid-out row.
            wifi.OnRecyclerItemClick(list, null, 0, garage);
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's key field is found by searching its window's view tree.
            field(ask.getWindow().getDecorView()).setText("garage123");
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TextView header = wifi.findViewById(R.id.wifi_ssid_tv);
            // the camera takes the network in the background; the header follows once the answer is back on the main thread
            assertTrue(Phone.idleUntil(() -> "Garage_Net".equals(header.getText().toString()), 10));
            assertEquals("Garage_Net", CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral().getWifiNetWork().getValue());
            // the chosen network leaves the list; the one it left, unknown to the scan, comes back as a blank row
            int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
            list.measure(size, size);
            list.layout(0, 0, 800, 800);
            assertEquals(1, list.getChildCount());
            assertEquals("", ((TextView) list.getChildAt(0)).getText().toString());
        }
    }
}
