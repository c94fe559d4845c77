package com.brilavel.smartknorns.commonutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.LinkageDetailModel;
import com.brilavel.smartknorns.database.model.LinkageModel;
import com.brilavel.smartknorns.database.model.LinkageTempModel;
import com.brilavel.smartknorns.database.model.SceneDetailModel;
import com.eques.plug.R;

import net.tsz.afinal.FinalDb;

import java.util.List;
import java.util.Random;

/**
 * Linkages (scenes run by a device condition). A condition sent to the host device reads
 * "<mac>#<pwd>#<trigger number>#<val1>#<val2>#<repeat>#<set|unset>"; an action
 * "<mac>#<pwd>#<device type>#<action>#<delay s>". A stored condition (LinkageDetailModel) keeps the
 * trigger's device as "<mac>:<kind>" (kind timer, body, rf, doorbell<bell mac>, plc, mc,
 * deviceState, hum, lum, temp), its value in val1 ("open,close" for a time section) and its repeat
 * in val2.
 */
public class LinkageUtil {
	/** Door magnet opens / closes; plug turns on / off. */
	public static final String MC_OPEN = "35";
	public static final String MC_CLOSE = "36";
	public static final String DEVICE_OPEN = "37";
	public static final String DEVICE_CLOSE = "38";
	/** Environment sensor of a kit gateway: temperature and humidity trigger numbers. */
	private static final String KIT_TEMP = ",70,71,72,73,";
	private static final String KIT_HUM = ",74,75,76,77,";
	/** A device's timer (getTrigNum type 0). */
	private static final String TIMER = ",1,2,3,4,5,6,7,8,9,10,";
	/** Kinds in the order of the virtual linkage types 1..10 (the linkType order fragment.HomeSceneFragment reads back). */
	private static final String[] KINDS = {":timer", ":body", ":temp", ":hum", ":lum", ":mc", ":deviceState", ":rf", ":plc", ":doorbell"};
	private static final String[] KIND_NAMES = {"Timer", "Body sensor", "Temperature", "Humidity", "Light", "Door magnet",
			"Plug", "Magic button", "Homeplug", "Doorbell"};
	private static final int[] KIND_IMAGES = {R.drawable.linkage_list_clock_pressed, R.drawable.linkage_list_body_pressed,
			R.drawable.linkage_list_temp_pressed, R.drawable.linkage_list_hum, R.drawable.linkage_list_lum,
			R.drawable.scene_linkage_list_door_pressed, R.drawable.scene_linkage_list_device_pressed, R.drawable.linkage_list_rf_pressed,
			R.drawable.linkage_list_plc_pressed, R.drawable.linkage_list_doorbell_pressed};

	private static List<LinkageDetailModel> details(Context context, String where, Object... values) {
		return FinalDb.create(context, false).findAllByWhere(LinkageDetailModel.class, where, null, values);
	}

	/** A new linkage number. */
	public static String getRandom() {
		return String.valueOf(100000 + new Random().nextInt(900000));
	}

	public static boolean isNullLinkageInfo(LinkageModel model) {
		return model == null || model.getLinkageNum() == null || model.getLinkageNum().isEmpty();
	}

	public static boolean isKitTempTrigNum(String trigNum) {
		return KIT_TEMP.contains("," + trigNum + ",");
	}

	public static boolean isKitHumTrigNum(String trigNum) {
		return KIT_HUM.contains("," + trigNum + ",");
	}

	public static boolean isTimerTrigNum(String trigNum) {
		return TIMER.contains("," + trigNum + ",");
	}

	public static boolean isPCDeviceTrigNum(String trigNum) {
		for (String t : LinkAgeTrigNumUtil.PC_DEVICE_TRIGNUM) {
			if (t.equals(trigNum)) {
				return true;
			}
		}
		return false;
	}

