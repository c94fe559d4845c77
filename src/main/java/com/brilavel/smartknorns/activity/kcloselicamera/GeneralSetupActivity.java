/*
 * Shows and edits general camera settings: time zone, night vision, status light, 180° image
 * rotation, HD streaming, motion sensitivity and SD card state. onCreate resolves the camera from
 * the "CameraInfo" extra, then takes the cached settings Profile or loads one through
 * SettingInfoUtils. It posts message 1 so that handleMessage calls updateView to fill the widgets.
 * Each edit shows a loading dialog and calls CloseLiSDKOperation.updateConfig2Service with
 * mCloseLiResult as the callback. That callback closes the dialog and, only on success, updates
 * the local flags, the cached Profile in mParams and the switch icons. Motion detection and SD
 * card open other activities with the same MAC extra, and the time zone comes back through
 * onActivityResult.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.kcloselicamera.utils.SettingInfoUtils;
import com.brilavel.smartknorns.commonutil.ChoiceOnClickListener;
import com.brilavel.smartknorns.commonutil.DialogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.TimeUtil;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.model.CameraInfo;
import com.v2.settings.bean.CameraImageRotate;
import com.v2.settings.bean.HDVideo;
import com.v2.settings.bean.NightVision;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.StatusLight;
import com.v2.settings.bean.TimeZone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own Handler.Callback, so messages posted to the handler field arrive in
 * handleMessage.
 */
public class GeneralSetupActivity extends Activity implements Handler.Callback {

    private final static String TAG="GeneralSetupActivity";

    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    @InjectView(R.id.commonheaderleftbtn)
    Button commonheaderleftbtn;
    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;
    @InjectView(R.id.commen_top_bar)
    RelativeLayout cameraheader;


    @InjectView(R.id.time_zone_layout)
    RelativeLayout time_zone_layout;
    @InjectView(R.id.night_model_layout)
    RelativeLayout night_model_layout;

    @InjectView(R.id.switchBnt1)
    ImageView switchBnt1;     // status light

    @InjectView(R.id.switchBnt2)
    ImageView switchBnt2;   // image rotate 180

    @InjectView(R.id.time_zone_txt)
    TextView time_zone_txt;
    @InjectView(R.id.night_txt)
    TextView night_txt;
    @InjectView(R.id.switchBnt3)
    ImageView switchBnt3;       //hd video streaming


    @InjectView(R.id.motion_detection)
    RelativeLayout motion_detection;
    @InjectView(R.id.motion_detection_text)
    TextView motion_detection_text;

    @InjectView(R.id.sd_card_text)
    TextView sd_card_text;

    /**
     * The header's left button closes the screen without saving anything further.
     */
    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft() {
        finish();
    }

    /**
     * Created in onCreate for the resolved camera and used only when the cached Profile is
     * unavailable.
     */
    private SettingInfoUtils mSettingUtils;

    /**
     * Mirrors the status light setting. updateView sets it from the Profile, and it flips only
     * after a successful LEDIndicator update.
     */
    private boolean isLED = false;

    /**
     * True when the Profile's image rotation is 180, and it decides which angle the next tap
     * requests.
     */
    private boolean isOverturn = false;

    private CameraInfo mCameraInfo;

    /**
     * True when the HD video value reads "1" or "On", ignoring case.
     */
    private boolean isHDV = false;

    /**
     * Sent to TimeZoneActivity as the current selection. It falls back to the default shown when
     * the Profile has no time zone.
     */
    private String timezoneID = "Asia/Shanghai";

    private String timezoneName = "Beijing";

    /**
     * Holds the angle requested by the last tap so the CameraRotate callback can judge the outcome
     * by it.
     */
    private int rotateAngle=0;

    /**
     * The settings Profile shared with KCloseliSupprot. Callbacks patch its General section after
     * each successful update, so the dialogs and onResume read current values from it.
     */
    private Profile mParams;

    /**
     * Time zone names keyed to IDs. getKey searches it to turn an ID back into a display name.
     */
    private HashMap<String, String> map;

    private SuperProgressDialog pDialog;

    private String deviceMac;

    private java.util.TimeZone timeZone;

    /**
     * The string sent as the CameraTimeZone setting, built in onActivityResult.
     */
    private String mFormatTimeZone = "";

