package com.brilavel.smartknorns.commonutil.kcloseliutil;

import android.content.Context;

import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.CloseliServiceImpl;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.settings.bean.Profile;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v3.clsdk.model.CLXDeviceWifiInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The camera SDK session of the app: SDK start, login of the app user (with a camera-cloud token
 * from the partner service), and the data of the camera screen in use (settings, updates, SD card,
 * cloud events, Wi-Fi list).
 */
public class KCloseliSupprot {
	/** Service status of a camera without a cloud-recording subscription (2 is one about to expire, any other paid). */
	public static final int SERVICE_NONE = 3;
	private static final KCloseliSupprot INSTANCE = new KCloseliSupprot();

	private volatile boolean mIsLogin;
	private Profile cameraSettingParams;
	private ArrayList<DeviceUpdateInfo> cameraUpdateInfos;
	private SDCardInfo.SDCardUsage sdCardInfo;
	private final List<TimelineEventInfo> cloutEventList = new ArrayList<TimelineEventInfo>();
	private List<CLXDeviceWifiInfo> wifiAccountInfos;

	public static KCloseliSupprot getInstance() {
		return INSTANCE;
	}

	/** Starts the camera SDK. */
	public void init(Context context) {
		CloseLiSDKOperation.INSTANCE.initSDK(context);
	}

	/** Logs the user in to the camera cloud, then loads the camera list. */
	public void doLoginNew(final Context context, final String userId) {
		CloseliServiceImpl.getInstance(context).getAccessTokenByUserId(userId, true, new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					JSONObject json = new JSONObject(response.body().string());
					JSONObject data = json.optJSONObject("data");
					String token = data != null ? data.optString("token") : json.optString("token");
					CloseLiSDKOperation.INSTANCE.loginWithToken(userId, token, new CloseLiResult() {
						@Override
						public void onLoginResult(boolean isSuccess) {
							mIsLogin = isSuccess;
							if (isSuccess) {
								CameraListManager.getInstance().getCameraListFromServer(null);
							}
						}
					});
				} catch (Exception e) {
					mIsLogin = false;
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				mIsLogin = false;
			}
		});
	}

	public void doLogout() {
		mIsLogin = false;
		cameraSettingParams = null;
		cameraUpdateInfos = null;
		sdCardInfo = null;
		cloutEventList.clear();
		wifiAccountInfos = null;
		CameraListManager.clear();
	}

	public boolean ismIsLogin() {
		return mIsLogin;
	}

	/** Loads the camera list again. */
	public void onUpdateCameraList() {
		CameraListManager.getInstance().getCameraListFromServer(null);
	}

	/** Whether the camera's cloud-recording service is paid for (also while about to expire). */
	public static boolean isCameraHaveService(int serviceStatus) {
		return serviceStatus != SERVICE_NONE;
	}

	public Profile getCameraSettingParams() {
		return cameraSettingParams;
	}

	public void setCameraSettingParams(Profile params) {
		this.cameraSettingParams = params;
	}

	public ArrayList<DeviceUpdateInfo> getCameraUpdateInfos() {
		return cameraUpdateInfos;
	}

	public void setCameraUpdateInfos(ArrayList<DeviceUpdateInfo> infos) {
		this.cameraUpdateInfos = infos;
	}

	public SDCardInfo.SDCardUsage getSdCardInfo() {
		return sdCardInfo;
	}

	public void setSdCardInfo(SDCardInfo.SDCardUsage sdCardInfo) {
		this.sdCardInfo = sdCardInfo;
	}

	public boolean hasSdCard() {
		return sdCardInfo != null && sdCardInfo.totalsize != 0;
	}

	/** Cloud events of the camera on screen. */
	public List<TimelineEventInfo> getCloutEventList() {
		return cloutEventList;
	}

	public void setCloudEventList(List<TimelineEventInfo> events) {
		cloutEventList.clear();
		cloutEventList.addAll(events);
	}

	public List<CLXDeviceWifiInfo> getWifiAccountInfos() {
		return wifiAccountInfos;
	}

	public void setWifiAccountInfos(List<CLXDeviceWifiInfo> infos) {
		this.wifiAccountInfos = infos;
	}

	/** City name to zone id of every time zone. */
	public HashMap<String, String> getTimeZoneNameHashMap(Context context) {
		return (HashMap<String, String>) SystemUtils.getTimezoneMapdata(context);
	}

	/** The key that maps to value, or "". */
	public static String getKey(HashMap<String, String> map, String value) {
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getValue().equals(value)) {
				return e.getKey();
			}
		}
		return "";
	}
}
