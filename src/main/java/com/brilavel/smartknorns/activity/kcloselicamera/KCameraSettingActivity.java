/*
 * Shows and changes the settings of one camera, keyed by the MAC passed as the "CameraInfo" extra.
 * init loads the local DeviceModel and the cached CameraInfo, fills the header and cloud-service
 * text, then starts three loads: camera settings behind a loading dialog, the camera's WiFi list,
 * and firmware-update info, plus the purchase URL when the intent lacks one. Rows open other
 * screens; the network and timer screens return results that update the SSID and schedule text
 * here. Async callbacks write shared fields such as isTumoff, the schedule values and mUrl that
 * click handlers read, and EventBus events trigger reloads.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.arcsoft.closeli.Closeli;
import com.eques.plug.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brilavel.smartknorns.activity.WebActivity;
import com.brilavel.smartknorns.activity.kcloselicamera.eventlist.CloseLiEventActivity;
import com.brilavel.smartknorns.activity.kcloselicamera.localvideoandpicture.KCameraLocalVideoAndPictureActivity;
import com.brilavel.smartknorns.activity.kcloselicamera.utils.SettingInfoUtils;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.dialog.DialogUtils;
import com.brilavel.smartknorns.component.dialog.model.DeviceNameEditDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.KCloseliSettingResultEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.ParameterConfigure;
import com.brilavel.smartknorns.util.SharedPreferenceUtil;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.brilavel.smartknorns.widget.base.BaseActivity;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.CLXDeviceSession;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.model.CameraInfo;
import com.v2.settings.bean.ScheduleValue;
import com.v2.settings.bean.Status;
import com.v3.clsdk.model.GetCameraWiFiListResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KCameraSettingActivity extends BaseActivity {

    private static final String TAG = "KCameraSettingActivity";

    /**
     * These fields are package-private, not private, because the view injector in the same package
     * assigns them directly; each is null until ButterKnife.inject runs in init.
     */
    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    @InjectView(R.id.commonheaderleftbtn)
    Button commonheaderleftbtn;
    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;
    @InjectView(R.id.commen_top_bar)
    RelativeLayout cameraheader;
    @InjectView(R.id.circleImageDraweeView)
    ImageView circleImageDraweeView;
    @InjectView(R.id.dh_device_name)
    TextView dh_device_name;
    @InjectView(R.id.rename_iv)
    ImageView rename_iv;
    @InjectView(R.id.cloud_service)
    TextView cloud_service;
    @InjectView(R.id.cloud_txt)
    TextView cloud_txt;
    @InjectView(R.id.setlayout1)
    RelativeLayout setlayout1;
    @InjectView(R.id.iv_red_point)
    ImageView mRedPoint;
    @InjectView(R.id.setlayout2)
    RelativeLayout setlayout2;
    @InjectView(R.id.setlayout3)
    RelativeLayout setlayout3;
    @InjectView(R.id.setlayout4)
    RelativeLayout setlayout4;
    @InjectView(R.id.local_tv)
    TextView local_tv;
    @InjectView(R.id.face_tv)
    TextView face_tv;
    @InjectView(R.id.server_tv)
    TextView server_tv;
    @InjectView(R.id.dormancy_layout)
    RelativeLayout dormancy_layout;
    @InjectView(R.id.dormancy_time_tv)
    TextView dormancy_time_tv;
    @InjectView(R.id.switch_bnt)
    ImageView switch_bnt;
    @InjectView(R.id.common_layout)
    RelativeLayout common_layout;
    @InjectView(R.id.nurse_layout)
    RelativeLayout nurse_layout;
    @InjectView(R.id.network_layout)
    RelativeLayout network_layout;
    @InjectView(R.id.info_layout)
    RelativeLayout info_layout;
    @InjectView(R.id.share_layout)
    RelativeLayout share_layout;
    @InjectView(R.id.delete_layout)
    RelativeLayout delete_layout;
    @InjectView(R.id.dormancy_time_layout)
    RelativeLayout dormancy_time_layout;
    @InjectView(R.id.time_close_tv)
    TextView time_close_tv;
    @InjectView(R.id.ssid_tv)
    TextView ssid_tv;
    @InjectView(R.id.play_back_source)
    TextView play_back_source;
    @InjectView(R.id.text_detector)
    TextView text_detector;

    /**
     * Mirrors the camera's general status: true when it reads OffByManual. It selects the switch
     * image and decides the value setCameraSleep sends.
     */
    private boolean isTumoff = false;
    /**
     * time, startTime, endTime, valueId and repeat hold the sleep schedule from the last entry
     * read by loadCameraSetting or from the timer screen's result; clickSetTimer passes them on.
     */
    private String time = "";
    private String deviceMac;
    private String startTime = "";
    private String endTime = "";
    private int valueId;
    /**
     * Last operation code returned by the timer screen: 1 carries a new schedule, 2 means no
     * schedule, and the previous value is kept if the result lacks the extra.
     */
    private int operation;
    private DeviceModel dModel;
    private Context mContext;
    private String renameStr = "";
    private CameraInfo mCameraInfo;
    private SuperProgressDialog pDialog;
    private int repeat = 0;
    private List<CameraInfo> cameraInfos = new ArrayList<>();
    /**
     * Set in initView from the camera's service status; clickSet3 only opens the cloud event list
     * when it is true.
     */
    private boolean isHaveService = false;
    /**
     * Purchase page address, from the intent or from getIPCPurchaseUrl once its task completes;
     * the click handlers check it for null or empty before opening it.
     */
    private String mUrl;
    /**
     * Whether the dormancy switch must first show the explanatory dialog; loaded per camera from
     * local storage in init and cleared by the first switch tap.
     */
    private boolean isSleep = true;
    private SettingInfoUtils mSettingUtils;
    /**
     * Playback source read in onResume; only CAMERA_PLAY_MODE_CLOUD enables the cloud event row.
     */
    private int mRecordMode;

    /**
     * Chooses dh_setting_layout in the constructor, ahead of any lifecycle callback; every id
     * bound in init and by the view injector must exist in that layout.
     */
    public KCameraSettingActivity() {
        setLayoutId(R.layout.dh_setting_layout);
    }


    @Override
    public void init() {
        Fresco.initialize(this);
        // Views must be injected before any field is used, starting with cameraheader on the next
        // line.
        ButterKnife.inject(this);
        cameraheader.setBackgroundColor(getResources().getColor(R.color.bamboo_green));
        cameraheader.setFitsSystemWindows(true);
        // Registers this class's KCloseliSettingResultEvent method, by name, as the handler for
        // that event type; onDestroy unregisters it.
        EventBus.getDefault().register(this, "KCloseliSettingResultEvent", KCloseliSettingResultEvent.class);
        mContext = this;
        // This extra is the device MAC that keys the database lookup, the camera list, the
        // preference entries and the settings screens opened from here.
        deviceMac = getIntent().getStringExtra("CameraInfo");
        mUrl = getIntent().getStringExtra("url");
        // Without a URL from the caller, one is requested in the background; until it arrives mUrl
        // stays null or empty.
        if (mUrl == null || "".equals(mUrl)) {
            getIPCPurchaseUrl();
        }
        dModel = DeviceDao.getDeviceByMac(this, deviceMac);
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);
        cameraInfos.add(mCameraInfo);
        // initView reads dModel and mCameraInfo, so it must follow the two lookups above.
        initView();
        mSettingUtils = new SettingInfoUtils(this, mCameraInfo);
        // The dialog opened here is closed in the loadCameraSetting callback, or by its own
        // timeout if that callback does not come.
        showLoadingDialog();
        loadCameraSetting();
        getCameraWiFiList();
        checkCameraUpdate();
        // The preference key joins a fixed prefix with the MAC, so each camera keeps its own flag.
        isSleep = LocalInfoUtil.getBooleanValueFromSP(this, "CameraSleep#" + deviceMac, "CameraSleep#" + deviceMac);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so a change made in the playback-source screen appears on
        // return. Cloud mode enables the event row and uses the normal text colour; any other mode
        // disables it and greys the label.
        mRecordMode = SharedPreferenceUtil.INSTANCE.getCameraPlayMode(KCameraSettingActivity.this, mCameraInfo.getSrcId());
        Log.INSTANCE.d(TAG, "onResume - mRecordMode = " + mRecordMode);
        if (SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD == mRecordMode) {
            play_back_source.setText(R.string.camera_record_cloud);
            setlayout3.setEnabled(true);
            text_detector.setTextColor(this.getResources().getColor(R.color.dh_text_color));
        } else {
            play_back_source.setText(R.string.camera_record_sdcard);
            setlayout3.setEnabled(false);
            text_detector.setTextColor(this.getResources().getColor(R.color.gray_3f3f3f));
        }

    }

    /**
     * Fetches the camera's settings and fills the WiFi name, sleep switch and schedule text;
     * called from init and again on a cameraSleep event. A null result closes the screen;
     * otherwise the params are stored in the KCloseliSupprot singleton.
     */
    private void loadCameraSetting() {
        mSettingUtils.loadCameraSettings(this, (cameraSettingParams, wifiAccountInfos) -> {
            // The loading dialog is dismissed before the result is checked, so it closes on both
            // outcomes.
            cancelDialog();
            if (cameraSettingParams == null) {
                finish();
            } else {
                KCloseliSupprot.getInstance().setCameraSettingParams(cameraSettingParams);
                String wifiName = cameraSettingParams.getGeneral()
                        .getWifiNetWork().getValue();
                ssid_tv.setText(wifiName);

                List<ScheduleValue> sList = cameraSettingParams.getGeneral()
                        .getScheduleTurnOff().getSchedules().values;

                Log.INSTANCE.d(TAG, "配置Camera睡眠状态 : " + cameraSettingParams.getGeneral().getStatus());
                // Any status other than OffByManual, compared case-insensitively, counts as on;
                // switch2 is shown for off and switch1 for on.
                isTumoff = cameraSettingParams.getGeneral().getStatus().getValue()
                        .equalsIgnoreCase("OffByManual");

                int sourceId = isTumoff ? R.drawable.switch2 : R.drawable.switch1;
                switch_bnt.setImageResource(sourceId);
                // With no schedule list valueId is reset to 0, while startTime, endTime and repeat
                // keep their current values.
                if (sList == null) {
                    valueId = 0;
                } else {
                    // Each entry overwrites the schedule fields, so the last entry wins: with two
                    // schedules only the second reaches the text and clickSetTimer. getType and
                    // getRepeat must be decimal strings, otherwise parseInt throws. An empty list
                    // leaves every field unchanged.
                    Iterator<ScheduleValue> it = sList.iterator();
                    while (it.hasNext()) {
                        ScheduleValue value = it.next();
                        startTime = "" + value.getStart();
                        endTime = "" + value.getEnd();
                        valueId = Integer.parseInt(value.getType());
                        repeat = Integer.parseInt(value.getRepeat());
                        time = TimerUtil.getTimePlan(mContext, startTime, endTime);
                    }
                }
                // time is assigned only in the loop, so it keeps the value from an earlier load or
                // timer result when the list is null or empty; on the first load that value is ""
                // and the unplanned text is shown.
                if (!"".equals(time) && time != null) {
                    time_close_tv.setText(time);
                } else {
                    time_close_tv.setText(R.string.dh_camera_unplanned);
                }
            }
        });
    }

    /**
     * Receives events by method name through the registration in init, so renaming it stops
     * delivery. "refreshWifiList" reloads the WiFi list, "cameraSleep" reloads the settings and
     * with them the switch and schedule, and other types are only logged.
     */
    public void KCloseliSettingResultEvent(KCloseliSettingResultEvent event) {
        String type = event.subSettingType;
        Log.INSTANCE.d(TAG, "KCloseliSettingResultEvent====" + " type = " + type);
        if ("refreshWifiList".equals(type)) {
            getCameraWiFiList();
        } else if ("cameraSleep".equals(type)) {
            loadCameraSetting();
        }
    }

    /**
     * Sends a new name to the camera service alone, without touching the local shortcut record or
     * the label; modifyName makes the same call only after saving locally.
     */
    public void deviceRename(String name) {
        CloseLiSDKOperation.INSTANCE.updateConfig2Service(this, mCameraInfo, CameraSettingParams.CameraSettingType.ChangeCameraName, name, null);
    }

    /**
     * Renames in three steps: save in the dialog updates the label at once, the shortcut VO stores
     * the name locally, and only when that save succeeds is the name sent to the camera. The
     * dialog starts with the shortcut title, or empty text when no shortcut row exists for the
     * MAC.
     */
    private void modifyName() {
        final ShortCutModel model = ShortcutDao.getShortcutAllByMac(this, deviceMac);
        final DeviceShortCutVO mShortcutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(deviceMac);
        DeviceNameEditDialog mDeviceNameEdit = new DeviceNameEditDialog();
        mDeviceNameEdit.setTitle(getResources().getString(R.string.modify_device_name));
        mDeviceNameEdit.setEditText(model != null ? model.getTitle() : "");
        DialogUtils.showEditTextDialog(this, mDeviceNameEdit, new DialogUtils.EditTextDialogCallback() {
            @Override
            public void onSave(final Dialog dialog, final String input) {
                dh_device_name.setText(input);
                dialog.dismiss();
                mShortcutVO.modifyDeviceName(KCameraSettingActivity.this, input, new DeviceShortCutVO.SaveDeviceCallback() {
                    @Override
                    public void onSaved(String str) {
                        CloseLiSDKOperation.INSTANCE.updateConfig2Service(KCameraSettingActivity.this, mCameraInfo, CameraSettingParams.CameraSettingType.ChangeCameraName, input, null);
                    }

                    @Override
                    public void onSaveFailed(String str) {

                    }
                });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onInput(String input, TextView inputView, TextView secondView) {
                // An empty input clears the input view; other input is left as typed.
                if (input.isEmpty()) {
                    inputView.setText("");
                }
            }
        });
    }

    /**
     * Sets up the header and device name, then derives isHaveService and the cloud-service text
     * from the service status. Status 2 builds HTML with the remaining days and a purchase link
     * embedding mUrl as it is now, while the tap listener reads mUrl at tap time; status 3 shows
     * the no-service text in the kcamera_redscrollbar colour; any other status shows the
     * valid-service text.
     */
    private void initView() {
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheadertitle.setText(getResources().getString(R.string.common_settings));
        commonheadertitle.setTextColor(getResources().getColor(R.color.black));
        commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
        dh_device_name.setText(dModel.getName());
        isHaveService = KCloseliSupprot.isCameraHaveService(mCameraInfo.getServiceStatus());
        if (mCameraInfo.getServiceStatus() == 2) {
            cloud_service.setText(Html.fromHtml(getResources().getString(R.string.camera_cloud_service_remand1) +
                    "\b<font color='#F34F3F'><big>" + mCameraInfo.getRemainingDaysToBeExpire() + "</big></font>\b " +
                    getResources().getString(R.string.camera_cloud_service_remand2) + "<font color='#47D1AE'>" +
                    "<a href=\"" + mUrl + "\">" + getResources().getString(R.string.buy_it_now_785) + "</a></font>"));
            cloud_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KCameraSettingActivity.this, WebActivity.class);
                    intent.putExtra("url", mUrl);
                    startActivity(intent);
                }
            });
        } else if (mCameraInfo.getServiceStatus() == 3) {
            cloud_service.setText(getResources().getString(R.string.camera_cloud_service_no));
            cloud_service.setTextColor(getResources().getColor(R.color.kcamera_redscrollbar));

        } else {
            cloud_service.setText(getResources().getString(R.string.camera_cloud_service_valid));
        }
    }

    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft() {
        finish();
    }

    /**
     * These settings rows pass the MAC under "CameraInfo", the same key this screen reads in init.
     */
    @OnClick(R.id.common_layout)
    public void clickCommon() {
        Intent intent = new Intent(this, GeneralSetupActivity.class);
        intent.putExtra("CameraInfo", deviceMac);
        startActivity(intent);
    }

    @OnClick(R.id.nurse_layout)
    public void clickNurse() {
        Intent intent = new Intent(this, NurseSetupActivity.class);
        intent.putExtra("CameraInfo", deviceMac);
        startActivity(intent);
    }

    @OnClick(R.id.info_layout)
    public void clickDeviceInfo() {
        Intent intent = new Intent(this, KCameraDeviceInfoActivity.class);
        intent.putExtra("CameraInfo", deviceMac);
        startActivity(intent);
    }

    @OnClick(R.id.share_layout)
    public void clickDeviceShare() {
        Intent intent = new Intent(this, KCameraShareActivity.class);
        intent.putExtra("CameraInfo", deviceMac);
        startActivity(intent);
    }

    /**
     * Opened for a result with request code 2; onActivityResult shows the returned "wifissid".
     */
    @OnClick(R.id.network_layout)
    public void clickNetwork() {
        Intent intent = new Intent(this, KCameraWiFiListActivity.class);
        intent.putExtra("CameraInfo", deviceMac);
        startActivityForResult(intent, 2);
    }

    /**
     * On the first tap for this camera, while isSleep is true, the user must confirm in
     * showTipsCameraSleep; later taps change the state at once. The flag is cleared in memory and
     * storage on every tap, even if the dialog is cancelled, so the prompt appears once per
     * camera.
     */
    @OnClick(R.id.switch_bnt)
    public void clickCameraDormancy() {
        if (isSleep) {
            showTipsCameraSleep();
        } else {
            setCameraSleep();
        }
        LocalInfoUtil.saveValue(this, "CameraSleep#" + deviceMac, "CameraSleep#" + deviceMac, false);
        isSleep = false;
    }

    /**
     * Cancel does nothing; only OK goes on to setCameraSleep.
     */
    private void showTipsCameraSleep() {
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(KCameraSettingActivity.this, R.style.MaterialDesign))
                .setTitle(this.getResources().getString(R.string.dh_camera_dormancy))
                .setMessage(this.getResources().getString(R.string.camera_stop_detecting))
                .setNegativeButton(this.getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(this.getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCameraSleep();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Asks the camera to change its active state based on the current isTumoff, then takes the new
     * state from the Status returned.
     */
    private void setCameraSleep() {
        showLoadingDialog();
        // status value sent to the camera: 1 while it is turned off, 4 while it is on
        int temp = isTumoff ? 1 : 4;
        // The callback closes the loading dialog and, on success, reads the new state from the
        // returned Status, treating a null Status as off. On failure only a toast appears and the
        // switch keeps its image. Either way the camera list is then fetched from the server on a
        // separate thread.
        CloseLiSDKOperation.INSTANCE.updateConfig2Service(this, mCameraInfo, CameraSettingParams.CameraSettingType.CameraActiveSwitch, temp, new CloseLiResult() {
            @Override
            public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType type, boolean result, @Nullable Object obj) {
                super.onSettingConfigResult(type, result, obj);
                cancelDialog();
                if (result) {
                    Status status = (Status) obj;
                    isTumoff = (status != null) ? status.getValue().equalsIgnoreCase("OffByManual") : true;
                    int sourceId = isTumoff ? R.drawable.switch2 : R.drawable.switch1;
                    switch_bnt.setImageResource(sourceId);
                } else {
                    // The duration 1 equals Toast.LENGTH_LONG.
                    Toast.makeText(KCameraSettingActivity.this, getResources().getString(R.string.dh_operation_failure), 1).show();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CameraListManager.getInstance().getCameraListFromServer(null);
                    }
                }).start();
            }
        });
    }

    /**
     * Hands the current schedule to the timer screen with request code 3; the result is applied in
     * onActivityResult. Before any schedule is known the times are empty strings and valueId and
     * repeat are 0.
     */
    @OnClick(R.id.dormancy_time_layout)
    public void clickSetTimer() {
        Intent intent = new Intent(this, KCameraTimerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CameraInfo", deviceMac);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        bundle.putInt("valueId", valueId);
        bundle.putInt("repeat", repeat);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    @OnClick(R.id.rename_iv)
    public void clickRename() {
        showModifyNameDialog();
    }

    /**
     * Opens the local video and picture screen without passing the camera id.
     */
    @OnClick(R.id.setlayout1)
    public void clickSet1() {
        startActivity(new Intent(this, KCameraLocalVideoAndPictureActivity.class));
    }

    @OnClick(R.id.setlayout2)
    public void clickSet2() {
        Toast.makeText(mContext, getString(R.string.camera_setting_face_not_use), Toast.LENGTH_SHORT).show();
    }

    /**
     * Without cloud service a dialog offers the purchase page through listener. With service, an
     * empty cloud event list shows a loading toast and stops; if reading the list throws, the same
     * toast appears but, since the catch does not return, the event screen still opens. That
     * screen receives the camera's srcId, not the MAC.
     */
    @OnClick(R.id.setlayout3)
    public void clickSet3() {
        if (!isHaveService) {
            ShowDialogUtil.showNoServiceDialog(KCameraSettingActivity.this, getString(R.string.dialog_title_camera_cloud_effect), getResources().getString(R.string.camera_face_manage_content_no_recording), listener);
        } else {
            try {
                if (KCloseliSupprot.getInstance().getCloutEventList().size() <= 0) {
                    Toast.makeText(KCameraSettingActivity.this, getResources().getString(R.string.dh_data_loading), Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(KCameraSettingActivity.this, getResources().getString(R.string.dh_data_loading), Toast.LENGTH_LONG).show();
            }
            Intent intent = new Intent(this, CloseLiEventActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "cloudServer");
            bundle.putString("mediatype", "video");
            bundle.putString("CameraInfo", mCameraInfo.getSrcId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens the purchase page only once mUrl is known, from the intent or from getIPCPurchaseUrl;
     * until then a loading toast is shown.
     */
    @OnClick(R.id.setlayout4)
    public void clickSet4() {
        if (mUrl != null && !"".equals(mUrl)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", mUrl);
            startActivity(intent);
        } else {
            Toast.makeText(KCameraSettingActivity.this, getResources().getString(R.string.dh_data_loading), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the settings rows, this passes the camera's srcId under "CameraInfo"; onResume reads
     * the play mode back by the same srcId.
     */
    @OnClick(R.id.playback_layout)
    public void clickSet5() {
        Intent intent = new Intent(this, KCameraPlaybackSourceActivity.class);
        intent.putExtra("CameraInfo", mCameraInfo.getSrcId());
        startActivity(intent);
    }

    /**
     * Fetches the purchase URL for this MAC with the "en_US" locale in the background and stores
     * it in mUrl in onPostExecute; nothing on screen is refreshed when it arrives.
     */
    private void getIPCPurchaseUrl() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return Closeli.getInstance().getIPCInternationalPurchaseUrl(
                        deviceMac, "en_US");
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mUrl = result;
                Log.INSTANCE.d(TAG, "getIPCPurchaseUrl== result = " + result + " deviceId = " + deviceMac);
            }
        };
        task.execute();
    }

    /**
     * Reads the camera's WiFi list over a device session in the background. Only code 0 counts as
     * success, and then the list is cached in KCloseliSupprot with no change to this screen.
     * Called from init and on a refreshWifiList event.
     */
    private void getCameraWiFiList() {
        final CLXDeviceSession deviceSession = new CLXDeviceSession(mCameraInfo);
        AsyncTask<Void, Void, GetCameraWiFiListResult> getCameraWiFiListAsyncTask = new AsyncTask<Void, Void, GetCameraWiFiListResult>() {

            @Override
            protected GetCameraWiFiListResult doInBackground(Void... params) {
                return deviceSession.getCmdSession().getCameraWiFiList(mCameraInfo.getSrcId());
            }

            @Override
            protected void onPostExecute(GetCameraWiFiListResult Result) {
                if (Result.getCode() == 0) {
                    KCloseliSupprot.getInstance().setWifiAccountInfos(Result.getWiFiList());
                }
            }
        };
        getCameraWiFiListAsyncTask.execute();
    }

    /**
     * Sets the update red point and the shared new-version flag from cached update info, or
     * fetches it when no cache exists. In both paths each entry overwrites the result, so the last
     * entry decides: [Available, other] ends with the dot hidden. An empty list hides the dot; a
     * null fetch result changes nothing.
     */
    private void checkCameraUpdate() {
        if (KCloseliSupprot.getInstance().getCameraUpdateInfos() != null) {
            if (KCloseliSupprot.getInstance().getCameraUpdateInfos().size() > 0) {
                for (DeviceUpdateInfo info : KCloseliSupprot.getInstance().getCameraUpdateInfos()) {
                    if (info.getUpdateType() == DeviceUpdateInfo.UpdateType.Available) {
                        mRedPoint.setVisibility(View.VISIBLE);
                        ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(true);
                    } else {
                        mRedPoint.setVisibility(View.GONE);
                        ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(false);
                    }
                }
            } else {
                mRedPoint.setVisibility(View.GONE);
                ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(false);
            }
        } else {
            // The fetched list is cached in KCloseliSupprot, so later calls take the first branch
            // without asking the server.
            CloseLiSDKOperation.INSTANCE.checkCameraUpdate(this, deviceMac, new CloseLiResult() {
                @Override
                public void onCameraUpdate(@Nullable ArrayList<DeviceUpdateInfo> deviceUpdateInfos) {
                    super.onCameraUpdate(deviceUpdateInfos);
                    if (deviceUpdateInfos != null) {
                        KCloseliSupprot.getInstance().setCameraUpdateInfos(deviceUpdateInfos);
                        if (deviceUpdateInfos.size() > 0) {
                            for (DeviceUpdateInfo info : deviceUpdateInfos) {
                                if (info.getUpdateType() == DeviceUpdateInfo.UpdateType.Available) {
                                    mRedPoint.setVisibility(View.VISIBLE);
                                    ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(true);
                                } else {
                                    mRedPoint.setVisibility(View.GONE);
                                    ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(false);
                                }
                            }
                        } else {
                            mRedPoint.setVisibility(View.GONE);
                            ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Restores the red point from the shared new-version flag that checkCameraUpdate sets, so a
     * change to that flag while this screen was stopped shows on return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (ParameterConfigure.INSTANCE.getCurrentCameraIsHaveNewVersion()) {
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Only RESULT_OK results are used. Code 2 comes from clickNetwork and shows a non-empty
     * returned SSID. Code 3 comes from clickSetTimer: operation 1 takes the new times and repeat
     * and formats them, operation 2 shows the unplanned text, and any other value shows the
     * earlier time again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                String wifiname = data.getStringExtra("wifissid");
                if (wifiname != null && !"".equals(wifiname)) {
                    ssid_tv.setText(wifiname);
                }
            } else if (requestCode == 3) {
                // The previous operation is the default, so a result without this extra is handled
                // as the last operation was.
                operation = data.getIntExtra("operation", operation);
                if (operation == 1) {
                    startTime = data.getStringExtra("startTime");
                    endTime = data.getStringExtra("endTime");
                    repeat = data.getIntExtra("repeat", 0);
                    time = TimerUtil.getTimePlan(mContext, startTime, endTime);
                } else if (operation == 2) {
                    time = this.getResources().getString(R.string.dh_camera_unplanned);
                }
                if (!"".equals(time) && time != null) {
                    time_close_tv.setText(time);
                }
            }
        }
    }

    private void showModifyNameDialog() {
        modifyName();
    }

    /**
     * Positive action of the no-service dialog in clickSet3: opens the purchase page when mUrl is
     * known, otherwise shows the loading toast.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mUrl != null && !"".equals(mUrl)) {
                Intent intent = new Intent(KCameraSettingActivity.this, WebActivity.class);
                intent.putExtra("url", mUrl);
                startActivity(intent);
            } else {
                Toast.makeText(KCameraSettingActivity.this, getResources().getString(R.string.dh_data_loading), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Ends the EventBus subscription made in init before the base class tears the activity
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the dialog in pDialog, replacing any earlier reference; after the 5000 timeout the
     * listener dismisses whatever pDialog holds at that moment.
     */
    private void showLoadingDialog() {
        pDialog = ShowDialogUtil.showSuperProgressDiaglog(KCameraSettingActivity.this,
                getResources().getString(R.string.common_waiting),
                getResources().getString(R.string.common_loading),
                5000, new SuperProgressDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(SuperProgressDialog dialog) {
                        pDialog.dismiss();
                    }
                });
    }

    /**
     * Does nothing when no dialog was created or it is already closed.
     */
    private void cancelDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onBackClick() {
        // Runs the base back handling, then finishes this screen.
        super.onBackClick();
        KCameraSettingActivity.this.finish();
    }


}
