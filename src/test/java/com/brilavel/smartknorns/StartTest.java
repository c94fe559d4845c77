/*
 * Checks the first run end to end. The launcher gives way to login, the form's own controls
 * precede the shared layout's older ones, and the typed password logs in. The main screen must
 * then register the push receiver, have three tabs and list the account's plug.
 */
package com.brilavel.smartknorns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brilavel.smartknorns.activity.account.LoginActivity;
import com.brilavel.smartknorns.activity.guide.GuideActivity;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherThenLoginThenThreeTabsWithTheAccountsDevice() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
            kim.addDevice(hosts.plug.mac, "18", "Desk plug", hosts.plug.password, "0");

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
            // Advances the main looper's clock five seconds so the guide's timed step has run
            // before a login screen is expected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            LoginActivity login = Phone.next(guide, LoginActivity.class);
            // the screen shares its layout with the older login screen, whose controls come after its own
            ViewGroup form = (ViewGroup) login.findViewById(R.id.btn_login).getParent();
            // Each pair is an own control followed by the older screen's control, and child order
            // within the form is layout order, so the own control must come first.
            for (int[] own : new int[][] {{R.id.btn_forget, R.id.forgetPassword}, {R.id.btn_login, R.id.dologin}}) {
                assertTrue(form.indexOfChild(login.findViewById(own[0])) < form.indexOfChild(login.findViewById(own[1])));
            }
            // and they show nowhere here: no second Login key under Sign up
            Phone.assertGoneFrom(login.findViewById(R.id.mobilenum));

            ((EditText) login.findViewById(R.id.user_name)).setText("kim@example.com");
            ((EditText) login.findViewById(R.id.password)).setText("secret1");
            assertEquals("Login", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
            login.findViewById(R.id.btn_login).performClick();
            // Fails if the login screen starts no activity within the bound of 10.
            assertTrue(Phone.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10));
            MainActivity main = Phone.next(login, MainActivity.class);
            // push and the app's own broadcasts reach a receiver that other apps can't
            assertTrue(shadowOf(Phone.app()).getRegisteredReceivers().stream().anyMatch(w ->
                    w.intentFilter.hasAction("com.norvoro.push") && w.flags == Context.RECEIVER_NOT_EXPORTED));

            BottomNavigationView tabs = main.findViewById(R.id.navigationBNV);
            assertEquals(3, tabs.getMenu().size());
            // The plug's name, given when the device was added to the account, must show on the
            // main screen within 15.
            assertTrue(Phone.idleUntil(() -> Phone.texts(main).contains("Desk plug"), 15));
        }
    }
}
