/*
 * Starts the entry screen in three stored states and checks where each one leads. With nothing
 * saved, its two buttons start the register and login screens. With auto login saved, it starts
 * LoginActivity and finishes. With a pattern also saved, it leads to the pattern check. Last, the
 * test checks the registration agreement's title, text and back button.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginOrRegistActivityTest {

    @Test
    public void firstStartOffersBothWaysAndASavedLoginGoesOnToLoginAndTheAgreementOpens() throws Exception {
        Phone.setUp();
        LoginOrRegistActivity start = Robolectric.buildActivity(LoginOrRegistActivity.class).setup().get();
        start.findViewById(R.id.regist_btn).performClick();
        assertEquals(RegisterStep1Activity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // Auto login is a boolean under the KSmartLoginInfo preferences, and each new entry screen
        // reads it during setup.
        LocalInfoUtil.saveValue(Phone.app(), "KSmartLoginInfo", "AUTO_ISCHECK", true);
        LoginOrRegistActivity again = Robolectric.buildActivity(LoginOrRegistActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The entry screen closes itself once it has forwarded to login.
        assertTrue(again.isFinishing());

        // with a pattern set it opens the pattern check; it and the pattern editor show no "More"
        LocalInfoUtil.saveValue(Phone.app(), "KSmartLoginInfo", "hasPwd", true);
        // AUTO_ISCHECK is still set at this point, so the test expects the pattern flag to take
        // precedence over going straight to login.
        GestureVerifyActivity verify = Phone.next(Robolectric.buildActivity(LoginOrRegistActivity.class).setup().get(), GestureVerifyActivity.class);
        assertFalse(verify.commonheaderrightbtn.isShown());
        assertFalse(Robolectric.buildActivity(GestureEditActivity.class).setup().get().commonheaderrightbtn.isShown());

        RegisterProtocolActivity agreement = Robolectric.buildActivity(RegisterProtocolActivity.class).setup().get();
        assertEquals(agreement.getString(R.string.registration_agreement_1307), agreement.commonheadertitle.getText().toString());
        assertEquals(agreement.getString(R.string.register_protocol_text), ((TextView) agreement.findViewById(R.id.register_protocol_text)).getText().toString());
        // The header's left button acts as back and finishes the agreement screen.
        agreement.commonheaderleftbtn.performClick();
        assertTrue(agreement.isFinishing());
    }
}
