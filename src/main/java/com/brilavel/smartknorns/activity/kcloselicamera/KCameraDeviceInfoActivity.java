/*
 * Shows a camera's app version, firmware version and MAC address and drives its firmware upgrade.
 * onCreate finds the camera from an intent extra, then either renders cached update info from
 * KCloseliSupprot or asks CloseLiSDKOperation for it; updateView fills the texts and sets
 * isDownload from the update type. An upgrade starts from the confirmed button click or from the
 * auto start extra, and startUpdateFirmware sends the command on a worker thread behind a long
 * progress dialog. The registered camera listener turns download progress into dialog text and
 * treats the camera coming back online as success. The flags isDownload and isUpdating are shared
 * by these paths; the listener is registered in onCreate and removed in onDestroy.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SDKInstance;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.ParameterConfigure;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clsdk.CLXDeviceSession;
import com.v2.clsdk.model.CameraInfo;
import com.v3.clsdk.model.DownloadProgressInfo;
import com.v3.clsdk.protocol.OnCameraMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设备信息
 *
 */
public class KCameraDeviceInfoActivity extends RootActivity {

	private static final String TAG = "KCameraDeviceInfoActivity";

	@InjectView(R.id.commonheaderrightbtn)
	Button commonheaderrightbtn;
	@InjectView(R.id.commonheaderleftbtn)
	Button commonheaderleftbtn;
	@InjectView(R.id.commonheadertitle)
	TextView commonheadertitle;
	@InjectView(R.id.commen_top_bar)
	RelativeLayout commen_top_bar;
	@InjectView(R.id.hv_txt)
	TextView hv_txt;
	@InjectView(R.id.sv_txt)
	TextView sv_txt;
	@InjectView(R.id.mac_txt)
	TextView mac_txt;
	@InjectView(R.id.update_firmware_btn)
	Button update_firmware_btn;
	@InjectView(R.id.icon_iv)
	ImageView icon_iv;
	@InjectView(R.id.update_yc)
	RelativeLayout update_yc;
	@InjectView(R.id.iv_red_point)
	ImageView mRedPoint;
	/**
	 * Shared by the loading and upgrade dialogs; each showLoadingDialog call replaces the
	 * reference.
	 */
	private SuperProgressDialog pDialog; // 进度条

	private List<CameraInfo> cameraInfos = new ArrayList<CameraInfo>();
	private CameraInfo mCameraInfo = null;
	private String currentFirmwareVersion;
	private String currentAppVersion;
	private String deviceMac;
	private List<DeviceUpdateInfo> cameraUpdateInfos;
	/**
	 * Holds the last entry seen by updateView; startUpdateFirmware reads its URL, service type,
	 * checksum and new version.
	 */
	private DeviceUpdateInfo cameraUpdateInfo;
	private DeviceUpdateInfo.UpdateType updateType = null;
	private boolean isDownload = false;//是否可以升级设备固件
	private boolean isStartUpdate = false;//是否开始升级设备固件，true直接升级
	/**
	 * Volatile because it is set from startUpdateFirmware and UI runnables and read inside SDK
	 * callbacks.
	 */
	private volatile boolean isUpdating = false;

