/*
 * Checks signing out and avatar picking on the user info screen, with the account host simulated.
 * stored writes the minimal local user row a login would leave. galleryChosen signs in, stores
 * that row, opens the screen, taps the avatar row and picks the second item of its dialog, which
 * the tests then treat as the gallery. The avatar tests hand the gallery and crop results back by
 * hand through the screen's shadow, and jpeg writes small JPEG files where the screen expects
 * image data.
 */
package com.brilavel.smartknorns.home.me.account.edit_user_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.account.LoginActivity;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.UserModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class SignOutAndAvatarTest {

    private static void jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40x40 bitmap compressed at quality 90 is enough to give a readable JPEG
            // file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The user row a login leaves. */
    private static void stored(AccountHost.User kim) {
        UserModel user = new UserModel();
        user.setUserId(kim.userId);
        user.setMobilenum(kim.userName);
        UserDao.saveUser(Phone.app(), user);
    }

    /** The screen of a signed-in user who taps the avatar and picks the gallery. */
    private static CheckOrEditInfoActivity galleryChosen(AccountHost.User kim) {
        Phone.signedIn(kim);
        stored(kim);
        CheckOrEditInfoActivity screen = Robolectric.buildActivity(CheckOrEditInfoActivity.class).setup().get();
        screen.findViewById(R.id.userIconRootViewLL).performClick();
        // 200 ms of idling lets the avatar chooser dialog come up before its item is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        return screen;
    }

    @Test
    public void withoutItsUserRowTheScreenClosesAndSigningOutClearsTheAutoLoginAndOpensTheLoginScreen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            // With no local user row stored yet, the screen must be finishing straight after
            // setup.
            assertTrue(Robolectric.buildActivity(CheckOrEditInfoActivity.class).setup().get().isFinishing());
            stored(kim);
            CheckOrEditInfoActivity screen = Robolectric.buildActivity(CheckOrEditInfoActivity.class).setup().get();
            screen.findViewById(R.id.exitLoginTV).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs what the Yes button posted; then the screen must be finishing, the login
            // screen started and AUTO_ISCHECK false in KSmartLoginInfo.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertFalse(Phone.app().getSharedPreferences("KSmartLoginInfo", 0).getBoolean("AUTO_ISCHECK", false));
        }
    }

    @Test
    public void aPictureFromTheGalleryCroppedIsUploadedAndKeptAsTheAvatar() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            CheckOrEditInfoActivity screen = galleryChosen(kim);
            File picked = new File(Phone.app().getFilesDir(), "holiday.jpg");
            jpeg(picked);
            Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
            // The gallery answers with a file URI, so the crop request must carry that file's path
            // and an output width of 340.
            shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(picked.getPath(), crop.getData().getPath());
            assertEquals(340, crop.getIntExtra("outputX", 0));
            // what the crop screen writes where it was asked to
            jpeg(new File(Environment.getExternalStorageDirectory(), ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
            // The crop output is written before its result is delivered, so the screen finds a
            // file under the EXTRA_OUTPUT name in external storage; the result intent itself is
            // null.
            shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
            // Success waits for a non-empty userface preference keyed faceimage_ plus the user id,
            // then requires that the account host received a portrait.
            assertTrue(Phone.idleUntil(() -> !LocalInfoUtil.getValueFromSP(Phone.app(), "userface", "faceimage_" + kim.userId).isEmpty(), 10));
            assertFalse(kim.portrait.isEmpty());
        }
    }

    @Test
    public void aPictureWithoutAFilePathGoesToTheCropScreenByItsUri() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CheckOrEditInfoActivity screen = galleryChosen(hosts.account.addUser("kim@example.com", "x"));
            Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
            // A content URI with no file path must reach the crop request unchanged as its data.
            Uri picked = Uri.parse("content://com.example.photos/image/7");
            shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(picked, shadowOf(screen).getNextStartedActivityForResult().intent.getData());
        }
    }
}
