/*
 * Edits the weekly schedule of one device feature: alarm, doorbell or door reminder, chosen by the
 * "type_id" extra, for the device named by the "mac" extra. initData reads the stored ScheduleInfo
 * from the matching singleton into the time strings, on-flags and weekday boxes, and
 * updateTimeView shows them. The user picks times in a popup TimePicker, clears either time, or
 * ticks weekdays. getScheduleInfoFromSetting rebuilds a ScheduleInfo from this UI state, both for
 * change detection against scheduleInfoOriginal in doBack and for doSave, which sends it through
 * GatewaySettingInfo and, on success, writes it back to the singleton.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.brilavel.smartknorns.activity.kitpro.model.DoorReminderInfo;
import com.brilavel.smartknorns.activity.kitpro.model.DoorbellInfo;
import com.brilavel.smartknorns.activity.kitpro.model.GatewaySettingInfo;
import com.brilavel.smartknorns.activity.kitpro.model.ScheduleInfo;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.TimeUtil;

import java.text.ParseException;

public class ScheduleActivity extends RootActivity {

    @InjectView(R.id.open_timer_switch)
    SwitchButton open_timer_switch;
    @InjectView(R.id.layout_time_set)
    RelativeLayout layout_time_set;
    @InjectView(R.id.text_start_time)
    TextView text_start_time;
    @InjectView(R.id.text_end_time)
    TextView text_end_time;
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

    /**
     * Used both to look up the DeviceModel for the command and as the target passed to
     * setScheduleTask.
     */
    private String mDeviceMac;
    /**
     * Expected to be "alarmId", "doorbellId" or "doorReminderId". Any other value leaves
     * mScheduleInfo null, so the screen opens as a disabled schedule with defaults. The extra must
     * be present, since initData calls equals on it.
     */
    private String mTypeId;
    private PopupWindow mTimePickerPopWindow;
    private TimePicker time_Picker;
    private TextView time_cancel_tv;
    private TextView time_ok_tv;
    private TextView time_center_tv;
    /**
     * The schedule as stored when the screen opened; it is not reassigned after a save. The switch
     * listener uses it to decide whether turning the switch off needs an immediate save.
     */
    private ScheduleInfo mScheduleInfo;
    /**
     * Display text in 12-hour form with the locale's am/pm unit. It is kept even while the
     * matching on-flag is false, so a cleared time is still encoded, just flagged off.
     */
    private String startTime;
    private String endTime;
    private boolean isStartTimeOn;
    private boolean isEndTimeOn;

    /**
     * Once true, it stays true. doBack then skips the comparison and prompts whenever the switch
     * is on.
     */
    private boolean isModify;
    private SuperProgressDialog loadingDialog;
    /**
     * Snapshot of the UI state right after initView. doBack compares it with the current state by
     * their toString text.
     */
    private ScheduleInfo scheduleInfoOriginal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        // Injection must follow setContentView and precede initData, because initData sets the
        // switch and weekday boxes. initView runs last because it displays the strings initData
        // fills.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent xmppConnectionEvent) {

    }

    @Override
    public void initHongMiHeader() {

    }

    private void initData(){
        mDeviceMac = getIntent().getStringExtra("mac");
        mTypeId = getIntent().getStringExtra("type_id");
        if(mTypeId.equals("alarmId")){
            mScheduleInfo = AlarmInfo.getInstance().getScheduleInfo();
        }else if(mTypeId.equals("doorbellId")){
            mScheduleInfo = DoorbellInfo.getInstance().getScheduleInfo();
        }else if(mTypeId.equals("doorReminderId")){
            mScheduleInfo = DoorReminderInfo.getInstance().getScheduleInfo();
        }
        // With no stored schedule, or a disabled one, both times get default values and are marked
        // on, and the weekday boxes keep their layout state.
        if(mScheduleInfo == null || !mScheduleInfo.isEnable()){
            open_timer_switch.setChecked(false);
            startTime = TimeUtil.INSTANCE.editAMOrPM(this, SystemUtils.convert(TimerUtil.getDefaultTime(2)));
            endTime = TimeUtil.INSTANCE.editAMOrPM(this, SystemUtils.convert(TimerUtil.getDefaultTime(12)));
            isStartTimeOn = true;
            isEndTimeOn = true;
        }else{
            isStartTimeOn = mScheduleInfo.isEnableOfStartTime();
            isEndTimeOn = mScheduleInfo.isEnableOfEndTime();
            // If parsing fails, the stack trace is printed and the affected time string stays
            // null.
            try {
                startTime = TimeUtil.INSTANCE.editAMOrPM(this, TimerUtil.getDisplayTime(mScheduleInfo.getStartTimeStr()));
                endTime = TimeUtil.INSTANCE.editAMOrPM(this, TimerUtil.getDisplayTime(mScheduleInfo.getEndTimeStr()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Position i of the repeat string drives week_day_i. 'y' checks a box and any other
            // character unchecks it; for example "ynnnnny" checks boxes 0 and 6. Characters past
            // the seventh are ignored, and a shorter string leaves the remaining boxes untouched.
            String selectDay = mScheduleInfo.getRepeat();
            for (int i = 0; i < selectDay.length(); i++) {
                boolean isSelected = "y".equals(selectDay.charAt(i)+"");
                switch (i){
                    case 0:
                        week_day_0.setChecked(isSelected);
                        break;
                    case 1:
                        week_day_1.setChecked(isSelected);
                        break;
                    case 2:
                        week_day_2.setChecked(isSelected);
                        break;
                    case 3:
                        week_day_3.setChecked(isSelected);
                        break;
                    case 4:
                        week_day_4.setChecked(isSelected);
                        break;
                    case 5:
                        week_day_5.setChecked(isSelected);
                        break;
                    case 6:
                        week_day_6.setChecked(isSelected);
                        break;
                    default:
                        break;
                }
            }
        }

    }
    /**
     * The popup is built first because setStartTime and setEndTime write into its title view.
     */
    private void initView(){
        initTimePickerPop();
        updateTimeView();
        // The listener is attached after updateTimeView has set the initial switch state, so that
        // setChecked call cannot trigger a save. Turning the switch on only reveals the time
        // settings. Turning it off hides them and, if the stored schedule is enabled, saves the
        // disabled state right away.
        open_timer_switch.setOnChangedListener((switchButton, isChecked) -> {
            if(isChecked){
                layout_time_set.setVisibility(View.VISIBLE);
            }else{
                layout_time_set.setVisibility(View.GONE);
                if(mScheduleInfo != null && mScheduleInfo.isEnable()){
                    doSave();
                }
            }
        });
        try {
            scheduleInfoOriginal = getScheduleInfoFromSetting();
        } catch (ParseException e) {
            e.printStackTrace();
        }
     }

    private void initTopBar() {
        commonheaderleftbtn.setOnClickListener(v -> doBack());
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheadertitle.setText(R.string.kit_pro_alarm_schedule);
    }

    /**
     * Compares the current settings with the snapshot only while no change has yet been recorded.
     * The save-or-leave dialog appears only when the switch is on and something changed; otherwise
     * the screen closes without saving.
     */
    private void doBack(){

        try {
            if(!isModify){
                isModify =  !getScheduleInfoFromSetting().toString().equals(scheduleInfoOriginal.toString());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(open_timer_switch.getChecked() && isModify){
           AlertUtil.showDialog(ScheduleActivity.this, "",
                    getResources().getString(R.string.kit_pro_save_schedule),
                    getResources().getString(R.string.common_save),
                    getResources().getString(R.string.common_leave),
                    (dialog, which) -> doSave(),
                    (dialog, which) -> finish());
        }else{
            finish();
        }
    }

    @OnClick(R.id.text_start_time)
    public void setStartTime() {
        // The title text is how the popup's OK handler later decides whether to update the start
        // time or the end time.
        time_center_tv.setText(getResources().getString(R.string.common_start_time));
        // This turns the displayed 12-hour text back into picker values. For example, text that
        // starts "3:05" and ends with the pm unit gives hour 3 + 12 = 15 and minute 5; 12 pm stays
        // 12 and 12 am is 0. Both unit strings are stripped before the minutes are read.
        int hour = Integer.parseInt(startTime.split(":")[0]) % 12;
        if(startTime.endsWith(getResources().getString(R.string.date_time_unit_pm))) {
            hour = hour % 12 + 12;
        }
        setTimePickerTime(hour, getMinutes(startTime.replace(getResources().getString(R.string.date_time_unit_pm), "").replace(getResources().getString(R.string.date_time_unit_am), "").trim()));
        showTimePickerPop();
    }

    @OnClick(R.id.text_end_time)
    public void setEndTime() {
        time_center_tv.setText(getResources().getString(R.string.common_end_time));
        // Same conversion as for the start time; for example "11:30" with the am unit gives hour
        // 11 and minute 30.
        int hour = Integer.parseInt(endTime.split(":")[0]) % 12;
        if(endTime.endsWith(getResources().getString(R.string.date_time_unit_pm))) {
            hour = hour % 12 + 12;
        }
        setTimePickerTime(hour, getMinutes(endTime.replace(getResources().getString(R.string.date_time_unit_pm), "").replace(getResources().getString(R.string.date_time_unit_am), "").trim()));
        showTimePickerPop();
    }


    /**
     * Only the flag and the display change, and startTime keeps its value. day_remind is hidden
     * because it only applies while both times are on. This also changes the end-time flag passed
     * in getScheduleInfoFromSetting to true.
     */
    @OnClick(R.id.btn_clear_start)
    public void clearStartTime() {
        isStartTimeOn = false;
        day_remind.setVisibility(View.GONE);
        text_start_time.setText("- - : - -");
    }

    @OnClick(R.id.btn_clear_end)
    public void clearEndTime() {
        isEndTimeOn = false;
        day_remind.setVisibility(View.GONE);
        text_end_time.setText("- - : - -");
    }

    /**
     * The loading dialog is shown before the command is built. On success, the matching singleton
     * is updated. An enabled schedule then closes the screen, while a disabled one keeps the
     * screen open and marks it modified. On failure, a timeout toast is shown. If building the
     * settings throws ParseException, nothing is sent and the loading dialog stays until its own
     * timeout fires.
     */
    @OnClick(R.id.btn_save)
    public void doSave(){
        showLoadingDialog(CommonMap.TIMEOUT_COMMON);
        DeviceModel bean = DeviceDao.getDeviceByMac(ScheduleActivity.this, mDeviceMac);
        try {
            ScheduleInfo scheduleInfoFromSetting = getScheduleInfoFromSetting();
            GatewaySettingInfo.setScheduleTask(ScheduleActivity.this, CommendUtil.getScheduleCmd(mTypeId, bean, scheduleInfoFromSetting), mDeviceMac, scheduleInfoFromSetting, new GatewaySettingInfo.SettingInfoListener() {
                @Override
                public void onSetSuccess() {
                    cancelLoadingDialog();
                    if(mTypeId.equals("alarmId")){
                        AlarmInfo.getInstance().setScheduleInfo(scheduleInfoFromSetting);
                    }else if(mTypeId.equals("doorbellId")){
                        DoorbellInfo.getInstance().setScheduleInfo(scheduleInfoFromSetting);
                    }else if(mTypeId.equals("doorReminderId")){
                        DoorReminderInfo.getInstance().setScheduleInfo(scheduleInfoFromSetting);
                    }
                    if(!scheduleInfoFromSetting.isEnable()){
                        isModify = true;
                    }else{
                        finish();
                    }
                }

                @Override
                public void onGetSettingInfo(boolean isSuccess) {

                }

                @Override
                public void onSetFail() {
                    cancelLoadingDialog();
                    ToastUtils.showToast(ScheduleActivity.this, getResources().getString(R.string.common_timeout));
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads only the current widget state and fields, so it can run any number of times without
     * side effects. That lets doBack, initView and doSave each build a fresh copy.
     */
    private ScheduleInfo getScheduleInfoFromSetting() throws ParseException {
        ScheduleInfo scheduleInfo = new ScheduleInfo();
        scheduleInfo.setEnable(open_timer_switch.getChecked());
        // The start time is always formatted with true. The end time's flag is false exactly when
        // day_remind is visible.
        scheduleInfo.setStartTimeStr(TimerUtil.getCmdTimeFormat(TimeUtil.INSTANCE.replaceToAMOrPM(ScheduleActivity.this,startTime),true));
        scheduleInfo.setEnableOfStartTime(isStartTimeOn);
        scheduleInfo.setEndTimeStr(TimerUtil.getCmdTimeFormat(TimeUtil.INSTANCE.replaceToAMOrPM(ScheduleActivity.this,endTime),day_remind.getVisibility() != View.VISIBLE));
        scheduleInfo.setEnableOfEndTime(isEndTimeOn);
        // The seven weekday flags are appended in week_day_0 to week_day_6 order, the same order
        // initData reads them. For example, only boxes 1 and 2 checked gives "nyynnnn".
        StringBuffer stringBuffer = new StringBuffer();
        if(week_day_0.isChecked()){
            stringBuffer.append("y");
        }else{
            stringBuffer.append("n");
        }
        if(week_day_1.isChecked()){
            stringBuffer.append("y");
        }else{
            stringBuffer.append("n");
        }
        if(week_day_2.isChecked()){
            stringBuffer.append("y");
        }else{
            stringBuffer.append("n");
        }
        if(week_day_3.isChecked()){
            stringBuffer.append("y");
        }else{
            stringBuffer.append("n");
        }
        if(week_day_4.isChecked()){
            stringBuffer.append("y");
        }else{
            stringBuffer.append("n");
        }
        if(week_day_5.isChecked()){
            stringBuffer.append("y");
        }else{
            stringBuffer.append("n");
        }
        if(week_day_6.isChecked()){
            stringBuffer.append("y");
        }else{
            stringBuffer.append("n");
        }
        scheduleInfo.setRepeat(stringBuffer.toString());
        return scheduleInfo;
    }

    /**
     * Built once and reused for both start and end times. The picker runs in 12-hour view, but
     * setTimePickerTime still feeds it a 0–23 hour.
     */
    private void initTimePickerPop() {
        View v = LayoutInflater.from(this).inflate(R.layout.common_timepicker_pop, null);
        mTimePickerPopWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePickerPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mTimePickerPopWindow.setOutsideTouchable(true);
        mTimePickerPopWindow.setFocusable(true);
        time_Picker = (TimePicker) v.findViewById(R.id.time_picker);
        time_Picker.setIs24HourView(false);
        time_center_tv = (TextView) v.findViewById(R.id.doorbell_time_center_tv);
        time_cancel_tv = (TextView) v.findViewById(R.id.doorbell_time_cancel_tv);
        time_ok_tv = (TextView) v.findViewById(R.id.doorbell_time_ok_tv);

        time_cancel_tv.setOnClickListener(v1 -> cancelPop());
        time_ok_tv.setOnClickListener(v12 -> {
            // The picker's hour and minute are formatted, then converted to the same am/pm display
            // form initData produces. That keeps setStartTime's parsing valid on the next open.
            String timeStr = SystemUtils.convert(TimerUtil.getFormatTime(time_Picker.getCurrentHour(), time_Picker.getCurrentMinute()));
            timeStr = TimeUtil.INSTANCE.editAMOrPM(ScheduleActivity.this,timeStr);
            // Any title other than the start label, in practice the end label, routes the value to
            // the end time. Picking a time also turns that time back on.
            if(getResources().getString(R.string.common_start_time).equals(time_center_tv.getText())){
                startTime = timeStr;
                text_start_time.setText(startTime);
                isStartTimeOn = true;
            }else{
                endTime = timeStr;
                text_end_time.setText(endTime);
                isEndTimeOn = true;
            }
            compareStartAndEnd();
            cancelPop();
        });
        // Restores the full window alpha that showTimePickerPop lowered to 0.7. This runs on every
        // dismissal, including OK, cancel and a touch outside the popup.
        mTimePickerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * TimePicker's setCurrentHour takes 0–23, which is why the callers add 12 for afternoon times.
     */
    public void setTimePickerTime(int hour, int min) {
        time_Picker.setCurrentHour(hour);
        time_Picker.setCurrentMinute(min);
    }

    /**
     * Each time the popup opens, the background is replaced with a new ColorDrawable and the
     * activity window is dimmed to 0.7 alpha.
     */
    private void showTimePickerPop() {
        ColorDrawable dw = new ColorDrawable(0xb3b3b3);
        mTimePickerPopWindow.setBackgroundDrawable(dw);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        View v = LayoutInflater.from(this).inflate(R.layout.home_pannel, null);
        mTimePickerPopWindow.setAnimationStyle(R.style.timePickerAnim);
        mTimePickerPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private void updateTimeView(){

        // The switch state and settings visibility follow the stored schedule, and a null schedule
        // counts as disabled. Times whose flag is off show the dash placeholder that the clear
        // buttons also use.
        if(mScheduleInfo != null){
            open_timer_switch.setChecked(mScheduleInfo.isEnable());
        }
        if(mScheduleInfo == null || !mScheduleInfo.isEnable()){
            layout_time_set.setVisibility(View.GONE);
        }else{
            layout_time_set.setVisibility(View.VISIBLE);
        }
        if(isStartTimeOn){
            text_start_time.setText(startTime);
        }else{
            text_start_time.setText("- - : - -");
        }
        if(isEndTimeOn){
            text_end_time.setText(endTime);
        }else{
            text_end_time.setText("- - : - -");
        }
        compareStartAndEnd();

    }

    private void compareStartAndEnd(){
        try {
            // day_remind is shown only when both times are on and TimerUtil.compareTime returns
            // false. On a parse failure, the visibility stays as it was.
            if(!isStartTimeOn || !isEndTimeOn || TimerUtil.compareTime(startTime, endTime)){
                day_remind.setVisibility(View.GONE);
            }else{
                day_remind.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "h:mm" text with the am/pm unit already stripped; for example "3:05" gives 5.
     */
    private int getMinutes(String timeStr) {
        return Integer.parseInt(timeStr.split(":")[1]);
    }

    private void cancelPop() {
        if (mTimePickerPopWindow != null && mTimePickerPopWindow.isShowing()) {
            mTimePickerPopWindow.dismiss();
        }
    }

    private void showLoadingDialog(int timeout){
        // The timeout callback dismisses the dialog and shows the same toast as onSetFail.
        // loadingDialog is reassigned on each call, so only the latest dialog is tracked.
        loadingDialog = ShowDialogUtil.showSuperProgressDiaglog(ScheduleActivity.this, "", getResources().getString(R.string.waiting1), timeout, dialog -> {
            dialog.dismiss();
            ToastUtils.showToast(ScheduleActivity.this, getResources().getString(R.string.common_timeout));
        });
    }

    private void cancelLoadingDialog(){
        // The null and isShowing checks make the call harmless when the timeout has already
        // dismissed the dialog before a callback arrives.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
