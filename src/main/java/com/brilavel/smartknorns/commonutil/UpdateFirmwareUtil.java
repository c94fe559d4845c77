package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.brilavel.smartknorns.database.model.DeviceModel;

/**
 * Firmware files, served by the cloud server (CommonMap.MINAHOST) under /firmware/.
 */
public class UpdateFirmwareUtil {

	private static String base() {
		return "http://" + CommonMap.MINAHOST + "/firmware/";
	}

	/** Image of the device model (its version number) for the given hardware and software version. */
	public static String getFirmwareBinURL(Context context, DeviceModel model, String softVersion, String hardVersion,
			boolean isZigbee) {
		return base() + model.getVersion() + "/" + hardVersion + "/" + softVersion + "/"
				+ (isZigbee ? "zigbee.bin" : "user2.bin");
	}

	/** Latest image of the device model. */
	public static String getBinURL(DeviceModel model) {
		return base() + model.getVersion() + "/user2.bin";
	}

	public static String getZigbeeFirmwareUpdateUrl(Context context, String nodeType) {
		return base() + "zigbee/" + nodeType + ".bin";
	}

	/** Asks the device for its firmware versions. */
	public static String getFirmwareVersionCmd(DeviceModel model) {
		return "wan_phone%" + model.getMac() + "%" + model.getPassword() + "%check%version";
	}
}