	/** Stored condition for a device's reply line: the linkage's stored row of that tagged mac, or a new one. */
	public static LinkageDetailModel setLinkageDetailModel(Context context, String trigNum, String sceneId, String mac,
			String val, String repeat, String extra) {
		LinkageDetailModel model = new LinkageDetailModel();
		List<LinkageDetailModel> old = details(context, "linkageId=? and mac=?", sceneId, mac);
		if (old != null && !old.isEmpty()) {
			model = old.get(0);
		}
		DeviceModel device = DeviceDao.getDeviceByMac(context, getMac(mac, ":"));
		model.setLinkageId(sceneId);
		model.setMac(mac);
		model.setPwd(device != null ? device.getPassword() : "");
		model.setTrigNum(trigNum);
		model.setVal1(val);
		model.setVal2(repeat);
		model.setTimer1(extra);
		return model;
	}

	public static LinkageModel setLinkageModel(Context context, List<String> trigNums, String sceneId, String linkageNum) {
		LinkageModel model = new LinkageModel();
		model.setSceneId(sceneId);
		// the number without the "#save"/"#update" of the command: callers add those again
		model.setLinkageNum(linkageNum.split("#")[0]);
		return model;
	}

	public static LinkageTempModel setLinkageTemp(LinkageTempModel model, String trignum, String result, String repart,
			String type, String linkageInfo) {
		if (model == null) {
			model = new LinkageTempModel();
		}
		model.setTrignum(trignum);
		model.setResult(result);
		model.setRepart(repart);
		model.setType(type);
		model.setLinkageInfo(linkageInfo);
		return model;
	}

	/** One condition line of the linkage command. */
	public static String getLinkageChange(LinkageTempModel model, String mac, String pwd) {
		return mac + "#" + pwd + "#" + model.getTrignum() + "#" + model.getResult() + "#" + model.getRepart() + "#"
				+ model.getType() + "#" + model.getLinkageInfo();
	}

	/** "%"-led unset lines for every stored condition (to drop them before new ones). */
	public static String getDeleteConditions(Context context, List<LinkageDetailModel> details) {
		StringBuilder sb = new StringBuilder();
		if (details != null) {
			for (LinkageDetailModel d : details) {
				for (String trig : getTrignum(d).split(",")) {
					sb.append("%").append(getLinkageChange(setLinkageTemp(null, trig, "none", "none", "none", "unset"),
							getMac(d), d.getPwd()));
				}
			}
		}
		return sb.toString();
	}

	/** The actions of the scene, "%"-joined. */
	public static String getActionCmd(Context context, List<SceneDetailModel> details, FinalDb db) {
		StringBuilder sb = new StringBuilder();
		for (SceneDetailModel d : details) {
			DeviceModel device = DeviceDao.getDeviceByMac(context, d.getMac());
			sb.append(sb.length() == 0 ? "" : "%").append(d.getMac()).append("#")
					.append(device != null ? device.getPassword() : "").append("#").append(d.getType()).append("#")
					.append(d.getAction()).append("#").append(d.getHour() * 3600 + d.getMinute() * 60 + d.getSecond());
		}
		return sb.toString();
	}

	/**
	 * A trigger number of the kind (0 timer, 6 a plug turning on (isNew) or off: DEVICE_OPEN /
	 * DEVICE_CLOSE, else a device condition) that no stored condition of the device uses; "none"
	 * when all are taken.
	 */
	public static String getTrigNum(Context context, int type, boolean isSet, boolean isNew, String mac) {
		List<LinkageDetailModel> used = details(context, "mac like ?", getMac(mac, ":") + "%");
		int from = type == 0 ? 1 : type == 6 ? Integer.parseInt(isNew ? DEVICE_OPEN : DEVICE_CLOSE) : 11;
		int to = type == 0 ? 10 : type == 6 ? from : 30;
		for (int n = from; n <= to; n++) {
			boolean free = true;
			if (used != null) {
				for (LinkageDetailModel d : used) {
					if (("," + d.getTrigNum() + ",").contains("," + n + ",")) {
						free = false;
						break;
					}
				}
			}
			if (free) {
				return String.valueOf(n);
			}
		}
		return "none";
	}

