/*
 * Signs an account user in with the bulb on the account, stores the bulb locally, and refreshes
 * its status through the home shortcut manager before the single bulb screen opens. It then turns
 * the bulb on, checks that the panels swap, and picks preset three. It saves the custom slot, taps
 * the colour-temperature ring and sets the brightness. After each step it waits for the fake
 * bulb's state map to show the new value. The XMPP connection is released in finally, so a failed
 * assertion still closes it.
 */
package com.brilavel.smartknorns.activity.k2light;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.model.vo.status.LightStatus;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class K2LightMainActivityTest {

    @Test
    public void bulbTurnsOnTakesAPresetAndSavesTheCustomSlot() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            // Adding the bulb under the user's devices makes the account hold it before sign-in.
            kim.devices.put(hosts.bulb.mac, new JsonObject());
            Phone.signedIn(kim);
            // The later steps need a signed-in phone, so sign-in success is asserted first.
            assertTrue(Phone.cloudLogin());
            Phone.stored(hosts.bulb, 65, "Desk bulb");
            ShortCutManager home = ShortCutManager.getInstance();
            home.getDataFromLocal(Phone.app());
            // The handler runs on the main looper and passes each status message's text to
            // resolveStatus, which fills the shortcut status that the wait below looks for.
            home.refreshStatus(Phone.app(), new Handler(Looper.getMainLooper(), m -> {
                home.resolveStatus(Phone.app(), (String) m.obj, null);
                return true;
            }), hosts.bulb.mac);
            // Opening is held until the bulb's shortcut exists and carries a non-null LightStatus
            // status.
            assertTrue(Phone.idleUntil(() -> home.getDeviceShortCutVOById(hosts.bulb.mac) != null
                    && ((LightStatus) home.getDeviceShortCutVOById(hosts.bulb.mac).getDeviceStatus()).getStatus() != null, 10));
            Intent open = new Intent(Phone.app(), K2LightMainActivity.class).putExtra("deviceId", hosts.bulb.mac);
            K2LightMainActivity k2 = Robolectric.buildActivity(K2LightMainActivity.class, open).setup().get();
            k2.findViewById(R.id.k2_light_open).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.bulb.state.get("kbulb")), 10));
            View on = k2.findViewById(R.id.k2light_open_layout), off = k2.findViewById(R.id.k2light_close_layout);
            assertTrue("panels have a size and grounds apart", Phone.idleUntil(() -> on.isShown() && on.getHeight() > 0 && off.getHeight() > 0
                    && ((ColorDrawable) on.getBackground()).getColor() != ((ColorDrawable) off.getBackground()).getColor(), 10));
            // Once the bulb is on, the off panel is hidden, and its On key with it.
            assertFalse("the off panel's On key is hidden with its panel", k2.findViewById(R.id.k2_light_open).isShown());
            k2.findViewById(R.id.k2_light_mode3_txt).performClick();
            assertTrue(Phone.idleUntil(() -> "3".equals(hosts.bulb.state.get("mode")), 10));
            k2.findViewById(R.id.k2_light_custom).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.bulb.state.containsKey("saved"), 10));
            // a tap half way round the colour-temperature ring (below its centre), then brightness 40
            View ring = k2.findViewById(R.id.k2_light_color_picker);
            // Only ACTION_UP is sent, at the ring's centre moved 50 pixels down, so the ring must
            // act on the lift alone.
            ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ring.getWidth() / 2f, ring.getHeight() / 2f + 50, 0));
            assertTrue(Phone.idleUntil(() -> "4600".equals(hosts.bulb.state.get("ctp")), 10));
            SeekBar lum = k2.findViewById(R.id.k2_light_seek_bar);
            lum.setProgress(40);
            // setProgress does not call onStopTrackingTouch, so the listener is called by hand, as
            // a finger lift would call it.
            shadowOf(lum).getOnSeekBarChangeListener().onStopTrackingTouch(lum);
            assertTrue(Phone.idleUntil(() -> "40".equals(hosts.bulb.state.get("lum")), 10));
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
