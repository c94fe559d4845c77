/*
 * Edits either a doorbell timer or a doorbell delay, chosen by the "request" extra (1001 or 1002),
 * and sends the result to the device. The model passed in the intent fills the views, and a
 * command string built from it at start is kept as a baseline. On back, the views are copied into
 * the model and the command is rebuilt; a different string triggers a discard-or-save prompt.
 * Saving sends the command to the device's XMPP address on a Smart2Thread. A progress dialog then
 * waits for a reply ending in "tack" and containing "set", after which the model is returned as
 * the activity result. Repeat, auto-close and sound values come from DoorbellListSettingActivity
 * via onActivityResult, and the time comes from a popup with two NumberPickers.
 */
package com.brilavel.smartknorns.activity.doorbell;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellDelayModel;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;
import com.brilavel.smartknorns.database.model.DoorbellTimerModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.apache.mina.core.session.IoSession;

/**
 * 门铃定时设置界面
 **/

public class DoorbellAlarmActivity extends RootActivity implements
	View.OnClickListener, Handler.Callback, MinaListener, MinaResponseTimeOutListener {
    private RelativeLayout doorbell_alarm_repeat_layout, doorbell_setting2;
    private Handler mHandler;
    /**
     * Only one of mTimer and mDelay is used, picked by requestCode; the other may be null.
     */
    private DoorbellTimerModel mTimer;
    private DoorbellDelayModel mDelay;
    private PopupWindow mPopWindow;
    private TextView doorbell_time_cancel_tv, doorbell_time_ok_tv,
	    doorbell_time_center_tv, textView3, hour_picker_text;
    private TextView doorbell_alarm_time_setting, doorbell_alarm_setting_repeat,
	    doorbell_delay_text, doorbell_timing_text, doorbell_alarm_sound_setting;
    private SeekBar doorbell_alarm_voice_bar;
    private SwitchButton doorbell_switch1, doorbell_switch2, doorbell_switch3,
	    doorbell_switch4;
    private NumberPicker hourPicker, minutesPicker;
    private int mSettingHour;// 选中时的小时
    private int mSettingMinutes;// 选中时的分钟
    private SuperProgressDialog pDialog;
    /**
     * Handler message posted when the device acknowledges a save; handleMessage then closes the
     * progress dialog and returns to the caller.
     */
    private static final int SAVE_TIMER_SET = 10;

    private static final String TAG = "DoorbellAlarmActivity";

    private DeviceModel model;
    /**
     * phoneMac is normalised to lower case with dashes, and pwd comes from the stored DeviceModel;
     * both are embedded in every command sent.
     */
    private String mac, pwd, phoneMac;
    /**
     * Each start value is the command built when the screen opens, and each end value is rebuilt
     * on back or save; checkDiff compares the pair of the current mode to decide whether to warn.
     */
    private String startTimerSetting, endTimerSetting, startDelaySetting,
	    endDelaySetting;
    /**
     * Mode selector read from the intent: REQ_MAIN_TO_ALARM_TIMER or REQ_MAIN_TO_ALARM_DELAY;
     * other values leave most views unfilled and saving does nothing.
     */
    private int requestCode;
    /**
     * Seek bar positions run 0..4 and map to stored volumes "1".."5" by adding one.
     */
    private static final int MAX_VOICE = 4;
    private static final int REQ_MAIN_TO_ALARM_TIMER = 1001;// 跳转到定时设置页面
    private static final int REQ_MAIN_TO_ALARM_DELAY = 1002;// 跳转到延时设置页面
    private static final int REQ_ALARM_REPEAT_TO_SETTING = 1010;// 跳转到重复页面
    private static final int REQ_ALARM_CLOSE_TO_SETTING = 1011;// 跳转到自动结束页面
    private static final int REQ_BUTTON_TO_SETTING = 1020;// 跳转到门铃声音选择页面

    /**
     * A sound id longer than three characters is looked up in DoorbellSoundDao; a shorter one is a
     * 1-based index into R.array.doorbell_sounds_list.
     */
    private String mTimerSoundId, mDelaySoundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_doorbell_alarm);
	// The activity is the handler callback, so replies passed to doReceiveMsg through receiveMsg
	// or XmppConnectionEvent are acted on in handleMessage on the thread that created this
	// handler.
	mHandler = new Handler(this);
	getData();

	checkEnable();
	initCommonHeader();
	initView();
	initTopBar();
	setListeners();
    }

    /** 监听返回 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// The repeat list returns a comma-separated day list: seven entries count as every day
	// (repeat1 text), null or empty as once only (repeat0 text), and any other list such as two
	// days is shown as returned.
	if (requestCode == REQ_ALARM_REPEAT_TO_SETTING
		&& resultCode == RESULT_OK) {
	    String select_value = data.getStringExtra("select_value");
	    if (select_value != null && !"".equals(select_value)) {
		if (select_value.split(",").length == 7) {
		    doorbell_alarm_setting_repeat.setText(getResources()
			    .getString(R.string.doorbell_alarm_repeat1));
		} else {
		    doorbell_alarm_setting_repeat.setText(select_value);
		}
	    } else {
		doorbell_alarm_setting_repeat.setText(getResources().getString(
			R.string.doorbell_alarm_repeat0));
	    }
	} else if (requestCode == REQ_ALARM_CLOSE_TO_SETTING
		&& resultCode == RESULT_OK) {
	    // The auto-close text is shown exactly as returned; saveTimerData and saveDelayData later
	    // turn it into seconds only if it equals one of the doorbell_alarm_close0..3 strings.
	    doorbell_delay_text.setText(data.getStringExtra("select_value"));
	} else if (requestCode == REQ_BUTTON_TO_SETTING
		&& resultCode == RESULT_OK) {
	    doorbell_alarm_sound_setting.setText(data
		    .getStringExtra("select_value"));
	    // this.requestCode is the screen mode, not the result code, so the chosen sound id goes to
	    // the field for the current mode.
	    if (this.requestCode == REQ_MAIN_TO_ALARM_TIMER) {
		mTimerSoundId = data.getStringExtra("select_sound_id");
	    } else if (this.requestCode == REQ_MAIN_TO_ALARM_DELAY) {
		mDelaySoundId = data.getStringExtra("select_sound_id");
	    }
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    /**
     * Reads the intent extras and loads the device by MAC; the password and the baseline commands
     * all depend on that stored device.
     */
    private void getData() {
	Intent intent = getIntent();
	requestCode = intent.getIntExtra("request", 0);
	mac = intent.getStringExtra("mac");
	mTimer = (DoorbellTimerModel) intent
		.getSerializableExtra("setting_timer");
	mDelay = (DoorbellDelayModel) intent
		.getSerializableExtra("setting_delay");
	model = DeviceDao.getDeviceByMac(this, mac);
	phoneMac = NetUtil.getMacAddress(this);
	// For example "AA:BB:CC:DD:EE:FF" becomes "aa-bb-cc-dd-ee-ff".
	phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
	pwd = model.getPassword();

	// The baseline is built from the untouched model; for a model that is off, buildTimerCmd
	// returns "".
	if (mTimer != null) {
	    mTimerSoundId = mTimer.getSoundId();
	    startTimerSetting = buildTimerCmd();
	}
	if (mDelay != null) {
	    mDelaySoundId = mDelay.getSoundId();
	    startDelaySetting = buildDelayCmd();
	}
    }

    /**
     * HEADER
     */
    @Override
    public void initCommonHeader() {
	commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
	commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
	commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
	commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);
    }

    /**
     * Sets the header look and its two actions: the left button goes through checkDiff, and the
     * right button validates, then saves.
     */
    private void initTopBar() {
	commen_top_bar.setBackgroundResource(R.color.bamboo_green);
	commonheaderrightbtn.setText(getResources().getString(R.string.save));
	commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
	commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
	commonheaderrightbtn.setBackgroundResource(0);
	commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		checkDiff();
	    }
	});
	commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The no-setting label means no time was ever picked, so saving is refused with a toast.
		if (getResources().getString(R.string.doorbell_alarm_no_setting)
			.equals(doorbell_alarm_time_setting.getText().toString())) {
		    ToastUtils
			    .showShort(
				    DoorbellAlarmActivity.this,
				    getResources()
					    .getString(
						    R.string.doorbell_alarm_no_setting_tip));
		    return;
		}

		// At least one of the four ways to stop the ringing must stay enabled before a save is
		// allowed.
		if (!isCanClose()) {
		    ToastUtils
			    .showShort(
				    DoorbellAlarmActivity.this,
				    getResources()
					    .getString(R.string.doorbell_alarm_close_no));
		    return;
		}

		// The model must be filled from the views first, because saveAlarmSetting builds the
		// command from the model fields.
		saveToObj();
		saveAlarmSetting();
	    }
	});

    }

    /**
     * True when any of the four stop switches is on; with all four off it is false and the save
     * button refuses.
     */
    private boolean isCanClose() {
	return doorbell_switch1.getChecked() || doorbell_switch2.getChecked()
		|| doorbell_switch3.getChecked()
		|| doorbell_switch4.getChecked();
    }

    /**
     * Decides what the header back button does. For example, a timer opened at 16:40 and left
     * unchanged rebuilds to the same string as startTimerSetting, so the screen simply closes; any
     * edited field makes the strings differ and shows the prompt. This path relies on the model of
     * the current mode being present.
     */
    private void checkDiff() {
	// 定时 : 设置成关闭 或 没设置时间, 点击返回都不用提示
	if (requestCode == REQ_MAIN_TO_ALARM_TIMER) {
	    if (!mTimer.isOn()
		    || getResources()
			    .getString(R.string.doorbell_alarm_no_setting)
			    .equals(doorbell_alarm_time_setting.getText()
				    .toString())) {
		finish();
		return;
	    }
	    // saveToObj also sets the model on, so the rebuilt string is never "" here.
	    saveToObj();
	    endTimerSetting = buildTimerCmd();
	    if (endTimerSetting.equals(startTimerSetting)) {
		finish();
	    } else {
		showWarningDialog();
	    }
	} else if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
	    if (!mDelay.isOn()
		    || getResources()
			    .getString(R.string.doorbell_alarm_no_setting)
			    .equals(doorbell_alarm_time_setting.getText()
				    .toString())) {
		finish();
		return;
	    }
	    saveToObj();
	    endDelaySetting = buildDelayCmd();
	    if (endDelaySetting.equals(startDelaySetting)) {
		finish();
	    } else {
		showWarningDialog();
	    }
	}

    }

    /**
     * The first listener closes the screen without setting a result; the second calls
     * saveAlarmSetting, which uses the model that checkDiff has just filled from the views.
     */
    private void showWarningDialog() {
	AlertUtil.showDialog(
		this,
		getResources().getString(R.string.prompt),
		getResources().getString(R.string.doorbell_button_back_tips),
		getResources().getString(R.string.doorbell_button_back),
		getResources().getString(R.string.save),
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			finish();
		    }
		}, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			saveAlarmSetting();
		    }
		});
    }

    /**
     * Copies the view state into the model of the current mode; any other requestCode leaves both
     * models untouched.
     */
    private void saveToObj() {
	if (requestCode == REQ_MAIN_TO_ALARM_TIMER) {
	    saveTimerData();
	} else if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
	    saveDelayData();
	}
    }

    /**
     * initTimePickerPop must come before selectView, which writes to text views inside the popup.
     * initTimerPickerValue comes after selectView, because in delay mode it checks the time label
     * that selectView has just set.
     */
    private void initView() {
	textView3 = (TextView) findViewById(R.id.textView3);
	doorbell_alarm_time_setting = (TextView) findViewById(R.id.doorbell_alarm_time_setting);
	doorbell_timing_text = (TextView) findViewById(R.id.doorbell_timing_text);
	doorbell_alarm_voice_bar = (SeekBar) findViewById(R.id.doorbell_alarm_voice_bar);
	// Five positions, 0..4, matching volumes 1..5.
	doorbell_alarm_voice_bar.setMax(MAX_VOICE);
	doorbell_alarm_repeat_layout = (RelativeLayout) findViewById(R.id.doorbell_alarm_repeat_layout);
	doorbell_alarm_setting_repeat = (TextView) findViewById(R.id.doorbell_alarm_setting_repeat);
	doorbell_switch2 = (SwitchButton) findViewById(R.id.doorbell_switch2);
	doorbell_delay_text = (TextView) findViewById(R.id.doorbell_delay_text);
	doorbell_alarm_sound_setting = (TextView) findViewById(R.id.doorbell_alarm_sound_setting);
	doorbell_switch1 = (SwitchButton) findViewById(R.id.doorbell_switch1);
	doorbell_setting2 = (RelativeLayout) findViewById(R.id.doorbell_setting2);
	doorbell_switch3 = (SwitchButton) findViewById(R.id.doorbell_switch3);
	doorbell_switch4 = (SwitchButton) findViewById(R.id.doorbell_switch4);
	initTimePickerPop();
	selectView(requestCode);
	// 初始化时间
	initTimerPickerValue();
    }

    /**
     * Timer mode shows the repeat row and hour-of-day picker labels; delay mode hides the repeat
     * row and labels the hour picker as a duration.
     */
    private void selectView(int requestCode) {
	if (requestCode == REQ_MAIN_TO_ALARM_TIMER) {
	    // 定时控件显示
	    commonheadertitle.setText(getResources().getString(
		    R.string.doorbell_set_timing));
	    textView3.setText(getResources().getString(R.string.timing_set_494));
	    doorbell_timing_text.setText(getResources().getString(
		    R.string.doorbell_alarm_close_setting11));
	    doorbell_alarm_repeat_layout.setVisibility(View.VISIBLE);
	    doorbell_time_center_tv.setText(getResources().getString(
		    R.string.doorbell_timer_time));
	    hour_picker_text.setText(getResources().getString(
		    R.string.doorbell_hour));
	    setTimerData(mTimer);
	} else if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
	    // 延时控件显示
	    commonheadertitle.setText(getResources().getString(
		    R.string.doorbell_set_delay));
	    textView3.setText(getResources().getString(R.string.delay_set_495));
	    doorbell_timing_text.setText(getResources().getString(
		    R.string.doorbell_alarm_close_setting111));
	    doorbell_alarm_repeat_layout.setVisibility(View.GONE);
	    doorbell_time_center_tv.setText(getResources().getString(
		    R.string.doorbell_delay_time));
	    hour_picker_text
		    .setText(getResources().getString(R.string.hour));
	    setDelayData(mDelay);
	}
    }

    /**
     * A null timer leaves the layout defaults, and a timer that is off gets the off defaults;
     * otherwise every control is filled from the model.
     */
    private void setTimerData(DoorbellTimerModel timer) {
	if (timer == null) {
	    return;
	} else {

	    if (!timer.isOn()) {
		initOffAlarmView();

	    } else {
		// The label begins with the time, and saveTimerData later reads its first five characters
		// back as "HH:mm".
		doorbell_alarm_time_setting.setText(timer.getTime()
			+ getResources()
				.getString(R.string.timerlist_open_text));

		// Stored volume "3" becomes seek bar position 2.
		doorbell_alarm_voice_bar
			.setProgress(Integer.parseInt(timer.getVoiceValue()) - 1);
		doorbell_alarm_setting_repeat.setText(timer.getWeek());
		doorbell_switch1.setChecked(timer.isEnableManu());
		// A short id such as "2" selects element 1 of the built-in sound list. A long id is looked
		// up as a custom sound, and sound0 is shown if no record exists.
		if (mTimerSoundId.length() > 3) {
		    DoorbellSoundModel sound = DoorbellSoundDao
			    .findDoorbellSoundByMacAndSoundId(
				    DoorbellAlarmActivity.this, mac,
				    mTimerSoundId);
		    if (sound != null) {
			doorbell_alarm_sound_setting.setText(sound.getName());
		    } else {
			doorbell_alarm_sound_setting.setText(getResources()
				.getString(R.string.doorbell_button_sound0));
		    }
		} else {
		    doorbell_alarm_sound_setting
			    .setText(getResources().getStringArray(
				    R.array.doorbell_sounds_list)[Integer
				    .parseInt(mTimerSoundId) - 1]);
		}

		// An auto-off time of "0" means auto-close is disabled.
		if ("0".equals(timer.getAutoOffTime())) {
		    doorbell_switch2.setChecked(false);
		} else {
		    doorbell_switch2.setChecked(true);
		}

		// Only "30" is shown in seconds; other values are seconds divided by 60, so "120" is shown
		// as 2 followed by the minute string.
		if ("30".equals(timer.getAutoOffTime())) {
		    doorbell_delay_text.setText("30"
			    + getResources().getString(R.string.second));
		} else {
		    doorbell_delay_text.setText(Integer.parseInt(timer
			    .getAutoOffTime()) / 60
			    + getResources().getString(R.string.minute));
		}

		doorbell_switch3.setChecked(timer.isEnableWireless());
		doorbell_switch4.setChecked(timer.isEnableButtonClose());
	    }
	}
    }

    /**
     * Same filling as setTimerData, but the time is a duration stored as "hours:minutes" and
     * parsed into mSettingHour and mSettingMinutes.
     */
    private void setDelayData(DoorbellDelayModel delay) {
	if (delay == null) {
	    return;
	} else {

	    if (!mDelay.isOn()) {
		initOffAlarmView();
	    } else {
		// For example "1:20" gives hour 1 and minute 20.
		mSettingHour = Integer.parseInt(delay.getDelayOpenRealTime()
			.split(":")[0]);
		mSettingMinutes = Integer.parseInt(delay.getDelayOpenRealTime()
			.split(":")[1]);

		if (mDelaySoundId.length() > 3) {
		    DoorbellSoundModel sound = DoorbellSoundDao
			    .findDoorbellSoundByMacAndSoundId(
				    DoorbellAlarmActivity.this, mac,
				    mDelaySoundId);
		    if (sound != null) {
			doorbell_alarm_sound_setting.setText(sound.getName());
		    } else {
			doorbell_alarm_sound_setting.setText(getResources()
				.getString(R.string.doorbell_button_sound0));
		    }
		} else {
		    doorbell_alarm_sound_setting
			    .setText(getResources().getStringArray(
				    R.array.doorbell_sounds_list)[Integer
				    .parseInt(mDelaySoundId) - 1]);
		}

		// The label drops the zero part: 0:00 is shown as 1 minute, 2:00 as 2 hours, 0:15 as 15
		// minutes, and 1:20 as 1 hour 20 minutes.
		if (mSettingHour == 0 && mSettingMinutes == 0) {
		    doorbell_alarm_time_setting.setText("1"
			    + getResources().getString(R.string.minute)
			    + getResources().getString(
				    R.string.doorbell_alarm_open));
		} else if (mSettingHour != 0 && mSettingMinutes == 0) {
		    doorbell_alarm_time_setting
			    .setText(mSettingHour
				    + getResources()
					    .getString(R.string.hour)
				    + getResources()
					    .getString(
						    R.string.doorbell_alarm_open));
		} else if (mSettingHour == 0 && mSettingMinutes != 0) {
		    doorbell_alarm_time_setting.setText(mSettingMinutes
			    + getResources().getString(R.string.minute)
			    + getResources().getString(
				    R.string.doorbell_alarm_open));
		} else if (mSettingHour != 0 && mSettingMinutes != 0) {
		    doorbell_alarm_time_setting.setText(mSettingHour
			    + getResources().getString(R.string.hour)
			    + mSettingMinutes
			    + getResources().getString(R.string.minute)
			    + getResources().getString(
				    R.string.doorbell_alarm_open));
		}
		doorbell_alarm_voice_bar
			.setProgress(Integer.parseInt(delay.getVoiceValue()) - 1);
		doorbell_switch1.setChecked(delay.isEnableManu());
		// A null or empty auto-off time leaves switch2 and its text as they are.
		if (delay.getAutoOffTime() != null
			&& !"".equals(delay.getAutoOffTime())) {
		    if ("0".equals(delay.getAutoOffTime())) {
			doorbell_switch2.setChecked(false);
		    } else {
			doorbell_switch2.setChecked(true);
		    }

		    if ("30".equals(delay.getAutoOffTime())) {
			doorbell_delay_text.setText(delay.getAutoOffTime()
				+ getResources().getString(R.string.second));
		    } else {
			doorbell_delay_text.setText(Integer.parseInt(delay
				.getAutoOffTime()) / 60
				+ getResources().getString(R.string.minute));
		    }


		}
		doorbell_switch3.setChecked(delay.isEnableWireless());
		doorbell_switch4.setChecked(delay.isEnableButtonClose());
	    }
	}
    }

    /**
     * The no-setting label set here is the marker that the save button, checkDiff and
     * saveAlarmSetting test for "no time chosen". The switches default to manual close, auto close
     * and button stop on, and wireless off.
     */
    private void initOffAlarmView() {
	doorbell_alarm_time_setting.setText(getResources().getString(
		R.string.doorbell_alarm_no_setting));
	doorbell_switch1.setChecked(true);
	doorbell_switch2.setChecked(true);
	doorbell_switch3.setChecked(false);
	doorbell_switch4.setChecked(true);
    }

    /**
     * The popup is inflated once and reused. With a background drawable set, the focusable,
     * outside-touchable window dismisses itself when the user taps outside it.
     */
    private void initTimePickerPop() {
	View contentView = LayoutInflater.from(this).inflate(
		R.layout.doorbell_timepicker_pop, null);
	mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	mPopWindow.setContentView(contentView);
	mPopWindow.setBackgroundDrawable(new BitmapDrawable());
	mPopWindow.setOutsideTouchable(true);
	mPopWindow.setFocusable(true);
	hourPicker = (NumberPicker) contentView.findViewById(R.id.hourpicker);
	minutesPicker = (NumberPicker) contentView
		.findViewById(R.id.minuteicker);
	doorbell_time_center_tv = (TextView) contentView
		.findViewById(R.id.doorbell_time_center_tv);
	hour_picker_text = (TextView) contentView
		.findViewById(R.id.hour_picker_text);
	doorbell_time_cancel_tv = (TextView) contentView
		.findViewById(R.id.doorbell_time_cancel_tv);
	doorbell_time_ok_tv = (TextView) contentView
		.findViewById(R.id.doorbell_time_ok_tv);
	initTimePicker();
    }

    /**
     * The activity window is dimmed to 0.7 alpha while the popup shows, and the dismiss listener
     * restores full opacity however the popup closes.
     */
    private void showTimePickerPop() {
	// 设置背景半透明
	ColorDrawable dw = new ColorDrawable(0xb3b3b3);
	mPopWindow.setBackgroundDrawable(dw);
	WindowManager.LayoutParams params = getWindow().getAttributes();
	params.alpha = 0.7f;
	getWindow().setAttributes(params);
	mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	    @Override
	    public void onDismiss() {
		// 设置背景色不透明
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1f;
		getWindow().setAttributes(params);
	    }
	});
	// A freshly inflated copy of the activity layout is only the parent view passed to
	// showAtLocation; the popup is anchored at the bottom.
	View root = LayoutInflater.from(this).inflate(
		R.layout.activity_doorbell_alarm, null);
	// 设置PopUpWindow结束和进来的动画
	mPopWindow.setAnimationStyle(R.style.timePickerAnim);
	mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hours run 0..23. In delay mode minutes start at 1 while the hour is 0, so a zero-length
     * delay cannot be picked; in timer mode minutes run 0..59.
     */
    private void initTimePicker() {
	hourPicker.setMaxValue(23);
	hourPicker.setMinValue(0);
	minutesPicker.setMaxValue(59);
	minutesPicker.setMinValue(1);
	if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
	    hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
			int newVal) {
		    // For example, moving the hour from 0 to 1 lets minutes reach 0, and moving back to 0
		    // raises the minimum to 1 again.
		    if (picker.getValue() == 0) {
			// 小时为0时, 分钟最小为1
			minutesPicker.setMinValue(1);
		    } else {
			minutesPicker.setMinValue(0);
		    }
		}
	    });
	} else {
	    minutesPicker.setMinValue(0);
	}
    }

    /**
     * Wires clicks for the time, repeat, sound and auto-close rows and for the popup buttons, plus
     * the auto-close switch.
     */
    private void setListeners() {
	doorbell_alarm_time_setting.setOnClickListener(this);
	doorbell_alarm_setting_repeat.setOnClickListener(this);
	doorbell_alarm_sound_setting.setOnClickListener(this);
	doorbell_switch2.setOnChangedListener(new SwitchButton.OnChangedListener() {

	    @Override
	    public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
		// Turning auto-close on opens the duration list. Turning it off writes "0" into the model
		// at once, shows 0 minutes and disables the duration row.
		if (checkState) {
		    jumpToSetting(REQ_ALARM_CLOSE_TO_SETTING,
			    doorbell_delay_text);
		    doorbell_setting2.setEnabled(true);
		} else {
		    if (requestCode == REQ_MAIN_TO_ALARM_TIMER) {
			mTimer.setAutoOffTime("0");
			doorbell_delay_text.setText(mTimer.getAutoOffTime()
				+ getResources().getString(R.string.minute));
		    } else if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
			mDelay.setAutoOffTime("0");
			doorbell_delay_text.setText(mDelay.getAutoOffTime()
				+ getResources().getString(R.string.minute));
		    }
		    doorbell_setting2.setEnabled(false);
		}
	    }
	});
	doorbell_time_cancel_tv.setOnClickListener(this);
	doorbell_time_ok_tv.setOnClickListener(this);
	doorbell_setting2.setOnClickListener(this);
    }

    /**
     * When manual close is enabled on an existing setting, the device is told to stop ringing as
     * soon as this screen opens.
     */
    private void checkEnable() {
	if (requestCode == REQ_MAIN_TO_ALARM_TIMER) {
	    if (mTimer != null && mTimer.isEnableManu()) {
		// 通知设备停止播放铃声
		sendStopPlayMsg();
	    }
	} else if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
	    if (mDelay != null && mDelay.isEnableManu()) {
		sendStopPlayMsg();
	    }
	}
    }

    /**
     * Sends nothing without a network. The command is
     * "wan_phone%<phoneMac>%<pwd>%operate#close_voice%doorbell", and the target JID is the device
     * MAC at CommonMap.XMPPSERVERADDRESS.
     */
    private void sendStopPlayMsg() {
	if (NetUtil.isNetConnect()) {
	    String cmd = "wan_phone%" + phoneMac + "%" + pwd
		    + "%operate#close_voice%doorbell";
	    String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
	    Smart2Thread s2t = new Smart2Thread(cmd, userJID, this, phoneMac,
		    null, model, "", null);
	    s2t.start();
	}
    }

    /**
     * Does nothing while the time label still shows no-setting. Otherwise it shows a progress
     * dialog with a 5000 ms timeout that reports failure, and sends the rebuilt command when a
     * network is present. Without a network nothing is sent, and the dialog is left to time out
     * unless an acknowledgement arrives; success is handled in handleMessage.
     */
    private void saveAlarmSetting() {
	// 1.定时
	if (requestCode == REQ_MAIN_TO_ALARM_TIMER
		&& !getResources()
			.getString(R.string.doorbell_alarm_no_setting)
			.equals(doorbell_alarm_time_setting.getText()
				.toString())) {
	    pDialog = ShowDialogUtil
		    .showSuperProgressDiaglog(
			    this,
			    getResources().getString(R.string.waiting),
			    getResources().getString(R.string.loading),
			    5000,
			    new SuperProgressDialog.OnTimeOutListener() {
				@Override
				public void onTimeOut(SuperProgressDialog dialog) {
				    pDialog.dismiss();
				    ToastUtils.showShort(
					    DoorbellAlarmActivity.this,
					    getResources()
						    .getString(
							    R.string.doorbell_save_fail));
				}
			    });
	    endTimerSetting = buildTimerCmd();
	    if (NetUtil.isNetConnect()) {
		String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%"
			+ endTimerSetting;
		String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		Smart2Thread s2t = new Smart2Thread(cmd, userJID, this,
			phoneMac, new Handler(), model, "", null);
		s2t.start();
	    }
	} else if (requestCode == REQ_MAIN_TO_ALARM_DELAY
		&& !getResources()
			.getString(R.string.doorbell_alarm_no_setting)
			.equals(doorbell_alarm_time_setting.getText()
				.toString())) {
	    pDialog = ShowDialogUtil
		    .showSuperProgressDiaglog(
			    this,
			    getResources().getString(R.string.waiting),
			    getResources().getString(R.string.loading),
			    5000,
			    new SuperProgressDialog.OnTimeOutListener() {
				@Override
				public void onTimeOut(SuperProgressDialog dialog) {
				    pDialog.dismiss();
				    ToastUtils.showShort(
					    DoorbellAlarmActivity.this,
					    getResources()
						    .getString(
							    R.string.doorbell_save_fail));
				}
			    });

	    endDelaySetting = buildDelayCmd();
	    if (NetUtil.isNetConnect()) {
		String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%"
			+ endDelaySetting;
		String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		Smart2Thread s2t = new Smart2Thread(cmd, userJID, this,
			phoneMac, new Handler(), model, "", null);
		s2t.start();
	    }
	}

    }

    /**
     * Returns "" when the delay is off. Otherwise the layout is
     * alarm#1072#y#<open>#y#<open>#n#0&sound,volume,manual,autoOff,wireless,button#set#doorbell%timer.
     * For example, sound "2", volume "3", manual on, auto-off "60", wireless off and button on
     * give the tail "&2,3,y,60,n,y#set#doorbell%timer".
     */
    private String buildDelayCmd() {
	if (!mDelay.isOn()) {
	    return "";
	}
	StringBuffer sb = new StringBuffer();
	// 将model数据转换为服务器需要数据
	sb.append("alarm");
	sb.append("#");
	sb.append("1072");
	// 定时开启:
	sb.append("#");
	sb.append(mDelay.isOn() ? "y" : "n");
	sb.append("#");

	// Without a stored duration, a fixed date string is sent in both date fields, and the flag
	// between them is n instead of y.
	if (mDelay.getDelayOpenRealTime() == null) {
	    sb.append("2014-08-01-18:16:20");
	    sb.append("#");
	    sb.append("n");
	    sb.append("#");
	    sb.append("2014-08-01-18:16:20");
	} else {
	    // Both date fields are derived by TimerUtil.getDelayTimeDate from the stored
	    // "hours:minutes" text.
	    sb.append(TimerUtil.getDelayTimeDate(mDelay.getDelayOpenRealTime()));
	    sb.append("#");
	    sb.append("y");
	    sb.append("#");
	    sb.append(TimerUtil.getDelayTimeDate(mDelay.getDelayOpenRealTime()));
	}
	// 定时关闭
	sb.append("#");
	sb.append("n");
	sb.append("#");
	// 重复
	sb.append("0");
	sb.append("&");
	// 门铃铃声id
	sb.append(mDelay.getSoundId());
	sb.append(",");
	// 门铃音量
	sb.append(mDelay.getVoiceValue());
	sb.append(",");
	// 手动关闭开关
	sb.append(mDelay.isEnableManu() ? "y" : "n");
	sb.append(",");
	// 自动结束门铃
	sb.append(mDelay.getAutoOffTime());
	sb.append(",");
	// 无线门铃
	sb.append(mDelay.isEnableWireless() ? "y" : "n");
	sb.append(",");
	// 按键停止
	sb.append(mDelay.isEnableButtonClose() ? "y" : "n");
	sb.append("#");
	sb.append("set#doorbell%timer");
	return sb.toString();
    }

    /**
     * Returns "" when the timer is off. onTimeStr and offTimeStr are appended straight after the
     * y/n flag, with no separator added here, so with a null time the section becomes "#ynn". The
     * repeat field comes from TimerUtil.getRepeat, and the settings tail matches buildDelayCmd.
     */
    private String buildTimerCmd() {
	if (!mTimer.isOn()) {
	    return "";
	}
	StringBuffer sb = new StringBuffer();
	// 将model数据转换为服务器需要数据
	sb.append("alarm");
	sb.append("#");
	sb.append("1071");
	String onTimeStr;
	String offTimeStr;
	// 定时设置开始时间 = 整体开启
	if (mTimer.getTime() == null) {
	    onTimeStr = "n";
	    offTimeStr = "n";
	} else {
	    boolean isOnce = false;
	    // A week text equal to the repeat0 string marks a one-time timer, which is passed to
	    // TimerUtil.getDate for both times.
	    if (getResources().getString(R.string.doorbell_alarm_repeat0)
		    .equals(mTimer.getWeek())) {
		// 仅一次
		isOnce = true;
	    }
	    onTimeStr = TimerUtil.getDate(mTimer.getTime(), true, isOnce);
	    offTimeStr = TimerUtil.getDate(mTimer.getTime(), false, isOnce);
	}
	sb.append("#");
	sb.append(mTimer.isOn() ? "y" : "n");
	sb.append(onTimeStr);
	sb.append(offTimeStr);
	sb.append("#");
	sb.append(TimerUtil.getRepeat(mTimer.getWeek(), this));
	sb.append("&");
	sb.append(mTimer.getSoundId());
	sb.append(",");
	sb.append(mTimer.getVoiceValue());
	sb.append(",");
	sb.append(mTimer.isEnableManu() ? "y" : "n");
	sb.append(",");
	sb.append(mTimer.getAutoOffTime());
	sb.append(",");
	sb.append(mTimer.isEnableWireless() ? "y" : "n");
	sb.append(",");
	sb.append(mTimer.isEnableButtonClose() ? "y" : "n");
	sb.append("#");
	sb.append("set#doorbell%timer");
	return sb.toString();
    }

    /**
     * Marks the timer on and copies every control into it; checkDiff, the save button and the save
     * prompt all depend on this before building the command.
     */
    private void saveTimerData() {
	mTimer.setOn(true);
	mTimer.setAutoOpenOn(true);

	// The label must start with "HH:mm" as written by updateView or setTimerData; text shorter
	// than five characters makes substring throw StringIndexOutOfBoundsException.
	mTimer.setTime(doorbell_alarm_time_setting.getText().toString()
		.substring(0, 5));// 16:40
	mTimer.setWeek(doorbell_alarm_setting_repeat.getText().toString());
	mTimer.setSoundId("" + mTimerSoundId);
	// Seek bar position 0..4 is stored as "1".."5".
	mTimer.setVoiceValue("" + (doorbell_alarm_voice_bar.getProgress() + 1));

	mTimer.setEnableManu(doorbell_switch1.getChecked());

	// With auto-close on, the shown text is matched against close1 (60 s), close2 (120 s), close3
	// (300 s) and close0 (30 s). With auto-close off the value is "0". If auto-close is on and the
	// text matches none of them, the previous value stays.
	if (doorbell_switch2.getChecked()
		&& getResources().getString(R.string.doorbell_alarm_close1)
			.equals(doorbell_delay_text.getText().toString())) {
	    mTimer.setAutoOffTime("60");
	} else if (doorbell_switch2.getChecked()
		&& getResources().getString(R.string.doorbell_alarm_close2)
			.equals(doorbell_delay_text.getText().toString())) {
	    mTimer.setAutoOffTime("120");
	} else if (doorbell_switch2.getChecked()
		&& getResources().getString(R.string.doorbell_alarm_close3)
			.equals(doorbell_delay_text.getText().toString())) {
	    mTimer.setAutoOffTime("300");
	} else if (doorbell_switch2.getChecked()
		&& getResources().getString(R.string.doorbell_alarm_close0)
			.equals(doorbell_delay_text.getText().toString())) {
	    mTimer.setAutoOffTime("30");
	} else if (!doorbell_switch2.getChecked()) {
	    mTimer.setAutoOffTime("0");
	}
	
	mTimer.setEnableWireless(doorbell_switch3.getChecked());
	mTimer.setEnableButtonClose(doorbell_switch4.getChecked());
    }

    /**
     * Same mapping as saveTimerData, except that the duration is stored from the picker fields
     * rather than parsed from the label.
     */
    private void saveDelayData() {
	mDelay.setOn(true);
	mDelay.setAutoOpenOn(true);

	// Stored as the picker values, e.g. 1 h 20 min is stored as "1:20" (read back unchanged).
	mDelay.setDelayOpenRealTime(mSettingHour + ":" + mSettingMinutes);
	mDelay.setSoundId("" + mDelaySoundId);
	mDelay.setVoiceValue("" + (doorbell_alarm_voice_bar.getProgress() + 1));

	if (doorbell_switch1.getChecked()) {
	    mDelay.setEnableManu(true);
	} else {
	    mDelay.setEnableManu(false);
	}

	// Checks close0 first, but gives the same result as the timer order: 30, 60, 120 or 300
	// seconds, "0" when off, and unchanged when the text matches none.
	if (doorbell_switch2.getChecked()
		&& getResources().getString(R.string.doorbell_alarm_close0)
			.equals(doorbell_delay_text.getText().toString())) {
	    mDelay.setAutoOffTime("30");
	} else if (doorbell_switch2.getChecked()
		&& getResources().getString(R.string.doorbell_alarm_close1)
			.equals(doorbell_delay_text.getText().toString())) {
	    mDelay.setAutoOffTime("60");
	} else if (doorbell_switch2.getChecked()
		&& getResources().getString(R.string.doorbell_alarm_close2)
			.equals(doorbell_delay_text.getText().toString())) {
	    mDelay.setAutoOffTime("120");
	} else if (doorbell_switch2.getChecked()
		&& getResources().getString(R.string.doorbell_alarm_close3)
			.equals(doorbell_delay_text.getText().toString())) {
	    mDelay.setAutoOffTime("300");
	} else if (!doorbell_switch2.getChecked()) {
	    mDelay.setAutoOffTime("0");
	}



	if (doorbell_switch3.getChecked()) {
	    mDelay.setEnableWireless(true);
	} else {
	    mDelay.setEnableWireless(false);
	}

	mDelay.setEnableButtonClose(doorbell_switch4.getChecked());
    }

    /**
     * ONCLICK
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.doorbell_alarm_time_setting:
	    // The popup opens on the last confirmed values, not on what the pickers showed when they
	    // were last dismissed.
	    showTimePickerPop();
	    setTimePickerTime(mSettingHour, mSettingMinutes);
	    break;
	case R.id.doorbell_alarm_sound_setting:
	    jumpToSetting(REQ_BUTTON_TO_SETTING, doorbell_alarm_sound_setting);
	    break;
	case R.id.doorbell_alarm_setting_repeat:
	    jumpToSetting(REQ_ALARM_REPEAT_TO_SETTING,
		    doorbell_alarm_setting_repeat);
	    break;
	case R.id.doorbell_setting2:
	    jumpToSetting(REQ_ALARM_CLOSE_TO_SETTING, doorbell_delay_text);
	    break;
	// Cancel closes the popup and keeps the previous mSettingHour and mSettingMinutes.
	case R.id.doorbell_time_cancel_tv:
	    cancelPop();
	    break;
	// OK confirms the picked time and marks the model on.
	case R.id.doorbell_time_ok_tv:
	    saveTimeSetting();
	    break;
	default:
	    break;
	}
    }

    /**
     * In delay mode the minute minimum is set before the value, so hour 0 allows minutes 1..59 and
     * any other hour allows 0..59 before the minute is applied.
     */
    public void setTimePickerTime(int hour, int minute) {
	hourPicker.setValue(hour);
	if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
	    minutesPicker.setMinValue(hour == 0 ? 1 : 0);
	}
	minutesPicker.setValue(minute);
    }

    private void getTimePickerTime() {
	mSettingHour = hourPicker.getValue();
	mSettingMinutes = minutesPicker.getValue();
    }

    /**
     * Setting the model on here means that later, checkDiff compares strings instead of closing
     * silently.
     */
    private void saveTimeSetting() {
	if (requestCode == REQ_MAIN_TO_ALARM_TIMER) {
	    mTimer.setOn(true);
	} else if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
	    mDelay.setOn(true);
	}
	getTimePickerTime();
	updateView();
	cancelPop();
    }

    /**
     * Timer mode pads single digits with a leading zero: hour 7 and minute 5 give "07:05", so
     * saveTimerData's five-character read works. Delay mode drops a zero part: 0:15 shows 15
     * minutes, 2:00 shows 2 hours, and any other value shows both parts.
     */
    private void updateView() {
	if (requestCode == REQ_MAIN_TO_ALARM_TIMER) {
	    doorbell_alarm_time_setting
		    .setText((mSettingHour / 10 == 0 ? ("0" + mSettingHour)
			    : mSettingHour)
			    + ":"
			    + (mSettingMinutes / 10 == 0 ? ("0" + mSettingMinutes)
				    : mSettingMinutes)
			    + getResources().getString(R.string.body_open));
	} else if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
	    if (mSettingHour == 0 && mSettingMinutes != 0) {
		doorbell_alarm_time_setting.setText(mSettingMinutes
			+ getResources().getString(R.string.minute)
			+ getResources().getString(R.string.doorbell_alarm_open));
	    } else if (mSettingHour != 0 && mSettingMinutes == 0) {
		doorbell_alarm_time_setting.setText(mSettingHour
			+ getResources().getString(R.string.hour)
			+ getResources().getString(R.string.doorbell_alarm_open));
	    } else {
		doorbell_alarm_time_setting.setText(mSettingHour
			+ getResources().getString(R.string.hour)
			+ mSettingMinutes
			+ getResources().getString(R.string.minute)
			+ getResources().getString(R.string.doorbell_alarm_open));
	    }
	}
    }

    /**
     * Safe to call when the popup was never created or is already closed.
     */
    private void cancelPop() {
	if (mPopWindow != null && mPopWindow.isShowing()) {
	    mPopWindow.dismiss();
	}
    }

    /** 初始化时间 */
    private void initTimerPickerValue() {
	if (requestCode == REQ_MAIN_TO_ALARM_TIMER) {
	    mSettingHour = Integer.parseInt(TimerUtil.getTime().split(":")[0]);
	    mSettingMinutes = Integer
		    .parseInt(TimerUtil.getTime().split(":")[1]);
	} else if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
	    if (mDelay != null
		    && mDelay.getDelayOpenRealTime() != null
		    && !getResources()
			    .getString(R.string.doorbell_alarm_no_setting)
			    .equals(doorbell_alarm_time_setting.getText()
				    .toString())) {
		mSettingHour = Integer.parseInt(mDelay.getDelayOpenRealTime()
			.split(":")[0]);
		mSettingMinutes = Integer.parseInt(mDelay.getDelayOpenRealTime()
			.split(":")[1]);
	    } else {
		mSettingHour = 0;
		mSettingMinutes = 10;
	    }
	}
    }

    /**
     * The parameter shadows the mode field. The list screen gets the row's current text to
     * preselect, plus the device MAC, and its answer arrives in onActivityResult under the same
     * code.
     */
    private void jumpToSetting(int requestCode, TextView tv) {
	Intent intent = new Intent(DoorbellAlarmActivity.this,
		DoorbellListSettingActivity.class);
	intent.putExtra("request", requestCode);// 表明从哪启动ActivityForResult
	intent.putExtra("select_value", tv.getText());
	intent.putExtra("mac", mac);
	startActivityForResult(intent, requestCode);
    }

    /**
     * A hardware back press first closes an open popup. Otherwise it leaves through the default
     * path, without the checkDiff comparison used by the header's left button.
     */
    @Override
    public void onBackPressed() {
    	if (mPopWindow != null && mPopWindow.isShowing()) {
    	    mPopWindow.dismiss();
    	} else {
    	    super.onBackPressed();
    	}
    }

    @Override
    public void initHongMiHeader() {
    }

    @Override
    public void doReceive(Intent intent) {
    }

    /**
     * A reply ending in "tack" and containing "set" counts as the device's acknowledgement of a
     * save; for example, any reply whose text contains "set" and ends with "tack" qualifies. Any
     * other message is only logged.
     */
    private void doReceiveMsg(String msg) {
	Log.e(TAG, msg);
	if (msg.endsWith("tack") && msg.contains("set")) {
	    mHandler.sendEmptyMessage(SAVE_TIMER_SET);
	}
    }

    /**
     * On acknowledgement the progress dialog is closed and the updated model is returned to the
     * caller.
     */
    @Override
    public boolean handleMessage(Message msg) {
	switch (msg.what) {
	case SAVE_TIMER_SET:
	    ShowDialogUtil.closeSuperProgressDialog(pDialog);

	    backToMain();
	    break;

	default:
	    break;
	}

	return false;
    }

    /**
     * The caller receives the model under "timer_setting" or "delay_setting", matching the mode;
     * for any other mode the intent carries no model.
     */
    private void backToMain() {
	Intent intent = new Intent();
	if (requestCode == REQ_MAIN_TO_ALARM_TIMER) {
	    intent.putExtra("timer_setting", mTimer);
	} else if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
	    intent.putExtra("delay_setting", mDelay);
	}
	setResult(RESULT_OK, intent);
	finish();
    }

    @Override
    public void receiveMsg(Object message) {
	// Replies arriving through the MINA channel take the same acknowledgement check as XMPP
	// replies.
	doReceiveMsg(message.toString());
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
	// XMPP events without a message are ignored.
	if (event.msg != null) {
	    doReceiveMsg(event.msg);
	}
    }

    /**
     * A MINA response timeout is only logged; a failed save is reported by the progress dialog's
     * own 5000 ms timeout.
     */
    @Override
    public void doWhenTimeOut(IoSession session) {
	Log.e(TAG, session.toString());
    }

}
