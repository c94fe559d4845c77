/*
 * Checks how SceneTriggerFactory turns trigger view objects into request DTOs. A schedule
 * trigger's seven repeat flags are shifted into the server's days when the local time falls on
 * another day in UTC, and ScheduleUtils shifts them back. An environment-sensor trigger becomes a
 * device trigger whose id joins its trigger id and value. The default time zone is swapped only
 * for the schedule part and is restored in a finally block.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilavel.smartknorns.activity.scene.model.dto.DeviceTriggerDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.ScheduleTriggerDTO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.EnviSensorTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.ScheduleTriggerVO;
import com.brilavel.smartknorns.activity.scene.utils.ScheduleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SceneTriggerFactoryTest {

    @Test
    public void timeTriggersTravelInServerWeekdaysAndDeviceTriggersAsIdAndValue() {
        // The zone is saved first so the finally block can put it back even when an assertion
        // fails. Without that, later tests in the same JVM would run under Shanghai time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // Monday 2021-03-01 02:00 in Shanghai is still Sunday in UTC
            ScheduleTriggerVO monday = new ScheduleTriggerVO();
            monday.setTriggerId(101);
            // The value is a start time in milliseconds, then a '#', then seven repeat flags; here
            // only the first flag is set.
            monday.setTriggerValue("1614535200000#1000000");
            ScheduleTriggerDTO time = (ScheduleTriggerDTO) SceneTriggerFactory.createTriggerDTO(monday, 0);
            // The early-morning local time falls on the day before in UTC, so the set flag moves
            // from the first place to the last.
            assertEquals("0000001", time.getRepeat());
            // Converting back from the DTO's start time must give the flags the user picked.
            assertEquals("1000000", ScheduleUtils.fixBackRepeatDateByTimezone(time.getStartTime(), time.getRepeat()));
            // Monday 20:00 is Monday in UTC too
            monday.setTriggerValue("1614600000000#1000100");
            // An evening time stays on the same day in UTC, so the flags pass through unchanged.
            assertEquals("1000100", ((ScheduleTriggerDTO) SceneTriggerFactory.createTriggerDTO(monday, 0)).getRepeat());
        } finally {
            TimeZone.setDefault(zone);
        }
        EnviSensorTriggerVO warm = new EnviSensorTriggerVO();
        warm.setTriggerId(10);
        warm.setTriggerValue("26");
        warm.setSuperDeviceMac("28-d9-8a-00-00-a5");
        warm.setDeviceMac("00158d00t1");
        // The second argument becomes the DTO's sequence. The trigger id and value are joined with
        // an underscore, so 10 and 26 give 10_26, and the two MACs map to deviceMac and
        // zigbeeLongAddr.
        DeviceTriggerDTO device = (DeviceTriggerDTO) SceneTriggerFactory.createTriggerDTO(warm, 2);
        assertTrue("10_26".equals(device.getTriggerId()) && "28-d9-8a-00-00-a5".equals(device.getDeviceMac())
                && "00158d00t1".equals(device.getZigbeeLongAddr()) && device.getSequence() == 2);
    }
}
