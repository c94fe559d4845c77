package com.brilavel.smartknorns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;

import com.brilavel.smartknorns.activity.account.LoginActivity;
import com.brilavel.smartknorns.activity.guide.GuideActivity;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

/**
 * The README's start command (mvn -B test -Dtest=Start): the launcher under Robolectric with the host stand-ins
 * running; a user of the account stand-in logs in. Prints what each screen shows and saves a PNG of it in
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The account keeps the MD5 of the password typed at the login screen, not the
            // password itself.
            AccountHost.User user = hosts.account.addUser("demo@example.com", MD5Util.MD5("demo123"));
            user.addDevice(hosts.plug.mac, "18", "Desk plug", hosts.plug.password, "0");

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
            show("1-launcher", guide);
            // Moves the main looper's clock five seconds ahead, so the guide's timed work has run
            // before a login screen is expected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            LoginActivity login = Phone.next(guide, LoginActivity.class);
            ((EditText) login.findViewById(R.id.user_name)).setText("demo@example.com");
            ((EditText) login.findViewById(R.id.password)).setText("demo123");
            show("2-login", login);
            login.findViewById(R.id.btn_login).performClick();
            Phone.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10);
            MainActivity main = Phone.next(login, MainActivity.class);
            Phone.idleUntil(() -> Phone.texts(main).contains("Desk plug"), 15);
            show("3-devices", main);
            ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigationScene);
            // The condition never holds, so this idles for the whole bound of 2 and lets the
            // selected tab load before its picture.
            Phone.idleUntil(() -> false, 2);
            show("4-scenes", main);
            ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigationMy);
            Phone.idleUntil(() -> false, 2);
            show("5-me", main);
        }
    }

    /**
     * Prints the step name and the screen's class, then the screen's texts, and writes
     * target/screens/<name>.png, for example target/screens/3-devices.png.
     */
    private static void show(String name, Activity activity) throws Exception {
        System.out.println("=== " + name + ": " + activity.getClass().getSimpleName());
        System.out.println(Phone.texts(activity).trim());
        View root = activity.getWindow().getDecorView();
        // A decor view that is not yet measured has zero size, and createBitmap rejects a zero
        // width or height, so such a screen is printed but not drawn.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The class's native graphics mode is what makes this draw give real pixels.
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                // PNG is lossless, so the quality of 100 has no effect; a file of the same name is
                // overwritten.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
