/*
 * Records a curtain remote button press (open, close or stop) for a scene action, replays it, sets
 * a delay and hands the result back to the calling screen. onCreate builds a RemoteControlCurtain
 * from the RemoteControlActionVO in the intent, then initView wires the buttons and rebuilds any
 * earlier recording. mRecordList is the shared state: a "begin" entry, the pressed buttons and an
 * "end" entry, filled through addRecordButton. Playback posts each entry from PlayThread to
 * mHandler, which clicks the button again through onClick. Save turns the list into codes and
 * names and returns them with the delay.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.hubrc.model.CmdRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.OpenCurtainAnimation;
import com.brilavel.smartknorns.activity.hubrc.model.RollCurtainAnimation;
import com.brilavel.smartknorns.activity.hubrc.model.WebRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.vo.RemoteControlCurtain;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.widget.RecordHelpDialog;
import com.brilavel.smartknorns.widget.WheelDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurtainControlRecordActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "CurtainControlRecordActivity";

    public static final int CURTAIN_MODE_HORIZONTAL = 0;//水平窗纱模式
    public static final int CURTAIN_MODE_VERTICAL = 1;//垂直窗帘模式

    /**
     * The action being edited. It is read from the "object" extra and, when saved, returned in the
     * same extra with the new delay and recording.
     */
    private RemoteControlActionVO mRemoteControlActionVO;
    /**
     * Each entry maps "buttonName" to a button code or to "begin"/"end", "buttonId" to the view id
     * that playback clicks, and "time" to a press time in ms (0 for entries rebuilt from a saved
     * recording). Playback reads only the name and the id.
     */
    private List<Map<String, Object>> mRecordList = new ArrayList<>();
    private WheelDialog mDelayTimeDialog;
    private ImageView mRecordOrStopIV;
    private ImageView mSaveIV;
    private ImageView mBackIV;
    private TextView mClickSkipTV;
    private TextView mPlayTV;
    private TextView mDelayTimeTV;
    /**
     * Delay in total minutes. The wheel's hour and minute become hour * 60 + minute, and the label
     * splits it back with / 60 and % 60.
     */
    private int mDelayTime = 0;
    /**
     * Set between a start tap and a stop of the record toggle; onClick adds presses to mRecordList
     * only while it is set.
     */
    private boolean isRecord = false;
    /**
     * Comma-joined button codes of the loaded recording. checkIsEdit compares getKeyCode against
     * it, so initView sets it to "" when the VO has none rather than leaving it null.
     */
    private String mDefaultRecordButtons = "";
    /**
     * Delay the action came with; any different mDelayTime counts as an edit.
     */
    private int mDefaultDelayTime = 0;
    /**
     * Code of the button being handled. loadButtonName fills it from the view's content
     * description, and the record toggle sets it to "begin" or "end" before addRecordButton stores
     * it.
     */
    private String mButtonEncodeName;
    /**
     * Set from a play tap until the handler reaches the "end" entry. It lets onClick animate and
     * send the replayed clicks without adding them to the list.
     */
    private boolean mIsPlay = false;

    @InjectView(R.id.frame_h_curtain)
    FrameLayout frame_h_curtain;
    @InjectView(R.id.frame_v_curtain)
    FrameLayout frame_v_curtain;
    @InjectView(R.id.curtain_left)
    ImageView curtain_left;
    @InjectView(R.id.curtain_right)
    ImageView curtain_right;
    @InjectView(R.id.curtain_roll)
    ImageView curtain_roll;
    @InjectView(R.id.curtain_roll_top)
    ImageView curtain_roll_top;
    /**
     * Built in initData; it sends the codes and drives the curtain animation for both remote
     * kinds.
     */
    private SuperRemoteControl superRemoteControl;
    private RecordHelpDialog mHelpDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23 the layout draws under the status bar with dark status icons; older versions
        // get a white status bar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // 设置状态栏颜色
            StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        }
        setContentView(R.layout.curtain_control_record);
        // Must follow setContentView so that the injected frames and curtain images exist, and
        // must precede initView, which uses them.
        ButterKnife.inject(this);
        // initData comes first because initView reads mRemoteControlActionVO and
        // superRemoteControl.
        initData();
        initView();
    }

    private void initData() {
        // Requires the "object" extra; without it the calls on the VO below fail with a
        // NullPointerException.
        mRemoteControlActionVO = (RemoteControlActionVO) getIntent().getSerializableExtra("object");

        superRemoteControl = new RemoteControlCurtain();

        // Custom remotes send through CmdRemoteControl, addressed by the full info name. Other
        // remotes go through WebRemoteControl with brand, type and an id taken from the name.
        boolean custom = mRemoteControlActionVO.isCustom(this);
        if (custom) {
            superRemoteControl.setRemoteControl(new CmdRemoteControl());
            superRemoteControl.setRemoteControlId(mRemoteControlActionVO.getRemoteControlInfoName());
        } else {
            superRemoteControl.setRemoteControl(new WebRemoteControl());
            superRemoteControl.setBrandId(mRemoteControlActionVO.getBrand(this));
            superRemoteControl.setBrandType(mRemoteControlActionVO.getBrandType(this));
            // Takes the part between the first and second underscore, e.g. "a_17_b" gives "17". A
            // name with no underscore throws ArrayIndexOutOfBoundsException.
            superRemoteControl.setRemoteControlId(mRemoteControlActionVO.getRemoteControlInfoName().split("_")[1]);
        }
        // The super device's mac and password are set for both remote kinds.
        superRemoteControl.setSuperDeviceMac(mRemoteControlActionVO.getSuperDeviceMac());
        superRemoteControl.setSuperDevicePwd(mRemoteControlActionVO.getSuperDevicePassword());

    }

    @SuppressLint("NewApi")
    private void initView() {
        ((TextView) findViewById(R.id.titleTV)).setText(mRemoteControlActionVO.getRemoteControlName(this));
        mBackIV = ((ImageView) findViewById(R.id.backIV));
        mDelayTimeTV = ((TextView) findViewById(R.id.delayTimeTV));
        mSaveIV = ((ImageView) findViewById(R.id.saveIV));

        mClickSkipTV = ((TextView) findViewById(R.id.clickStepTV));
        ImageButton openButton = ((ImageButton) findViewById(R.id.openButton));
        openButton.setOnClickListener(this);
        ImageButton closeButton = ((ImageButton) findViewById(R.id.closeButton));
        closeButton.setOnClickListener(this);
        ImageButton stopButton = ((ImageButton) findViewById(R.id.stopButton));
        stopButton.setOnClickListener(this);

        List<ImageButton> btns = new ArrayList<>();
        btns.add(openButton);
        btns.add(closeButton);
        btns.add(stopButton);

        // On a custom remote a button is activated only if isButtonOccupied reports its code; on
        // other remotes all three buttons are activated.
        for (ImageButton btn : btns) {
            boolean custom = mRemoteControlActionVO.isCustom(this);
            if (custom) {
                boolean buttonOccupied = mRemoteControlActionVO.isButtonOccupied(this, btn.getContentDescription().toString());
                btn.setActivated(buttonOccupied);
            } else {
                btn.setActivated(true);
            }
        }

        // showAsDeal is called when the screen opens and showAsClick on each help tap. The dialog
        // is registered as an observer of this activity's lifecycle.
        mHelpDialog = new RecordHelpDialog(this);
        mHelpDialog.setRecordType(1);
        mHelpDialog.showAsDeal();

        getLifecycle().addObserver(mHelpDialog);

        findViewById(R.id.helpIV).setOnClickListener(v -> {
            mHelpDialog.showAsClick();
        });

        if (mRemoteControlActionVO.getMode(this) == CURTAIN_MODE_VERTICAL) {
            openButton.setImageResource(R.drawable.curtain2_openbutton);
            closeButton.setImageResource(R.drawable.curtain2_closebutton);
        }
        // CURTAIN_MODE_VERTICAL shows the roll frame and animates curtain_roll with
        // curtain_roll_top. Any other mode value, CURTAIN_MODE_HORIZONTAL included, shows the
        // frame with the two side panels.
        if (mRemoteControlActionVO.getMode(this) == CURTAIN_MODE_VERTICAL) {
            openButton.setImageResource(R.drawable.selector_btn_rc_curtain_v_open);
            closeButton.setImageResource(R.drawable.selector_btn_rc_curtain_v_close);
            frame_h_curtain.setVisibility(View.INVISIBLE);
            frame_v_curtain.setVisibility(View.VISIBLE);
            superRemoteControl.initDeviceControlAnimation(new RollCurtainAnimation(), curtain_roll, curtain_roll_top);
        } else {
            openButton.setImageResource(R.drawable.selector_btn_rc_curtain_h_open);
            closeButton.setImageResource(R.drawable.selector_btn_rc_curtain_h_close);
            frame_h_curtain.setVisibility(View.VISIBLE);
            frame_v_curtain.setVisibility(View.INVISIBLE);
            superRemoteControl.initDeviceControlAnimation(new OpenCurtainAnimation(), curtain_left, curtain_right);
        }

        mRecordOrStopIV = (ImageView) findViewById(R.id.recordOrStopIV);
        mPlayTV = (TextView) findViewById(R.id.playOrPauseTV);
        // The first tap starts a fresh recording and the next tap stops it. addRecordButton also
        // taps it itself right after the first button press.
        mRecordOrStopIV.setOnClickListener(v -> {
            if (!isRecord) {
                isRecord = true;
                // Starting drops any earlier or loaded recording and stores a "begin" entry
                // stamped with the current time, so the list holds one entry until a button is
                // pressed.
                mRecordList.clear();
                mButtonEncodeName = "begin";
                addRecordButton(mRecordOrStopIV);

                mRecordOrStopIV.setImageDrawable(getDrawable(R.drawable.scene_control_record));
                mPlayTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null);
                mPlayTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                mPlayTV.setEnabled(false);

                mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null);
                mDelayTimeTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                mDelayTimeTV.setEnabled(false);

                mSaveIV.setSelected(false);
                mSaveIV.setEnabled(false);
                // Back is disabled as well, so onBackPressed also ignores the system back key
                // while recording.
                mBackIV.setEnabled(false);
                Toast.makeText(this, getResources().getString(R.string.scene_control_record_start), Toast.LENGTH_SHORT).show();
            } else {
                mButtonEncodeName = "end";
                // The list holds at least the "begin" entry here. "end" is added only if
                // addRecordButton has not added it already.
                if (!"end".equals(mRecordList.get(mRecordList.size() - 1).get("buttonName"))) {
                    addRecordButton(mRecordOrStopIV);
                }
                isRecord = false;
                mRecordOrStopIV.setImageDrawable(getDrawable(R.drawable.scene_control_stop));
                mPlayTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null);
                mPlayTV.setTextColor(getResources().getColor(R.color.white));
                mPlayTV.setEnabled(true);

                mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null);
                mDelayTimeTV.setTextColor(getResources().getColor(R.color.white));
                mDelayTimeTV.setEnabled(true);

                mBackIV.setEnabled(true);

                // Save is enabled only if the recording or the delay differs from what was loaded.
                if (checkIsEdit()) {
                    mSaveIV.setSelected(true);
                    mSaveIV.setEnabled(true);
                } else {
                    mSaveIV.setSelected(false);
                    mSaveIV.setEnabled(false);
                }
                // Two or fewer entries means only "begin" and "end": a start followed by a stop
                // with no button gives [begin, end], which is cleared and reported as failed.
                // checkIsEdit above has already returned false for it.
                if (mRecordList.size() <= 2) {
                    mRecordList.clear();
                    Toast.makeText(this, getString(R.string.scene_control_record_failed), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, getString(R.string.scene_control_record_successful_title), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Needs a non-empty list. Record, play, delay and save stay disabled until the handler
        // reaches "end"; back stays enabled.
        mPlayTV.setOnClickListener(v -> {
            if (mRecordList.size() > 0) {
                mIsPlay = true;
                PlayThread playThread = new PlayThread();
                playThread.start();

                mRecordOrStopIV.setImageDrawable(getDrawable(R.drawable.scene_control_record_gray));
                mPlayTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null);
                mPlayTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                mRecordOrStopIV.setEnabled(false);
                mPlayTV.setEnabled(false);

                mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null);
                mDelayTimeTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                mDelayTimeTV.setEnabled(false);

                mSaveIV.setSelected(false);
                mSaveIV.setEnabled(false);

                mBackIV.setEnabled(true);
                Toast.makeText(this, getResources().getString(R.string.scene_control_start_playing), Toast.LENGTH_SHORT).show();
            }
        });
        mDelayTimeTV.setOnClickListener(v -> {
            if (!mDelayTimeDialog.isShowing()) {
                mDelayTimeDialog.show();
            }
        });
        // Writes the delay, the emit-code string, the display names and the key codes into the VO
        // and returns it with RESULT_OK only when something changed. Otherwise the activity
        // finishes with no result set.
        mSaveIV.setOnClickListener(v -> {
            Log.INSTANCE.d(TAG, "mDelayTime = " + mDelayTime+" CMD = "+getRecordIdx());
            if (checkIsEdit()) {
                mRemoteControlActionVO.setDelay(mDelayTime);
                mRemoteControlActionVO.setRecordCmd(getRecordIdx());
                mRemoteControlActionVO.setRecordDescription(getKeyDescription());
                mRemoteControlActionVO.setRecordButtonCode(getKeyCode());
                Intent intent = new Intent();
                intent.putExtra("object", mRemoteControlActionVO);
                setResult(RESULT_OK, intent);
            }
            finish();
        });
        // Leaving with unsaved changes asks first; without changes the activity just finishes.
        mBackIV.setOnClickListener(v -> {
            if (checkIsEdit()) {
                showNoSaveDialog();
            } else {
                finish();
            }
        });
        // The current and the default delay both start from the VO. For example 90 shows as 1 and
        // 30 in the delay text, and 0 shows the plain delay label.
        mDefaultDelayTime = mDelayTime = mRemoteControlActionVO.getDelay();
        if (mDelayTime == 0) {
            mDelayTimeTV.setText(getString(R.string.scene_action_delay_time));
        } else {
            mDelayTimeTV.setText(String.format(getResources().getString(R.string.scene_control_delay_time), mDelayTime / 60, mDelayTime % 60));
        }
        mDelayTimeDialog = new WheelDialog(this);
        // The wheel starts from the loaded delay. Picking 1 hour and 30 minutes stores 90, and
        // checkIsEdit then decides whether save is enabled.
        mDelayTimeDialog.initAsDelay(getString(R.string.scene_action_delay_time), mDefaultDelayTime + "", (hour, minute) -> {
            mDelayTime = hour * 60 + minute;
            mDelayTimeTV.setText(String.format(getResources().getString(R.string.scene_control_delay_time), hour, minute));
            if (checkIsEdit()) {
                mSaveIV.setSelected(true);
                mSaveIV.setEnabled(true);
            } else {
                mSaveIV.setSelected(false);
                mSaveIV.setEnabled(false);
            }
        });
        // Rebuilds an earlier recording. Each comma-separated code is matched to the button with
        // that content description, and codes that match no button are dropped.
        View[] records = new View[]{openButton, closeButton, stopButton};
        mDefaultRecordButtons = mRemoteControlActionVO.getRecordButtonCode();
        if (mDefaultRecordButtons != null) {
            String[] buttons = mDefaultRecordButtons.split(",");
            if (buttons.length > 0) {
                for (String buttonName : buttons) {
                    for (View button : records) {
                        if (getButtonDescriptionById(button.getId()).equals(buttonName)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("buttonName", buttonName);
                            map.put("buttonId", button.getId());
                            // Loaded entries get time 0 because their press time is not known.
                            map.put("time", 0);
                            mRecordList.add(map);
                            break;
                        }
                    }
                }
                // Matched codes are wrapped in "begin" and "end" entries on the record button, the
                // same shape a live recording has, so playback and the string builders treat them
                // alike. For example, one matched code gives [begin, code, end].
                if (mRecordList.size() > 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("buttonName", "begin");
                    map.put("buttonId", mRecordOrStopIV.getId());
                    map.put("time", 0);
                    mRecordList.add(0, map);

                    map = new HashMap<>();
                    map.put("buttonName", "end");
                    map.put("buttonId", mRecordOrStopIV.getId());
                    map.put("time", 0);
                    mRecordList.add(mRecordList.size(), map);

                    mClickSkipTV.setText(getShowTitle());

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
            // A null code string becomes "" so that checkIsEdit can call equals on it.
            mDefaultRecordButtons = "";
            mSaveIV.setSelected(false);
            mSaveIV.setEnabled(false);
        }
    }

    /**
     * 将指定按钮添加到录制列表
     *
     * @param button 操作的按钮
     */
    public void addRecordButton(View button) {
        Map<String, Object> map = new HashMap<>();
        map.put("buttonName", mButtonEncodeName);
        map.put("buttonId", button.getId());
        map.put("time", new Date().getTime());
        mRecordList.add(map);
        // The second entry is the first real button after "begin", so recording ends right there.
        // Example: begin (1), open (2), auto "end" (3), then performClick stops recording, which
        // adds no second "end". A recording therefore holds exactly one button.
        if (mRecordList.size() == 2 && !mButtonEncodeName.equals("end")) {
            map = new HashMap<>();
            map.put("buttonName", "end");
            map.put("buttonId", mRecordOrStopIV.getId());
            map.put("time", System.currentTimeMillis());
            mRecordList.add(map);
            // This toggles the record button into its stop branch, which sets mButtonEncodeName to
            // "end" and, the list already ending in "end", appends nothing.
            mRecordOrStopIV.performClick();
        }
        // The step text lists the display names of the recorded buttons, without begin and end.
        mClickSkipTV.setText(getShowTitle());
    }

    /**
     * Returns "" for an unknown id or for a view without a content description, so the comparison
     * in initView never gets null.
     */
    private String getButtonDescriptionById(int buttonId) {
        View viewById = findViewById(buttonId);
        if (viewById != null && viewById.getContentDescription() != null) {
            return viewById.getContentDescription().toString();
        } else {
            return "";
        }
    }

    /**
     * A list of only begin and end never counts as an edit. Otherwise the non-short-circuit | is
     * true if the key codes or the delay changed; e.g. loaded "A" with delay 0, then recording
     * "B", gives "B" ≠ "A", so the result is true.
     */
    private boolean checkIsEdit() {
        if (mRecordList.size() <= 2) {
            return false;
        }
        return !mDefaultRecordButtons.equals(getKeyCode()) | mDelayTime != mDefaultDelayTime;
    }

    /**
     * Exit finishes without saving. Save runs the save icon's click handler, which stores the
     * result if changed and finishes.
     */
    private void showNoSaveDialog() {
        AlertUtil.showExitDialog(this, getString(R.string.dialog_message_record_no_save), this.getResources().getString(R.string.common_exit),
                this.getResources().getString(R.string.common_save), (dialog, which) -> finish(), (dialog, which) -> mSaveIV.performClick());
    }

    @Override
    public void onClick(View v) {
        // Vibrates for 50 ms on each curtain button press when a stored boolean preference is set.
        boolean isVibrator = getSharedPreferences("x", MODE_PRIVATE).getBoolean("x", false);
        if (isVibrator) {
            Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
        loadButtonName(v.getId());
        // On a custom remote an unoccupied button stops here with a toast, so it is not recorded,
        // animated or sent.
        boolean buttonOccupied = mRemoteControlActionVO.isButtonOccupied(this, mButtonEncodeName);
        if (!buttonOccupied && mRemoteControlActionVO.isCustom(this)) {
            Toast.makeText(this, getResources().getString(R.string.button_is_not_earned_1194), Toast.LENGTH_SHORT).show();
            return;
        }

        // mButtonEncodeName must already hold this button's code from loadButtonName, because
        // addRecordButton records it.
        // Playback replays presses through here as well: they animate and send, but only a press
        // while recording is added to the list.
        if (isRecord || mIsPlay) {
            if (isRecord) {
                addRecordButton(v);
            }
            // The content description picks the animation: close starts state 2, open starts state
            // 1, and pause stops the animation. The description text is also the key passed to
            // sendCode.
            if (v.getContentDescription().equals(getResources().getString(R.string.curtain_close))) {
                startAnimation(2);
            } else if (v.getContentDescription().equals(getResources().getString(R.string.curtain_open))) {
                startAnimation(1);
            } else if (v.getContentDescription().equals(getResources().getString(R.string.curtain_pause))) {
                stopAnimation();
            }
            sendCode(v.getContentDescription().toString());
        } else if (!mIsPlay) {
            ToastUtils.showToast(this, getString(R.string.scene_record_no_click_record_tips));
        }
    }

    private void stopAnimation() {
        superRemoteControl.stopDeviceControlAnimation();
    }

    private void sendCode(String key) {
        superRemoteControl.sendCode(this, key);
    }

    private void startAnimation(int state) {
        superRemoteControl.startDeviceControlAnimation(state);
    }

    @Override
    public void onBackPressed() {
        // The system back key does nothing while the back icon is disabled, that is during
        // recording; otherwise it acts like the back icon.
        if (mBackIV.isEnabled()) {
            if (checkIsEdit()) {
                showNoSaveDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * 根据按钮 id 读取其编码名（内容描述）
     *
     * @param id 按钮的 id
     */
    private void loadButtonName(int id) {
        View viewById = findViewById(id);
        if (viewById != null && viewById.getContentDescription() != null) {
            mButtonEncodeName = viewById.getContentDescription().toString();
        } else {
            // A view with no description leaves an empty code, which onClick still checks with
            // isButtonOccupied.
            mButtonEncodeName = "";
        }
    }

    /**
     * 获取显示的录制名序列
     */
    private String getShowTitle() {
        StringBuilder result = new StringBuilder();
        String tmpName;
        for (int i = 0; i < mRecordList.size(); i++) {
            tmpName = (String) mRecordList.get(i).get("buttonName");
            if (tmpName != null && !tmpName.equals("begin") && !tmpName.equals("end")) {
                result.append(mRemoteControlActionVO.getRCButtonName(this, tmpName));
                result.append(",");
            }
        }
        // Drops the trailing comma when something was appended; names X and Y give "X,Y," and then
        // "X,Y".
        if (!result.toString().equals("")) {
            result = new StringBuilder(result.substring(0, result.length() - 1));
        }
        return result.toString();
    }

    /**
     * 获取录制的红外发射码串
     */
    private String getRecordIdx() {
        StringBuilder result = new StringBuilder();
        String buttonName;
        for (int i = 0; i < mRecordList.size(); i++) {
            buttonName = (String) mRecordList.get(i).get("buttonName");
            if (buttonName != null && !"begin".equals(buttonName) && !"end".equals(buttonName)) {
                // Custom remotes store each button's emit code from getButtonEmitCode; other
                // remotes store the button code itself.
                if (mRemoteControlActionVO.isCustom(this)) {
                    result.append(mRemoteControlActionVO.getButtonEmitCode(this, buttonName));
                    result.append(",");
                } else {
                    result.append(buttonName);
                    result.append(",");
                }
            }
        }
        // With no recorded buttons the result is "" and carries no prefix.
        if (result.length() == 0) {
            return "";
        } else {
            result = new StringBuilder(result.substring(0, result.length() - 1));
        }
        // The record emit command is put directly in front with no separator: prefix P and codes
        // C1 and C2 give "PC1,C2".
        String buttonRecordEmitCmd = mRemoteControlActionVO.getButtonRecordEmitCmd(this);
        result.insert(0, buttonRecordEmitCmd);
        return result.toString();
    }

    /**
     * @return 录制的按钮编码串
     */
    private String getKeyCode() {
        StringBuilder result = new StringBuilder();
        String buttonName;
        for (int i = 0; i < mRecordList.size(); i++) {
            buttonName = (String) mRecordList.get(i).get("buttonName");
            if (buttonName != null && !buttonName.equals("begin") && !buttonName.equals("end")) {
                result.append(buttonName);
                result.append(",");
            }
        }
        // The result has the same comma-joined form that initView splits to rebuild a recording
        // and that checkIsEdit compares with mDefaultRecordButtons.
        if (!result.toString().equals("")) {
            result = new StringBuilder(result.substring(0, result.length() - 1));
        }
        return result.toString();
    }

    /**
     * Builds the same names in the same format as getShowTitle; the result is saved as the record
     * description.
     */
    private String getKeyDescription() {
        StringBuilder result = new StringBuilder();
        String tmpName;
        for (int i = 0; i < mRecordList.size(); i++) {
            tmpName = (String) mRecordList.get(i).get("buttonName");
            if (tmpName != null && !tmpName.equals("begin") && !tmpName.equals("end")) {
                result.append(mRemoteControlActionVO.getRCButtonName(this, tmpName));
                result.append(",");
            }
        }
        if (!result.toString().equals("")) {
            result = new StringBuilder(result.substring(0, result.length() - 1));
        }
        return result.toString();
    }

    /**
     * Replays at a fixed pace and ignores the stored times. It sleeps 1000 ms before each entry,
     * so [begin, A, end] posts begin at about 1 s, A at 2 s and end at 3 s.
     */
    private class PlayThread extends Thread {
        @Override
        public void run() {
            Message msg;
            Bundle bundle;
            // Runs off the main thread and plays a copy of mRecordList: the "end" entry enables the
            // record button again, whose tap clears the list while this loop may not have ended.
            for (Map map : new ArrayList<>(mRecordList)) {
                String buttonName = (String) map.get("buttonName");
                // Live entries and loaded entries both store the view id as an Integer, so this
                // unboxing always has a value.
                int buttonId = (Integer) map.get("buttonId");
                if (buttonName == null) {
                    continue;
                }
                SystemClock.sleep(1000);
                msg = new Message();
                bundle = new Bundle();
                bundle.putString("buttonName", buttonName);
                bundle.putInt("buttonId", buttonId);
                msg.setData(bundle);
                // Each entry goes to mHandler as its own Message, so the clicks and the UI changes
                // run on the handler's thread, not on this one.
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor during activity construction, so it handles
     * messages on the main thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(final Message msg) {
            String buttonName = (String) msg.getData().get("buttonName");
            int buttonId = msg.getData().getInt("buttonId");
            if (buttonName == null) {
                return;
            }
            View view = null;
            switch (buttonName) {
                // The begin entry needs no action.
                case "begin":
                    break;
                // The end entry restores the idle screen: record, play, delay, back and save are
                // enabled again, and mIsPlay is cleared so later presses no longer count as
                // playback.
                case "end":
                    mRecordOrStopIV.setImageDrawable(getDrawable(R.drawable.scene_control_stop));
                    mPlayTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null);
                    mPlayTV.setTextColor(getResources().getColor(R.color.white));
                    mRecordOrStopIV.setEnabled(true);
                    mPlayTV.setEnabled(true);

                    mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null);
                    mDelayTimeTV.setTextColor(getResources().getColor(R.color.white));
                    mDelayTimeTV.setEnabled(true);

                    mBackIV.setEnabled(true);
                    mSaveIV.setSelected(true);
                    mSaveIV.setEnabled(true);
                    Toast.makeText(CurtainControlRecordActivity.this, getResources().getString(R.string.scene_control_playing_end), Toast.LENGTH_SHORT).show();
                    mIsPlay = false;
                    break;
                // A button entry clicks its view again, so the press goes through onClick as a
                // playback press.
                default:
                    view = findViewById(buttonId);
                    break;
            }
            if (view != null) {
                view.performClick();
                // Shows the button as pressed for 100 ms; the reset is posted through this same
                // handler.
                boolean isPressed = true;
                view.setPressed(isPressed);
                final View v = view;
                mHandler.postDelayed(() -> v.setPressed(false), 100);
            }
            super.handleMessage(msg);
        }
    };
}