    /**
     * Preselected item for the night mode dialog, taken from the current Profile value.
     */
    private int chooseWhich;

    private Handler handler;

    /**
     * Opens a single-choice dialog over the three nightMode labels with the current mode
     * preselected. mParams must already be loaded, since its night vision value is read here.
     */
    @OnClick(R.id.night_model_layout)
    public void clickNightMode(){

        chooseWhich = getNightMode(mParams.getGeneral().getNightVision().getValue().trim());
        DialogUtil.getBuilder(this,getResources().getString(R.string.dh_nightmode_title),nightMode,chooseWhich,btnListener,chooseListener);
    }

    private String[] nightMode;

    /**
     * Tracks the item picked in the dialog, which btnListener sends when the button is pressed.
     */
    final ChoiceOnClickListener chooseListener = new ChoiceOnClickListener();

    /**
     * Sends the picked index (0–2) as the NightVisionModel setting. The visible text changes only
     * after the callback reports success.
     */
    DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            showLoadingDialog();
            CloseLiSDKOperation.INSTANCE.updateConfig2Service(GeneralSetupActivity.this,
                    mCameraInfo, CameraSettingParams.CameraSettingType.NightVisionModel,
                    chooseListener.getWhich(),mCloseLiResult);
        }
    };


    /**
     * Requests the opposite of the current LED state. isLED itself stays as it is until the
     * callback confirms the change.
     */
    @OnClick(R.id.switchBnt1)
    public void clickLED(){
        showLoadingDialog();
        CloseLiSDKOperation.INSTANCE.updateConfig2Service(GeneralSetupActivity.this,
                mCameraInfo, CameraSettingParams.CameraSettingType.LEDIndicator,
                !isLED,mCloseLiResult);
    }

    @OnClick(R.id.switchBnt2)
    public void clickRotateAngle(){
        // Toggles between the two supported angles: if the image is currently flipped it asks for
        // 0, otherwise for 180.
        rotateAngle = isOverturn ? 0 : 180;
        showLoadingDialog();
        CloseLiSDKOperation.INSTANCE.updateConfig2Service(GeneralSetupActivity.this,
                mCameraInfo, CameraSettingParams.CameraSettingType.CameraRotate,
                rotateAngle,mCloseLiResult);
    }

    /**
     * getHDVVel turns the wanted state into 1 for on or 0 for off. For example, with isHDV false
     * the request carries 1.
     */
    @OnClick(R.id.switchBnt3)
    public void clickHDStream(){
        showLoadingDialog();
        CloseLiSDKOperation.INSTANCE.updateConfig2Service(GeneralSetupActivity.this,
                mCameraInfo, CameraSettingParams.CameraSettingType.HdVideoStreaming,
                getHDVVel(!isHDV),mCloseLiResult);
    }

    /**
     * Passes the MAC and the current raw sensitivity value, so mParams must be loaded before this
     * is tapped.
     */
    @OnClick(R.id.motion_detection)
    public void motionClick(){
        Intent intent = new Intent(GeneralSetupActivity.this, KCameraMotionDetectionActivity.class);
        intent.putExtra("CameraInfo",deviceMac);
        intent.putExtra("motionSensitivity",mParams.getGeneral().getMotionSensitivity().getValue());
        startActivity(intent);
    }

    /**
     * Checks the shared support object's SD card flag first and shows a toast instead of opening
     * the storage screen when no card is present.
     */
    @OnClick(R.id.sd_card)
    public void showSDCardStorage() {
        if (!KCloseliSupprot.getInstance().hasSdCard()) {
            ToastUtils.showToast(this, getResources().getString(R.string.camera_sdcard_not_insert));
        } else {
            Intent intent = new Intent(this, KCameraSDCardStorageActivity.class);
            intent.putExtra("CameraInfo", deviceMac);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh_common_layout);
        StatusBarUtil.setColor(GeneralSetupActivity.this,getResources().getColor(R.color.white),77);
        // Binding must come after setContentView, because the view lookups run against the layout
        // just set.
        ButterKnife.inject(this);

        cameraheader.setBackgroundColor(getResources().getColor(R.color.bamboo_green));

        // Order matters: getNightMode returns indexes 0–2, which select these three labels.
        nightMode = new String[]{
                getResources().getString(R.string.dh_nightmode_status1),
                getResources().getString(R.string.dh_nightmode_status2),
                getResources().getString(R.string.dh_nightmode_status3)};
        map = KCloseliSupprot.getInstance().getTimeZoneNameHashMap(this);

        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
        commonheadertitle.setText(getResources().getString(R.string.dh_commonset));
        commonheadertitle.setTextColor(getResources().getColor(R.color.black));
        // The extra holds the camera's MAC and is used as the key into CameraListManager. It is
        // forwarded unchanged to the child screens.
        deviceMac = getIntent().getStringExtra("CameraInfo");
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);
        mSettingUtils = new SettingInfoUtils(this, mCameraInfo);
        // Must be created before loadSettingParams, which posts to it.
        handler = new Handler(this);

        loadSettingParams();
        initView();

    }

    /**
     * Uses the cached Profile when there is one: a null cache closes the screen, and otherwise
     * message 1 triggers updateView. Any exception thrown while reading the cache falls back to
     * loading the settings from the camera.
     */
    private void loadSettingParams(){
        try {
            mParams = KCloseliSupprot.getInstance().getCameraSettingParams();
            Message msg  = Message.obtain();
            msg.what=1;
            if (mParams==null){
                finish();
            }else {
                handler.sendMessage(msg);
            }
        }catch (Exception e){
            loadCameraSetting();
        }
    }

    /**
     * Reflects only the SD card flag held by KCloseliSupprot when the screen opens.
     */
    private void initView() {
        if (KCloseliSupprot.getInstance().hasSdCard()) {
            sd_card_text.setText(R.string.common_normal);
        } else {
            sd_card_text.setText(R.string.camera_sdcard_no_cart);
        }
    }

    /**
     * Closes the dialog when the settings arrive, then stores the Profile both here and in
     * KCloseliSupprot so later screens can reuse it. The widgets are refreshed by posting message
     * 1.
     */
    private void loadCameraSetting(){
        showLoadingDialog();
        mSettingUtils.loadCameraSettings(this, new SettingInfoUtils.ClickListener() {
            @Override
            public void clickItem(Profile params, ArrayList<SettingInfoUtils.SettingInfo> settingInfoList) {
                cancelDialog();
                mParams = params;
                Message msg  = Message.obtain();
                msg.what=1;
                handler.sendMessage(msg);
                KCloseliSupprot.getInstance().setCameraSettingParams(params);
            }
        });
    }

    /**
     * Request code 1 is matched in onActivityResult to receive the chosen zone ID.
     */
    @OnClick(R.id.time_zone_layout)
    public void clickTimeZone() {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        intent.putExtra("timezoneID", timezoneID);
        startActivityForResult(intent, 1);
    }

    @SuppressLint("SetTextI18n")
    private void updateView(Profile profile) {

        // A missing Profile triggers a fresh load, which calls back into this method through
        // message 1.
        if ( null == profile ) {
            loadCameraSetting();
            return;
        }


        Log.INSTANCE.d(TAG,"updateView - params : " + profile.getGeneral().toString());

        String timezone = profile.getGeneral().getTimeZone().getValue();
        // Keeps only the text before the first space, so a value in the format built by
        // onActivityResult reduces to its zone ID. For example, "Asia/Shanghai ... offset 28800"
        // becomes "Asia/Shanghai".
        timezone = timezone.split(" ")[0];
        Log.INSTANCE.d(TAG,"timeZone from CameraInfo.getTimeZone : " + mCameraInfo.getTimeZone(getApplicationContext()));
        Log.INSTANCE.d(TAG,"timeZone from Profile : " + timezone);

        if (timezone != null && !"".equals(timezone)) {
            timezoneID = timezone;
            // The name is looked up in reverse from the ID through the shared map.
            timezoneName = KCloseliSupprot.getKey(map, timezoneID);
        } else {
            timezoneID = "Asia/Shanghai";
            timezoneName = "Beijing";
        }

        time_zone_txt.setText(timezoneName);

        // night vision
        night_txt.setText(nightMode[getNightMode(profile.getGeneral().getNightVision().getValue().trim())]);

        // The switch icons use switch2 for on and switch1 for off; the same pairing appears in the
        // callbacks.
        this.isLED = profile.getGeneral().getStatusLight().getValue().trim().equalsIgnoreCase("on");
        switchBnt1.setImageResource(this.isLED? R.drawable.switch2 : R.drawable.switch1);

        this.isOverturn = (profile.getGeneral().getCameraImageRotate().getValue().intValue() == 180);
        switchBnt2.setImageResource(this.isOverturn ? R.drawable.switch2 : R.drawable.switch1);

        isHDV = profile.getGeneral().getHdVideo().getValue().trim().equalsIgnoreCase("1") ||
                (profile.getGeneral().getHdVideo().getValue().trim().equalsIgnoreCase("On"));
        switchBnt3.setImageResource(isHDV ? R.drawable.switch2 : R.drawable.switch1);


        // Sensitivity 90 shows as high and 80 as medium. Any other value, including values above
        // 90, shows as low; onResume repeats this mapping.
        if (profile.getGeneral().getMotionSensitivity().getValue().intValue() == 90) {
            motion_detection_text.setText(getResources().getString(R.string.high));
        } else if (profile.getGeneral().getMotionSensitivity().getValue().intValue() == 80) {
            motion_detection_text.setText(getResources().getString(R.string.medium));
        } else {
            motion_detection_text.setText(getResources().getString(R.string.low));
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the time zone screen with a non-empty ID sends an update. A
        // cancelled picker changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String timezone = data.getStringExtra("timezoneID");
            if (timezone != null && !"".equals(timezone)) {
                timezoneID = timezone;
                showLoadingDialog();
                // The ID and name change here, before the server replies. The text view is updated
                // only when the CameraTimeZone callback reports success.
                timezoneName = KCloseliSupprot.getKey(map,timezone);
                timeZone = java.util.TimeZone.getTimeZone(timezone);
                // getOffset returns milliseconds at the current moment, so dividing by 1000 gives
                // seconds. For example, for Asia/Shanghai, 28800000 ms becomes 28800. The result
                // is "<ID> <formatted offset> offset <seconds>".
                mFormatTimeZone = timeZone.getID() + " " + TimeUtil.INSTANCE.formatOffset(timeZone) + " offset " + timeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
                Log.INSTANCE.d(TAG,"onActivityResult - mFormatTimeZone = " + mFormatTimeZone);
                CloseLiSDKOperation.INSTANCE.updateConfig2Service(GeneralSetupActivity.this,
                        mCameraInfo, CameraSettingParams.CameraSettingType.CameraTimeZone,
                        mFormatTimeZone,mCloseLiResult);
            }
        }
    }

    /**
     * Shared callback for every setting update started here. Each handled type first closes the
     * loading dialog, then either applies the returned setting object or shows a failure toast.
     */
    private CloseLiResult mCloseLiResult = new CloseLiResult(){
        @Override
        public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType type, boolean isSuccess, Object data) {
            super.onSettingConfigResult(type, isSuccess, data);
            switch (type){
                case LEDIndicator:
                    cancelDialog();
                    if ( isSuccess ) {
                        // Flips the cached flag instead of reading the returned StatusLight,
                        // relying on the request having asked for the opposite state.
                        GeneralSetupActivity.this.isLED = !GeneralSetupActivity.this.isLED;
                        GeneralSetupActivity.this.mParams.getGeneral().setStatusLight((StatusLight)data);
                        switchBnt1.setImageResource(!GeneralSetupActivity.this.isLED ?  R.drawable.switch1 : R.drawable.switch2);

                    } else {
                        Toast.makeText(GeneralSetupActivity.this,getResources().getString(R.string.dh_operation_failure),Toast.LENGTH_LONG).show();
                    }
                    break;
                case NightVisionModel:
                    cancelDialog();
                    if ( isSuccess ) {
                        NightVision vision = (NightVision) data;
                        GeneralSetupActivity.this.mParams.getGeneral().setNightVision(vision);
                        night_txt.setText(nightMode[getNightMode(vision.getValue())]);
                    } else {
                        Toast.makeText(GeneralSetupActivity.this,getResources().getString(R.string.dh_operation_failure),Toast.LENGTH_LONG).show();
                    }
                    break;
                case CameraRotate:
                    cancelDialog();
                    if ( isSuccess ) {
                        // The flag is derived from the angle this screen requested, not from the
                        // returned CameraImageRotate.
                        GeneralSetupActivity.this.isOverturn = (rotateAngle == 180);
                        GeneralSetupActivity.this.mParams.getGeneral().setCameraImageRotate((CameraImageRotate)data);
                        switchBnt2.setImageResource(rotateAngle == 180 ? R.drawable.switch2 : R.drawable.switch1);
                    } else {
                        Toast.makeText(GeneralSetupActivity.this,getResources().getString(R.string.dh_operation_failure),Toast.LENGTH_LONG).show();
                    }
                    break;
                case HdVideoStreaming:
                    cancelDialog();
                    if ( isSuccess ) {
                        HDVideo video = (HDVideo)data;
                        Log.INSTANCE.d(TAG,"HDVideo : " + video.getValue());
                        // Unlike updateView, these comparisons are case-sensitive, so only "On" or
                        // "1" exactly count as enabled.
                        isHDV = video.getValue().trim().equals("On") || video.getValue().trim().equals("1");
                        GeneralSetupActivity.this.mParams.getGeneral().setHdVideo(video);
                        switchBnt3.setImageResource(!isHDV ? R.drawable.switch1 : R.drawable.switch2);

                    } else {
                        Toast.makeText(GeneralSetupActivity.this,getResources().getString(R.string.dh_operation_failure),Toast.LENGTH_LONG).show();
                    }
                    break;
                case CameraTimeZone:
                    cancelDialog();
                    if ( isSuccess ) {
                        TimeZone timezone = (TimeZone) data;
                        GeneralSetupActivity.this.mParams.getGeneral().setTimeZone(timezone);
                        time_zone_txt.setText(timezoneName);
                        // Refreshes the camera list from the server once the new time zone is set.
                        // The callback passed is null.
                        CameraListManager.getInstance().getCameraListFromServer(null);

                    } else {
                        Toast.makeText(GeneralSetupActivity.this,getResources().getString(R.string.dh_operation_failure),Toast.LENGTH_LONG).show();
                    }
                    break;

            }
        }
    };



    /**
     * The lambda runs if the dialog utility reports a timeout: it dismisses the dialog and shows a
     * timeout toast. Each call replaces the pDialog reference.
     */
    private void showLoadingDialog() {
        pDialog = ShowDialogUtil.showSuperProgressDiaglog(GeneralSetupActivity.this,
                getResources().getString(R.string.common_waiting),
                getResources().getString(R.string.common_loading),
                5000,
                dialog -> {
                    pDialog.dismiss();
                    ToastUtils.showShort(GeneralSetupActivity.this, getResources().getString(R.string.common_timeout));
                });
    }

    /**
     * The null and showing checks let callbacks call this even when the dialog is already gone,
     * for example after a timeout.
     */
    private void cancelDialog(){
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                updateView(mParams);
                break;
        }
        // Returning false lets the Handler run its own handleMessage as well.
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        // Refreshes only the sensitivity label, from the shared Profile. It does nothing while no
        // Profile is loaded, such as before the first load completes.
        super.onResume();
        if (mParams == null){
            return;
        }
        if (mParams.getGeneral().getMotionSensitivity().getValue().intValue() == 90) {
            motion_detection_text.setText(getResources().getString(R.string.high));
        } else if (mParams.getGeneral().getMotionSensitivity().getValue().intValue() == 80) {
            motion_detection_text.setText(getResources().getString(R.string.medium));
        } else {
            motion_detection_text.setText(getResources().getString(R.string.low));
        }
    }

    // Maps the camera's night vision value to an index into nightMode
    private int getNightMode(String value) {
        // Two steps: the string is first mapped to a code from 0 to 3, or -1 when unrecognised,
        // and then folded to a label index. For example, "Close" and "0" give 0, "Open" and "1"
        // give 1, and any other non-empty value gives 2.
        if (!TextUtils.isEmpty(value)) {
            int which = -1;
            switch (value) {
                case "Close":
                    which = 0;
                    break;
                case "0":
                    which = 1;
                    break;
                case "Open":
                    which = 2;
                    break;
                case "1":
                    which = 3;
                    break;
            }
            switch (which) {
                case 0:
                case 1:
                    return 0;
                case 2:
                case 3:
                    return 1;
                default:
                    return 2;
            }
        } else {
            // An empty or null value selects the first label.
            return 0;
        }
    }

    /**
     * Encodes the HD streaming request as 1 for on and 0 for off.
     */
    private int getHDVVel(boolean isChoose) {
        return isChoose ? 1 : 0;
    }

}
