/*
 * Saves a user whose id contains a single quote, finds that user by id, gets null for an unknown
 * id, and after deleteAll finds no first user.
 */
package com.brilavel.smartknorns.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brilavel.smartknorns.database.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    @Test
    public void savedUserIsFoundByIdEvenWithAQuoteAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        UserModel user = new UserModel();
        // The quote checks that a lookup by id still matches when the id itself holds a quote
        // character.
        user.setUserId("o'brien");
        user.setNickname("Kim");
        UserDao.saveUser(context, user);

        assertEquals("Kim", UserDao.getUserByUserId(context, "o'brien").getNickname());
        assertNull(UserDao.getUserByUserId(context, "nobody"));

        UserDao.deleteAll(context);
        assertNull(UserDao.getFirstUser(context));
    }
}
