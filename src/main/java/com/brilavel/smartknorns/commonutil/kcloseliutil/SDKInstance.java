/*
 * SDKInstance keeps no state of its own. Every instance method takes its arguments, passes them
 * unchanged to CloudManager.getInstance(), and returns whatever that call returns. Any CLCallback
 * goes straight through, so results arrive on whatever thread and in whatever form CloudManager
 * uses. No arguments are checked here, so how null ids or callbacks are handled depends on
 * CloudManager. The two static getters return fixed strings and need no instance.
 */
package com.brilavel.smartknorns.commonutil.kcloseliutil;

import com.v2.cldevicedata.protocol.IDeviceData;
import com.v2.clhttpclient.CloudManager;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetFaceInfoListResult;
import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.settings.bean.BaseSettingAttribute;
import com.v2.settings.bean.Profile;
import com.v3.clsdk.protocol.OnCameraMessageListener;

import java.util.List;

/**
 * The app's handle on the camera SDK: its requests go to the camera-cloud client (CloudManager),
 * and it holds the product settings (the values
 * of the OEM settings that CloseLiSDKOperation.initSDK reads).
 */
public class SDKInstance {
	/**
	 * Built eagerly when the class loads, so getInstance needs no locking and every caller shares
	 * this one handle.
	 */
	private static final SDKInstance INSTANCE = new SDKInstance();

	public static SDKInstance getInstance() {
		return INSTANCE;
	}

	/** Product key of the camera SDK licence. */
	public static String getProductKey() {
		return "YOUR_PRODUCT_KEY";
	}

	/** Key of the Wi-Fi setup QR codes. */
	public static String getQrcodeKey() {
		return "k1";
	}

	/**
	 * Registration and removal both go to the same CloudManager instance, so a listener added here
	 * can be removed with unRegisterCameraMessageListener here or directly on CloudManager.
	 */
	public void registerCameraMessageListener(OnCameraMessageListener listener) {
		CloudManager.getInstance().registerCameraMessageListener(listener);
	}

	public void unRegisterCameraMessageListener(OnCameraMessageListener listener) {
		CloudManager.getInstance().unRegisterCameraMessageListener(listener);
	}

	/**
	 * Each call returns whatever CloudManager creates; nothing is cached here, so callers that
	 * need the same device-data object twice must keep it themselves.
	 */
	public IDeviceData createDeviceData() {
		return CloudManager.getInstance().createDeviceData();
	}

	public void login(String token, String password, CLCallback<CloudLoginResult> callback) {
		CloudManager.getInstance().login(token, password, callback);
	}

	public String getIPCInternationalPurchaseUrl(String srcId, String language) {
		return CloudManager.getInstance().getIPCInternationalPurchaseUrl(srcId, language);
	}

	/**
	 * srcId, did and channel are passed in this order to CloudManager; the Profile result is not
	 * stored here.
	 */
	public void getCurrentSetting(String srcId, String did, int channel, CLCallback<Profile> callback) {
		CloudManager.getInstance().getCurrentSetting(srcId, did, channel, callback);
	}

	/**
	 * path selects the setting to write and value carries its new content. Both pass through as
	 * given, with no check that path matches the Profile read by getCurrentSetting.
	 */
	public void saveSettingByPath(String srcId, String did, int channel, String path, BaseSettingAttribute value,
			CLCallback<EsdRequestResult> callback) {
		CloudManager.getInstance().saveSettingByPath(srcId, did, channel, path, value, callback);
	}

	/**
	 * srcIds and updateTypes are separate lists and are forwarded as they are; this method does
	 * not pair or check their lengths.
	 */
	public void getDevicesUpdateInfo(List<String> srcIds, List<Integer> updateTypes, CLCallback<CheckDeviceUpdateResult> callback) {
		CloudManager.getInstance().getDevicesUpdateInfo(srcIds, updateTypes, callback);
	}

	/**
	 * flag is forwarded without interpretation; its meaning lies with
	 * CloudManager.unregisterDevice.
	 */
	public void unregisterDevice(String did, String email, String srcId, int channel, int flag,
			CLCallback<EsdRequestResult> callback) {
		CloudManager.getInstance().unregisterDevice(did, email, srcId, channel, flag, callback);
	}

	public void shareDevice(String token, String srcId, String email, CLCallback<EsdRequestResult> callback) {
		CloudManager.getInstance().shareDevice(token, srcId, email, callback);
	}

	public void cancelDeviceShare(String srcId, String shareId, int type, CLCallback<EsdRequestResult> callback) {
		CloudManager.getInstance().cancelDeviceShare(srcId, shareId, type, callback);
	}

	public void getPrivateShareList(String srcId, CLCallback<GetPrivateShareListResult> callback) {
		CloudManager.getInstance().getPrivateShareList(srcId, callback);
	}

	public void getFaceInfoList(String srcId, String personId, CLCallback<GetFaceInfoListResult> callback) {
		CloudManager.getInstance().getFaceInfoList(srcId, personId, callback);
	}

	public void updateFaceInfo(String srcId, String personId, String name, String status, CLCallback<EsdRequestResult> callback) {
		CloudManager.getInstance().updateFaceInfo(srcId, personId, name, status, callback);
	}

	public void unregisterFaceInfo(String personId, CLCallback<EsdRequestResult> callback) {
		CloudManager.getInstance().unregisterFaceInfo(personId, callback);
	}

	public void updateFacePic(String personId, String picture, CLCallback<EsdRequestResult> callback) {
		CloudManager.getInstance().updateFacePic(personId, picture, callback);
	}
}
