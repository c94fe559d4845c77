/*
 * Drives the main screen end to end against the test hosts. It signs a user in, stores a plug,
 * opens MainActivity and logs in to the cloud. It then broadcasts a push alarm for that plug and
 * checks that the alarm dialog shows the alert text and that cancelling sends an alarm-sound close
 * command to the plug. Finally the account host's token is changed so that a user-info request
 * fails, and the main screen must finish and start LoginActivity flagged as token-expired.
 */
package com.brilavel.smartknorns.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.account.LoginActivity;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    @Test
    public void pushedAlarmShowsItsDialogAndCancelSilencesTheDeviceThenAnExpiredTokenLogsOut() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            Phone.stored(hosts.plug, 18, "Desk plug");
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            assertTrue(Phone.cloudLogin());

            Phone.app().sendBroadcast(new Intent("com.norvoro.push").putExtra("com.avos.avoscloud.Data",
                    "{\"alert\":\"[Alarm notification]Smoke in the kitchen\",\"mac\":\"" + hosts.plug.mac + "\"}"));
            // The wait checks for the cancel button and not just for any dialog, so it only
            // succeeds once the latest dialog is the alarm one.
            assertTrue(Phone.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel) != null, 5));
            Dialog alarm = ShadowDialog.getLatestDialog();
            // The expected message is the pushed alert with its bracketed prefix removed.
            assertEquals("Smoke in the kitchen", ((TextView) alarm.findViewById(com.v2.clsdk.R.id.message)).getText().toString());
            alarm.findViewById(R.id.btn_cancel).performClick();
            // Only the end of each received command is matched, so the mac and password that lead
            // the command string do not matter.
            assertTrue(Phone.idleUntil(() -> hosts.plug.received.stream().anyMatch(c -> c.endsWith("%alarmSound#close%alarm_req")), 10));

            // With the host's token changed, the next user-info request from the phone is answered
            // as expired.
            kim.token = "expired";
            AccountInfo.getInstance().getUserInfo(main, null);
            assertTrue(Phone.idleUntil(main::isFinishing, 10));
            Intent login;
            // Other activities may be started before the login one, so started intents are drained
            // until LoginActivity turns up; if none is left, getNextStartedActivity returns null
            // and the loop throws.
            do {
                login = shadowOf(main).getNextStartedActivity();
            } while (!LoginActivity.class.getName().equals(login.getComponent().getClassName()));
            assertTrue(login.getBooleanExtra("is_token_expire", false));
            screen.pause().stop().destroy();
            XMPPUtil.getInstance(main).releaseConnection();
        }
    }
}
