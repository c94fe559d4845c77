package com.brilavel.smartknorns.home.me.account.edit_user_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.UserModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class CheckOrEditInfoActivityTest {

    @Test
    public void choosingAnotherSexUpdatesTheCloudTheRowAndTheLabel() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
            Phone.signedIn(kim);
            UserModel user = new UserModel();
            user.setUserId(kim.userId);
            user.setMobilenum(kim.userName);
            user.setNickname("Kim");
            user.setSex("0");
            UserDao.saveUser(Phone.app(), user);
            CheckOrEditInfoActivity screen = Robolectric.buildActivity(CheckOrEditInfoActivity.class).setup().get();
            screen.findViewById(R.id.sexRootViewLL).performClick();
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
            String male = screen.getString(R.string.user_info_gender_male);
            assertTrue(Phone.idleUntil(() -> male.contentEquals(((TextView) screen.findViewById(R.id.userSexTV)).getText()), 10));
            assertEquals("1", kim.info.get("sex").getAsString());
            assertEquals("1", UserDao.getUserByUserId(Phone.app(), kim.userId).getSex());
        }
    }
}
