/*
 * Records up to ten presses on an on-screen air-conditioner remote, replays them, sets a delay,
 * and returns the edited RemoteControlActionVO to the caller. onCreate reads the action from the
 * intent and the remote's known codes from RemoteControlDao, then initView restores any saved
 * sequence. onClick is the hub: the record button toggles isRecord, and each remote button changes
 * model, windLevel and temp and redraws the panel. While recording, each remote press is also
 * appended through recordPressEvent as a ControlRecordBean and a step label. Play starts a worker
 * thread that sends one message per entry each second to mHandler, which replays the press with
 * performClick while isPlay is set. Save builds a four-letter state command with getSendString and
 * hands the action back with setResult.
 */
package com.brilavel.smartknorns.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.model.bean.ControlRecordBean;
import com.brilavel.smartknorns.widget.RecordHelpDialog;
import com.brilavel.smartknorns.widget.WheelDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also implements the delay picker callback, so WheelDialog reports a chosen delay back through
 * onDelaySelectChanged.
 */
public class AirControlRecordActivity extends AppCompatActivity implements
        View.OnClickListener, WheelDialog.DelaySelectListener {

    private static final String TAG = AirControlRecordActivity.class.getSimpleName();

    private ImageView autoModel, ventilate, cold, hot, are, oneLevel, twoLevel, threeLevel, autoLevel,
            mBackIV, mSaveIV, mRecordAndStopIV;
    private TextView moduleStatus, tempCount, du, mClickStepTV, mPlayOrPauseTV, mDelayTimeTV;
    private ImageButton windButton, functionButton, addButton, reduceButton, openButton;
    boolean isOpened = false;                //遥控器是否开启
    boolean isRecord = false;                //是否正在录制
    boolean isPlay = false;                  //是否正在播放
    /**
     * Mode 1 to 5 while the panel is on, stepped by the mode button in the order 1, 2, 3, 4, 5 and
     * back to 1. It is set back to 0 only when the power button turns the remote off.
     */
    private int model = 0;                   //遥控器模式 0
    /**
     * Wind level 1 to 4. Level 4 lights only the auto icon in updateWind and is encoded as 0 by
     * getWindChar.
     */
    private int windLevel = 0;               //遥控器风速 0
    /**
     * Kept within 17 to 30 by the add, reduce and setStatus paths. A value of 17 is shown as the
     * auto text instead of a number.
     */
    private int temp = 25;                   //遥控器温度 25
    String mac = "";
    /**
     * Codes known for this remote, split from its stored status. More than three entries switches
     * the wind, add and reduce buttons from plain stepping to searching this list through
     * setStatus.
     */
    private List<String> cmdList = new ArrayList<>();
    /**
     * Recorded sequence: a "begin" entry, the presses, then an "end" entry. Two entries means
     * nothing was pressed, and eleven entries triggers an automatic stop.
     */
    private List<ControlRecordBean> mControlRecordBeans = new ArrayList<>();
    /**
     * Timestamp of the last recorded entry, used to store the gap before each new entry.
     */
    private long mRecordTime = 0;
    private RemoteControlActionVO mRemoteControlActionVO;
    private RecordHelpDialog mRecordHelpDialog;
    /**
     * Captured when recording stops, before closeAirControl resets temp to 25. getSendString uses
     * it as the temperature letter.
     */
    private int mUserSelectTemp = 0;                   //用户最后点击的温度
    private WheelDialog mDelayDialog;
    /**
     * Delay in seconds. mDefaultDelayTime and mDefaultRecordButtons keep the values loaded from
     * the action, so checkIsEdit can tell whether anything changed.
     */
    private int mDelayTime = 0;
    private String mDefaultRecordButtons = "";
    private int mDefaultDelayTime = 0;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is an index into mControlRecordBeans. Index 0 is the begin entry and is
            // skipped, the last index is the end entry and finishes playback, and every index in
            // between is replayed as a click.
            if (msg.arg1 != 0 && msg.arg1 != (mControlRecordBeans.size() - 1)) {
                //模拟多个点击事件
                int index = msg.arg1;
                ControlRecordBean recordBean = mControlRecordBeans.get(index);
                View view = recordBean.getView();
                // performClick runs onClick for the recorded button. isRecord is false and isPlay
                // is true here, so the press is shown without the "not recording" toast and is not
                // recorded again.
                view.performClick();
                // The pressed state is shown for 100 ms, so the replayed button visibly flashes.
                view.setPressed(true);
                mHandler.postDelayed(() -> view.setPressed(false), 100);
            } else if (msg.arg1 == (mControlRecordBeans.size() - 1)) {
                //播放结束
                isOpened = false;
                isPlay = false;
                closeAirControl();
                mRecordAndStopIV.setImageResource(R.drawable.scene_control_stop);
                mPlayOrPauseTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null);
                mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null);
                mDelayTimeTV.setTextColor(getResources().getColor(R.color.white));
                mPlayOrPauseTV.setTextColor(getResources().getColor(R.color.white));
                mDelayTimeTV.setEnabled(true);
                mRecordAndStopIV.setEnabled(true);
                mPlayOrPauseTV.setEnabled(true);
                mSaveIV.setSelected(true);
                mSaveIV.setEnabled(true);
                mBackIV.setEnabled(true);
                Toast.makeText(AirControlRecordActivity.this, getString(R.string.scene_control_playing_end), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23 on, the light status bar flag gives dark status icons and the layout extends
        // under the status bar. Older versions get a white status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        }
        setContentView(R.layout.air_control_record);
        // The action being edited is required; without it the screen closes before any view is set
        // up.
        mRemoteControlActionVO = (RemoteControlActionVO) getIntent().getSerializableExtra("object");
        if (mRemoteControlActionVO == null) {
            finish();
            return;
        }
        // The codes the remote knows, as AirControlActivity keeps them in the remote's status.
        RemoteControlModel controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(this,
                mRemoteControlActionVO.getRemoteControlInfoName(), mRemoteControlActionVO.getSuperDeviceMac());
        if (controlModel != null && controlModel.getStatus() != null) {
            // The stored status is a comma-separated list. If none is stored, cmdList stays empty,
            // which keeps every button on the plain stepping path.
            cmdList = Arrays.asList(controlModel.getStatus().split(","));
        }
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        TextView titleTV = (TextView) findViewById(R.id.titleTV);
        ImageView helpIV = (ImageView) findViewById(R.id.helpIV);
        // The lambda reads mRecordHelpDialog only when tapped, so creating the dialog later in
        // this method is enough.
        helpIV.setOnClickListener(v -> mRecordHelpDialog.showAsClick());
        autoModel = (ImageView) findViewById(R.id.autoModule);
        ventilate = (ImageView) findViewById(R.id.ventilateModule);
        cold = (ImageView) findViewById(R.id.coldModule);
        hot = (ImageView) findViewById(R.id.hotModule);
        are = (ImageView) findViewById(R.id.arefactionModule);
        oneLevel = (ImageView) findViewById(R.id.oneLevel);
        twoLevel = (ImageView) findViewById(R.id.twoLevel);
        threeLevel = (ImageView) findViewById(R.id.threeLevel);
        autoLevel = (ImageView) findViewById(R.id.autoLevel);
        mBackIV = (ImageView) findViewById(R.id.backIV);
        mSaveIV = (ImageView) findViewById(R.id.saveIV);
        moduleStatus = (TextView) findViewById(R.id.moduleStatus);
        tempCount = (TextView) findViewById(R.id.tempCount);
        du = (TextView) findViewById(R.id.du);
        openButton = (ImageButton) findViewById(R.id.openButton);
        functionButton = (ImageButton) findViewById(R.id.functionButton);
        addButton = (ImageButton) findViewById(R.id.addButton);
        reduceButton = (ImageButton) findViewById(R.id.reduceButton);
        windButton = (ImageButton) findViewById(R.id.windButton);
        mRecordAndStopIV = (ImageView) findViewById(R.id.recordOrStopIV);
        mPlayOrPauseTV = (TextView) findViewById(R.id.playOrPauseTV);
        mClickStepTV = (TextView) findViewById(R.id.clickStepTV);
        mDelayTimeTV = (TextView) findViewById(R.id.delayTimeTV);
        // Only these five remote buttons can be matched when restoring saved key codes.
        View[] views = new View[]{openButton, functionButton, addButton, reduceButton, windButton};
        // The panel starts in the off state; closeAirControl also sets temp to 25.
        closeAirControl();
        initEvent();
        titleTV.setText(mRemoteControlActionVO.getRemoteControlName(this));
        mDefaultDelayTime = mRemoteControlActionVO.getDelay();
        mDelayTime = mDefaultDelayTime;
        // Zero shows the generic delay label. Otherwise the seconds are split into minutes and
        // seconds, so 150 becomes 2 and 30.
        if (mDelayTime == 0) {
            mDelayTimeTV.setText(getString(R.string.scene_action_delay_time));
        } else {
            mDelayTimeTV.setText(String.format(getResources().getString(R.string.scene_control_delay_time), mDelayTime / 60, mDelayTime % 60));
        }
        mDelayDialog = new WheelDialog(this);
        // The picker starts at the stored delay and reports each change to onDelaySelectChanged.
        mDelayDialog.initAsDelay(getString(R.string.scene_action_delay_time), mDefaultDelayTime + "", this);
        //恢复已录制的按键
        mDefaultRecordButtons = mRemoteControlActionVO.getRecordButtonCode();
        if (mDefaultRecordButtons != null) {
            // Each saved code is matched to a button by its content description, the same text
            // getKeyCode writes. A code with no matching button is dropped.
            String[] keyCodes = mDefaultRecordButtons.split(",");
            if (keyCodes.length > 0) {
                for (String keyCode : keyCodes) {
                    for (View view : views) {
                        if (getButtonDescriptionById(view.getId()).equals(keyCode)) {
                            // Restored entries carry a zero gap.
                            mControlRecordBeans.add(new ControlRecordBean(view, keyCode, 0));
                            break;
                        }
                    }
                }
                // Restored entries are wrapped with begin and end markers, so the list has the
                // same shape as a live recording and can be replayed at once. The markers use the
                // play view, which the handler never clicks.
                if (mControlRecordBeans.size() > 0) {
                    mControlRecordBeans.add(0, new ControlRecordBean(mPlayOrPauseTV, "begin", 0));
                    mControlRecordBeans.add(mControlRecordBeans.size(), new ControlRecordBean(mPlayOrPauseTV, "end", 0));
                    // The saved step text is restored too, because getSendString and
                    // getKeyDescription read it from this view.
                    mClickStepTV.setText(mRemoteControlActionVO.getRecordDescription());
                    mSaveIV.setSelected(true);
                    mSaveIV.setEnabled(true);
                } else {
                    mSaveIV.setSelected(false);
                    mSaveIV.setEnabled(false);
                }
            } else {
                mSaveIV.setSelected(false);
                mSaveIV.setEnabled(false);
            }
        } else {
            mDefaultRecordButtons = "";
            mSaveIV.setSelected(false);
            mSaveIV.setEnabled(false);
        }
        mRecordHelpDialog = new RecordHelpDialog(this);
        mRecordHelpDialog.setMaxClickNum(6);
        mRecordHelpDialog.showAsDeal();
        getLifecycle().addObserver(mRecordHelpDialog);
    }

    @SuppressLint({"SetTextI18n", "NewApi"})
    @Override
    public void onClick(View v) {
        // Read on every click. When true, each accepted remote press vibrates for 50 ms.
        Boolean vibrate = getSharedPreferences("x", MODE_PRIVATE).getBoolean("x", false);
        switch (v.getId()) {
            case R.id.backIV://返回
                // Unsaved changes open a confirmation dialog; otherwise the screen closes without
                // setting a result.
                if (checkIsEdit()) {
                    showNoSaveDialog();
                } else {
                    finish();
                }
                break;
            case R.id.openButton://开关
                // Remote buttons work only while recording or playing. Otherwise a toast asks the
                // user to start recording and nothing else happens.
                if (!isRecord && !isPlay) {
                    if (!isPlay) {
                        Toast.makeText(this, getString(R.string.scene_record_no_click_record_tips), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (vibrate) {
                    ((Vibrator) getSystemService("vibrator")).vibrate(50);
                }
                // Turning off resets mode, wind and temperature. Turning on starts in mode 1 with
                // wind 1, which matches what openAirControl draws.
                if (isOpened) {
                    closeAirControl();
                    model = 0;
                    windLevel = 0;
                    temp = 25;
                    isOpened = false;
                } else {
                    openAirControl();
                    model = 1;
                    windLevel = 1;
                    isOpened = true;
                }
                // Recorded after the toggle, so recordPressEvent sees the new isOpened and labels
                // the step as on or off.
                if (isRecord) {
                    recordPressEvent(openButton, getString(R.string.air_condition_open));
                }
                break;
            case R.id.functionButton://模式
                if (!isRecord && !isPlay) {
                    if (!isPlay) {
                        Toast.makeText(this, getString(R.string.scene_record_no_click_record_tips), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Mode presses are ignored while the panel is off.
                if (!isOpened) {
                    return;
                }
                if (vibrate) {
                    ((Vibrator) getSystemService("vibrator")).vibrate(50);
                }
                // Each mode has its own draw method. Entering mode 5 also sets temp to 18 before
                // the number is redrawn.
                if (model == 5) {
                    model = 1;
                    setColdModel();
                } else if (model == 1) {
                    model = 2;
                    setHotModel();
                } else if (model == 2) {
                    model = 3;
                    setAreModel();
                } else if (model == 3) {
                    model = 4;
                    setVentilateModel();
                } else if (model == 4) {
                    model = 5;
                    temp = 18;
                    setAutoModel();
                }
                tempCount.setText(temp + "");
                if (isRecord) {
                    recordPressEvent(functionButton, getString(R.string.air_condition_mode));
                }
                break;
            case R.id.reduceButton://减温
                if (!isRecord && !isPlay) {
                    if (!isPlay) {
                        Toast.makeText(this, getString(R.string.scene_record_no_click_record_tips), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The temperature buttons do nothing in mode 4, the mode setVentilateModel draws,
                // and nothing while the panel is off.
                if (model == 4) {
                    return;
                }
                if (!isOpened) {
                    return;
                }
                if (vibrate) {
                    ((Vibrator) getSystemService("vibrator")).vibrate(50);
                }
                // With enough known codes, setStatus(3, 2) picks the next lower temperature that
                // has a code for the current mode and wind, wrapping from 17 up to 30. Otherwise
                // temp drops by one, and a press at 18 is dropped: it is neither recorded nor
                // redrawn.
                if (cmdList.size() > 3 && temp != 18) {
                    setStatus(3, 2);
                    if (isRecord && isOpened) {
                        recordPressEvent(reduceButton, getString(R.string.air_condition_reduce));
                    }
                } else {
                    temp--;
                    if (temp < 18) {
                        temp = 18;
                        return;
                    } else {
                        if (isRecord && isOpened) {
                            recordPressEvent(reduceButton, getString(R.string.air_condition_reduce));
                        }
                    }
                }
                // A temperature of 17 is displayed as the auto text in smaller type.
                if (temp == 17) {
                    tempCount.setText(getResources().getString(R.string.air_control_record_mode_auto));
                    tempCount.setTextSize(60);
                } else {
                    tempCount.setText(temp + "");
                    tempCount.setTextSize(100);
                }
                break;
            case R.id.windButton://风速
                if (!isRecord && !isPlay) {
                    if (!isPlay) {
                        Toast.makeText(this, getString(R.string.scene_record_no_click_record_tips), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (!isOpened) {
                    return;
                }
                if (vibrate) {
                    ((Vibrator) getSystemService("vibrator")).vibrate(50);
                }
                // With known codes, setStatus(2, 1) moves to the next wind level that has any code
                // for the current mode. It then keeps temp, or moves it upward to the nearest
                // value with a code. Without codes, wind simply cycles 1 to 4.
                if (cmdList.size() > 3) {//组包数据正常
                    setStatus(2, 1);
                } else {
                    windLevel++;
                    if (windLevel > 4) {
                        windLevel = 1;
                    }
                }
                updateWind(model, windLevel);
                // Redrawn here because setStatus can change temp as well as wind.
                if (temp == 17) {
                    tempCount.setText(getResources().getString(R.string.air_control_record_mode_auto));
                    tempCount.setTextSize(60);
                } else {
                    tempCount.setText(temp + "");
                    tempCount.setTextSize(100);
                }
                if (isRecord && isOpened) {
                    recordPressEvent(windButton, getString(R.string.air_condition_wind));
                }
                break;
            case R.id.addButton:
                if (!isRecord && !isPlay) {
                    if (!isPlay) {
                        Toast.makeText(this, getString(R.string.scene_record_no_click_record_tips), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (model == 4) {
                    return;
                }
                if (!isOpened) {
                    return;
                }
                if (vibrate) {
                    ((Vibrator) getSystemService("vibrator")).vibrate(50);
                }
                // Mirrors the reduce branch: setStatus(3, 1) searches upward and wraps from 30 to
                // 17. Without codes, temp rises by one and a press at 30 is dropped.
                if (cmdList.size() > 3 && temp != 30) {//组包数据正常
                    setStatus(3, 1);
                    if (isRecord && isOpened) {
                        recordPressEvent(addButton, getString(R.string.air_condition_add));
                    }
                } else {
                    temp++;
                    if (temp > 30) {
                        temp = 30;
                        return;
                    } else {
                        if (isRecord && isOpened) {
                            recordPressEvent(addButton, getString(R.string.air_condition_add));
                        }
                    }
                }
                if (temp == 17) {
                    tempCount.setText(getResources().getString(R.string.air_control_record_mode_auto));
                    tempCount.setTextSize(60);
                } else {
                    tempCount.setText(temp + "");
                    tempCount.setTextSize(100);
                }
                break;
            case R.id.recordOrStopIV://开始/停止录制
                // Starting a recording discards any previous sequence and records the begin
                // timestamp. It also locks play, delay, save and back until stop.
                if (!isRecord) {
                    isRecord = true;
                    mControlRecordBeans.clear();
                    recordPressEvent(mRecordAndStopIV, "begin");
                    mClickStepTV.setText("");
                    mRecordAndStopIV.setImageResource(R.drawable.scene_control_record);
                    mPlayOrPauseTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null);
                    mPlayOrPauseTV.setEnabled(false);
                    mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null);
                    mDelayTimeTV.setEnabled(false);
                    mDelayTimeTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                    mPlayOrPauseTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                    mSaveIV.setSelected(false);
                    mSaveIV.setEnabled(false);
                    mBackIV.setEnabled(false);
                    Toast.makeText(this, getResources().getString(R.string.scene_control_record_start), Toast.LENGTH_SHORT).show();
                } else {
                    // Must run before closeAirControl, which sets temp back to 25.
                    mUserSelectTemp = temp;
                    recordPressEvent(mRecordAndStopIV, "end");
                    isRecord = false;
                    isOpened = false;
                    closeAirControl();
                    mRecordAndStopIV.setImageResource(R.drawable.scene_control_stop);
                    mPlayOrPauseTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null);
                    mPlayOrPauseTV.setEnabled(true);
                    mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null);
                    mDelayTimeTV.setEnabled(true);
                    mDelayTimeTV.setTextColor(getResources().getColor(R.color.white));
                    mPlayOrPauseTV.setTextColor(getResources().getColor(R.color.white));
                    mBackIV.setEnabled(true);
                    // Save is offered only when the new presses differ from the loaded ones or the
                    // delay changed.
                    if (checkIsEdit()) {
                        mSaveIV.setSelected(true);
                        mSaveIV.setEnabled(true);
                    } else {
                        mSaveIV.setSelected(false);
                        mSaveIV.setEnabled(false);
                    }
                    // Two entries are just begin and end, so an empty recording is discarded and
                    // reported as failed.
                    if (mControlRecordBeans.size() == 2) {
                        mControlRecordBeans.clear();
                        Toast.makeText(this, getString(R.string.scene_control_record_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.scene_control_record_successful_title), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.playOrPauseTV:
                // Play is allowed only when a sequence exists, whether restored or recorded.
                // isPlay lets the replayed clicks pass the guards in the button branches.
                if (mControlRecordBeans.size() > 0) {
                    isPlay = true;
                    playPressEvent();
                    mRecordAndStopIV.setImageResource(R.drawable.scene_control_record_gray);
                    mRecordAndStopIV.setEnabled(false);
                    mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null);
                    mDelayTimeTV.setEnabled(false);
                    mPlayOrPauseTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null);
                    mPlayOrPauseTV.setEnabled(false);
                    Toast.makeText(this, getString(R.string.scene_control_start_playing), Toast.LENGTH_SHORT).show();
                    mDelayTimeTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                    mPlayOrPauseTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                    mSaveIV.setSelected(false);
                    mSaveIV.setEnabled(false);
                    mBackIV.setEnabled(false);
                }
                break;
            case R.id.delayTimeTV://延时时间选择
                if (!mDelayDialog.isShowing()) {
                    mDelayDialog.show();
                }
                break;
            case R.id.saveIV://完成
                // Without edits the screen just closes and no result is set.
                if (checkIsEdit()) {
                    Intent intent = new Intent();
                    // Command layout: port, the fixed "#emityun#" tag, brand and brand type joined
                    // by "&", "#", then the four-letter state from getSendString.
                    String command = mRemoteControlActionVO.getPort(this) + "#emityun#"
                            + mRemoteControlActionVO.getBrand(this) + "&"
                            + mRemoteControlActionVO.getBrandType(this) + "#"
                            + getSendString();
                    // initView later matches this key code list against button descriptions to
                    // restore the recording; the description is the visible step text.
                    mRemoteControlActionVO.setRecordDescription(getKeyDescription());
                    mRemoteControlActionVO.setRecordButtonCode(getKeyCode());
                    // The command is replaced only when the pressed keys changed, so an edit that
                    // only changes the delay keeps the stored command.
                    if (!mDefaultRecordButtons.equals(getKeyCode())) {
                        mRemoteControlActionVO.setRecordCmd(command);
                    }
                    mRemoteControlActionVO.setDelay(mDelayTime);
                    // Sent back under the same "object" key it was read from in onCreate.
                    intent.putExtra("object", mRemoteControlActionVO);
                    setResult(RESULT_OK, intent);
                }
                // Closes in both cases; RESULT_OK is set only when there were edits.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While recording or playing the back icon is disabled, so the system back press is
        // ignored entirely.
        if (mBackIV.isEnabled()) {
            if (checkIsEdit()) {
                showNoSaveDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * 发送命令规则：
     * 1、开启指令以b开头，关闭指令为aaaa
     * 2、第二位代表模式
     * 3、第三位代表风速
     * 4、第四位代表请求温度
     **/
    public String getSendString() {
        // The last on or off label in the step text decides the prefix. With no such label, or
        // when the last one is off, the whole command is "aaaa".
        String clickStepString = mClickStepTV.getText().toString().trim();
        String arr[] = clickStepString.split(",");
        String prefix = "a";
        int currentModel, currentWind, currentTemp;
        for (String step : arr) {
            if (getString(R.string.air_control_record_switch_on).equals(step)) {//开
                prefix = "b";
            } else if (getString(R.string.air_control_record_switch_off).equals(step)) {//关
                prefix = "a";
            }
        }
        // Adding 97 maps 0 to the letter a. Mode 5 and wind 4 are encoded as 0, and temperature as
        // temp minus 17. Example: mode 2, wind 4 and 25 at stop give b, c, a and i, so "bcai".
        currentModel = model == 5 ? 0 : model;
        currentModel = currentModel + 97;
        String currentModelString = (char) currentModel + "";

        currentWind = windLevel == 4 ? 0 : windLevel;
        currentWind = currentWind + 97;
        String currentWindString = (char) currentWind + "";

        // Uses the temperature captured at stop, not the live temp, which closeAirControl has
        // reset to 25.
        currentTemp = mUserSelectTemp - 17;
        currentTemp = currentTemp + 97;
        String currentTempString = "" + (char) currentTemp;
        if (prefix.equals("a")) {//关闭
            return "aaaa";
        }
        return prefix + currentModelString + currentWindString + currentTempString;
    }

    public void doReceive(Intent intent) {
        // Shows a toast when the message body contains both "wan_server" and "none".
        String result = intent.getStringExtra("msgBody");
        if (result.contains("wan_server") && result.contains("none")) {
            Toast.makeText(this, getResources().getString(R.string.air_no_function_key_70), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint({"SetTextI18n", "NewApi"})
    @Override
    public void onDelaySelectChanged(int minutes, int seconds) {
        // Stored as total seconds, so 2 minutes and 5 seconds give 125.
        mDelayTime = minutes * 60 + seconds;
        mDelayTimeTV.setText(String.format(getResources().getString(R.string.scene_control_delay_time), minutes, seconds));
        // A delay change alone enables save only when a recording with presses exists, because
        // checkIsEdit needs more than two entries.
        if (checkIsEdit()) {
            mSaveIV.setSelected(true);
            mSaveIV.setEnabled(true);
        } else {
            mSaveIV.setSelected(false);
            mSaveIV.setEnabled(false);
        }
    }

    /**
     * Searches cmdList for the next state with a known code. The cases have no break before the
     * next label, so a mode search continues into the wind and temperature searches, and a wind
     * search continues into the temperature search. Each search tries offsets in order and stops
     * at the first prefix that exists. If no prefix exists, that value is left unchanged.
     */
    public void setStatus(int type, int direction) {
           /*
            type代表状态位1、2、3=》1：模式2：风速3：温度
            direction代表方向位1、2=》1：十字向上箭头2：十字向下箭头
           */
        switch (type) {
            case 1:
                for (int i = 1; i <= 5; i++) {
                    // Tries modes model+1 to model+5, wrapped into 1 to 5; offset 5 is the current
                    // mode itself. Example: model 4 with i=2 gives 6, which wraps to 1.
                    if (isExistCmd("b" + getModelChar(model + i > 5 ? model + i - 5 : model + i))) {
                        model = model + i > 5 ? model + i - 5 : model + i;
                        break;
                    }
                }
                //风速
            case 2:
                // For a wind press, offsets 1 to 4 try the next levels and end at the current one.
                // Coming from a mode search, they run 0 to 3, so the current level is kept if it
                // still has a code. Levels wrap within 1 to 4, so level 3 plus 2 becomes 1.
                int start = type == 2 ? 1 : 0, end = type == 2 ? 5 : 4;
                for (int i = start; i < end; i++) {
                    if (isExistCmd("b" + getModelChar(model) + getWindChar(windLevel + i > 4 ? windLevel + i - 4 : windLevel + i))) {
                        windLevel = windLevel + i > 4 ? windLevel + i - 4 : windLevel + i;
                        break;
                    }
                }
                //温度
            case 3:
                // For a temperature press, offsets run 1 to 14 and end back at the current value.
                // From the mode or wind searches they run 0 to 13, so the current temperature is
                // tried first. Only this search reads direction, and wind calls pass 1, so that
                // follow-up search goes upward.
                start = type == 3 ? 1 : 0;
                end = type == 3 ? 15 : 14;
                if (direction == 2) {//降低温度
                    for (int i = start; i < end; i++) {
                        // The downward wrap keeps values within 17 to 30: temp 18 with i=2 gives
                        // 16, which maps to 31 - 1 = 30.
                        if (isExistCmd("b" + getModelChar(model) + getWindChar(windLevel) + getTempChar(temp - i < 17 ? 31 - (17 - (temp - i)) : temp - i))) {
                            temp = temp - i < 17 ? 31 - (17 - (temp - i)) : temp - i;
                            break;
                        }
                    }
                } else {
                    for (int i = start; i < end; i++) {//提高温度
                        // The upward wrap maps a sum above 30 back from 17: temp 29 with i=2 gives
                        // 31, then 31 - 30 + 16 = 17.
                        if (isExistCmd("b" + getModelChar(model) + getWindChar(windLevel) + getTempChar(temp + i > 30 ? temp + i - 30 + 16 : temp + i))) {
                            temp = temp + i > 30 ? temp + i - 30 + 16 : temp + i;
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Mode letter: 5 gives a, and 1 to 4 give b to e.
     */
    public String getModelChar(int i) {
        int currentModel = i == 5 ? 0 : i;
        currentModel = currentModel + 97;
        String currentModelString = (char) currentModel + "";
        return currentModelString;
    }

    /**
     * Wind letter: 4 gives a, and 1 to 3 give b to d.
     */
    public String getWindChar(int i) {
        int currentWindLevel = i == 4 ? 0 : i;
        currentWindLevel = currentWindLevel + 97;
        String currentWindLevelString = (char) currentWindLevel + "";
        return currentWindLevelString;
    }

    /**
     * Temperature letter: 17 gives a and 30 gives n.
     */
    public String getTempChar(int i) {
        int currentTemp = i - 17;
        currentTemp = currentTemp + 97;
        String currentTempString = "" + (char) currentTemp;
        return currentTempString;
    }

    /**
     * Prefix match against every known code. With an empty cmdList nothing exists, so each search
     * in setStatus leaves its value unchanged.
     */
    public boolean isExistCmd(String cmdPrefix) {
        for (String cmd : cmdList) {
            if (cmd.startsWith(cmdPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the content descriptions of the recorded buttons with commas, skipping the begin and
     * end markers. Example: open then wind yield two descriptions separated by one comma; no
     * presses yield the empty string.
     */
    private String getKeyCode() {
        StringBuilder keyCodes = new StringBuilder();
        int size = mControlRecordBeans.size();
        for (int i = 0; i < size; i++) {
            String action = mControlRecordBeans.get(i).getActionName();
            int id = mControlRecordBeans.get(i).getView().getId();
            if (action.equals("begin") || action.equals("end")) {
                continue;
            } else {
                keyCodes.append(getButtonDescriptionById(id));
                keyCodes.append(",");
            }
        }
        if (!keyCodes.toString().equals("")) {
            return keyCodes.substring(0, keyCodes.length() - 1);
        } else {
            return "";
        }
    }

    private String getKeyDescription() {
        return mClickStepTV.getText().toString().trim();
    }

    /**
     * Resolves the id back to a view in this layout. A missing view or a missing description gives
     * the empty string.
     */
    private String getButtonDescriptionById(int id) {
        View view = findViewById(id);
        if (view != null && view.getContentDescription() != null) {
            return view.getContentDescription().toString();
        } else {
            return "";
        }
    }

    @SuppressLint("NewApi")
    private void recordPressEvent(View view, String action) {
        // The begin entry only sets the clock; each later entry stores the milliseconds since the
        // previous one. Playback does not read this gap and uses a fixed one-second step instead.
        if ("begin".equals(action)) {
            mRecordTime = System.currentTimeMillis();
            mControlRecordBeans.add(new ControlRecordBean(view, action, 0));
        } else {
            long endTime = mRecordTime;
            mRecordTime = System.currentTimeMillis();
            long time = mRecordTime - endTime;
            mControlRecordBeans.add(new ControlRecordBean(view, action, time));
        }
        String actionString = "";
        // Turns the action into a visible step label. The on or off label depends on isOpened
        // after the toggle, and the mode label on the newly set model.
        switch (action) {
            case "end":
            case "begin":
                break;
            case "AirCondition_AA":
                actionString = isOpened ? getString(R.string.air_control_record_switch_on) : getString(R.string.air_control_record_switch_off);
                break;
            case "AirCondition_AB":
                switch (model) {
                    case 1:
                        actionString = getString(R.string.air_control_record_mode_cold);
                        break;
                    case 2:
                        actionString = getString(R.string.air_control_record_mode_heating);
                        break;
                    case 3:
                        actionString = getString(R.string.air_control_record_mode_dry);
                        break;
                    case 4:
                        actionString = getString(R.string.air_control_record_mode_ventilate);
                        break;
                    case 5:
                        actionString = getString(R.string.air_control_record_mode_auto);
                        break;
                }
                break;
            case "AirCondition_AC":
                actionString = getString(R.string.air_control_record_wind);
                break;
            case "AirCondition_AD":
                actionString = getString(R.string.air_control_record_temp_add);
                break;
            case "AirCondition_AE":
                actionString = getString(R.string.air_control_record_temp_reduce);
                break;
        }
        // Only real presses extend the comma-separated step text. An action that matches none of
        // the codes still appends an empty label.
        if (!action.equals("begin") && !action.equals("end")) {
            String oldSequence = mClickStepTV.getText().toString();
            String newSequence;
            if (!TextUtils.isEmpty(oldSequence)) {
                newSequence = oldSequence + "," + actionString;
            } else {
                newSequence = actionString;
            }
            mClickStepTV.setText(newSequence);
        }
        // Eleven entries means "begin" plus ten presses. At that point the stop button is clicked
        // in code, which runs the stop branch of onClick and appends the "end" entry.
        if (mControlRecordBeans.size() == 11) {
            mRecordAndStopIV.performClick();
        }
    }

    private void playPressEvent() {
        // Runs on a worker thread so sleeping does not block the screen, while the handler applies
        // each step. The size is read once, so one message per entry is sent, one second apart,
        // starting one second after play. Example: begin, three presses and end take five seconds,
        // with the presses replayed at seconds 2, 3 and 4.
        new Thread(() -> {
            int size = mControlRecordBeans.size();
            for (int i = 0; i < size; i++) {
                SystemClock.sleep(1000);
                Message msg = Message.obtain();
                msg.arg1 = i;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private boolean checkIsEdit() {
        // Two or fewer entries means no presses, which counts as unedited even if the delay
        // changed. Otherwise an edit is a different key sequence or a different delay; the single
        // | evaluates both sides.
        if (mControlRecordBeans.size() <= 2) {
            return false;
        } else {
            return !mDefaultRecordButtons.equals(getKeyCode()) | (mDelayTime != mDefaultDelayTime);
        }
    }

    /**
     * 不保存退出提示弹窗
     */
    private void showNoSaveDialog() {
        // Exit closes without a result. Save clicks the save icon, which sets a result when there
        // are edits and then closes.
        AlertUtil.showExitDialog(
                this,
                getString(R.string.dialog_message_record_no_save),
                getResources().getString(R.string.common_exit),
                getResources().getString(R.string.common_save),
                (dialog, which) -> finish(),
                (dialog, which) -> mSaveIV.performClick());
    }

    /**
     * 关闭遥控器
     */
    @SuppressLint("SetTextI18n")
    public void closeAirControl() {
        //模式
        moduleStatus.setVisibility(View.INVISIBLE);
        //温度
        temp = 25;
        // The off state shows "00" in the off colour, with every mode and wind icon in its off
        // image. temp is reset to 25, but model and windLevel are not touched here.
        tempCount.setText("00");
        tempCount.setTextColor(getResources().getColor(R.color.air_s0));
        du.setTextColor(getResources().getColor(R.color.air_s0));
        cold.setBackgroundResource(R.drawable.air_cold_off);
        hot.setBackgroundResource(R.drawable.air_hot_off);
        are.setBackgroundResource(R.drawable.air_are_off);
        ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        autoModel.setBackgroundResource(R.drawable.air_auto_off);
        oneLevel.setBackgroundResource(R.drawable.air_wind1_0);
        twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
        threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
        autoLevel.setBackgroundResource(R.drawable.air_windauto_0);

    }

    /**
     * 开启遥控器，默认制冷模式
     */
    @SuppressLint("SetTextI18n")
    public void openAirControl() {
        // Draws mode 1 with wind level 1 at 25 degrees, the state the power button writes into the
        // fields when turning on.
        temp = 25;
        moduleStatus.setVisibility(View.VISIBLE);
        moduleStatus.setText(getResources().getString(R.string.coldModelText));
        moduleStatus.setTextColor(getResources().getColor(R.color.air_s1));
        tempCount.setText("25");
        tempCount.setTextColor(getResources().getColor(R.color.air_s1));
        du.setTextColor(getResources().getColor(R.color.air_s1));
        cold.setBackgroundResource(R.drawable.air_cold_on);
        hot.setBackgroundResource(R.drawable.air_hot_off);
        are.setBackgroundResource(R.drawable.air_are_off);
        ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        autoModel.setBackgroundResource(R.drawable.air_auto_off);
        oneLevel.setBackgroundResource(R.drawable.air_wind1_1);
        twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
        threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
        autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
    }

    /**
     * Routes every control through onClick, which dispatches on view id. The step text view has no
     * case there, so its clicks fall to default and do nothing.
     */
    public void initEvent() {
        openButton.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        windButton.setOnClickListener(this);
        mBackIV.setOnClickListener(this);
        mRecordAndStopIV.setOnClickListener(this);
        mPlayOrPauseTV.setOnClickListener(this);
        mClickStepTV.setOnClickListener(this);
        mDelayTimeTV.setOnClickListener(this);
        mSaveIV.setOnClickListener(this);
    }

    /********************************模式方法*****************************************/
    //冷风模式
    public void setColdModel() {
        // Cold mode also makes the degree label visible.
        du.setVisibility(View.VISIBLE);
        moduleStatus.setText(getResources().getString(R.string.coldModelText));
        moduleStatus.setTextColor(getResources().getColor(R.color.air_s1));
        tempCount.setTextColor(getResources().getColor(R.color.air_s1));
        du.setTextColor(getResources().getColor(R.color.air_s1));
        cold.setBackgroundResource(R.drawable.air_cold_on);
        hot.setBackgroundResource(R.drawable.air_hot_off);
        are.setBackgroundResource(R.drawable.air_are_off);
        ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        autoModel.setBackgroundResource(R.drawable.air_auto_off);
        mBackIV.setOnClickListener(this);
        // Each mode method finishes by redrawing the wind bars in that mode's colour set.
        updateWind(model, windLevel);
    }

    //热风模式
    public void setHotModel() {
        moduleStatus.setText(getResources().getString(R.string.hotModelText));
        moduleStatus.setTextColor(getResources().getColor(R.color.air_s2));
        tempCount.setTextColor(getResources().getColor(R.color.air_s2));
        du.setTextColor(getResources().getColor(R.color.air_s2));
        cold.setBackgroundResource(R.drawable.air_cold_off);
        hot.setBackgroundResource(R.drawable.air_hot_on);
        are.setBackgroundResource(R.drawable.air_are_off);
        ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        autoModel.setBackgroundResource(R.drawable.air_auto_off);
        updateWind(model, windLevel);
    }

    //除湿模式
    public void setAreModel() {
        moduleStatus.setText(getResources().getString(R.string.areModelText));
        moduleStatus.setTextColor(getResources().getColor(R.color.air_s3));
        tempCount.setTextColor(getResources().getColor(R.color.air_s3));
        du.setTextColor(getResources().getColor(R.color.air_s3));
        cold.setBackgroundResource(R.drawable.air_cold_off);
        hot.setBackgroundResource(R.drawable.air_hot_off);
        are.setBackgroundResource(R.drawable.air_are_on);
        ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        autoModel.setBackgroundResource(R.drawable.air_auto_off);
        updateWind(model, windLevel);
    }

    //通风模式
    public void setVentilateModel() {
        moduleStatus.setText(getResources().getString(R.string.ventilateText));
        moduleStatus.setTextColor(getResources().getColor(R.color.air_s3));
        tempCount.setTextColor(getResources().getColor(R.color.air_s3));
        du.setTextColor(getResources().getColor(R.color.air_s3));
        cold.setBackgroundResource(R.drawable.air_cold_off);
        hot.setBackgroundResource(R.drawable.air_hot_off);
        are.setBackgroundResource(R.drawable.air_are_off);
        ventilate.setBackgroundResource(R.drawable.air_ventilate_on);
        autoModel.setBackgroundResource(R.drawable.air_auto_off);
        updateWind(model, windLevel);
    }

    //自动模式
    public void setAutoModel() {
        moduleStatus.setText(getResources().getString(R.string.autoModelText));
        moduleStatus.setTextColor(getResources().getColor(R.color.air_s3));
        tempCount.setTextColor(getResources().getColor(R.color.air_s3));
        du.setTextColor(getResources().getColor(R.color.air_s3));
        cold.setBackgroundResource(R.drawable.air_cold_off);
        hot.setBackgroundResource(R.drawable.air_hot_off);
        are.setBackgroundResource(R.drawable.air_are_off);
        ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        autoModel.setBackgroundResource(R.drawable.air_auto_on);
        updateWind(model, windLevel);
    }

    //按模式切换风速显示
    public void updateWind(int model, int level) {
        // Uses three colour sets: one for mode 1, one for mode 2, and one for every other mode.
        // Levels 1 to 3 light that many bars, and level 4 lights only the auto icon. Any other
        // level leaves the icons as they were.
        if (model == 1) {
            if (level == 1) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_1);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (level == 2) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_1);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_1);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (level == 3) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_1);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_1);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_1);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (level == 4) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_0);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_1);
            }
        } else if (model == 2) {
            //热风模式
            if (level == 1) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_2);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (level == 2) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_2);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_2);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (level == 3) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_2);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_2);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_2);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (level == 4) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_0);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_2);
            }
        } else {
            //除湿，通风，自动

            if (level == 1) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_3);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (level == 2) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_3);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_3);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (level == 3) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_3);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_3);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_3);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (level == 4) {
                oneLevel.setBackgroundResource(R.drawable.air_wind1_0);
                twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                autoLevel.setBackgroundResource(R.drawable.air_windauto_3);
            }
        }
    }
}
