/*
 * Tests the multi-relay strip screen in four ways. The first switches relays and a USB port over
 * the cloud, checks the menu and an outlet's own screen, reopens the strip from the device list,
 * and then switches a four-relay strip. The second lists a relay's timers. The third switches over
 * the LAN with no cloud login. The fourth makes an all-on that nothing answers. Results are read
 * back from the stored DeviceModel, whose status lists an open or close entry per relay followed
 * by an unlock entry per relay, and from the host's state map. Each screen is paused, stopped and
 * destroyed so its polling ends with its test.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.fragment.DeviceFragment;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailMulActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void relaysAllOnThenOneOffAndAUsbPortOnOverTheCloud() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            // Three outlets go with the stored name Strip,A,B,C: the strip's own name followed by
            // one name per relay, which later titles outlet B's screen.
            hosts.strip.outlets = 3;
            Phone.stored(hosts.strip, 7, "Strip,A,B,C");
            assertTrue(Phone.cloudLogin());

            // The isOpen extra starts all three relays closed, and the three x entries fill the
            // rest of the list.
            ActivityController<DeviceDetailMulActivity> screen = Robolectric.buildActivity(DeviceDetailMulActivity.class, new Intent()
                    .putExtra("mac", hosts.strip.mac).putExtra("isOpen", "close1,close2,close3,x,x,x")).setup();
            DeviceDetailMulActivity strip = screen.get();
            // a three-relay strip shows no fourth relay: no blank picture, Lock 4 or fourth Settings key
            for (int none : new int[]{R.id.mul_device4_state_img, R.id.device_mul_lock4_layout, R.id.mul_device4_set}) {
                // The resource entry name is the assertion message, so a failure names the view
                // that is still shown.
                assertEquals(strip.getResources().getResourceEntryName(none), View.GONE, strip.findViewById(none).getVisibility());
            }
            // split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
            // every Settings occurrence: three relays give 3.
            assertEquals(3, Phone.texts(strip).split("Settings", -1).length - 1);
            strip.findViewById(R.id.mul_all_open).performClick();
            // All on sets every relay open in the stored status while each unlock entry stays as
            // it was.
            assertTrue(Phone.idleUntil(() -> "open1,open2,open3,unlock1,unlock2,unlock3".equals(DeviceDao.getDeviceByMac(strip, hosts.strip.mac).getStatus()), 10));
            strip.findViewById(R.id.mul_device2_state_img).performClick();
            // A click on relay 2's image toggles only that relay; relays 1 and 3 stay open.
            assertTrue(Phone.idleUntil(() -> "open1,close2,open3,unlock1,unlock2,unlock3".equals(DeviceDao.getDeviceByMac(strip, hosts.strip.mac).getStatus()), 10));
            strip.findViewById(R.id.usb_state1_img).performClick();
            // USB state is kept apart from the relay status, as two entries, and port 1 is also
            // checked open at the strip itself.
            assertTrue(Phone.idleUntil(() -> "open1,close2".equals(DeviceDao.getDeviceByMac(strip, hosts.strip.mac).getUsbState()), 10));
            assertEquals("open", hosts.strip.state.get("usb1"));
            // the menu shows only the entries this screen wires, its rename entry worded as such
            strip.findViewById(R.id.commonheaderrightbtn).performClick();
            // it drops just under the title bar from an anchor that takes no room and shows nothing
            Phone.assertMenuUnderBar(strip.findViewById(R.id.commen_top_bar));
            View anchor = strip.findViewById(R.id.scene_control_menu);
            assertTrue("no blank bar", anchor.getHeight() == 0 && anchor.getVisibility() != View.VISIBLE);
            View menu = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            // The entries the screen doesn't wire must be gone; the entry name again labels a
            // failing assertion.
            for (int idle : new int[]{R.id.pop_six, R.id.pop_addshortcut, R.id.pop_updatename, R.id.edit_group, R.id.device_histroy}) {
                assertEquals(strip.getResources().getResourceEntryName(idle), View.GONE, menu.findViewById(idle).getVisibility());
            }
            // Share and QR code shown and worded, on the menu's own opaque ground
            for (int shown : new int[]{R.id.device_share, R.id.device_qrcode}) {
                assertEquals(View.VISIBLE, menu.findViewById(shown).getVisibility());
            }
            assertEquals("Share|Qr code", ((TextView) menu.findViewById(R.id.device_share)).getText() + "|" + ((TextView) menu.findViewById(R.id.device_qrcode)).getText());
            // OPAQUE from the background's getOpacity means nothing behind the menu shows through.
            assertEquals(PixelFormat.OPAQUE, menu.getBackground().getOpacity());
            Phone.assertShownRowsWorded(menu);
            assertEquals("Rename", ((TextView) menu.findViewById(R.id.scene_control_menu_edit)).getText().toString());
            menu.findViewById(R.id.scene_control_menu_edit).performClick();
            // Rename opens the title editor as the next started activity.
            assertEquals(UpdateTitleActivity.class.getName(), shadowOf(strip).getNextStartedActivity().getComponent().getClassName());
            // an outlet's screen is titled with the outlet's own name
            strip.findViewById(R.id.mul_device2_set).performClick();
            DeviceDetailActivity outlet = Phone.next(strip, DeviceDetailActivity.class);
            // B is the second relay name after the strip's own in Strip,A,B,C, so relay 2's screen
            // carries it.
            assertEquals("B", ((TextView) outlet.findViewById(R.id.commonheadertitle)).getText().toString());
            assertTrue("no idle More", outlet.findViewById(R.id.commonheaderrightbtn).getVisibility() != View.VISIBLE);
            outlet.finish();
            // its status poll must not run on into later tests
            screen.pause().stop().destroy();
            // reopened from the device list, it shows the relays' states the cloud gives before it asks
            hosts.strip.owner = hosts.account.user("kim@example.com").userId;
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            DeviceFragment list = new DeviceFragment();
            // commitNow adds the fragment at once, and one second of main-looper time lets the
            // list fill before its first row is read.
            main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // a finger on the strip's row opens it
            screen = Robolectric.buildActivity(DeviceDetailMulActivity.class,
                    Phone.tapRow(main.get(), ((ListView) list.getView().findViewById(R.id.devicelist)).getChildAt(0))).create();
            // On, Off, On matches relay 2 switched off earlier and relays 1 and 3 left on.
            assertEquals("On|Off|On", ((TextView) screen.get().findViewById(R.id.mul_device1_state)).getText() + "|"
                    + ((TextView) screen.get().findViewById(R.id.mul_device2_state)).getText() + "|" + ((TextView) screen.get().findViewById(R.id.mul_device3_state)).getText());
            // no blank loading band while no command waits
            for (int idle : new int[]{R.id.mul_device1_loading_img, R.id.mul_device4_loading_img, R.id.usb1_loading_img, R.id.usb2_loading_img}) {
                assertEquals(View.GONE, screen.get().findViewById(idle).getVisibility());
            }
            // destroy alone matches a controller that was only created.
            screen.destroy();
            main.pause().stop().destroy();
            // a four-relay strip with relays 2 and 4 on at the strip reads them On; a tap turns relay 4 off at the strip
            hosts.strip.outlets = 4;
            // Relays 2 and 4 are open at the strip and 1 and 3 closed, the opposite of the
            // all-closed isOpen extra below.
            hosts.strip.state.put("relay1", "close");
            hosts.strip.state.put("relay3", "close");
            hosts.strip.state.put("relay4", "open");
            hosts.strip.state.put("relay2", "open");
            // The stored record changes to version 8 with a name per relay, A to D, and is saved
            // before the screen below is built.
            DeviceModel four = DeviceDao.getDeviceByMac(strip, hosts.strip.mac);
            four.setVersion(8);
            four.setName("Strip,A,B,C,D");
            DeviceDao.updateDevice(Phone.app(), four);
            // isOpen says all four relays are closed, so On for relays 2 and 4 can only come from
            // the strip's answer.
            screen = Robolectric.buildActivity(DeviceDetailMulActivity.class, new Intent()
                    .putExtra("mac", hosts.strip.mac).putExtra("isOpen", "close1,close2,close3,close4,x,x,x,x")).setup();
            TextView relay2 = screen.get().findViewById(R.id.mul_device2_state), relay4 = screen.get().findViewById(R.id.mul_device4_state);
            assertTrue("relays 2 and 4 read On", Phone.idleUntil(() -> "On|On".equals(relay2.getText() + "|" + relay4.getText()), 10));
            screen.get().findViewById(R.id.mul_device4_state_img).performClick();
            // The tap must close relay 4 at the strip, and its label must follow to Off.
            assertTrue("relay 4 off at the strip and read Off", Phone.idleUntil(() -> "close".equals(hosts.strip.state.get("relay4")) && "Off".contentEquals(relay4.getText()), 10));
            screen.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /** From a strip's relay row to its screen, the Timer key lists the timers the strip keeps, each switched as kept. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRelaysTimerKeyListsTheStripsOwnTimers() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            hosts.strip.outlets = 3;
            Phone.stored(hosts.strip, 7, "Strip,A,B,C");
            // Three timers keyed 3, 5 and 7, each carrying y or n as the second part of its entry;
            // the split keeps the part before the first # as the map key.
            for (String t : new String[] {"3#y", "5#n", "7#y"}) {
                hosts.strip.timers.put(t.split("#")[0], "alarm#" + t + "#06:30:00#y#07:00:00#y#1,2,3,4,5,6,7#set#relay");
            }
            assertTrue(Phone.cloudLogin());
            ActivityController<DeviceDetailMulActivity> screen = Robolectric.buildActivity(DeviceDetailMulActivity.class, new Intent()
                    .putExtra("mac", hosts.strip.mac).putExtra("isOpen", "close1,close2,close3,x,x,x")).setup();
            screen.get().findViewById(R.id.mul_device2_set).performClick();
            DeviceDetailActivity outlet = Phone.next(screen.get(), DeviceDetailActivity.class);
            // the list opens once the strip's timers are in; a touch before it asks again
            assertTrue(Phone.idleUntil(() -> {
                outlet.findViewById(R.id.device_detail_timer_btn).performClick();
                return shadowOf(outlet).peekNextStartedActivity() != null;
            }, 10));
            ListView rows = Phone.next(outlet, TimerActivity.class).findViewById(R.id.timer_listview);
            StringBuilder listed = new StringBuilder();
            // Each row is scrolled into view and the looper idled so its view exists; getChildAt
            // takes the index relative to the first visible position.
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                rows.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                listed.append(((Map<?, ?>) rows.getAdapter().getItem(i)).get("timerid")).append(((SwitchButton)
                        rows.getChildAt(i - rows.getFirstVisiblePosition()).findViewById(R.id.timeset_en)).isChecked() ? "y" : "n");
            }
            // Ids in list order, each followed by its switch state: 3 y, 5 n, 7 y, as the timers
            // were put.
            assertEquals("3y5n7y", listed.toString());
            screen.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void withoutTheCloudARelayAndAUsbPortSwitchOverTheLan() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            hosts.strip.outlets = 3;
            DeviceModel m = Phone.stored(hosts.strip, 7, "Strip,A,B,C");
            // This test makes no cloudLogin, and the stored IP is the loopback address.
            m.setIp("127.0.0.1");
            DeviceDao.updateDevice(Phone.app(), m);

            ActivityController<DeviceDetailMulActivity> screen = Robolectric.buildActivity(DeviceDetailMulActivity.class, new Intent()
                    .putExtra("mac", hosts.strip.mac).putExtra("isOpen", "close1,close2,close3,x,x,x")).setup();
            DeviceDetailMulActivity strip = screen.get();
            strip.findViewById(R.id.mul_device3_state_img).performClick();
            // Relay 3 must open in the stored status, with a limit of 15 here.
            assertTrue(Phone.idleUntil(() -> "close1,close2,open3,unlock1,unlock2,unlock3".equals(DeviceDao.getDeviceByMac(strip, hosts.strip.mac).getStatus()), 15));
            strip.findViewById(R.id.usb_state2_img).performClick();
            // USB port 2 is checked at the strip's state rather than in the stored record.
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.strip.state.get("usb2")), 15));
            screen.pause().stop().destroy();
        }
    }

    /** All on that nothing answers (no cloud, no strip on the LAN): at the 12 s timeout every relay is released, its spinner gone. */
    @Test
    public void allOnThatNothingAnswersReleasesEveryRelayAtTheTimeout() throws Exception {
        Phone.setUp();
        // No Hosts are started; the record comes from a hosts.Device built with a mac, password
        // and hardware version, and its IP is set to loopback.
        DeviceModel m = Phone.stored(new hosts.Device("28-d9-8a-00-00-02", "strippwd2", "hv2"), 7, "Strip,A,B,C");
        m.setIp("127.0.0.1");
        DeviceDao.updateDevice(Phone.app(), m);
        ActivityController<DeviceDetailMulActivity> screen = Robolectric.buildActivity(DeviceDetailMulActivity.class, new Intent()
                .putExtra("mac", m.getMac()).putExtra("isOpen", "close1,close2,close3,x,x,x")).setup();
        DeviceDetailMulActivity strip = screen.get();
        strip.findViewById(R.id.mul_all_open).performClick();
        // One idle runs the click's work, after which relay 3's image is no longer clickable while
        // the command waits.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(strip.findViewById(R.id.mul_device3_state_img).isClickable());
        // Released once every check holds together: relays 1 and 3 clickable again and relay 3's
        // spinner gone, within a limit of 20 that spans the 12 s timeout.
        assertTrue(Phone.idleUntil(() -> strip.findViewById(R.id.mul_device1_state_img).isClickable()
                && strip.findViewById(R.id.mul_device3_state_img).isClickable()
                && strip.findViewById(R.id.mul_device3_loading_img).getVisibility() == View.GONE, 20));
        screen.pause().stop().destroy();
    }
}
