/*
 * Persisted device record for the afinal table norvoro_device, mostly plain bean fields with
 * getters and setters. setStatus can split an encryption flag out of the incoming status text.
 * setDefaultName picks a localized base name from the device version and then asks DeviceDao for
 * name clashes, so it reads the database before the name is set.
 */
package com.brilavel.smartknorns.database.model;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.database.dao.DeviceDao;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 设备
 */
@Table(name = "norvoro_device")
public class DeviceModel implements Serializable {

	/**
	 * Marked transient so afinal does not map it to a column.
	 */
	@Transient
	public Long serialVersionUID = 0L;

	/**
	 * Primary key stored in the column id.
	 */
	@Id(column = "id")
	private int id;

	private String mac;
	private String ip;
	/**
	 * Starts empty rather than null.
	 */
	private String port = "";
	private String status;

	private String flag;

	private int isOnline;
	private int isDirect;
	private String name;
	private String wifi;

	private String shortCutExists;
	private String password;
	private long time;
	private int version;
	/**
	 * Defaults to 0 until set.
	 */
	private int isFriend = 0;
	private String isAuth = "y"; // 是否可操作 y可以操作 n 不可以操作
	private String shareFlag = "n"; // 是否共享 y 为共享 ； n 没有共享

	private String usbState;

	// 多口设备两个USB口的名称
	private String usbName1;
	private String usbName2;

	// 在智能灯控中，用来记录灯的开关和亮度
	private String lightStatus;
	
	//在eqcloud设备中,表示设备的encryptflag填充加密标志位
	private String encryptFlag;

	private String groupMac;

	public String getEncryptFlag() {
		return encryptFlag;
	}

	public void setEncryptFlag(String encryptFlag) {
		this.encryptFlag = encryptFlag;
	}

	public String getUsbName1() {
		return usbName1;
	}

	public void setUsbName1(String usbName1) {
		this.usbName1 = usbName1;
	}

	public String getUsbName2() {
		return usbName2;
	}

	public void setUsbName2(String usbName2) {
		this.usbName2 = usbName2;
	}

	public String getUsbState() {
		return usbState;
	}

	public void setUsbState(String usbState) {
		this.usbState = usbState;
	}

	public String getLightStatus() {
		return lightStatus;
	}

	public void setLightStatus(String lightStatus) {
		this.lightStatus = lightStatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIp() {
		// Null is returned as an empty string, so callers never get null from this getter.
		return null == ip ? "" : ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String statustemp) {

		// A null status is ignored and the previous status is kept.
		if (statustemp == null)
			return;

		// "状态#1001..." 形式时拆出加密标志位
		if (statustemp.contains("#1001")) {
			// For example on#1001x gives status on and encryptFlag 1001x; only the first two
			// segments are used, so text after a second # is dropped.
			String ss[] = statustemp.split("#");
			statustemp = ss[0];
			String encryptFlagPart = ss[1];
			this.setEncryptFlag(encryptFlagPart);
		}

		// Without #1001 the whole text is stored and encryptFlag is left unchanged.
		this.status = statustemp;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortCutExists() {
		return shortCutExists;
	}

	public void setShortCutExists(String shortCutExists) {
		this.shortCutExists = shortCutExists;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public int getIsDirect() {
		return isDirect;
	}

	public void setIsDirect(int isDirect) {
		this.isDirect = isDirect;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public String getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(String isAuth) {
		this.isAuth = isAuth;
	}
	
	public String getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(String shareFlag) {
		this.shareFlag = shareFlag;
	}

	public void setGroupMac(String groupMac) {
		this.groupMac = groupMac;
	}

	public String getGroupMac() {
		return groupMac;
	}

	/**
	 * 设置设备的默认名称
	 */
	public void setDefaultName(Context ct) {
		// With no Context no resources can be read, so the current name stays as it is.
		if (ct == null)
			return;
		String defaultName = "";
		// Chooses the base name from version; several versions share one string, and any version
		// without a case falls to the default branch.
		switch (version) {
		case DeviceTypeModel.DeviceType_KIT:
			defaultName = ct.getResources().getString(R.string.kit_name);
			break;
		case DeviceTypeModel.DeviceType_MINI_PRO:
			defaultName = ct.getResources().getString(R.string.device_default_name_mini_pro);
			break;
		case DeviceTypeModel.DeviceType_MINI_CN:
			defaultName = ct.getResources().getString(R.string.device_default_name_mini_cn);
			break;
		case DeviceTypeModel.DeviceType_MINI:
			defaultName = ct.getResources().getString(R.string.smart_plug_173);
			break;
		case DeviceTypeModel.DEVICE_TYPE_KCLOSELI:
		case DeviceTypeModel.DEVICE_TYPE_KCLOSELI_360:
			defaultName = ct.getResources().getString(R.string.kcamera_new);
			break;
		case DeviceTypeModel.DeviceType_KLIGHT:
			defaultName = ct.getResources().getString(R.string.init_config_product_name_klight);

			break;
		case DeviceTypeModel.DeviceType_LIGHT_ZAPPER:
			defaultName = ct.getResources().getString(R.string.init_config_product_name_zapper);

			break;
		case DeviceTypeModel.DeviceType_POVOS_HUMI:
		case DeviceTypeModel.DeviceType_POVOS_HUMI2:
			defaultName = ct.getResources().getString(R.string.humidifier_186);
			break;
		case DeviceTypeModel.DeviceType_KIT_PRO:
			defaultName = ct.getResources().getString(R.string.kit_pro_simple_name);
			break;
		case DeviceTypeModel.DeviceType_KBULB:
			defaultName = ct.getString(R.string.k2_light);
			break;
		case DeviceTypeModel.DeviceType_HUB_RC:
			defaultName = ct.getResources().getString(R.string.rc_plug_simple_name);
			break;
		case DeviceTypeModel.DeviceType_HUB_RCL:
			// The only case that uses fixed text instead of a string resource.
			defaultName = "Hub-RCL";
			break;
		case DeviceTypeModel.DeviceType_BRAZIL_MINI:
			defaultName = ct.getResources().getString(R.string.minibr_name);
			break;
		case DeviceTypeModel.DeviceType_VDE_MINI:
			defaultName = ct.getResources().getString(R.string.vde_add_node_mini);
			break;
		case DeviceTypeModel.DeviceType_K1_PRO:
			defaultName = ct.getResources().getString(R.string.k1pro_device_name1);
			break;
		default:
			// Uses the same resource as the MINI case.
			defaultName = ct.getResources().getString(R.string.smart_plug_173);
			break;
		}

		// The count comes from DeviceDao for this version and mac and only decides whether clashes
		// are checked.
		int count = DeviceDao.getDeviceCountByVersion(ct, version, mac);

		// When the count is 0 no lookup is made and the base name is used unchanged.
		if (count > 0) {

			// Starts at 1 and is incremented before use, so the first suffix tried is 2.
			int index = 1;

			String tempName = defaultName;

			// 名称重复时依次追加序号 2、3、...
			while (DeviceDao.getDeviceByName(ct, mac, version, tempName) != null) {
				index++;
				tempName = defaultName + index;
			}

			defaultName = tempName;

		}
		// The name is only set on this object; nothing here writes it back to the database.
		setName(defaultName);
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

}
