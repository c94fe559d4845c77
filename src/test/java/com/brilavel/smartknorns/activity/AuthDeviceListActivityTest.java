/*
 * Follows an owner sharing one plug. The path runs from the home screen to the plug's screen and
 * its share list, adds a second account through the add screen, then deletes that row again. Along
 * the way it measures the title bars under fixed screen qualifiers. The home screen, the plug
 * screen and the menu intent come from helpers of other tests, and the three controllers are torn
 * down at the end.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.mini.MiniRootActivity;
import com.brilavel.smartknorns.activity.mini.MiniRootActivityTest;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.device.timer_delay.TimerListActivityTest;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AuthDeviceListActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void ownerSharesADeviceWithAnotherAccountThenTakesItBack() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The account being shared with must exist on the account host before its name is
            // typed.
            hosts.account.addUser("lee@example.com", "y");
            // the plug's screen from its tile on the home, then its menu's share
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            // Makes the signed-in account the plug's owner on the host, after the home screen is
            // up and before the plug screen opens.
            hosts.plug.owner = hosts.account.user("kim@example.com").userId;
            ActivityController<MiniRootActivity> mini = TimerListActivityTest.plugScreen(main.get());
            ActivityController<AuthDeviceListActivity> c = Robolectric.buildActivity(AuthDeviceListActivity.class,
                    MiniRootActivityTest.menu(mini.get(), 2)).setup();
            AuthDeviceListActivity list = c.get();
            ListView rows = list.findViewById(R.id.authlist);
            assertTrue(Phone.idleUntil(() -> rows.getAdapter().getCount() == 1, 10));
            // the title bar padded by the status bar keeps its 48 dp for its keys and title; the Add key's word fits in it
            assertEquals(ScreenUtil.dip2px(list, 48), list.commen_top_bar.getHeight() - list.commen_top_bar.getPaddingTop());
            // its Back key and title lie whole and centred in those 48 dp below the status bar
            for (View v : new View[]{list.commonheaderleftbtn, list.commonheadertitle}) {
                assertTrue(v.getY() >= list.commen_top_bar.getPaddingTop() && v.getY() + v.getHeight() <= list.commen_top_bar.getHeight());
                // The centre must sit 24 dp, half of 48, below the status bar padding, within 1
                // px; at xxhdpi that is the padding plus 72 px.
                assertEquals(list.commen_top_bar.getPaddingTop() + ScreenUtil.dip2px(list, 24), v.getY() + v.getHeight() / 2f, 1);
            }
            Button addKey = list.commonheaderrightbtn;
            // The text size must not exceed the key's height less its top and bottom compound
            // padding.
            assertTrue(addKey.getTextSize() <= addKey.getHeight() - addKey.getCompoundPaddingTop() - addKey.getCompoundPaddingBottom());

            list.commonheaderrightbtn.performClick();
            // The list is paused while the add screen is in front and resumed once that screen
            // finishes, as on a phone; the second row is awaited after the resume.
            c.pause();
            AddDeviceAuthActivity add = Phone.next(list, AddDeviceAuthActivity.class);
            // the Save key's white word stands on the bar's green
            assertEquals(add.getColor(R.color.bamboo_green), ((ColorDrawable) add.commen_top_bar.getBackground()).getColor());
            ((EditText) add.findViewById(R.id.telephoneText)).setText("lee@example.com");
            add.commonheaderrightbtn.performClick();
            assertTrue(Phone.idleUntil(add::isFinishing, 10));
            c.resume();
            assertTrue(Phone.idleUntil(() -> rows.getAdapter().getCount() == 2, 10));

            // Builds row 1 straight from the adapter to reach its phone text and its delete key.
            View lee = rows.getAdapter().getView(1, null, rows);
            assertEquals("lee@example.com", ((TextView) lee.findViewById(R.id.auth_device_telephone)).getText().toString());
            lee.findViewById(R.id.auth_device_delete).performClick();
            assertTrue(Phone.idleUntil(() -> rows.getAdapter().getCount() == 1, 10));
            mini.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }
}
