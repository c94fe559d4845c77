/*
 * Exercises the older firmware list and its detail screen against started hosts. openTheRowsDetail
 * signs a user in, stores a plug, logs in over XMPP, opens the list, taps its single row and
 * builds the detail activity from the intent the list started. Each test then taps the update
 * button and waits until the plug host reports the new soft version. The list controller is kept
 * in the field list so each test can tear it down after the detail. The XMPP connection is
 * released last so the next test does not inherit a live session.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

/** The older firmware list (mini plugs) and its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFirewaresActivityTest {

    @Test
    public void oldListRowOpensItsDetailWhichFlashesTheNewVersion() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // Setting newSoftVersion on the host creates the update offer, and the releaseNotes
            // text is expected to appear on the detail screen.
            hosts.plug.newSoftVersion = "1.1.0";
            hosts.plug.releaseNotes = "faster";
            ActivityController<UpdateFirewareDetailActivity> c = openTheRowsDetail(hosts);
            assertTrue(Phone.texts(c.get()).contains("faster"));
            c.get().findViewById(R.id.fireware_update_btn).performClick();
            assertTrue(Phone.idleUntil(() -> "1.1.0".equals(hosts.plug.softVersion), 25));
            c.pause().stop().destroy();
            list.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /** A new version whose first number has two digits is newer than an old one of one digit, and is flashed. */
    @Test
    public void aTwoDigitMajorVersionIsFlashedOverAOneDigitOne() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The new version is 10.0.0 over 9.2.0, and as plain text "9" sorts after "1". The
            // test therefore passes only if the major parts are compared as numbers, so that 10
            // counts as newer and the flash happens.
            hosts.plug.softVersion = "9.2.0";
            hosts.plug.newSoftVersion = "10.0.0";
            hosts.plug.releaseNotes = "faster";
            ActivityController<UpdateFirewareDetailActivity> c = openTheRowsDetail(hosts);
            c.get().findViewById(R.id.fireware_update_btn).performClick();
            assertTrue(Phone.idleUntil(() -> "10.0.0".equals(hosts.plug.softVersion), 25));
            c.pause().stop().destroy();
            list.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /**
     * Null until openTheRowsDetail runs. Each test destroys it after the detail controller.
     */
    private ActivityController<UpdateFirewaresActivity> list;

    /** Kim's mini plug on the cloud: the list (kept in list) shows its one row, whose tap opens the detail screen. */
    private ActivityController<UpdateFirewareDetailActivity> openTheRowsDetail(Hosts hosts) throws Exception {
        Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
        // Stores the plug on the phone so the list has a device to show.
        Phone.stored(hosts.plug, 3, "Mini");
        XMPPUtil.getInstance(Phone.app()).initXMPPConnect();
        // The login result is asserted so that a failed login stops the test here rather than
        // surfacing later as a wrong row count.
        assertTrue(Phone.idleUntil(XMPPUtil::isLogin, 15));

        list = Robolectric.buildActivity(UpdateFirewaresActivity.class).setup();
        ListView rows = list.get().findViewById(R.id.firewarelist);
        // The adapter is set later, so the wait checks it for null before counting. Exactly one
        // row is required so that position 0 is the plug.
        assertTrue(Phone.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10));
        // performItemClick needs a row view, so one is built from the adapter with a null convert
        // view instead of relying on laid-out children.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The detail is built from the list's next started intent, so it receives exactly the
        // extras the row click put in.
        return Robolectric.buildActivity(UpdateFirewareDetailActivity.class,
                org.robolectric.Shadows.shadowOf(list.get()).getNextStartedActivity()).setup();
    }
}
