/*
 * Lets the user edit a timed schedule that arrives as a serialized ScheduleCore under the "object"
 * extra: an on/off switch, start and end times kept as 12-hour display text, and seven weekday
 * checkboxes. onCreate loads the core into fields and views, then snapshots the screen as a fresh
 * ScheduleCore so back navigation can tell whether anything changed. Both times are edited through
 * one shared TimePicker popup, whose title text tells the OK handler which end to update. Saving
 * copies the edited core into the received instance and calls setSchedule; onSettingSuccess
 * returns that instance to the caller with RESULT_OK.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.base.model.timesetting.ScheduleCore;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.TimeUtil;

import java.text.ParseException;

public class TimerActiveSettingActivity extends RootActivity implements ScheduleCore.ScheduleListener {

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent evt) {

	}

	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	public void initHongMiHeader() {

	}

	@InjectView(R.id.open_timer_switch)
	SwitchButton open_timer_switch;
	@InjectView(R.id.layout_time_set)
	RelativeLayout layout_time_set;
	@InjectView(R.id.text_start_time)
	TextView text_start_time;
	@InjectView(R.id.text_end_time)
	TextView text_end_time;
	@InjectView(R.id.btn_clear_start)
	Button btn_clear_start;
	@InjectView(R.id.btn_clear_end)
	Button btn_clear_end;
	@InjectView(R.id.week_day_0)
	CheckBox week_day_0;
	@InjectView(R.id.week_day_1)
	CheckBox week_day_1;
	@InjectView(R.id.week_day_2)
	CheckBox week_day_2;
	@InjectView(R.id.week_day_3)
	CheckBox week_day_3;
	@InjectView(R.id.week_day_4)
	CheckBox week_day_4;
	@InjectView(R.id.week_day_5)
	CheckBox week_day_5;
	@InjectView(R.id.week_day_6)
	CheckBox week_day_6;
	@InjectView(R.id.day_remind)
	TextView day_remind;

	private PopupWindow mTimePickerPopWindow;
	private TimePicker time_Picker;
	private TextView time_center_tv;
	private TextView time_cancel_tv;
	private TextView time_ok_tv;

	private ScheduleCore mScheduleCore;
	
	/**
	 * False means that end is cleared: it shows the placeholder and is left out of the start/end
	 * comparison. Choosing a time in the picker sets it back to true.
	 */
	private boolean isStartTimeOn;
	private boolean isEndTimeOn;

	/**
	 * Baseline taken at the end of initView; doBack compares the current screen against it.
	 */
	private ScheduleCore scheduleInfoOriginal;
	/**
	 * Sticky: once doBack finds a change, it is never reset to false.
	 */
	private boolean isModify;
	
	/**
	 * Display strings such as "3:05 PM", built with the localized AM/PM units. They are kept even
	 * while an end is cleared, so the picker reopens at the last value.
	 */
	private String startTime;
	private String endTime;

	@OnClick(R.id.btn_clear_start)
	public void clearStartTime(){
		// Only the flag and the label change; startTime keeps its text, so a save still stores the
		// old time with its enable flag off.
		isStartTimeOn = false;
		day_remind.setVisibility(View.GONE);
		text_start_time.setText("- - : - -");
	}
	
	@OnClick(R.id.btn_clear_end)
	public void clearEndTime(){
		isEndTimeOn = false;
		day_remind.setVisibility(View.GONE);
		text_end_time.setText("- - : - -");
	}
	
	/**
	 * Builds a core from the widgets and copies it into mScheduleCore, the instance registered
	 * with this activity as its listener. It does not finish the screen itself; returning happens
	 * in onSettingSuccess.
	 */
	@OnClick(R.id.btn_save)
	public void doSave() {
		//save schedule info. 
		ScheduleCore load = getScheduleCoreFromSetting();
		
		mScheduleCore.copy(load);
		
		mScheduleCore.setSchedule();
	}
	
	@OnClick(R.id.text_start_time)
	public void setStartTime(){
		// The title text also serves as the mode flag that the OK handler compares against to
		// decide which end to update.
		time_center_tv.setText(getResources().getString(R.string.common_start_time));
		String originalChooseTime = startTime;
		int hour = Integer.parseInt(originalChooseTime.split(":")[0]) % 12;
		
		//12 hour 24 hour
		if(originalChooseTime.endsWith(getResources().getString(R.string.date_time_unit_pm))){
			// Converts to the picker's 0-23 hour (12 counts as 0). For example, "3:05 PM" gives
			// hour 15 and minute 5, "12:05 AM" hour 0.
			hour = hour+12;
		}
		
		setTimePickerTime(hour, getMinutes(originalChooseTime.replace(getResources().getString(R.string.date_time_unit_pm), "").replace(getResources().getString(R.string.date_time_unit_am), "").trim()));
		showTimePickerPop();
	}
	
	@OnClick(R.id.text_end_time)
	public void setEndTime(){
		time_center_tv.setText(getResources().getString(R.string.common_end_time));
		String originalChooseTime = endTime;
		// Same conversion as setStartTime. For example, "11:40 AM" gives hour 11 and minute 40.
		int hour = Integer.parseInt(originalChooseTime.split(":")[0]) % 12;
		
		//12 hour 24 hour
		if(originalChooseTime.endsWith(getResources().getString(R.string.date_time_unit_pm))){
			hour = hour+12;
		}
		
		setTimePickerTime(hour, getMinutes(originalChooseTime.replace(getResources().getString(R.string.date_time_unit_pm), "").replace(getResources().getString(R.string.date_time_unit_am), "").trim()));
		showTimePickerPop();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		// Injection must come before initData, which sets the switch and the checkboxes. initData
		// must come before initTopBar and initView, both of which read mScheduleCore.
		ButterKnife.inject(this);
		initCommonHeader(-1);
		initData();
		initTopBar();
		initView();
	}
	
	private void initData(){
		mScheduleCore = (ScheduleCore) getIntent().getSerializableExtra("object");
		mScheduleCore.setScheduleListener(this);
		// For an enabled schedule, the stored millisecond times are formatted with longTo12Hour,
		// then editAMOrPM, into the same display form that the picker produces.
		if(mScheduleCore != null && mScheduleCore.isEnable()){
			isStartTimeOn = mScheduleCore.isEnableOfStartTime();
			isEndTimeOn = mScheduleCore.isEnableOfEndTime();
			
			startTime = TimeUtil.INSTANCE.editAMOrPM(this, TimeUtil.INSTANCE.longTo12Hour(mScheduleCore.getStartTime()));
			endTime = TimeUtil.INSTANCE.editAMOrPM(this, TimeUtil.INSTANCE.longTo12Hour(mScheduleCore.getEndTime()));

			String repeat = mScheduleCore.getRepeat();
			// Index 0 to 5 map to week_day_1 to week_day_6, and index 6 maps to week_day_0. For
			// example, "1000001" ticks week_day_1 and week_day_0. Any character other than '1'
			// unticks its box, and characters past index 6 are ignored.
			for (int i = 0; i < repeat.length(); i++) {
				boolean isTick = ("" + repeat.charAt(i)).equals("1") ? true : false;
				switch (i) {
				case 0:
					week_day_1.setChecked(isTick);
					break;
				case 1:
					week_day_2.setChecked(isTick);
					break;
				case 2:
					week_day_3.setChecked(isTick);
					break;
				case 3:
					week_day_4.setChecked(isTick);
					break;
				case 4:
					week_day_5.setChecked(isTick);
					break;
				case 5:
					week_day_6.setChecked(isTick);
					break;
				case 6:
					week_day_0.setChecked(isTick);
					break;

				default:
					break;
				}
			}
		}else{
			// The checkboxes keep their layout defaults on this path; only the times and flags get
			// values.
			open_timer_switch.setChecked(false);
			//set default time.
			long currentTimeForSchedule = System.currentTimeMillis();
			
			//Start current time add 2 minutes.
			startTime = TimeUtil.INSTANCE.editAMOrPM(this, TimeUtil.INSTANCE.longTo12Hour(currentTimeForSchedule + 2*60*1000));
			//End current time add 12 minutes.
			endTime = TimeUtil.INSTANCE.editAMOrPM(this, TimeUtil.INSTANCE.longTo12Hour(currentTimeForSchedule + 12*60*1000));
			
			isStartTimeOn = true;
			isEndTimeOn = true;
			
		}
		
		
	}

	private void initView() {
		// Without single on/off support, the clear buttons are hidden (INVISIBLE keeps their
		// space) and both ends are forced on, so a saved core always has both enabled.
		if(mScheduleCore.supportSingleOnOff()){
			btn_clear_start.setVisibility(View.VISIBLE);
			btn_clear_end.setVisibility(View.VISIBLE);
		}else{
			btn_clear_start.setVisibility(View.INVISIBLE);
			btn_clear_end.setVisibility(View.INVISIBLE);
			isStartTimeOn = true;
			isEndTimeOn = true;
		}
		// The popup must exist before updateTimeView runs and before any click reaches
		// setStartTime or setEndTime, since those write into its views.
		initTimePickerPop();
		
		updateTimeView();
		
		// Turning the switch off disables an enabled schedule straight away, without waiting for
		// save.
		open_timer_switch.setOnChangedListener((swh, checkState) -> {
			if(checkState){
				layout_time_set.setVisibility(View.VISIBLE);
			}else{
				layout_time_set.setVisibility(View.GONE);
				if(mScheduleCore != null && mScheduleCore.isEnable()){
					mScheduleCore.disableSchedule();
				}
			}
		});


		// The snapshot is taken after every view is filled, so an untouched screen compares equal
		// in doBack.
		scheduleInfoOriginal = getScheduleCoreFromSetting();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the system does not finish the activity on
		// its own.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			//if do not save. tick in dialog option go back.
			doBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}




	private void initTopBar(){
		// The header back button follows the same path as the hardware back key.
		commonheaderleftbtn.setOnClickListener((view) -> {
			doBack();
		});

		commonheaderrightbtn.setVisibility(View.INVISIBLE);

		commonheadertitle.setText(mScheduleCore.getTitleRes());

		
	}

	private void doBack(){
		// With the switch off, no dialog is shown: mScheduleCore is returned through
		// onSettingSuccess as if it had been saved.
		if(!open_timer_switch.getChecked()){
			onSettingSuccess();
			return;
		}
		
		if(!isModify){
			// Change detection compares the toString forms of a freshly built core and the
			// snapshot, both built by getScheduleCoreFromSetting.
			isModify = !getScheduleCoreFromSetting().toString().equals(scheduleInfoOriginal.toString());
		}

		//has not been modified.
		if(!isModify){
			finish();
			return;
		}

		// Choosing save runs doSave, which does not leave the screen by itself. Choosing leave
		// finishes without setting a result.
		AlertUtil.showDialog(
				this,
				"",
				getResources().getString(R.string.kit_pro_save_schedule),
				getResources().getString(R.string.common_save),
				getResources().getString(R.string.common_leave),
				//click positive.
				(dialog, which) -> doSave(),
				//click negative.
				(dialog, which) -> finish());
	}

	/**
	 * Creates a new core from the current widgets. Times are turned back into milliseconds with
	 * replaceToAMOrPM and timerToCurrentDayLong, and a cleared end still carries its last time
	 * with its flag false.
	 */
	private ScheduleCore getScheduleCoreFromSetting() {
		ScheduleCore core = new ScheduleCore();
		
		core.setEnable(open_timer_switch.getChecked());
		
		core.setStartTime(TimeUtil.INSTANCE.timerToCurrentDayLong(TimeUtil.INSTANCE.replaceToAMOrPM(this, startTime)));
		
		core.setEnableOfStartTime(isStartTimeOn);
		
		core.setEndTime(TimeUtil.INSTANCE.timerToCurrentDayLong(TimeUtil.INSTANCE.replaceToAMOrPM(this, endTime)));
		
		core.setEnableOfEndTime(isEndTimeOn);
		
		// Written in the same order initData reads it: week_day_1 first through week_day_6, then
		// week_day_0 last. The result is always seven characters; for example, only week_day_0
		// ticked gives "0000001".
		StringBuffer stringBuffer = new StringBuffer();

		if (week_day_1.isChecked()) {
			stringBuffer.append("1");
		} else {
			stringBuffer.append("0");
		}
		if (week_day_2.isChecked()) {
			stringBuffer.append("1");
		} else {
			stringBuffer.append("0");
		}
		if (week_day_3.isChecked()) {
			stringBuffer.append("1");
		} else {
			stringBuffer.append("0");
		}
		if (week_day_4.isChecked()) {
			stringBuffer.append("1");
		} else {
			stringBuffer.append("0");
		}
		if (week_day_5.isChecked()) {
			stringBuffer.append("1");
		} else {
			stringBuffer.append("0");
		}
		if (week_day_6.isChecked()) {
			stringBuffer.append("1");
		} else {
			stringBuffer.append("0");
		}
		if (week_day_0.isChecked()) {
			stringBuffer.append("1");
		} else {
			stringBuffer.append("0");
		}
		
		core.setRepeat(stringBuffer.toString());
		return core;
	}

	private void initTimePickerPop() {

		View view = LayoutInflater.from(this).inflate(R.layout.common_timepicker_pop, null);
		mTimePickerPopWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 必须设置BackgroundDrawable后setOutsideTouchable(true)才会有效
		mTimePickerPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mTimePickerPopWindow.setOutsideTouchable(true);
		mTimePickerPopWindow.setFocusable(true);

		time_Picker = (TimePicker) view.findViewById(R.id.time_picker);
		// 12-hour display only; setCurrentHour still takes 0 to 23, as setStartTime supplies.
		time_Picker.setIs24HourView(false);

		time_center_tv = (TextView) view.findViewById(R.id.doorbell_time_center_tv);
		time_cancel_tv = (TextView) view.findViewById(R.id.doorbell_time_cancel_tv);
		time_ok_tv = (TextView) view.findViewById(R.id.doorbell_time_ok_tv);

		// 取消时间设置
		time_cancel_tv.setOnClickListener(v -> cancelPop());

		// 确定选择时间
		time_ok_tv.setOnClickListener(v -> {
			// Formats the picked hour and minute into the same display form as startTime, so
			// setStartTime can parse it again later. It then stores the value in whichever end the
			// title names, re-enables that end and rechecks the day hint.
			String timeAferChoose = SystemUtils.convert(TimerUtil.getFormatTime(time_Picker.getCurrentHour(), time_Picker.getCurrentMinute()));
			//设置原点为12还是24小时下显示
			timeAferChoose = TimeUtil.INSTANCE.editAMOrPM(this, timeAferChoose);

			if(getResources().getString(R.string.common_start_time).equals(time_center_tv.getText())){
				startTime = timeAferChoose;
				text_start_time.setText(startTime);
				isStartTimeOn = true;
			}else{
				endTime = timeAferChoose;
				text_end_time.setText(endTime);
				isEndTimeOn = true;
			}

			compareStartAndEnd();

			cancelPop();
		});

		// Restores the full window alpha that showTimePickerPop dimmed to 0.7, on every dismissal,
		// including outside touches.
		mTimePickerPopWindow.setOnDismissListener(() -> {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		});
	}

	/**
	 * hour is 0 to 23. For example, 15 shows as 3 PM in 12-hour mode.
	 */
	public void setTimePickerTime(int hour, int min) {
		time_Picker.setCurrentHour(hour);
		time_Picker.setCurrentMinute(min);
	}

	/**
	 * The caller sets the title and the picker time first; this only dims the window and shows the
	 * popup at the bottom.
	 */
	private void showTimePickerPop() {
		ColorDrawable dw = new ColorDrawable(0xB3B3B3);

		// 设置弹出窗体的背景
		mTimePickerPopWindow.setBackgroundDrawable(dw);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		View view = LayoutInflater.from(this).inflate(R.layout.home_pannel, null);

		// 设置弹出窗体动画效果
		mTimePickerPopWindow.setAnimationStyle(R.style.timePickerAnim);

		// 设置popWindow弹出窗体的位置
		mTimePickerPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * The switch and the time section follow mScheduleCore.isEnable(); a cleared end shows the
	 * placeholder instead of its time.
	 */
	private void updateTimeView() {
		if (null != mScheduleCore) {
			open_timer_switch.setChecked(mScheduleCore.isEnable());
		}
		//Refresh the view of time according to the state of switch button.
		if (null != mScheduleCore && mScheduleCore.isEnable()) {
			layout_time_set.setVisibility(View.VISIBLE);
		} else {
			layout_time_set.setVisibility(View.GONE);
		}
		
		//Start Time
		if(isStartTimeOn){
			text_start_time.setText(startTime);
		}else{
			text_start_time.setText("- - : - -");
		}
		
		//End Time
		if(isEndTimeOn){
			text_end_time.setText(endTime);
		}else{
			text_end_time.setText("- - : - -");
		}
		
		compareStartAndEnd();
	}

	/**
	 * day_remind shows only when both ends are set and compareTime returns false. A ParseException
	 * prints its stack trace and leaves visibility as it was.
	 */
	private void compareStartAndEnd() {
		try {
			if(isStartTimeOn && isEndTimeOn){
				if(!TimerUtil.compareTime(startTime,endTime)){
					day_remind.setVisibility(View.VISIBLE);
				}else{
					day_remind.setVisibility(View.GONE);
				}	
			}else{
				day_remind.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects "h:mm" with the AM/PM text already removed. For example, "3:05" gives 5.
	 */
	private int getMinutes(String oringinMinTime){
		return Integer.parseInt(oringinMinTime.split(":")[1]);
	}
	
	/**
	 * Does nothing when the popup was never built or is already hidden.
	 */
	private void cancelPop() {
		if (mTimePickerPopWindow != null && mTimePickerPopWindow.isShowing()) {
			mTimePickerPopWindow.dismiss();
		}
	}

	@Override
	public void onSettingFailed() {
	}

	/**
	 * Also reached directly from doBack when the switch is off. The listener is detached before
	 * the core goes into the result Intent.
	 */
	@Override
	public void onSettingSuccess() {
		
		Intent intent = new Intent();
		mScheduleCore.setScheduleListener(null);
		intent.putExtra("object", mScheduleCore);
        this.setResult(RESULT_OK, intent);
        this.finish();
		
	}


	@Override
	public void onCheckBack(ScheduleCore core) {

	}
}