	public static String getMac(LinkageDetailModel model) {
		return getMac(model.getMac(), ":");
	}

	/**
	 * The device MAC before its kind, whichever kind: callers name the kind they look for, yet may pass
	 * the linkage's first row, which holds its own condition (saveSceneBackTimer takes the timer's MAC
	 * from it).
	 */
	public static String getMac(String mac, String kind) {
		int i = mac.indexOf(":");
		return i < 0 ? mac : mac.substring(0, i);
	}

	public static String getTrignum(LinkageDetailModel model) {
		return model.getTrigNum();
	}

	private static LinkageDetailModel find(List<LinkageDetailModel> details, String kind) {
		if (details != null) {
			for (LinkageDetailModel d : details) {
				if (d.getMac() != null && d.getMac().toLowerCase().contains(kind.toLowerCase())) {
					return d;
				}
			}
		}
		return null;
	}

	private static LinkageTempModel info(List<LinkageDetailModel> details, String kind) {
		LinkageDetailModel d = find(details, kind);
		return d == null ? new LinkageTempModel() : setLinkageTemp(null, d.getTrigNum(), d.getVal1(), d.getVal2(), kind.substring(1), "");
	}

	public static boolean isTimerSectionNull(List<LinkageDetailModel> details) {
		LinkageDetailModel d = find(details, ":timer");
		return d == null || d.getVal1() == null || !d.getVal1().contains(",");
	}

	public static boolean isTimerPointNull(List<LinkageDetailModel> details) {
		LinkageDetailModel d = find(details, ":timer");
		return d == null || d.getVal1() == null || d.getVal1().contains(",");
	}

	public static boolean isBodyNull(List<LinkageDetailModel> details) {
		return find(details, ":body") == null;
	}

	public static boolean isDoorBellNull(List<LinkageDetailModel> details) {
		return find(details, ":rf") == null;
	}

	public static boolean isDoorbellNodeNull(List<LinkageDetailModel> details) {
		return find(details, ":doorbell") == null;
	}

	public static boolean isPlcNull(List<LinkageDetailModel> details) {
		return find(details, ":plc") == null;
	}

	public static boolean isMagnetometerNull(List<LinkageDetailModel> details) {
		return find(details, ":mc") == null;
	}

	public static boolean isDeviceStateNull(List<LinkageDetailModel> details) {
		return find(details, ":deviceState") == null;
	}

	public static boolean isHumNull(List<LinkageDetailModel> details) {
		return find(details, ":hum") == null;
	}

	public static boolean isLumNull(List<LinkageDetailModel> details) {
		return find(details, ":lum") == null;
	}

	public static boolean isTempNull(List<LinkageDetailModel> details) {
		return find(details, ":temp") == null;
	}

	public static LinkageTempModel getLinkageTimer(List<LinkageDetailModel> details) {
		return info(details, ":timer");
	}

	public static LinkageTempModel getLinkageBodyInfo(List<LinkageDetailModel> details) {
		return info(details, ":body");
	}

	public static LinkageTempModel getDoorBellInfo(List<LinkageDetailModel> details) {
		return info(details, ":rf");
	}

	/** A PLC's condition, else a doorbell's (the doorbell screen reads its button here). */
	public static LinkageTempModel getPlcInfo(List<LinkageDetailModel> details) {
		return info(details, isPlcNull(details) ? ":doorbell" : ":plc");
	}

	public static LinkageTempModel getLinkageTrigNumInfo(List<LinkageDetailModel> details) {
		return details == null || details.isEmpty() ? new LinkageTempModel()
				: setLinkageTemp(null, details.get(0).getTrigNum(), details.get(0).getVal1(), details.get(0).getVal2(), "", "");
	}

	public static LinkageTempModel getMagnetometer1Info(List<LinkageDetailModel> details) {
		return info(details, ":mc");
	}

	public static LinkageTempModel getDeviceStateInfo(List<LinkageDetailModel> details) {
		return info(details, ":deviceState");
	}

	public static LinkageTempModel getLinkageHumInfo(List<LinkageDetailModel> details) {
		return info(details, ":hum");
	}

