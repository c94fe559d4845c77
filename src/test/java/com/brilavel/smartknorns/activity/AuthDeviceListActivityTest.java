package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AuthDeviceListActivityTest {

    @Test
    public void ownerSharesADeviceWithAnotherAccountThenTakesItBack() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            hosts.account.addUser("lee@example.com", "y");
            Phone.signedIn(kim);
            hosts.plug.owner = kim.userId;
            Phone.stored(hosts.plug, 12, "Desk plug");
            ActivityController<AuthDeviceListActivity> c = Robolectric.buildActivity(AuthDeviceListActivity.class,
                    new Intent().putExtra("devicemac", hosts.plug.mac)).setup();
            AuthDeviceListActivity list = c.get();
            ListView rows = list.findViewById(R.id.authlist);
            assertTrue(Phone.idleUntil(() -> rows.getAdapter().getCount() == 1, 10));

            list.commonheaderrightbtn.performClick();
            c.pause();
            AddDeviceAuthActivity add = Phone.next(list, AddDeviceAuthActivity.class);
            ((EditText) add.findViewById(R.id.telephoneText)).setText("lee@example.com");
            add.commonheaderrightbtn.performClick();
            assertTrue(Phone.idleUntil(add::isFinishing, 10));
            c.resume();
            assertTrue(Phone.idleUntil(() -> rows.getAdapter().getCount() == 2, 10));

            list.deleteAuth("lee@example.com");
            assertTrue(Phone.idleUntil(() -> rows.getAdapter().getCount() == 1, 10));
        }
    }
}
