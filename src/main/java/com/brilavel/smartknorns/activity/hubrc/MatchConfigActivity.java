/*
 * Runs the pairing step for a curtain remote control and then saves it as a new device. The device
 * object arrives as the Serializable "device" extra. Its SuperRemoteControl gets this activity as
 * its IMatchConfigView and a WebRemoteControl, and initView asks it to set the intro image and
 * texts. While the screen is in the foreground, a one-second ticker animates the loading dots and
 * sends the curtain-open code on every other tick. Ticking the checkbox enables Done, which saves
 * the device and opens RCCloudCurtainActivity with it.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.model.RoomBean;
import com.brilavel.smartknorns.activity.hubrc.intereface.IMatchConfigView;
import com.brilavel.smartknorns.activity.hubrc.model.WebRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;

public class MatchConfigActivity extends RootActivity implements IMatchConfigView {
    @InjectView(R.id.progress_text)
    TextView progress_text;
    @InjectView(com.v2.clsdk.R.id.checkbox)
    CheckBox checkbox;

    @OnCheckedChanged(com.v2.clsdk.R.id.checkbox)
    public void onCheckChanged(boolean ischecked) {
        // Done is enabled only while the checkbox is ticked.
        btn_done.setEnabled(ischecked);
    }

    @InjectView(R.id.btn_done)
    Button btn_done;

    @OnClick(R.id.btn_done)
    public void saveRemoteControl() {
        // A new loading dialog is created only when none is showing, so repeated taps do not stack
        // dialogs.
        if (null == this.superProgressDialog || !this.superProgressDialog.isShowing()) {
            this.superProgressDialog = ShowDialogUtil.showLoadingDialog(MatchConfigActivity.this, CommonMap.TIMEOUT_COMMON);
        }
        // Relies on the device from the Intent being a RemoteControlDeviceShortCutVO, as initData
        // already assumed; any other type throws ClassCastException here.
        RemoteControlDeviceShortCutVO remoteControlDeviceShortCutVO = (RemoteControlDeviceShortCutVO) deviceShortCutVO;
        RoomBean roomBean = remoteControlDeviceShortCutVO.assignRoom(MatchConfigActivity.this);
        this.superRemoteControl.setCustom(false);
        // getRemoteControlId must be a decimal integer string, or parseInt throws
        // NumberFormatException before saveNewDevice runs.
        this.superRemoteControl.setLocalDataId(Integer.parseInt(superRemoteControl.getRemoteControlId()));
        // Drops the link to this activity before the device object is saved and put into the next
        // Intent.
        this.superRemoteControl.setMatchConfigView(null);
        // The name is the prefix followed by the id; for example, prefix "RC" and id "12" give
        // "RC12".
        this.superRemoteControl.setRcInfoName(superRemoteControl.getDevicePrefix() + superRemoteControl.getRemoteControlId());
        deviceShortCutVO.saveNewDevice(MatchConfigActivity.this, roomBean, "", new DeviceShortCutVO.SaveDeviceCallback() {
            @Override
            public void onSaved(String result) {
                ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                Intent intent = new Intent(MatchConfigActivity.this, RCCloudCurtainActivity.class);
                intent.putExtra("device", deviceShortCutVO);
                MatchConfigActivity.this.startActivity(intent);
                // The curtain screen is started before the other activities are removed and this
                // one finishes.
                BaseApplication.getInstance().removeAllActivity();
                MatchConfigActivity.this.finish();
            }

            @Override
            public void onSaveFailed(String error) {
                ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                // Error code 500017 is shown as an id conflict; any other failure is shown as a
                // timeout.
                if (error.equals("500017")) {
                    ToastUtils.showToast(MatchConfigActivity.this, MatchConfigActivity.this.getResources().getString(R.string.error_id_conflict));
                } else {
                    ToastUtils.showToast(MatchConfigActivity.this, MatchConfigActivity.this.getResources().getString(R.string.common_timeout));
                }
            }
        });


    }

    @InjectView(R.id.match_intro_img)
    ImageView match_intro_img;
    @InjectView(R.id.loading_1)
    ImageView loading_1;
    @InjectView(R.id.loading_2)
    ImageView loading_2;
    @InjectView(R.id.loading_3)
    ImageView loading_3;
    @InjectView(R.id.match_intro_text)
    TextView match_intro_text;

    private SuperProgressDialog superProgressDialog;
    private Handler handler;
    /**
     * Set in onResume and cleared in onPause; timerTask checks it, so a tick that runs after pause
     * neither does work nor reschedules itself.
     */
    private boolean isActivityForeground;
    /**
     * Counts ticks since the screen first appeared. It is not reset on resume, so code sending
     * stops for good once it reaches 60.
     */
    private int time = 0;
    private DeviceShortCutVO deviceShortCutVO;
    private SuperRemoteControl superRemoteControl;

    @Override
    public void initHongMiHeader() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_config);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityForeground = true;
        // Starts ticking at once; each tick then posts itself again one second later.
        handler.post(timerTask);
    }

    @Override
    protected void onPause() {
        isActivityForeground = false;
        // Removes the pending tick; the foreground flag covers a tick that still runs.
        handler.removeCallbacks(timerTask);
        super.onPause();
    }

    private void initView() {
        superRemoteControl.setDeviceMatchImg(this);
        superRemoteControl.setDeviceMatchReadyText();
        superRemoteControl.setDeviceMatchText();
    }

    private void initData() {
        handler = new Handler();
        // The same device object is reused by saveRemoteControl and passed on to the next screen.
        deviceShortCutVO = (DeviceShortCutVO) getIntent().getSerializableExtra("device");
        superRemoteControl = ((RemoteControlDeviceShortCutVO) deviceShortCutVO).getSuperRemoteControl();
        // Registers this activity as the view the remote control reports to; saveRemoteControl
        // clears it again.
        superRemoteControl.setMatchConfigView(MatchConfigActivity.this);
        superRemoteControl.setRemoteControl(new WebRemoteControl());
    }

    private void initTopBar() {
        commonheadertitle.setText(R.string.rc_curtain_match_title);
        commonheaderleftbtn.setOnClickListener((View v) -> MatchConfigActivity.this.finish());
        commonheaderrightbtn.setVisibility(View.GONE);
    }

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (!isActivityForeground) {
                return;
            }
            superRemoteControl.startLoadingView();
            // Codes go out on even ticks below 60, that is ticks 0, 2, …, 58: thirty sends about
            // two seconds apart. The loading view is started on every tick.
            if ((time % 2 == 0) && time < 60) {
                superRemoteControl.sendCode(MatchConfigActivity.this, getResources().getString(R.string.curtain_open));
            }
            time++;
            handler.postDelayed(timerTask, 1000);
        }
    };

    @Override
    public void setMatchImg(int resID) {
        match_intro_img.setImageResource(resID);
    }

    @Override
    public void showLoadingImg() {
        // Cycles the dot images on time mod 3. At 0, loading_1 to loading_3 show dots 1, 2, 3; at
        // 1 they show 2, 1, 2; at 2 they show 3, 2, 1.
        if (time % 3 == 0) {
            loading_3.setImageResource(R.mipmap.ic_common_loading_dot_3);
            loading_2.setImageResource(R.mipmap.ic_common_loading_dot_2);
            loading_1.setImageResource(R.mipmap.ic_common_loading_dot_1);
        } else if (time % 3 == 1) {
            loading_3.setImageResource(R.mipmap.ic_common_loading_dot_2);
            loading_2.setImageResource(R.mipmap.ic_common_loading_dot_1);
            loading_1.setImageResource(R.mipmap.ic_common_loading_dot_2);
        } else {
            loading_3.setImageResource(R.mipmap.ic_common_loading_dot_1);
            loading_2.setImageResource(R.mipmap.ic_common_loading_dot_2);
            loading_1.setImageResource(R.mipmap.ic_common_loading_dot_3);
        }
    }

    @Override
    public void setMatchReadyText(int resID) {
        // The ready text becomes the checkbox's own label.
        checkbox.setText(resID);
    }

    @Override
    public void setMatchText(int resID) {
        match_intro_text.setText(resID);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }
}
