/*
 * Robolectric tests open HealthPotActivity against a simulated pot Device, whose answer method
 * takes the same request frames the app sends and returns its reply. Each test calls Phone.setUp
 * and stores the pot on the phone. It then opens the screen with an Intent carrying the pot's mac,
 * and in most tests a backMsg holding the pot's state reply. The checks cover the mode panel each
 * reported mode opens, the help page and header menu, the parameter rows and time picker, the
 * frame the pot receives over the LAN through Hosts, and a short reply posted on the EventBus.
 * Every test ends by pausing, stopping and destroying its controller.
 */
package com.brilavel.smartknorns.activity.healthpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotHCFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotSSFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotZMFragment;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.HealthpotDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.HealthpotModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;
import hosts.Device;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HealthPotActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachOfThe13ModesThePotReportsOpensItsOwnPanel() throws Exception {
        // The phone is reset before the pot is stored, so each test starts from its own device
        // table.
        Phone.setUp();
        Device pot = new Device("28-d9-8a-00-00-07", "potpwd5", "d102");
        Phone.stored(pot, 0, "Kettle");
        // shown gathers the name each opened screen displays and all gathers the 13 expected
        // names; as sets, both ignore order, and a duplicate shown name leaves the sets unequal.
        Set<String> shown = new HashSet<>();
        Set<String> all = new HashSet<>();
        for (int mode = 1; mode <= 13; mode++) {
            // modelname is indexed from zero, so mode 1 reads entry 0 and mode 13 reads entry 12.
            all.add(Phone.app().getString(HealthPotActivity.modelname[mode - 1]));
            // 60 min, power 8, 100 degrees, keep warm 1:00, no order, the mode byte
            pot.answer("wan_phone%x%potpwd5%F1D102E03C0864010000000" + Integer.toHexString(mode) + "0AFA%trans_req", false);
            // The pot answers this state request with the mode it was just set to, and that answer
            // goes in as backMsg so the screen opens already in that mode.
            String state = pot.answer("wan_phone%x%potpwd5%F1D102E2A6FA%trans_req", false);
            Intent open = new Intent(Phone.app(), HealthPotActivity.class).putExtra("mac", pot.mac).putExtra("backMsg", state);
            // destroyed, not just finished: the mode panels are shared instances, free for the next screen then (and its
            // status polling, stopped on pause, would go on asking the next test's devices)
            ActivityController<HealthPotActivity> screen = Robolectric.buildActivity(HealthPotActivity.class, open).setup();
            // The displayed mode name is read as soon as setup returns, before any polling reply
            // could change it.
            shown.add(((TextView) screen.get().findViewById(R.id.healthpot_model_name)).getText().toString());
            // the mode panel on the 640 dp screen; the time picker and the parameter rows shut until a key asks for them
            View panel = screen.get().findViewById(R.id.healthpot_main_fragment);
            // The mode leads both sides, so a failure names the mode. The expected value is the
            // panel on screen and the hour picker, the OK key and the power seekbar all hidden.
            assertEquals(mode + "|true|false|false|false", mode + "|" + Phone.onScreen(panel)
                    + "|" + screen.get().findViewById(R.id.hourpicker).isShown() + "|" + screen.get().findViewById(R.id.healthpot_model_ok_tv).isShown()
                    + "|" + screen.get().findViewById(R.id.healthpot_power_seekbar).isShown());
            // and each of the mode's words and keys (Change time, Start, Help) whole on it beside the dial
            for (int i = 0; i < ((ViewGroup) panel).getChildCount(); i++) {
                // Every direct child of the panel is cast to a ViewGroup, so a plain view placed
                // there throws instead of being checked.
                ViewGroup keys = (ViewGroup) ((ViewGroup) panel).getChildAt(i);
                // The isShown test sits in the loop condition, so keys in a hidden group are
                // skipped rather than asserted.
                for (int k = 0; keys.isShown() && k < keys.getChildCount(); k++) {
                    View key = keys.getChildAt(k);
                    // getResourceEntryName needs a real id, so every key checked here must carry
                    // one.
                    assertTrue(mode + " " + panel.getResources().getResourceEntryName(key.getId()) + " on the screen", Phone.onScreen(key));
                }
            }
            screen.pause().stop().destroy();
        }
        // Set equality proves that every name in modelname was shown by some mode and that no
        // other name appeared.
        assertEquals(all, shown);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void boilingPanelHelpOpensThePageTheHelpSettingNames() throws Exception {
        Phone.setUp();
        Device pot = new Device("28-d9-8a-00-00-07", "potpwd5", "d102");
        Phone.stored(pot, 0, "Kettle");
        // This is the set frame the first test sends, with "b" as its mode byte, and it opens the
        // screen on the HealthPotZMFragment panel.
        pot.answer("wan_phone%x%potpwd5%F1D102E03C0864010000000b0AFA%trans_req", false);
        String state = pot.answer("wan_phone%x%potpwd5%F1D102E2A6FA%trans_req", false);
        Intent open = new Intent(Phone.app(), HealthPotActivity.class).putExtra("mac", pot.mac).putExtra("backMsg", state);
        ActivityController<HealthPotActivity> screen = Robolectric.buildActivity(HealthPotActivity.class, open).setup();
        // The panel belongs to the fragment's shared instance, so it is reached through
        // getInstanceFragment rather than through the activity's views.
        HealthPotZMFragment.getInstanceFragment().getView().findViewById(R.id.healthpot_make).performClick();
        // The expected URL is the help base string with the page name appended.
        // getNextStartedActivity also consumes the started intent.
        assertEquals(screen.get().getString(R.string.url_healthpot_help) + "zhumian.html",
                shadowOf(screen.get()).getNextStartedActivity().getStringExtra("url"));
        // the menu words and shows Share and History, and leaves the QR code row it does not wire hidden
        screen.get().findViewById(R.id.commonheaderrightbtn).performClick();
        Phone.assertMenuUnderBar(screen.get().findViewById(R.id.commen_top_bar));
        View menu = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
        // 0 and 8 are View.VISIBLE and View.GONE, so Share and History are visible and the QR code
        // row is gone.
        assertEquals("Share|Device history|0|0|8", ((TextView) menu.findViewById(R.id.device_share)).getText() + "|" + ((TextView) menu.findViewById(R.id.device_histroy)).getText()
                + "|" + menu.findViewById(R.id.device_share).getVisibility() + "|" + menu.findViewById(R.id.device_histroy).getVisibility() + "|" + menu.findViewById(R.id.device_qrcode).getVisibility());
        Phone.assertShownRowsWorded(menu);
        // swiped to boiling, then to flower tea: each parameter key shows its own mode's rows (removal, then power); Change
        // time shows the picker with its OK/Cancel, and OK shuts it and keeps the time
        HealthPotActivity a = screen.get();
        // The header's right key is pressed a second time before the gallery is swiped.
        a.findViewById(R.id.commonheaderrightbtn).performClick();
        Gallery gallery = (Gallery) a.findViewById(R.id.Gallery01);
        // The position is the mode's index plus fifty rounds of the image array, which places the
        // gallery on that mode without sitting at its first item.
        gallery.setSelection(HealthPotActivity.images.length * 50 + HealthPotActivity.modelss);
        // Idling lets the gallery's selection handling run, so the SS fragment's view exists
        // before it is clicked.
        ShadowLooper.idleMainLooper();
        HealthPotSSFragment.getInstanceFragment().getView().findViewById(R.id.make_ss_tv).performClick();
        // seen builds one "removal,power" pair per mode, and the order of these steps fixes the
        // order of the expected string.
        String seen = a.findViewById(R.id.healthpot_removal_button).isShown() + "," + a.findViewById(R.id.healthpot_power_seekbar).isShown() + "|";
        // Cancel shuts the boiling rows before the swipe, so the next pair reflects only the
        // flower tea key.
        a.findViewById(R.id.healthpot_model_cancel_tv).performClick();
        gallery.setSelection(HealthPotActivity.images.length * 50 + HealthPotActivity.modelhc);
        ShadowLooper.idleMainLooper();
        View hc = HealthPotHCFragment.getInstanceFragment().getView();
        hc.findViewById(R.id.make_tv).performClick();
        seen += a.findViewById(R.id.healthpot_removal_button).isShown() + "," + a.findViewById(R.id.healthpot_power_seekbar).isShown() + "|";
        a.findViewById(R.id.healthpot_model_ok_tv).performClick();
        hc.findViewById(R.id.change_time_tv).performClick();
        ShadowLooper.idleMainLooper();
        View minute = a.findViewById(R.id.minuteicker);
        // This records the time OK key, the time Cancel key and the minute picker, all of which
        // are expected on screen once Change time is pressed.
        seen += a.findViewById(R.id.healthpot_time_ok_tv).isShown() + "," + a.findViewById(R.id.healthpot_time_cancel_tv).isShown() + ","
                + Phone.onScreen(minute) + "|";
        ((NumberPicker) a.findViewById(R.id.hourpicker)).setValue(2);
        ((NumberPicker) minute).setValue(15);
        // OK takes the picker's 2 and 15, and the check that follows reads them back from the
        // database rather than from the screen.
        a.findViewById(R.id.healthpot_time_ok_tv).performClick();
        // The record is looked up by the pot's mac and the model code "000010", and both hour and
        // minute come from it.
        seen += a.findViewById(R.id.timer_layout).getVisibility() + "|" + HealthpotDao.findHealthpotByMacAndModel(a, pot.mac, "000010").getSaveTimeHour()
                + ":" + HealthpotDao.findHealthpotByMacAndModel(a, pot.mac, "000010").getSaveTimeMinute();
        // Traced: boiling shows removal but not power ("true,false"), flower tea shows power but
        // not removal ("false,true"), the time keys and picker are all shown, timer_layout is GONE
        // (8), and the saved time is 2:15.
        assertEquals("true,false|false,true|true,true,true|8|2:15", seen);
        screen.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void boilingStartsWithTheTimeAndReservationAnEarlierRunSaved() throws Exception {
        Phone.setUp();
        // try-with-resources closes the hosts when the test ends, even on a failed assertion.
        try (Hosts hosts = Hosts.start()) {
            Device pot = new Device("28-d9-8a-00-00-07", "potpwd5", "d102");
            // Adding the pot to the hosts is what lets the app's LAN requests reach it and update
            // its state map.
            hosts.devices.add(pot);
            // the pot on the LAN, the phone not logged in to the cloud
            DeviceModel m = Phone.stored(pot, 0, "Kettle");
            m.setIp("127.0.0.1");
            // The loopback ip must be written back to the device table, or the activity reads the
            // stored model without it.
            DeviceDao.updateDevice(Phone.app(), m);
            // boiling as the app saved it before a restart: 2 h 30 min, reserved for 1 h 15 min
            HealthpotModel ss = new HealthpotModel();
            ss.setDevMac(pot.mac);
            ss.setModel("000001");
            ss.setSaveOrder("0");
            ss.setSaveRemoval("1");
            ss.setSaveGl("255");
            ss.setSaveBlTimer("255");
            ss.setSaveTemp("60");
            ss.setSaveTime("150");
            ss.setSaveTimeHour("1");
            ss.setSaveTimeMinute("15");
            // The record is saved before the screen opens, so the screen can read it at creation.
            HealthpotDao.saveHealthpot(Phone.app(), ss);
            String state = pot.answer("wan_phone%x%potpwd5%F1D102E2A6FA%trans_req", false);
            Intent open = new Intent(Phone.app(), HealthPotActivity.class).putExtra("mac", pot.mac).putExtra("backMsg", state);
            ActivityController<HealthPotActivity> screen = Robolectric.buildActivity(HealthPotActivity.class, open).setup();
            // Clicking the dial starts the current mode.
            HealthPotSSFragment.getInstanceFragment().getCircle_seekbar().performClick();
            // 60 degrees, 2 h 30 min, the reservation 1:15, flags 10000001 (reserved boiling)
            assertTrue(Phone.idleUntil(() -> "FFFF3C021E010F81".equals(pot.state.get("trans02")), 15));
            screen.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startingBeforeThePotsFirstStateSendsTheMode() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Device pot = new Device("28-d9-8a-00-00-07", "potpwd5", "d102");
            hosts.devices.add(pot);
            // This test stores the pot with 71 where the earlier ones pass 0.
            DeviceModel m = Phone.stored(pot, 71, "Kettle");
            m.setIp("127.0.0.1");
            DeviceDao.updateDevice(Phone.app(), m);
            // opened from the device list, tapped before any state frame has come
            Intent open = new Intent(Phone.app(), HealthPotActivity.class).putExtra("mac", pot.mac);
            ActivityController<HealthPotActivity> screen = Robolectric.buildActivity(HealthPotActivity.class, open).setup();
            HealthPotSSFragment.getInstanceFragment().getCircle_seekbar().performClick();
            // Only the arrival of some trans02 frame is checked here, not its content.
            assertTrue(Phone.idleUntil(() -> pot.state.get("trans02") != null, 15));
            screen.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aShortReplyBeforeAnyFullStateShowsTheRunningMode() throws Exception {
        Phone.setUp();
        Device pot = new Device("28-d9-8a-00-00-07", "potpwd5", "d102");
        // No hosts are started, so the screen can learn the pot's state only from the event posted
        // below.
        Phone.stored(pot, 71, "Kettle");
        // opened from the device list by the pot's type, with no state frame yet
        Intent open = new Intent(Phone.app(), HealthPotActivity.class).putExtra("mac", pot.mac);
        ActivityController<HealthPotActivity> screen = Robolectric.buildActivity(HealthPotActivity.class, open).setup();
        // the pot's short reply from the cloud: boiling 60 min at power 3 and 100 degrees, keep warm 1:00, no order
        EventBus.getDefault().post(new XmppConnectionEvent("wan_phone%" + pot.mac + "%potpwd5%F1D1023C036401000000C1%trans_rsp"));
        // Idling runs any work the event queued on the main thread before the text is read.
        ShadowLooper.idleMainLooper();
        // The power of 3 in the reply is expected to appear as 300, between the prefix string and
        // the unit string.
        assertEquals(screen.get().getString(R.string.now_power_text) + "300" + screen.get().getString(R.string.healthpot_power_unit),
                HealthPotSSFragment.getInstanceFragment().getHealthpot_gl().getText().toString());
        screen.pause().stop().destroy();
    }
}
