/*
 * Drives the third camera-setup step through to the fourth, which must draw the Wi-Fi QR code. One
 * test hands the step a CloseliCameraDevice that carries the network name and key in the Intent.
 * The other launches the step through KCameraConfigureStep3Activity.start from a plain activity.
 * Both tests sign a user in, tap Next, and wait until the step queues the next activity's start.
 * They then build that screen with Phone.next and check that iv_qrcode holds a drawable.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.model.devices.CloseliCameraDevice;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KCameraConfigureStep3ActivityTest {

    @Test
    public void nextWaitsForTheCameraCloudLoginThenShowsTheWifiQrCode() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The sign-in comes first because Next waits for the camera cloud login, as the test's
            // name states.
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            CloseliCameraDevice camera = new CloseliCameraDevice();
            camera.setConfigSsid("Home_Net");
            camera.setWiFiKey("pass1234");
            KCameraConfigureStep3Activity step3 = Robolectric.buildActivity(KCameraConfigureStep3Activity.class,
                    new Intent().putExtra("device", camera)).setup().get();
            step3.findViewById(R.id.btn_next).performClick();
            // Each poll moves the main looper's clock 500 ms forward so that delayed posts from
            // the step can run. The wait ends as soon as an activity start is queued, within 15
            // seconds.
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return shadowOf(step3).peekNextStartedActivity() != null;
            }, 15));
            KCameraConfigureStep4Activity step4 = Phone.next(step3, KCameraConfigureStep4Activity.class);
            ImageView qr = step4.findViewById(R.id.iv_qrcode);
            // The QR image can be set after the screen opens, so it is polled rather than checked
            // at once.
            assertTrue(Phone.idleUntil(() -> qr.getDrawable() != null, 10));
            // Both steps are checked only after step 4 exists, so both screens are still alive.
            for (android.app.Activity step : new android.app.Activity[] {step3, step4}) { // each step's Back key shows its word
                Phone.assertKeyReads(step.findViewById(R.id.commonheaderleftbtn), R.string.common_back);
            }
        }
    }

    @Test
    public void startedWithTheNetworkNextShowsItsQrCode() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            // A bare Activity serves as the caller, so the Intent that start sends can be read
            // back from its shadow.
            android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            KCameraConfigureStep3Activity.start(from, "Home_Net", "pass1234");
            // Phone.next builds the step from the Intent that start queued on the caller.
            KCameraConfigureStep3Activity step3 = Phone.next(from, KCameraConfigureStep3Activity.class);
            step3.findViewById(R.id.btn_next).performClick();
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return shadowOf(step3).peekNextStartedActivity() != null;
            }, 15));
            KCameraConfigureStep4Activity step4 = Phone.next(step3, KCameraConfigureStep4Activity.class);
            ImageView qr = step4.findViewById(R.id.iv_qrcode);
            assertTrue(Phone.idleUntil(() -> qr.getDrawable() != null, 10));
        }
    }
}
