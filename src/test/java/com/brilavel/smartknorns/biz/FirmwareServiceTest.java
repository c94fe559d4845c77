/*
 * Checks both ways FirmwareService reports firmware versions. The all-devices query hands one
 * entry per stored device to a listener. The single-device check posts a MSG_CHECK_PLUG_VERSION
 * message whose map carries the new version and its notes. The strip host is given a newer version
 * and release notes, so both paths have an update to report.
 */
package com.brilavel.smartknorns.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.biz.bean.DeviceVersionBean;
import com.brilavel.smartknorns.database.model.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class FirmwareServiceTest {

    @Test
    public void versionsOfAllDevicesAndReleaseNotesOfOne() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            hosts.strip.newSoftVersion = "1.2.0";
            hosts.strip.releaseNotes = "Faster";
            Phone.stored(hosts.plug, 18, "Desk plug");
            DeviceModel strip = Phone.stored(hosts.strip, 4, "Strip");

            // Results arrive asynchronously, so the listener fills this list while the test idles
            // until both stored devices have an entry; onGetFail throws so that a failure stops
            // the test.
            List<DeviceVersionBean> versions = new ArrayList<>();
            new FirmwareService(Phone.app()).getAllFirmwareVersionInfo(new FirmwareService.GetAllFirmwareVersionListener() {
                public void onGetSuccess(List<DeviceVersionBean> list) {
                    versions.addAll(list);
                }

                public void onGetFail(String info) {
                    throw new AssertionError(info);
                }
            });
            assertTrue(Phone.idleUntil(() -> versions.size() == 2, 10));
            // Entries are expected in the order the devices were stored, so index 1 is the strip;
            // its update flag is 1 because the host offers 1.2.0.
            DeviceVersionBean last = versions.get(1);
            assertEquals(hosts.strip.mac + " 1 1.2.0 Faster", last.getMac() + " " + last.getUpdateFlag() + " "
                    + last.getNewSoftVer() + " " + last.getUpdateContent());

            List<Map<String, Object>> notes = new ArrayList<>();
            // The callback only collects the version message, and the add returns true so that
            // message counts as handled; any other code returns false.
            Handler handler = new Handler(Looper.getMainLooper(), m -> m.what == FirmwareService.MSG_CHECK_PLUG_VERSION
                    && notes.add((Map<String, Object>) m.obj));
            new FirmwareService(Phone.app(), strip, "", handler).checkDeviceVersion();
            assertTrue(Phone.idleUntil(() -> notes.size() == 1, 10));
            assertEquals("1.2.0 Faster", notes.get(0).get("softwarenew") + " " + notes.get(0).get("versioncontent"));
        }
    }
}
