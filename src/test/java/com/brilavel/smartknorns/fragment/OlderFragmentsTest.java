package com.brilavel.smartknorns.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class OlderFragmentsTest {

    /** The older fragments that no screen shows now: each comes up in the main screen they were written for, signed in. */
    @Test
    public void eachOlderFragmentShowsItsViewInTheMainScreen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            for (Fragment f : new Fragment[] {new DeviceFragment(), new HomeSceneFragment(), new HomeMySceneFragment(), new HomeMyInfoFragment(),
                    new SetinfoFragment(), new MessageFragment(), new FAQFragment(), new InfraredRayFragment()}) {
                screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertNotNull(f.getClass().getSimpleName(), f.getView());
                if (f instanceof HomeMySceneFragment) {
                    // the second tab's key stands in the second tab's title, hidden on the first
                    assertFalse(f.getView().findViewById(R.id.year_tab2).isShown());
                }
                if (f instanceof HomeMyInfoFragment) {
                    // the share pop-up's anchor and key ids draw no blank bands on the page
                    Phone.assertGoneFrom(f.getView().findViewById(R.id.mainview));
                    // the new-message badge waits for a message, with a picture to show then
                    ImageView badge = f.getView().findViewById(R.id.badge);
                    assertTrue(badge.getVisibility() == View.GONE && badge.getDrawable() != null);
                }
                if (f instanceof DeviceFragment) {
                    // the device list's cloud answer is for the fragment that asked: removed before it came, it found no screen
                    assertTrue(Phone.idleUntil(() -> { synchronized (hosts.mina.received) { return hosts.mina.received.toString().contains("getFriendsStatusNew:"); } }, 10));
                    Phone.idleUntil(() -> false, 2);
                }
                screen.get().getSupportFragmentManager().beginTransaction().remove(f).commitNow();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            screen.pause().stop().destroy();
        }
    }
}
