package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The door and motion sensors' join windows tick while open and stop when their screen goes. */
@RunWith(RobolectricTestRunner.class)
public class FoxconnAddMCNodeActivityTest {

    @Test
    public void aClosedJoinWindowStopsTicking() throws Exception {
        Phone.setUp();
        for (Class<? extends Activity> screen : Arrays.asList(FoxconnAddMCNodeActivity.class, FoxconnAddRTNodeActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
            assertOpensPlain(c.get());
            c.get().findViewById(R.id.startbtn).performClick();
            View hand = c.get().findViewById(R.id.hand);
            int shown = hand.getVisibility();
            assertTrue(Phone.idleUntil(() -> hand.getVisibility() != shown, 3));
            c.pause().stop().destroy();
            int left = hand.getVisibility();
            assertFalse(screen.getSimpleName(), Phone.idleUntil(() -> hand.getVisibility() != left, 2));
        }
    }

    /** An add screen as it opens: no dead More in the title bar, nor a blank key; Back and Try again wait for a join window that closed empty. */
    static void assertOpensPlain(Activity screen) {
        TextView more = screen.findViewById(R.id.commonheaderrightbtn);
        String name = screen.getClass().getSimpleName();
        assertEquals(name, "", more.getText().toString());
        assertNull(name, more.getBackground());
        assertFalse(name, screen.findViewById(R.id.backbtn).isShown() || screen.findViewById(R.id.resetbtn).isShown());
    }
}
