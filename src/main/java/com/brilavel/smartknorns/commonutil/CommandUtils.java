package com.brilavel.smartknorns.commonutil;

import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.TimerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Timer and delay commands of ZigBee nodes ("...%operate#<node type>#<long address>#alarm#...%zigbee")
 * and the node's timer reply ("...%check#N|entry|entry...%...", each entry
 * "id#enable#openTime#openEnable#closeTime#closeEnable#week#relay", id 1023 being the delay).
 */
public class CommandUtils {
	private static final String DELAY_ID = "1023";

	private static String yn(boolean b) {
		return b ? "y" : "n";
	}

	/** Sets the timer at index of diModel's timing list on the node. */
	public static String buildTimerSetCmd(String nodeType, DeviceInfoModel diModel, int index, String phoneMac, String pwd) {
		TimerModel t = diModel.getTimingList().get(index);
		String id = t.getMsgId() != null && !t.getMsgId().isEmpty() ? t.getMsgId() : String.valueOf(index + 1);
		String entry = id + "#" + yn(t.isEnable()) + "#" + t.getOpenTime() + "#" + yn(t.isOpenEnable()) + "#"
				+ t.getCloseTime() + "#" + yn(t.isCloseEnable()) + "#" + t.getWeek();
		return "wan_phone%" + phoneMac + "%" + pwd + "%operate#" + nodeType + "#" + diModel.getNodeLongAddress()
				+ "#alarm#set#" + entry + "%zigbee";
	}

	/** cmd is the delay entry ("alarm#1023#..."). */
	public static String buildDelaySetCmd(String nodeType, String longAddress, String cmd, String phoneMac, String pwd) {
		return "wan_phone%" + phoneMac + "%" + pwd + "%operate#" + nodeType + "#" + longAddress + "#" + cmd + "%zigbee";
	}

	/**
	 * Timers (timingList, and timerList as "alarm#id#y|n#open#openEn#close#closeEn#week") and delay
	 * (delayNewModel, delayModel, miniDelayStr) of a node's timer reply.
	 */
	public static DeviceInfoModel parseTimerCmd(String res) {
		DeviceInfoModel info = new DeviceInfoModel();
		List<TimerModel> timers = new ArrayList<TimerModel>();
		List<String> timerList = new ArrayList<String>();
		String[] fields = res.split("%");
		if (fields.length > 3) {
			String[] entries = fields[3].split("\\|");
			for (int i = 1; i < entries.length; i++) {
				String[] f = entries[i].split("#");
				if (f.length < 7) {
					continue;
				}
				if (DELAY_ID.equals(f[0])) {
					info.setMiniDelayStr(entries[i]);
					info.setDelayNewModel(MiniUtil.getDelayNewModel(entries[i]));
					info.setDelayModel(MiniUtil.getNearTime("alarm#" + entries[i]));
					continue;
				}
				TimerModel t = new TimerModel();
				t.setMsgId(f[0]);
				t.setEnable("y".equals(f[1]));
				t.setOpenTime(f[2]);
				t.setOpenEnable("y".equals(f[3]));
				t.setCloseTime(f[4]);
				t.setCloseEnable("y".equals(f[5]));
				t.setWeek(f[6]);
				timers.add(t);
				timerList.add("alarm#" + f[0] + "#" + f[1] + "#" + f[2] + "#" + f[3] + "#"
						+ f[4] + "#" + f[5] + "#" + f[6]);
			}
		}
		info.setTimingList(timers);
		info.setTimerList(timerList.toArray(new String[0]));
		return info;
	}
}
