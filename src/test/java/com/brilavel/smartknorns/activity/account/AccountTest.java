/*
 * Covers stored sign-in, the saved-account list, registration, password reset and login errors
 * against the account host. The type helper fills a field, and started waits for a screen to
 * launch another activity; Phone.next then builds that next screen. LocalUtil saves account names
 * with MD5 digests of passwords, and a signed-in user skips the form. Both multi-step flows use
 * the code the host recorded for the name and end with the host holding the MD5 digest of the new
 * password.
 */
package com.brilavel.smartknorns.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.account.utils.LocalUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Text is set directly, so any listener on the field reacts as it would to typing. The step-2
     * screens depend on this, since they advance after the code is typed with no button press.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean started(Activity a) throws InterruptedException {
        // peek leaves the started intent in place, so Phone.next or getNextStartedActivity can
        // still consume it afterwards.
        return Phone.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10);
    }

    @Test
    public void storedTokenLogsInAtOnceAndSavedAccountFillsTheForm() throws Exception {
        Phone.setUp();
        // A saved account without a sign-in only fills the form, and its name is read back from
        // user_name.
        LocalUtil.saveUserAccount(Phone.app(), "lee@example.com", MD5Util.MD5("secret1"));
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("lee@example.com", ((EditText) form.findViewById(R.id.user_name)).getText().toString());

        // A bare AccountHost built outside Hosts.start supplies the user for Phone.signedIn. The
        // second LoginActivity then starts MainActivity without any click.
        AccountHost.User lee = new AccountHost().addUser("lee@example.com", "x");
        Phone.signedIn(lee);
        LoginActivity auto = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedAccountPickedFromTheListFillsTheName() throws Exception {
        Phone.setUp();
        // Two accounts are saved, the second one last. The list later shows the first one in row
        // 1, so the newest account comes first, and picking the older one visibly changes the name
        // field.
        LocalUtil.saveUserAccount(Phone.app(), "old@example.com", MD5Util.MD5("secret1"));
        LocalUtil.saveUserAccount(Phone.app(), "lee@example.com", MD5Util.MD5("secret2"));
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        login.findViewById(R.id.btn_more_accounts).performClick();
        PopupWindow pop = shadowOf(Phone.app()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.list);
        // populateItems makes the shadow list create its child views, which getChildAt needs
        // without a layout pass.
        shadowOf(list).populateItems();
        assertEquals("old@example.com", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        shadowOf(list).performItemClick(1);
        assertEquals("old@example.com", ((EditText) login.findViewById(R.id.user_name)).getText().toString());
        // Picking a row also dismisses the popup.
        assertFalse(pop.isShowing());
        screen.destroy();
    }

    @Test
    public void registerWithCodeThenPasswordLandsSignedIn() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
            type(step1, R.id.user_name, "new@example.com");
            // the Clear word shares the forgot-password layout: it shows with its key
            assertTrue(step1.findViewById(R.id.btn_delete_word).isShown());
            step1.findViewById(R.id.btn_next).performClick();
            assertTrue(started(step1));
            RegisterStep2Activity step2 = Phone.next(step1, RegisterStep2Activity.class);
            // The host's codes map holds the verification code sent for each name.
            type(step2, R.id.edit_number, hosts.account.codes.get("new@example.com"));
            assertTrue(started(step2));
            RegisterStep3Activity step3 = Phone.next(step2, RegisterStep3Activity.class);
            // its header's right button has no action and shows no word
            assertEquals("", ((TextView) step3.findViewById(R.id.commonheaderrightbtn)).getText().toString());
            type(step3, R.id.password, "abcdef");
            type(step3, R.id.password_2, "abcdef");
            step3.findViewById(R.id.btn_sign_up).performClick();
            assertTrue(started(step3));
            assertEquals(MainActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
            // The host stores the MD5 digest of the password, not the password itself.
            assertEquals(MD5Util.MD5("abcdef"), hosts.account.user("new@example.com").password);
            // the list of accounts used on this phone keeps the name, not the password
            assertEquals("new@example.com", LocalUtil.getUserAccountList(Phone.app()).get(0).getUsername());
            // Checks the raw shared-preferences string, so the plain password may not appear
            // anywhere in the stored list.
            assertFalse(LocalInfoUtil.getValueFromSP(Phone.app(), "user_accounts", "account_list").contains("abcdef"));
        }
    }

    @Test
    public void forgottenPasswordIsReplacedInThreeSteps() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The user's password is stored as an MD5 digest, the form the app sends.
            AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
            ForgotPasswordStep1Activity step1 = Robolectric.buildActivity(ForgotPasswordStep1Activity.class).setup().get();
            // no Clear over the empty field
            assertFalse(step1.findViewById(R.id.btn_delete).isShown() || step1.findViewById(R.id.btn_delete_word).isShown());
            type(step1, R.id.user_name, "kim@example.com");
            step1.findViewById(R.id.btn_next).performClick();
            assertTrue(started(step1));
            ForgotPasswordStep2Activity step2 = Phone.next(step1, ForgotPasswordStep2Activity.class);
            // The wrong code can never equal the real one: it is 111111 when the real code is
            // 000000, and 000000 otherwise.
            type(step2, R.id.edit_number, "000000".equals(hosts.account.codes.get("kim@example.com")) ? "111111" : "000000");
            // A condition that is never true makes idleUntil run the looper for the whole wait,
            // which gives the wrong code time to be rejected. The result is ignored on purpose.
            Phone.idleUntil(() -> false, 2);
            assertEquals(null, shadowOf(step2).peekNextStartedActivity());
            type(step2, R.id.edit_number, hosts.account.codes.get("kim@example.com"));
            assertTrue(started(step2));
            ForgotPasswordStep3Activity step3 = Phone.next(step2, ForgotPasswordStep3Activity.class);
            type(step3, R.id.password, "newpass");
            type(step3, R.id.password_2, "newpass");
            step3.findViewById(R.id.btn_sign_up).performClick();
            // The reset's last step finishes instead of starting another screen, so the wait is on
            // isFinishing.
            assertTrue(Phone.idleUntil(step3::isFinishing, 10));
            assertEquals(MD5Util.MD5("newpass"), kim.password);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void wrongPasswordOrAMalformedNameKeepsTheLoginScreenWithItsReason() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            View clear = login.findViewById(R.id.btn_delete), clearWord = login.findViewById(R.id.btn_delete_word);
            // the Clear word shows only with its key, below it once a name is typed
            assertFalse(clear.isShown() || clearWord.isShown());
            type(login, R.id.user_name, "kim@example.com");
            // The Clear views appear after work posted by the field change, and 100 ms of looper
            // time runs that work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(clear.isShown() && clearWord.isShown() && clearWord.getTop() >= clear.getBottom());
            // the Clear key stands in the account field's row, beside the field's end (not under it)
            View name = login.findViewById(R.id.user_name);
            assertTrue(clear.getParent() == name.getParent() && clear.getLeft() >= name.getRight() && clear.getTop() < name.getBottom());
            type(login, R.id.password, "wrong12");
            login.findViewById(R.id.btn_login).performClick();
            // The host rejects the wrong password, and the reason text is expected on the login
            // screen itself.
            assertTrue(Phone.idleUntil(() -> Phone.texts(login).contains(login.getString(R.string.account_username_incorrect)), 10));
            // neither an e-mail nor an 11-digit number starting with 1
            type(login, R.id.user_name, "23800000000");
            type(login, R.id.password, "secret1");
            login.findViewById(R.id.btn_login).performClick();
            // The malformed-name reason is checked at once with no wait, so the name is rejected
            // before any request is answered.
            assertTrue(Phone.texts(login).contains(login.getString(R.string.account_username_error)));
            // One more second of looper time confirms the bad name led to no next activity.
            Phone.idleUntil(() -> false, 1);
            assertEquals(null, shadowOf(login).peekNextStartedActivity());
        }
    }
}
