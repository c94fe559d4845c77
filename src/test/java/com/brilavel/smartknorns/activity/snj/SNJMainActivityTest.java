/*
 * Tests the yoghurt-maker screens against a simulated appliance that answers the app's command
 * strings and keeps a state map. The main-screen tests set a mode, take the appliance's state
 * reply, and open SNJMainActivity with that reply as the backMsg extra, so the screen starts from
 * it. The history tests queue runs on the appliance and page SnjHistoryActivity through onLoad and
 * onRefresh. Stopping and restarting custom mode is checked through the appliance's trans01 state
 * and the screen's getMd().
 */
package com.brilavel.smartknorns.activity.snj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.snj.fragment.SNJZDYFragment;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Pattern;

import hosts.Device;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class SNJMainActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachOfThe5ModesTheApplianceReportsIsTheOneSelected() throws Exception {
        Phone.setUp();
        // The password given here is repeated inside every command string below.
        Device snj = new Device("28-d9-8a-00-00-06", "snjpwd6", "d101");
        Phone.stored(snj, 0, "Yoghurt maker");
        // Each pass opens a new screen on the same appliance, so all five modes are checked in
        // turn.
        for (int mode = 1; mode <= 5; mode++) {
            // 1 h 30 min at 40.0 degrees in this mode
            snj.answer("wan_phone%x%snjpwd6%F1D101E0011E28000" + mode + "005AFA%trans_req", false);
            // The reply to this second command is the state the screen receives through backMsg.
            String state = snj.answer("wan_phone%x%snjpwd6%F1D101E2A5FA%trans_req", false);
            Intent open = new Intent(Phone.app(), SNJMainActivity.class).putExtra("mac", snj.mac).putExtra("backMsg", state);
            ActivityController<SNJMainActivity> shown = Robolectric.buildActivity(SNJMainActivity.class, open).setup();
            SNJMainActivity screen = shown.get();
            // The position is taken modulo 5, so mode n matches position n - 1 even when the
            // selected position lies past the first five: for mode 3, positions 2, 7 and 12 all
            // pass.
            assertEquals(mode - 1, ((Gallery) screen.findViewById(R.id.Gallery01)).getSelectedItemPosition() % 5);
            // at 360x640 the mode's panel stands on the screen with its dial; the time picker shows from Change time with
            // its OK and Cancel, and OK hides it and keeps the hour picked
            ViewGroup panels = screen.findViewById(R.id.snj_main_fragment);
            View panel = null;
            for (int i = 0; i < panels.getChildCount(); i++) {
                // Keeps the last child that is shown; the lookups below need such a panel.
                panel = panels.getChildAt(i).isShown() ? panels.getChildAt(i) : panel;
            }
            View changeTime = panel.findViewById(R.id.change_time_tv);
            assertTrue("dial on the screen", Phone.onScreen(panel.findViewById(R.id.circle_seekbar)));
            // Not every mode's panel has a Change time key; where it is missing, the picker checks
            // are skipped.
            assertTrue("Change time on the screen", changeTime == null || Phone.onScreen(changeTime));
            NumberPicker hours = screen.findViewById(R.id.hourpicker);
            if (changeTime != null) {
                assertFalse(hours.isShown() || screen.findViewById(R.id.snj_time_ok_tv).isShown());
                changeTime.performClick();
                assertTrue(hours.isShown() && screen.findViewById(R.id.snj_time_ok_tv).isShown() && screen.findViewById(R.id.snj_time_cancel_tv).isShown());
                // Picks one step above the lowest hour, and after OK getTimePacketHour must report
                // that same value.
                hours.setValue(hours.getMinValue() + 1);
                screen.findViewById(R.id.snj_time_ok_tv).performClick();
                assertFalse(hours.isShown());
                assertEquals(hours.getMinValue() + 1, screen.getTimePacketHour());
            }
            // the menu words and shows Share and History, and leaves the QR code row it does not wire hidden
            screen.findViewById(R.id.commonheaderrightbtn).performClick();
            View menu = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            // Five fields are joined with "|" so one assertion covers the words and the
            // visibilities: 0 is View.VISIBLE and 8 is View.GONE.
            assertEquals("Share|Device history|0|0|8", ((TextView) menu.findViewById(R.id.device_share)).getText() + "|" + ((TextView) menu.findViewById(R.id.device_histroy)).getText()
                    + "|" + menu.findViewById(R.id.device_share).getVisibility() + "|" + menu.findViewById(R.id.device_histroy).getVisibility() + "|" + menu.findViewById(R.id.device_qrcode).getVisibility());
            Phone.assertShownRowsWorded(menu);
            Phone.assertMenuUnderBar(screen.findViewById(R.id.commen_top_bar));
            // gone, as a closed screen goes: the next one takes the mode panels (one of each, kept for the process)
            shown.pause().stop().destroy();
        }
    }

    @Test
    public void historyListsTheModesTheApplianceRanToday() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Device snj = new Device("28-d9-8a-00-00-06", "snjpwd6", "d101");
            hosts.devices.add(snj);
            Phone.stored(snj, 0, "Yoghurt maker");
            // rice wine (mode 2), then natto (mode 3)
            snj.answer("wan_phone%x%snjpwd6%F1D101E0011E280002005AFA%trans_req", false);
            // Both runs are queued before the history screen opens, so its first load must include
            // them.
            snj.answer("wan_phone%x%snjpwd6%F1D101E0011E280003005AFA%trans_req", false);
            Intent open = new Intent(Phone.app(), SnjHistoryActivity.class).putExtra("devicemac", snj.mac).putExtra("pwd", "snjpwd6");
            SnjHistoryActivity screen = Robolectric.buildActivity(SnjHistoryActivity.class, open).setup().get();
            // Each poll also moves the main looper 100 ms on, so the screen's delayed posts run
            // while the test waits.
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                String shown = Phone.texts(screen);
                return shown.contains(screen.getString(R.string.snj_mj)) && shown.contains(screen.getString(R.string.snj_nd));
            }, 10));
            assertTrue(Phone.texts(screen).contains(screen.getString(R.string.today)));
            // each record's time label is its hour and minute
            assertTrue(Phone.texts(screen), Pattern.compile("(?m)^\\d{2}:\\d{2}$").matcher(Phone.texts(screen)).find());
            // pulling up for more: the page after the last record is empty
            screen.onLoad();
            assertTrue(Phone.idleUntil(() -> screen.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()), 10));
        }
    }

    @Test
    public void historyLoadsTheSecondPageAgainAfterARefresh() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Device snj = new Device("28-d9-8a-00-00-06", "snjpwd6", "d101");
            hosts.devices.add(snj);
            Phone.stored(snj, 0, "Yoghurt maker");
            // 15 runs: a page of 13, then one of 2
            for (int i = 0; i < 15; i++) {
                snj.answer("wan_phone%x%snjpwd6%F1D101E0011E280002005AFA%trans_req", false);
            }
            Intent open = new Intent(Phone.app(), SnjHistoryActivity.class).putExtra("devicemac", snj.mac).putExtra("pwd", "snjpwd6");
            SnjHistoryActivity screen = Robolectric.buildActivity(SnjHistoryActivity.class, open).setup().get();
            ListView list = screen.findViewById(R.id.snj_listview);
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 13, 10));
            screen.onLoad();
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 15, 10));
            // pulled down: the first page again, and pulling up then brings the second
            screen.onRefresh();
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 13, 10));
            screen.onLoad();
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 15, 10));
        }
    }

    @Test
    public void pullingTheHistoryDoesNotHoldTheScreenUntilTheReply() throws Exception {
        Phone.setUp();
        Device snj = new Device("28-d9-8a-00-00-06", "snjpwd6", "d101");
        Phone.stored(snj, 0, "Yoghurt maker");
        Intent open = new Intent(Phone.app(), SnjHistoryActivity.class).putExtra("devicemac", snj.mac).putExtra("pwd", "snjpwd6");
        SnjHistoryActivity screen = Robolectric.buildActivity(SnjHistoryActivity.class, open).setup().get();
        // No hosts are started here, so no reply comes; both calls must return within 700 ms of
        // this start.
        long start = System.nanoTime();
        screen.onRefresh();
        screen.onLoad();
        assertTrue(System.nanoTime() - start < 700_000_000L);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void customModeStartsAgainWithTheTemperatureAndTimeItRanWith() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Device snj = new Device("28-d9-8a-00-00-06", "snjpwd6", "d101");
            hosts.devices.add(snj);
            // the appliance on the LAN, the phone not logged in to the cloud
            DeviceModel m = Phone.stored(snj, 0, "Yoghurt maker");
            m.setIp("127.0.0.1");
            DeviceDao.updateDevice(Phone.app(), m);
            // custom mode (5): 30 h at 40.0 degrees
            snj.answer("wan_phone%x%snjpwd6%F1D101E01E0028000500EEFA%trans_req", false);
            String state = snj.answer("wan_phone%x%snjpwd6%F1D101E2A5FA%trans_req", false);
            Intent open = new Intent(Phone.app(), SNJMainActivity.class).putExtra("mac", snj.mac).putExtra("backMsg", state);
            ActivityController<SNJMainActivity> shown = Robolectric.buildActivity(SNJMainActivity.class, open).setup();
            SNJMainActivity screen = shown.get();
            // stopped, then started again without touching the sliders
            SNJZDYFragment.getInstanceFragment().getCircle_seekbar().performClick();
            // Stopped shows as trans01 ending in 0000 together with getMd() reading "00"; both
            // must hold before the restart click.
            assertTrue(Phone.idleUntil(() -> snj.state.get("trans01").endsWith("0000") && "00".equals(screen.getMd()), 15));
            SNJZDYFragment.getInstanceFragment().getCircle_seekbar().performClick();
            assertTrue(Phone.idleUntil(() -> "1E0028000500".equals(snj.state.get("trans01")), 15));
            shown.pause().stop().destroy();
        }
    }
}
