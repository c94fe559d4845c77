/*
 * Drives the password-change screen against hosts started for the test, whose account state the
 * test reads directly. A signed-in user types two new passwords. A mismatched pair is refused and
 * the stored hash stays the same. A matching pair replaces it with the new MD5 hash, finishes the
 * screen and starts the login screen with the token-expired flag. Auto-login is also switched off.
 */
package com.brilavel.smartknorns.home.me.account.edit_user_pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.account.LoginActivity;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class EditUserPasswordActivityTest {

    @Test
    public void aMismatchIsRefusedThenTwoEqualPasswordsChangeItAndLeadToTheLoginScreen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The account holds MD5("secret1"), so the check after the refused save compares
            // against that same hash to show nothing was written.
            AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
            Phone.signedIn(kim);
            EditUserPasswordActivity screen = Robolectric.buildActivity(EditUserPasswordActivity.class).setup().get();
            EditText first = screen.findViewById(R.id.inputPdFirstET);
            EditText second = screen.findViewById(R.id.inputPdSecondET);
            first.setText("new pass1");
            // The field drops the space typed in "new pass1", so it reads back "newpass1"; the
            // matching entry typed later depends on this.
            assertEquals("newpass1", first.getText().toString());
            second.setText("newpass2");
            screen.findViewById(R.id.finishTV).performClick();
            // The two fields differ ("newpass1" against "newpass2"), so this save must leave the
            // account's hash untouched.
            assertEquals(MD5Util.MD5("secret1"), kim.password);
            second.setText("newpass1");
            screen.findViewById(R.id.finishTV).performClick();
            // The change runs asynchronously, so the test polls until the screen finishes before
            // it reads the account's hash.
            assertTrue(Phone.idleUntil(screen::isFinishing, 10));
            assertEquals(MD5Util.MD5("newpass1"), kim.password);
            Intent login = shadowOf(screen).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(login.getBooleanExtra("is_token_expire", false));
            // The "AUTO_ISCHECK" flag in the "KSmartLoginInfo" preferences must read false
            // afterwards, so the login screen will not sign in on its own with the old
            // credentials.
            assertFalse(Phone.app().getSharedPreferences("KSmartLoginInfo", 0).getBoolean("AUTO_ISCHECK", false));
        }
    }
}
