/*
 * Checks the user info screen against a simulated account host, with a local user row saved first
 * because the screen reads from it. The first test checks the layout: each value view sits inside
 * its row and the title is its parent's first child. It then picks the second sex option and waits
 * until the label, the cloud record and the local row all match. The second test opens the screen
 * from the main screen's My tab, after checking that tab's rows contain their views. It then
 * changes the nickname and birthday through their dialogs and checks each in the cloud record and
 * on screen.
 */
package com.brilavel.smartknorns.home.me.account.edit_user_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.UserModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class CheckOrEditInfoActivityTest {

    @Test
    public void choosingAnotherSexUpdatesTheCloudTheRowAndTheLabel() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The account host is given the MD5 of the password here, while the other test passes
            // a plain string; neither signs in through a password form.
            AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
            Phone.signedIn(kim);
            UserModel user = new UserModel();
            user.setUserId(kim.userId);
            user.setMobilenum(kim.userName);
            user.setNickname("Kim");
            // Sex starts at "0" so that choosing item 1 is a change both stores can show.
            user.setSex("0");
            UserDao.saveUser(Phone.app(), user);
            CheckOrEditInfoActivity screen = Robolectric.buildActivity(CheckOrEditInfoActivity.class).setup().get();
            int[] rowAndValue = {R.id.nicknameRootViewLL, R.id.userNicknameTV, R.id.birthdayRootViewLL, R.id.userBirthdayTV,
                    R.id.sexRootViewLL, R.id.userSexTV, R.id.userIconRootViewLL, R.id.userLogoIV};
            // The array holds row, value pairs, so i steps by 2 and each value view's parent must
            // be the row listed just before it.
            for (int i = 0; i < rowAndValue.length; i += 2) {
                assertEquals(screen.findViewById(rowAndValue[i]), screen.findViewById(rowAndValue[i + 1]).getParent());
            }
            View title = screen.findViewById(R.id.titleTV);
            assertEquals(0, ((ViewGroup) title.getParent()).indexOfChild(title));
            screen.findViewById(R.id.sexRootViewLL).performClick();
            // Item index 1 is expected to mean male: the label must become the male string and
            // both the cloud and the local row "1".
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
            String male = screen.getString(R.string.user_info_gender_male);
            assertTrue(Phone.idleUntil(() -> male.contentEquals(((TextView) screen.findViewById(R.id.userSexTV)).getText()), 10));
            assertEquals("1", kim.info.get("sex").getAsString());
            assertEquals("1", UserDao.getUserByUserId(Phone.app(), kim.userId).getSex());
        }
    }
    @Test
    public void fromTheMyTabTheNicknameAndBirthdayAreChangedInTheCloudAndTheRow() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            UserModel user = new UserModel();
            user.setUserId(kim.userId);
            user.setMobilenum(kim.userName);
            UserDao.saveUser(Phone.app(), user);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ((BottomNavigationView) main.get().findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigationMy);
            // Idling the main looper lets the tab switch finish before the Me tab's views are
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            View userRow = main.get().findViewById(R.id.userRootViewLL);
            for (int id : new int[] {R.id.userNicknameTV, R.id.accountIdTV, R.id.userSexIV, R.id.userLogoIV}) {
                assertNotNull("Me tab: " + userRow.getResources().getResourceEntryName(id) + " stands in the User info row", userRow.findViewById(id));
            }
            assertNotNull("Me tab: the new-firmware dot stands in the Firmware row", main.get().findViewById(R.id.firmwareLL).findViewById(R.id.newFirmwarePointIV));
            userRow.performClick();
            CheckOrEditInfoActivity screen = Phone.next(main.get(), CheckOrEditInfoActivity.class);

            screen.findViewById(R.id.nicknameRootViewLL).performClick();
            AlertDialog nickname = Phone.dialog(screen.getString(R.string.user_info_tips_modify_nickname));
            ((EditText) nickname.findViewById(R.id.inputET)).setText("Kimmy");
            nickname.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> "Kimmy".contentEquals(((TextView) screen.findViewById(R.id.userNicknameTV)).getText()), 10));
            assertEquals("Kimmy", kim.info.get("nickname").getAsString());

            screen.findViewById(R.id.birthdayRootViewLL).performClick();
            DatePickerDialog birthday = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
            // DatePicker months count from 0, so month 2 is March and the row is expected to read
            // 1990-03-05.
            birthday.updateDate(1990, 2, 5);
            birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> "1990-03-05".contentEquals(((TextView) screen.findViewById(R.id.userBirthdayTV)).getText()), 10));
            UserModel row = UserDao.getUserByUserId(Phone.app(), kim.userId);
            // The local birthday is compared with the cloud's birthday field rather than a fixed
            // string, and the nickname is checked in the same assertion.
            assertEquals("Kimmy " + row.getBirthday(), row.getNickname() + " " + kim.info.get("birthday").getAsString());
            main.pause().stop().destroy();
        }
    }
}
