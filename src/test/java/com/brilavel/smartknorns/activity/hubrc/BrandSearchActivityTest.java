/*
 * Tests BrandSearchActivity against a simulated code host that holds brands by category number,
 * each with a flag, and types with their key names. A hub is saved on the phone and the screen
 * opened for one category. The tests check which brands are listed and in what order, and that
 * picking one opens its remote screen. The first test checks that the picked brand's keys are
 * fetched into shared preferences. The second checks that a text search finds the right brand,
 * that a query with no match does nothing on a tap, and that Cancel restores the list.
 */
package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControlFactory;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import hosts.CodeHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class BrandSearchActivityTest {

    @Test
    public void cloudBrandPickedThenItsTypesAndKeysAreFetchedToMatch() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The third argument is true for Acme and Dvdco here; in the second test the one brand
            // added with true is the one listed twice.
            CodeHost.Brand acme = hosts.code.addBrand(2, "Acme", true);
            hosts.code.addBrand(13, "Dvdco", true);
            // The type's keys are what the match screen later finds saved, vol_up among them.
            CodeHost.Type t1 = hosts.code.addType(acme, "t1", "power", "vol_up", "mute");
            DeviceModel hub = new DeviceModel();
            hub.setMac("28-d9-8a-00-00-13");
            hub.setPassword("hubpwd13");
            hub.setVersion(13);
            DeviceDao.saveDevice(Phone.app(), hub);
            Intent add = new Intent(Phone.app(), BrandSearchActivity.class).putExtra("rc_type", 2).putExtra("mac", hub.getMac())
                    .putExtra("device", new RemoteControlDeviceShortCutVO(RemoteControlFactory.create(Phone.app(), 2, hub.getMac(), 0, "", "", 3031, "")));
            BrandSearchActivity search = Robolectric.buildActivity(BrandSearchActivity.class, add).setup().get();
            RecyclerView list = search.findViewById(R.id.brand_list_view);
            // the common brand on top, then the category's brands, each once (the other category's stay out)
            assertTrue(Phone.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10));

            // Row 0 is created and bound through the adapter directly, and its item view is then
            // clicked.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
            list.getAdapter().bindViewHolder(row, 0);
            row.itemView.performClick();
            RCCloudTVActivity match = Phone.next(search, RCCloudTVActivity.class);
            // The fetched keys are saved under "hub_rc" as rc_code_ followed by the type's id.
            assertTrue(Phone.idleUntil(() -> LocalInfoUtil.getValueFromSP(match, "hub_rc", "rc_code_" + t1.id).contains("vol_up"), 10));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aBrandFoundByTextSearchIsTheOneOpened() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            hosts.code.addBrand(14, "Acme", true);
            hosts.code.addBrand(14, "Bravo", false);
            CodeHost.Brand zeta = hosts.code.addBrand(14, "Zeta", false);
            hosts.code.addBrand(14, "Delta", false);
            DeviceModel hub = new DeviceModel();
            hub.setMac(hosts.hub.mac);
            hub.setPassword(hosts.hub.password);
            hub.setVersion(13);
            DeviceDao.saveDevice(Phone.app(), hub);
            Intent add = new Intent(Phone.app(), BrandSearchActivity.class).putExtra("rc_type", 14).putExtra("mac", hub.getMac())
                    .putExtra("device", new RemoteControlDeviceShortCutVO(RemoteControlFactory.create(Phone.app(), 14, hub.getMac(), 0, "", "", 3031, "")));
            BrandSearchActivity search = Robolectric.buildActivity(BrandSearchActivity.class, add).setup().get();
            RecyclerView list = search.findViewById(R.id.brand_list_view);
            // Five rows: Acme on top and then all four brands in category 14.
            assertTrue(Phone.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5, 10));
            // no Clear over the empty search field
            assertFalse(search.findViewById(R.id.brand_search_edit_cancel).isShown() || search.findViewById(R.id.brand_search_edit_cancel_word).isShown());
            // the common brand on top, then all rows by index letter and name, each brand once
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                rows.append(((TextView) Hub.row(list, i).findViewById(R.id.brand_name)).getText()).append(' ');
            }
            // The brands are added as Bravo, Zeta, Delta but listed as Bravo Delta Zeta, so the
            // list is sorted rather than kept in insertion order.
            assertEquals("Acme Acme Bravo Delta Zeta ", rows.toString());

            // the search field shows once Search is touched
            int whole = list.getHeight();
            View field = search.findViewById(R.id.brand_search_edit);
            assertFalse(field.isShown());
            Phone.tap(search.getWindow().getDecorView(), search.findViewById(R.id.brand_search_input));
            ((EditText) field).setText("ZE");
            ListView found = search.findViewById(R.id.brand_search_list);
            // Of the four brands only one results for "ZE".
            assertEquals(1, found.getAdapter().getCount());
            found.performItemClick(null, 0, 0);
            Intent match = shadowOf(search).getNextStartedActivity();
            assertEquals(RCLightActivity.class.getName(), match.getComponent().getClassName());
            // −1 is the default for a missing extra, so the brand's id must have been passed on.
            assertEquals(zeta.id, match.getIntExtra("brand_id", -1));
            // the light remote it opens has no blank bar under its title bar
            RCLightActivity light = Robolectric.buildActivity(RCLightActivity.class, match).setup().get();
            ShadowLooper.idleMainLooper();
            // A height of 0 means the light screen's header view takes no space.
            assertEquals(0, light.findViewById(R.id.commonheaderview).getHeight());
            light.finish();

            // a query that matches none covers the last result's row: a tap there opens nothing and throws nothing
            ShadowLooper.idleMainLooper();
            int[] at = new int[2];
            // The first result's window position is taken before the query changes, since that row
            // is then replaced.
            found.getChildAt(0).getLocationInWindow(at);
            ((EditText) search.findViewById(R.id.brand_search_edit)).setText("ZQ");
            ShadowLooper.idleMainLooper();
            View window = search.getWindow().getDecorView();
            long t = SystemClock.uptimeMillis();
            // The down and up events, 50 ms apart and one pixel inside the row's corner, form a
            // tap on the spot the result held.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
            ShadowLooper.idleMainLooper();
            // No intent was started, so the tap on the emptied list opened nothing.
            assertEquals(null, shadowOf(search).getNextStartedActivity());
            // an empty query hides the clear key and its word
            ((EditText) search.findViewById(R.id.brand_search_edit)).setText("");
            assertFalse(search.findViewById(R.id.brand_search_edit_cancel_word).isShown());
            // Cancel, a key worded Cancel, closes the search
            View cancel = search.findViewById(R.id.brand_search_cancel);
            // The key is checked for its Cancel wording before it is tapped.
            Phone.assertKeyReads(cancel, R.string.cancel);
            Phone.tap(window, cancel);
            assertFalse(field.isShown());
            // and leaves the brand list whole: no blank band where the search stood
            assertEquals(whole, list.getHeight());
        }
    }
}
