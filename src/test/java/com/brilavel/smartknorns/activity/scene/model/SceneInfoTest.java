/*
 * Checks that signing out from the account info screen removes the phone's entry from the scene
 * host. The test registers the entry as the user id and the phone's MAC joined by #, and saves a
 * matching UserModel. It then empties the SceneInfo singleton, confirms sign-out in its dialog,
 * and waits for the scene host's phone list to empty.
 */
package com.brilavel.smartknorns.activity.scene.model;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.UserModel;
import com.brilavel.smartknorns.home.me.account.edit_user_info.CheckOrEditInfoActivity;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class SceneInfoTest {

    @Test
    public void signingOutUnregistersThePhoneFromTheSceneCloud() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            // registered when the scenes tab was shown
            hosts.scene.phones.add(kim.userId + "#" + BaseApplication.getInstance().getPhoneMac(Phone.app()));
            UserModel user = new UserModel();
            user.setUserId(kim.userId);
            user.setMobilenum(kim.userName);
            user.setSex("0");
            // The saved user carries the signed-in user's id and name, so the account screen has a
            // stored user to show.
            UserDao.saveUser(Phone.app(), user);
            // SceneInfo comes from getInstance, so it is shared across the process and is emptied
            // before the screen opens.
            SceneInfo.getInstance(Phone.app()).clear();
            CheckOrEditInfoActivity me = Robolectric.buildActivity(CheckOrEditInfoActivity.class).setup().get();
            me.findViewById(R.id.exitLoginTV).performClick();
            // getLatestAlertDialog returns the dialog shown last, so the button clicked is the
            // positive button of the sign-out dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(hosts.scene.phones::isEmpty, 10));
        }
    }
}