	public static LinkageTempModel getLinkageLumInfo(List<LinkageDetailModel> details) {
		return info(details, ":lum");
	}

	public static LinkageTempModel getLinkageTempInfo(List<LinkageDetailModel> details) {
		return info(details, ":temp");
	}

	/** The scene's linkage: type the virtual type (1..10), linkageInfo "<kind>:<value>"; null without one. */
	public static LinkageTempModel getLinkageInfo(Context context, String sceneId) {
		List<LinkageDetailModel> details = details(context, "linkageId=?", sceneId);
		for (int i = 0; i < KINDS.length; i++) {
			LinkageDetailModel d = find(details, KINDS[i]);
			if (d != null) {
				return setLinkageTemp(null, d.getTrigNum(), d.getVal1(), d.getVal2(), String.valueOf(i + 1),
						KIND_NAMES[i] + ":" + d.getVal1());
			}
		}
		return null;
	}

	public static String getVirtualStr(int type) {
		return type >= 1 && type <= KIND_NAMES.length ? KIND_NAMES[type - 1] : "";
	}

	public static int getVirtualImg(int type) {
		return type >= 1 && type <= KIND_IMAGES.length ? KIND_IMAGES[type - 1] : R.drawable.linkage_list_clock_pressed;
	}

	public static int getVirtualListImg(int type) {
		return getVirtualImg(type);
	}

	/** "HH:mm" of a stored time. */
	public static String getTimer(String time) {
		return TimerUtil.getTime(time);
	}

	public static String getMagnetometerStr(String trigNum) {
		return MC_OPEN.equals(trigNum) ? "open" : MC_CLOSE.equals(trigNum) ? "close" : "";
	}

	/** The light condition as stored ("＞300" / "＜300"). */
	public static String getLumStr(String trigNum, String result) {
		return result;
	}

	/** "on" / "off" of a plug, with the socket for a power strip. */
	public static String getDeviceStateStr(Context context, String trigNum) {
		String on = context.getString(R.string.common_on);
		String off = context.getString(R.string.common_off);
		if (DEVICE_OPEN.equals(trigNum)) {
			return on;
		}
		if (DEVICE_CLOSE.equals(trigNum)) {
			return off;
		}
		String[][] open = {LinkAgeTrigNumUtil.PC_DEVICE_OPEN1, LinkAgeTrigNumUtil.PC_DEVICE_OPEN2, LinkAgeTrigNumUtil.PC_DEVICE_OPEN3};
		String[][] close = {LinkAgeTrigNumUtil.PC_DEVICE_CLOSE1, LinkAgeTrigNumUtil.PC_DEVICE_CLOSE2, LinkAgeTrigNumUtil.PC_DEVICE_CLOSE3};
		int[] sockets = {R.string.socket_1_572, R.string.socket_2_573, R.string.socket_3_571};
		for (int i = 0; i < 3; i++) {
			for (String t : open[i]) {
				if (t.equals(trigNum)) {
					return context.getString(sockets[i]) + " " + on;
				}
			}
			for (String t : close[i]) {
				if (t.equals(trigNum)) {
					return context.getString(sockets[i]) + " " + off;
				}
			}
		}
		return "";
	}

	/** Shows a single-choice list; OK runs btnListener with the choice in chooseListener. */
	public static AlertDialog getBuilder(Context context, String title, String[] items,
			DialogInterface.OnClickListener btnListener, ChoiceOnClickListener chooseListener) {
		return getBuilder(context, title, items, btnListener, chooseListener, 0);
	}

	/** getBuilder with the item checked preselected. */
	public static AlertDialog getBuilder(Context context, String title, String[] items,
			DialogInterface.OnClickListener btnListener, ChoiceOnClickListener chooseListener, int checked) {
		chooseListener.onClick(null, checked);
		return new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, checked, chooseListener)
				.setPositiveButton(context.getString(R.string.confirm), btnListener)
				.setNegativeButton(context.getString(R.string.cancel), null).show();
	}
}
