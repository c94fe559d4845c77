/*
 * Runs the older account flows against the fake TLS account host. The first test registers with
 * the mailed code and then logs in. The second resets a forgotten password, then changes the
 * nickname and password while signed in. Each step clicks the screen's submit control and waits
 * for the screen to finish before the next step. Results are checked on the host's user record,
 * which holds passwords as the MD5 of the typed text.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.UserModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.AccountHost;
import hosts.Hosts;

/** The older account screens over the TLS account service. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Sets an EditText found by id; the cast fails if the id names another kind of view.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithTheMailedCodeThenLogIn() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
            type(step1, R.id.mobilenum, "ann@example.com");
            // Asking for a code makes the host record one under the address, which is read back
            // below.
            step1.findViewById(R.id.fetchauthcodebtn).performClick();
            assertTrue(Phone.idleUntil(step1::isFinishing, 10));
            RegisterStep3Activity step3 = Phone.next(step1, RegisterStep3Activity.class);
            type(step3, R.id.reg_code_edit, hosts.account.codes.get("ann@example.com"));
            type(step3, R.id.reg_pwd_edit, "secret1");
            type(step3, R.id.reg_pwd_again_edit, "secret1");
            step3.findViewById(R.id.reg_submit_btn).performClick();
            assertTrue(Phone.idleUntil(step3::isFinishing, 10));
            AccountHost.User ann = hosts.account.user("ann@example.com");
            // The host keeps the MD5 of the password, so the comparison is against the hash, not
            // the plain text.
            assertEquals(MD5Util.MD5("secret1"), ann.password);

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.mobilenum, "ann@example.com");
            type(login, R.id.pwd, "secret1");
            login.findViewById(R.id.dologin).performClick();
            assertTrue(Phone.idleUntil(login::isFinishing, 10));
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            // A successful login saves the host's user id in the userinfo preferences.
            assertEquals(ann.userId, LocalInfoUtil.getValueFromSP(login, "userinfo", "userid"));
        }
    }

    @Test
    public void forgottenPasswordCodeThenNicknameAndPasswordChanges() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The user is seeded with an already hashed password, in the same form the host
            // stores.
            AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("old123"));
            ForgetPasswordStep1Activity lost = Robolectric.buildActivity(ForgetPasswordStep1Activity.class).setup().get();
            type(lost, R.id.mobilenum, "kim@example.com");
            lost.findViewById(R.id.fetchauthcodebtn).performClick();
            assertTrue(Phone.idleUntil(lost::isFinishing, 10));
            ForgetPasswordStep2Activity step2 = Phone.next(lost, ForgetPasswordStep2Activity.class);
            // Picks a code that differs from the mailed one: if the host holds 000000 the test
            // types 111111, otherwise 000000.
            type(step2, R.id.reg_code_edit, "000000".equals(hosts.account.codes.get("kim@example.com")) ? "111111" : "000000");
            type(step2, R.id.reg_pwd_edit, "new123");
            type(step2, R.id.reg_pwd_again_edit, "new123");
            step2.findViewById(R.id.reg_submit_btn).performClick();
            // a wrong code changes nothing
            Phone.idleUntil(step2::isFinishing, 3);
            assertEquals(MD5Util.MD5("old123"), kim.password);
            // Same screen again, now with the real code; the typed passwords stay in their fields.
            type(step2, R.id.reg_code_edit, hosts.account.codes.get("kim@example.com"));
            step2.findViewById(R.id.reg_submit_btn).performClick();
            assertTrue(Phone.idleUntil(step2::isFinishing, 10));
            assertEquals(MD5Util.MD5("new123"), kim.password);

            // Signs in locally by hand: the user id goes into the userinfo preferences, and a user
            // row with that id goes into the local database.
            LocalInfoUtil.saveValue(Phone.app(), "userinfo", "userid", kim.userId);
            UserModel me = new UserModel();
            me.setUserId(kim.userId);
            UserDao.saveUser(Phone.app(), me); // no nickname yet
            UpdateNicknameActivity nick = Robolectric.buildActivity(UpdateNicknameActivity.class).setup().get();
            // The nickname field starts empty because the saved row has no nickname.
            assertEquals("", ((EditText) nick.findViewById(R.id.nickname)).getText().toString());
            type(nick, R.id.nickname, "Kimmy");
            assertTrue(nick.commen_top_bar.getBackground() instanceof ColorDrawable); // under the white Save
            // The header's right button acts as Save on this screen.
            nick.commonheaderrightbtn.performClick();
            assertTrue(Phone.idleUntil(nick::isFinishing, 10));
            assertEquals("Kimmy", UserDao.getUserByUserId(Phone.app(), kim.userId).getNickname());
            UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
            type(pwd, R.id.pwd, "third3");
            type(pwd, R.id.confirmpwd, "third3");
            pwd.findViewById(R.id.finishbtn).performClick();
            assertTrue(Phone.idleUntil(pwd::isFinishing, 10));
            // The password change reaches the host too, stored as the MD5 of the new text.
            assertEquals(MD5Util.MD5("third3"), kim.password);
        }
    }
}
