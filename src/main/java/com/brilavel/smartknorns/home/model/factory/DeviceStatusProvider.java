/*
 * Maps a numeric device type plus status strings to a DeviceStatus object for three device
 * families: plain devices, ZigBee nodes and remote controls. Each method is a switch, and every
 * branch, including default, assigns a value, so none returns null. Unknown types get NoneStatus.
 * The same code means different things across methods: for example, 12 is a plug in
 * provideDeviceStatus but a motor in provideZigBeeDeviceStatus, and 3 is a plug, an environment
 * sensor and a motor respectively. Callers must pick the method that matches the device's family.
 * ZigBee statuses are '&'-separated strings, and several branches use only the part after the
 * first '&'.
 */
package com.brilavel.smartknorns.home.model.factory;

import android.content.Context;

import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;
import com.brilavel.smartknorns.home.model.vo.status.AlarmDetectorStatus;
import com.brilavel.smartknorns.home.model.vo.status.AlarmSensorStatus;
import com.brilavel.smartknorns.home.model.vo.status.AlarmStatus;
import com.brilavel.smartknorns.home.model.vo.status.Alarming;
import com.brilavel.smartknorns.home.model.vo.status.DataSensorStatus;
import com.brilavel.smartknorns.home.model.vo.status.Disarm;
import com.brilavel.smartknorns.home.model.vo.status.DoorSensorStatus;
import com.brilavel.smartknorns.home.model.vo.status.EnvSensorStatus;
import com.brilavel.smartknorns.home.model.vo.status.LightOff;
import com.brilavel.smartknorns.home.model.vo.status.LightOn;
import com.brilavel.smartknorns.home.model.vo.status.LightStatus;
import com.brilavel.smartknorns.home.model.vo.status.MotionSensorStatus;
import com.brilavel.smartknorns.home.model.vo.status.MotorStatus;
import com.brilavel.smartknorns.home.model.vo.status.MutiSwitchStatus;
import com.brilavel.smartknorns.home.model.vo.status.NoneStatus;
import com.brilavel.smartknorns.home.model.vo.status.PlugOff;
import com.brilavel.smartknorns.home.model.vo.status.PlugOn;
import com.brilavel.smartknorns.home.model.vo.status.PlugStatus;
import com.brilavel.smartknorns.home.model.vo.status.RecordStatus;
import com.brilavel.smartknorns.home.model.vo.status.SwitchButtonStatus;
import com.brilavel.smartknorns.home.model.vo.status.WallSwitchBottomOff;
import com.brilavel.smartknorns.home.model.vo.status.WallSwitchBottomOn;
import com.brilavel.smartknorns.home.model.vo.status.WallSwitchLeftOff;
import com.brilavel.smartknorns.home.model.vo.status.WallSwitchLeftOn;
import com.brilavel.smartknorns.home.model.vo.status.WallSwitchRightOff;
import com.brilavel.smartknorns.home.model.vo.status.WallSwitchRightOn;
import com.brilavel.smartknorns.home.model.vo.status.WallSwitchTopOff;
import com.brilavel.smartknorns.home.model.vo.status.WallSwitchTopOn;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatusProvider {
    /**
     * hasTrigger alone picks the on/off variant. The status string is passed on only for the light
     * and alarm types.
     */
    public static DeviceStatus provideDeviceStatus(int type, String hasTrigger, String status) {
        DeviceStatus deviceStatus = null;
        switch (type) {
            case 3:
            case 4:
                SwitchStatus switchStatus = new PlugOff();
                // Only an exact, case-sensitive "open" yields on. Null or any other value yields
                // off.
                if (hasTrigger != null && hasTrigger.equals("open")) {
                    switchStatus = new PlugOn();
                }
                deviceStatus = new PlugStatus(switchStatus);
                break;
            // Types 9, 500 and 13 are listed but produce the same NoneStatus as default.
            case 9:
                deviceStatus = new NoneStatus();
                break;
            case 500:
                deviceStatus = new NoneStatus();
                break;
            case 60:
            case 63:
            case 65:
            case 406:
                SwitchStatus lightStatus = new LightOff();
                if (hasTrigger != null && hasTrigger.equals("open")) {
                    lightStatus = new LightOn();
                }
                // The raw status string is also stored on the light status, so detail beyond
                // on/off is kept.
                deviceStatus = new LightStatus(lightStatus);
                ((LightStatus) deviceStatus).setStatus(status);
                break;
            case 18:
            case 12:
            case 14:
                SwitchStatus plugStatus = new PlugOff();
                if (hasTrigger != null && hasTrigger.equals("open")) {
                    plugStatus = new PlugOn();
                }
                deviceStatus = new PlugStatus(plugStatus);
                break;
            case 19:
                SwitchStatus alarmStatus = new Disarm();
                if (hasTrigger != null && hasTrigger.equals("open")) {
                    alarmStatus = new Alarming();
                }
                // hasTrigger chooses Alarming or Disarm, while the raw status string goes to
                // setHasTrigger on the wrapper.
                deviceStatus = new AlarmStatus(alarmStatus);
                ((AlarmStatus) deviceStatus).setHasTrigger(status);
                break;
            case 13:
                deviceStatus = new NoneStatus();
                break;
            default:
                deviceStatus = new NoneStatus();
                break;
        }
        return deviceStatus;
    }

    /**
     * 在这个方法里面要注意设备的状态要区分线上线下，所以有必要时要截取
     */
    public static DeviceStatus provideZigBeeDeviceStatus(Context context, int type, String irNetWorkStatus, String zigbeeStatus) {
        DeviceStatus deviceStatus = null;
        // Branches read zigbeeStatus, except plugs, which use irNetWorkStatus as their on/off
        // flag.
        switch (type) {
            case 12:
                /**电机*/
                String motorStatus = "0";
                int schedule = 0;
                // Only the second '&' part is read, as the motor schedule. "x&0" gives motor
                // status "3" with schedule 0, and "x&101" gives "0" with schedule 101. "x&40"
                // gives "1" with schedule 40. Null, "&&" or a string with no second part leaves
                // "0" with schedule 0.
                if (zigbeeStatus != null && !"&&".equals(zigbeeStatus)) {
                    String[] status_arr = zigbeeStatus.split("&");
                    if (status_arr.length > 1) {
                        String schedule_str = status_arr[1];
                        // The schedule is parsed before the string comparisons, so a non-numeric
                        // second part such as "x&ab" throws NumberFormatException out of this
                        // method.
                        schedule = Integer.parseInt(status_arr[1]);
                        if ("0".equals(schedule_str)) {
                            motorStatus = "3";
                        }else if("101".equals(schedule_str)){
                            motorStatus = "0";
                        } else {
                            motorStatus = "1";
                        }

                    }

                } else {
                    motorStatus = "0";
                }
                deviceStatus = new MotorStatus(motorStatus, schedule);
                break;
            case 6:
            case 4:
                /**插座*/
                SwitchStatus switchStatus = new PlugOff();
                // Only an exact "open" in irNetWorkStatus gives PlugOn. Null or any other value
                // gives PlugOff.
                if (irNetWorkStatus != null && irNetWorkStatus.equals("open")) {
                    switchStatus = new PlugOn();
                }
                deviceStatus = new PlugStatus(switchStatus);
                break;
            case 7:
                /**开关,两路*/
                List<SwitchStatus> wallSwitchStatusList1 = new ArrayList<>(2);
                // The prefix before the first '&' is dropped. For example, "x&on,off" becomes
                // "on,off". A string without '&' is used as it is.
                if (zigbeeStatus != null && !"&&".equals(zigbeeStatus)) {
                    String[] status_arr = zigbeeStatus.split("&");
                    if (status_arr.length > 1) {
                        zigbeeStatus = status_arr[1];
                    }
                }

                // At least two comma parts are needed, otherwise the list stays empty. "on,off"
                // gives top on and bottom off, each matched case-insensitively against "on".
                if (zigbeeStatus != null && !"&&".equals(zigbeeStatus) && zigbeeStatus.split(",").length > 1) {
                    if ("on".equalsIgnoreCase(zigbeeStatus.split(",")[0])) {
                        wallSwitchStatusList1.add(new WallSwitchTopOn());
                    } else {
                        wallSwitchStatusList1.add(new WallSwitchTopOff());
                    }
                    if ("on".equalsIgnoreCase(zigbeeStatus.split(",")[1])) {
                        wallSwitchStatusList1.add(new WallSwitchBottomOn());
                    } else {
                        wallSwitchStatusList1.add(new WallSwitchBottomOff());
                    }
                }
                deviceStatus = new MutiSwitchStatus(wallSwitchStatusList1);
                break;
            case 8:
                /**开关，三路*/
                List<SwitchStatus> wallSwitchStatusList = new ArrayList<>(3);
                // The same '&' stripping as the two-gang case applies.
                if (zigbeeStatus != null && !"&&".equals(zigbeeStatus)) {
                    String[] status_arr = zigbeeStatus.split("&");
                    if (status_arr.length > 1) {
                        zigbeeStatus = status_arr[1];
                    }
                }
                // Three comma parts are required, read in the order top, left, right. "on,off,ON"
                // gives top on, left off and right on. With fewer parts the list is empty.
                if (zigbeeStatus != null && !"&&".equals(zigbeeStatus) && zigbeeStatus.split(",").length > 2) {
                    if ("on".equalsIgnoreCase(zigbeeStatus.split(",")[0])) {
                        wallSwitchStatusList.add(new WallSwitchTopOn());
                    } else {
                        wallSwitchStatusList.add(new WallSwitchTopOff());
                    }
                    if ("on".equalsIgnoreCase(zigbeeStatus.split(",")[1])) {
                        wallSwitchStatusList.add(new WallSwitchLeftOn());
                    } else {
                        wallSwitchStatusList.add(new WallSwitchLeftOff());
                    }
                    if ("on".equalsIgnoreCase(zigbeeStatus.split(",")[2])) {
                        wallSwitchStatusList.add(new WallSwitchRightOn());
                    } else {
                        wallSwitchStatusList.add(new WallSwitchRightOff());
                    }
                }
                deviceStatus = new MutiSwitchStatus(wallSwitchStatusList);
                break;
            case 9:
            case 10:
            case 11:
                /**报警传感器*/
                RecordStatus sensorStatus = new AlarmSensorStatus();
                sensorStatus.parseMessageFromMinaBack(context, zigbeeStatus);
                deviceStatus = new AlarmDetectorStatus(sensorStatus);
                break;
            case 1:
                /**人体传感器*/
                RecordStatus motionSensorStatus = new MotionSensorStatus();
                motionSensorStatus.parseMessageFromMinaBack(context, zigbeeStatus);
                deviceStatus = new DataSensorStatus(motionSensorStatus);
                break;
            case 2:
                /**门传感器*/
                RecordStatus doorSensorStatus = new DoorSensorStatus();
                doorSensorStatus.parseMessageFromMinaBack(context, zigbeeStatus);
                deviceStatus = new DataSensorStatus(doorSensorStatus);
                break;
            case 3:
                /**环境传感器*/
                RecordStatus envSensorStatus = new EnvSensorStatus();
                envSensorStatus.parseMessageFromMinaBack(context, zigbeeStatus);
                deviceStatus = new DataSensorStatus(envSensorStatus);
                break;
            case 5:
                /**
                 * 按钮
                 * */
                RecordStatus switchButtonStatus = new SwitchButtonStatus();
                switchButtonStatus.parseMessageFromMinaBack(context, zigbeeStatus);
                deviceStatus = new DataSensorStatus(switchButtonStatus);
                break;
            default:
                deviceStatus = new NoneStatus();
                break;
        }

        return deviceStatus;
    }

    /**
     * Only types 3 and 9 build a status from the string, as a MotorStatus. Every other listed code
     * returns the same NoneStatus as default.
     */
    public static DeviceStatus provideRemoteControlStatus(int type, String status) {
        DeviceStatus deviceStatus = null;
        switch (type) {
            case 3:
                deviceStatus = new MotorStatus(status);
                break;
            case 4:
                deviceStatus = new NoneStatus();
                break;
            case 9:
                deviceStatus = new MotorStatus(status);
                break;
            case 13:
                deviceStatus = new NoneStatus();
                break;
            case 2:
                deviceStatus = new NoneStatus();
                break;
            case 1:
                deviceStatus = new NoneStatus();
                break;
            case 14:
                deviceStatus = new NoneStatus();
                break;
            default:
                deviceStatus = new NoneStatus();
                break;
        }
        return deviceStatus;
    }
}
