package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.brilavel.smartknorns.database.model.DelayModel;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Timer data of a device from its cloud reply "...%...%...%check#N|entry|entry...%...", each entry
 * "id#enable#openTime#openEnable#closeTime#closeEnable#week#relay". Timers come out in the LAN
 * layout that TimerUtil reads ("alarm#id#y|n#open#openEn#close#closeEn#week#relay", the enable flag
 * y|n as TimerBean.toCMD sends it); the entry with id 1023 is the delay (miniDelayStr / DelayNewModel).
 */
public class Smart2GetInfoUtil {
	/** Count of timers read by the last LAN query (MulDeviceTimerThread). */
	public static int allTimerLength = 0;
	private static final String DELAY_ID = "1023";

	public static DeviceInfoModel getMiniSmart2Info(String backMsg, boolean isDirect, DeviceModel model) {
		DeviceInfoModel info = new DeviceInfoModel();
		info.setDelayTime("");
		String[] fields = backMsg.split("%");
		if (fields.length < 4 || !fields[3].startsWith("check#")) {
			// a set answer "...%alarm#...#set#<what>%tack" lists the entry it keeps, as it was sent
			info.setTimerList(fields.length < 4 ? new String[0] : fields[3].split("\\|"));
			return info;
		}
		String[] entries = fields[3].split("\\|");
		List<String> timers = new ArrayList<String>();
		for (int i = 1; i < entries.length; i++) {
			String[] f = entries[i].split("#");
			if (f.length < 7) {
				continue;
			}
			if (DELAY_ID.equals(f[0])) {
				info.setMiniDelayStr(entries[i]);
				info.setDelayNewModel(MiniUtil.getDelayNewModel(entries[i]));
				info.setShowMiniDelay("y".equals(f[1]) ? "y" : "n");
				// the screens read the next delay action as "<time>----y|n" (open or close), as the LAN query gives it
				DelayModel delay = MiniUtil.getNearTime("alarm#" + entries[i]);
				if (delay.getDelayOpenLongTime() > 0 || delay.getDelayCloseLongTime() > 0) {
					boolean openFirst = delay.getDelayOpenLongTime() > 0 && (delay.getDelayCloseLongTime() == 0
							|| delay.getDelayOpenLongTime() < delay.getDelayCloseLongTime());
					info.setDelayTime(openFirst ? delay.getDelayOpenRealTime() + "----y" : delay.getDelayCloseRealTime() + "----n");
				}
			} else {
				timers.add("alarm#" + f[0] + "#" + f[1] + "#" + f[2] + "#" + f[3] + "#"
						+ f[4] + "#" + f[5] + "#" + f[6] + (f.length > 7 ? "#" + f[7] : ""));
			}
		}
		info.setTimerList(timers.toArray(new String[0]));
		info.setTimerListLength(timers.size());
		return info;
	}

	public static DeviceInfoModel getSmart2Info(Context context, String backMsg, String mac, String pwd, String allCmd,
			boolean isDirect, DeviceModel model) {
		return getMiniSmart2Info(backMsg, isDirect, model);
	}

	/** type ("fox_usb", "fox_light") names the screen asking. */
	public static DeviceInfoModel getFoxTimerInfo(Context context, String backMsg, String mac, String pwd, String allCmd,
			boolean isDirect, DeviceModel model, String type) {
		return getMiniSmart2Info(backMsg, isDirect, model);
	}
}