	/**
	 * 固件升级进度接收
	 **/
	private OnCameraMessageListener listener = new OnCameraMessageListener() {

		@Override
		public void onCameraOnline(String srcID, String deviceToken,
								   Object ejabJid) {
			Log.INSTANCE.d(TAG, "onCameraOnline " + srcID);
			// Success is recognized only for this camera, only when an update was offered and one
			// was started; an online event at any other time is only logged.
			if (mCameraInfo.getSrcId().equalsIgnoreCase(srcID) && isDownload && isUpdating) {
				// With no dialog the success state is not reset, so isUpdating stays true.
				if (pDialog != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.dismiss();
							Toast.makeText(
									KCameraDeviceInfoActivity.this,
									getResources().getString(
											R.string.firmware_update_success),
									Toast.LENGTH_SHORT).show();
							isDownload = false;
							isUpdating = false;
							// Clearing the cached list means the next onCreate finds no cache and
							// queries the SDK again.
							ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(false);
							KCloseliSupprot.getInstance().setCameraUpdateInfos(null);
							mRedPoint.setVisibility(View.GONE);
							update_firmware_btn.setText(getResources().getString(R.string.dh_newversion));
							update_firmware_btn.setClickable(false);
						}
					});
				}
			}
		}

		@Override
		public void onCameraOffline(String srcID, String deviceToken,
									Object ejabJid) {
			Log.INSTANCE.d(TAG, "onCameraOffline " + srcID);
		}

		@Override
		public void onCameraMessage(MessageType messageType, Object object,
									Map<String, String> mapData) {

			if (messageType != null && object != null) {
				Log.INSTANCE.d(TAG, "onCameraMessage messageTypeName = " + messageType.name()
						+ " object = " + object.getClass().getSimpleName());
			}
			// Progress for other cameras, or cameras that CameraListManager does not know about, is dropped. Progress
			// is shown only while the dialog is visible.
			if (messageType == MessageType.DownloadProgress
					&& DownloadProgressInfo.class.isInstance(object)) {
				DownloadProgressInfo progress = (DownloadProgressInfo) object;
				CameraInfo cameraInfo = CameraListManager.getInstance()
						.getCameraInfo(progress.getSrcId());
				if (null == cameraInfo || !mCameraInfo.getSrcId().equalsIgnoreCase(progress.getSrcId())) {
					return;
				}
				if (pDialog != null && pDialog.isShowing()) {
					// Multiplying by 100 as a long before dividing keeps integer division from
					// giving 0; for 3000 of 12000 bytes, 300000 / 12000 = 25, shown as 25%.
					pDialog.setMessage(getString(R.string.camera_downloading_firmware_tips)+(progress.getDownloadedSize()*100l) / progress.getTotalSize() + "%");
					// A complete download replaces the percentage with the installing message
					// until the online event arrives.
					if (progress.getDownloadedSize() == progress.getTotalSize()) {
						pDialog.setMessage(getString(R.string.camera_installing_firmware_tips));
					}

				}
			}

		}
	};
	/**
	 * 返回点击
	 */
	@OnClick(R.id.commonheaderleftbtn)
	public void clickLeft() {
		finish();
	}

	/**
	 * 升级
	 */
	@OnClick(R.id.update_firmware_btn)
	public void clickUpdateyc() {
		// Without an available update the click is ignored; updateView also makes the button
		// unclickable then.
		if (isDownload) {

			AlertUtil.showFirmwareUpdateDialog(this,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					startUpdateFirmware();
				}
			});

		}


	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dh_device_info_layout);
		ButterKnife.inject(this);

		initCommonHeader(-1);
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
		commonheadertitle.setText(getResources().getString(
				R.string.dh_deviceinfo));

		// This extra is a device id string, used as the CameraListManager key, the SDK query key
		// and the source of the MAC text.
		deviceMac = getIntent().getStringExtra("CameraInfo");
		mCameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);
		cameraInfos.add(mCameraInfo);
		try {
			// Any exception while reading the cache falls back to a fresh query, the same as an
			// empty cache.
			cameraUpdateInfos = KCloseliSupprot.getInstance().getCameraUpdateInfos();
			if (cameraUpdateInfos != null && cameraUpdateInfos.size() > 0) {
				updateView(cameraUpdateInfos);
				Log.INSTANCE.d(TAG, "onCreate - cameraUpdateInfos is not null!");
			} else {
				Log.INSTANCE.d(TAG, "onCreate - cameraUpdateInfos is null!");
				checkCameraUpdate();
			}
		} catch (Exception e) {
			checkCameraUpdate();
		}

		// Registered after the initial check so progress and online events reach this screen until
		// onDestroy.
		SDKInstance.getInstance().registerCameraMessageListener(listener);

		// Auto start skips the confirmation dialog. It needs cameraUpdateInfo, which is set here
		// only when cached info was found above; without it nothing starts.
		isStartUpdate = getIntent().getBooleanExtra("isAutoStart", false);

		if (isStartUpdate && cameraUpdateInfo != null) {
			startUpdateFirmware();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no SDK callback touches the views after the
		// screen ends.
		SDKInstance.getInstance().unRegisterCameraMessageListener(listener);
		super.onDestroy();
	}

	/**
	 * An empty or null list triggers a new query instead of rendering.
	 */
	private void updateView(List<DeviceUpdateInfo> cameraUpdateInfos) {

		if (cameraUpdateInfos != null && cameraUpdateInfos.size() > 0) {
			// Entries are processed in order and each overwrites cameraUpdateInfo and updateType,
			// so the last entry decides the button state.
			for(DeviceUpdateInfo i : cameraUpdateInfos) {
				cameraUpdateInfo = i;
				updateType = i.getUpdateType();
				List<DeviceUpdateInfo.CurrentServiceVersion> versionList = i.getCurrentServiceVersionList();

				// Service type 1 gives the firmware version and 2 the app version; a later entry
				// overwrites what an earlier one set.
				for (DeviceUpdateInfo.CurrentServiceVersion v : versionList) {
					int service_type = v.serviceType;
					String version = v.serviceVersion;
					if (service_type == 1) {
						currentFirmwareVersion = version;
					} else if (service_type == 2) {
						currentAppVersion = version;
					}
				}
			}
			hv_txt.setText(currentAppVersion);
			sv_txt.setText(currentFirmwareVersion);

			// Takes the text after the first underscore, e.g. "prefix_a1b2c3d4e5f6" gives
			// "a1b2c3d4e5f6"; an id without an underscore throws here.
			String macStr = deviceMac.split("_")[1];

			StringBuilder mac = new StringBuilder();

			// Joins two-character pairs with colons, so "a1b2c3" becomes "A1:B2:C3" after
			// upper-casing; an odd trailing character is dropped because length / 2 rounds down.
			for (int i = 0; i < macStr.length() / 2; i++) {
				mac.append(macStr.substring(i * 2, i * 2 + 2));
				if (i != (macStr.length() / 2 - 1))
					mac.append(":");
			}

			String mac2 = mac.toString().toUpperCase();

			mac_txt.setText(mac2);

			// Only NotAvailable and Available change the button; any other type leaves the
			// layout's state and isDownload as they were.
			switch (updateType) {
				case NotAvailable:

					isDownload = false;
					//界面
					mRedPoint.setVisibility(View.GONE);
					update_firmware_btn.setBackgroundResource(R.drawable.shape_device_detail_firmware_upgrade_button);
					update_firmware_btn.setText(getResources().getString(R.string.dh_newversion));
					update_firmware_btn.setTextColor(getResources().getColor(R.color.text_gray3));
					update_firmware_btn.setClickable(false);
					break;
				case Available:
					isDownload = true;
					//界面
					mRedPoint.setVisibility(View.VISIBLE);
					update_firmware_btn.setBackgroundResource(R.drawable.bg_firmware_update);
					update_firmware_btn.setText(getResources().getString(R.string.dh_updateversion));
					update_firmware_btn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
					update_firmware_btn.setClickable(true);
					break;
				default:
					break;
			}

		} else {
			checkCameraUpdate();
		}
	}

	/**
	 * Reuses a visible dialog by changing its text, otherwise shows a five second loading dialog
	 * that the result callback dismisses.
	 */
	private void checkCameraUpdate() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.setMessage(getResources()
					.getString(R.string.common_loading));
		} else {
			showLoadingDialog(5 * 1000);
		}
		CloseLiSDKOperation.INSTANCE.checkCameraUpdate(KCameraDeviceInfoActivity.this,deviceMac, new CloseLiResult() {
				@Override
				public void onCameraUpdate(@org.jetbrains.annotations.Nullable ArrayList<DeviceUpdateInfo> deviceUpdateInfos) {
					super.onCameraUpdate(deviceUpdateInfos);
					cancelDialog();
					// A null result leaves the view unchanged; a non-null result is cached for
					// later screens and rendered at once.
					if (null != deviceUpdateInfos) {
						KCloseliSupprot.getInstance().setCameraUpdateInfos(deviceUpdateInfos);
						updateView(deviceUpdateInfos);
					}
				}
			});
	}

	/**
	 * The timeout listener dismisses the dialog, so an update that never reports back ends
	 * silently when time runs out.
	 */
	private void showLoadingDialog(int time) {
		pDialog = ShowDialogUtil.showSuperProgressDiaglog(this,"", getResources().getString(R.string.common_waiting),time,new SuperProgressDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(SuperProgressDialog dialog) {
				pDialog.dismiss();
			}
		});
	}

	private void cancelDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	private void startUpdateFirmware() {
		// The same 500 * 1000 value bounds both the progress dialog and the SDK update call.
		int time = 500 * 1000;
		isUpdating = true;
		showLoadingDialog(time);
		CLXDeviceSession session = new CLXDeviceSession(mCameraInfo);
		// The update call blocks, so it runs on a new thread; UI changes go back through
		// runOnUiThread.
		new Thread(() -> {
			int result = session.getCmdSession()
					.startCameraUpdate(
							mCameraInfo.getSrcId(),
							cameraUpdateInfo.getUpdateUrl(),
							cameraUpdateInfo.getServiceType(),
							cameraUpdateInfo.getChecksum(),
							cameraUpdateInfo.getNewServiceVersion(), time);
			Log.INSTANCE.d(KCameraDeviceInfoActivity.class.getSimpleName(), "clickUpdateyc" + " - " + "update firmware result = " + result);
			// Any nonzero result counts as failure; zero leaves the dialog open until the online
			// event or the timeout.
			if (result != 0) {
				runOnUiThread(() -> {
					isUpdating = false;
					cancelDialog();
					Toast.makeText(KCameraDeviceInfoActivity.this, getResources().getString(R.string.firmware_update_failed),
							Toast.LENGTH_SHORT).show();
				});

			}
		}).start();
	}

	/**
	 * Empty implementations of RootActivity hooks that this screen does not use.
	 */
	@Override
	public void initHongMiHeader() {

	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent xmppConnectionEvent) {

	}

	@Override
	public void doReceive(Intent intent) {

	}
}
