/*
 * Lets the user edit one turn-off schedule for a camera (either all day or a start/end time range,
 * plus the repeating weekdays), sends it to the camera service and hands the outcome back to the
 * calling screen. onCreate injects the views and builds the time-picker popup. initData then reads
 * the schedule from the intent extras, fills in defaults when repeat is 0 and paints the day
 * buttons from the repeat bitmask. Day clicks flip entries of statusBl, time picks rewrite
 * startTime and endTime through onTimeChanged, and save or delete go through setData. clickLeft
 * and onBackPressed return operation, isTumoff, the times and repeat as the result once a setData
 * call has succeeded.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.KCloseliSettingResultEvent;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.ScheduleInfo;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements OnTimeChangedListener so the popup's TimePicker reports each change straight to
 * onTimeChanged.
 */
public class KCameraTimerActivity extends Activity implements TimePicker.OnTimeChangedListener{

	@InjectView(R.id.commonheaderrightbtn)
	Button commonheaderrightbtn;
	@InjectView(R.id.commonheaderleftbtn)
	Button commonheaderleftbtn;
	@InjectView(R.id.commonheadertitle)
	TextView commonheadertitle;
	@InjectView(R.id.commen_top_bar)
	RelativeLayout cameraheader;
	
	@InjectView(R.id.timeslot_iv)
	ImageView timeslot_iv;
	@InjectView(R.id.allday_iv)
	ImageView allday_iv;
	@InjectView(R.id.settime_layout)
	LinearLayout settime_layout;
	@InjectView(R.id.starttime_layout)
	RelativeLayout starttime_layout;
	@InjectView(R.id.endtime_layout)
	RelativeLayout endtime_layout;
	@InjectView(R.id.startVal)
	TextView startVal;
	@InjectView(R.id.endVal)
	TextView endVal;
	@InjectView(R.id.week1)
	TextView week1;
	@InjectView(R.id.week2)
	TextView week2;
	@InjectView(R.id.week3)
	TextView week3;
	@InjectView(R.id.week4)
	TextView week4;
	@InjectView(R.id.week5)
	TextView week5;
	@InjectView(R.id.week6)
	TextView week6;
	@InjectView(R.id.week7)
	TextView week7;
	
	@InjectView(R.id.deleteTime)
	TextView deleteTime;

	/**
	 * Set by clickStartTime or clickEndTime before the popup opens; onTimeChanged reads it to
	 * choose whether startTime or endTime is overwritten.
	 */
	private boolean isTimeType = true ;//true为开始时间
	/**
	 * Set just before popShow by both time rows and cleared at its end, so a row click never
	 * closes a popup that is already open.
	 */
	private boolean isClick = false;
	private PopupWindow mPopView;
	private int hour , minute;
	private boolean isAllDay = false;
	/**
	 * Day toggles, one per bit of the 7-bit repeat mask, most significant bit first: index 0 holds
	 * bit 64 and index 6 holds bit 1, matching weeklys.
	 */
	private boolean[] statusBl = new boolean[7];
    /**
     * Captured once in initData, in milliseconds; an all-day save reuses it as its start, so that
     * range starts at the moment the screen opened.
     */
    private long timeMillis ;//当前时间
    /**
     * Only the yyyy-MM-dd part of timeMillis; onTimeChanged appends the picked hour and minute to
     * it, so every picked time falls on that date.
     */
    private String currentTime;

	TextView timerset_set_cancel ;
	TextView timerset_set_title ;
	TextView timerset_set_ok ;
	TimePicker tpPicker ;
	
	private Date mDate;//选择的时间
	private int valueId ;//时间计划序号
	private int repeatER ;
	private int repeat ;
    private String endTimeStr ;
    private String startTimeStr ;
    private String startTime;//开始时间(s)
    private String endTime;//结束时间(s)
    private String deviceMac;
	
	//星期一到星期天--我用的二进制
    private static final int[] ress = new int[]{R.id.week6, R.id.week5, R.id.week4,R.id.week3,R.id.week2,R.id.week1,R.id.week7}; 
    /**
     * Bit value for each statusBl index; setData ORs these together to rebuild repeat, e.g.
     * indexes 0 and 6 selected give 64 | 1 = 65.
     */
    private static final int[] weeklys = new int[]{64,32,16,8,4,2,1}; 
    
    
    /**
     * format produces the date prefix kept in currentTime; format2 parses that prefix plus a
     * picked time back into a Date in the device's default time zone.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private CameraInfo mCameraInfo ;
    /**
     * Cleared on every setData call; it holds mInfo after a save and stays empty for a delete, so
     * a delete sends an empty list.
     */
    List<ScheduleInfo> mScheduleInfo = new ArrayList<>();
    private ScheduleInfo mInfo ;
    
    private SuperProgressDialog pDialog;
    private boolean isTumoff = true ;//开关是否关闭
	private boolean isUpdateTime = false ;//是否对定时器进行操作
	private int operation = 0;//0为进入没有进行操作 1为保存 2为删除
    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dh_dormancy_plan_layout);

		StatusBarUtil.setColor(KCameraTimerActivity.this, getResources().getColor(R.color.bamboo_green), 77);
		// Must come before the header setup below, because the injected fields are null until
		// ButterKnife.inject runs.
		ButterKnife.inject(this);
		commonheaderrightbtn.setVisibility(View.VISIBLE);
		commonheaderrightbtn.setBackgroundResource(0);
		commonheaderrightbtn.setText(getResources().getString(R.string.common_save));
		commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheadertitle.setText(getResources().getString(R.string.dh_camera_dormancy));
		commonheadertitle.setTextColor(getResources().getColor(R.color.white));
		
		// initPopView must run before initData, because initData sets the hour and minute on
		// tpPicker, which initPopView creates.
		initPopView();
		initData();
	}

	@SuppressLint("NewApi")
	private void initData(){
		// Requires the launching intent to carry extras: valueId, CameraInfo (a MAC string used as
		// a lookup key), repeat, and startTime and endTime as epoch-second strings, where empty
		// means no range.
		Bundle arg = getIntent().getExtras();
		valueId = arg.getInt("valueId");
		deviceMac = arg.getString("CameraInfo");
		repeat = arg.getInt("repeat");
		startTime = arg.getString("startTime");
		endTime = arg.getString("endTime");
		
        timeMillis = System.currentTimeMillis();
        // Default range for a new schedule: 30 minutes from now, 30*60*1000 = 1,800,000 ms.
        long endTimeMillis = timeMillis + 30*60*1000;
        currentTime = format.format(timeMillis);
        
        int timequantum = 0;
        // The times are epoch seconds, so the difference divided by 3600 gives whole hours,
        // truncated; e.g. 1000 and 87400 give 86400 / 3600 = 24, which selects all-day mode.
        if(!"".equals(endTime) && !"".equals(startTime)){
        	timequantum = (int) ((Long.parseLong(endTime) - Long.parseLong(startTime))/60/60);
		} else {
			timequantum = 0;
		}
		
        if(timequantum == 24){
    		isAllDay = true;
    		timeslot_iv.setImageResource(R.drawable.selection2);
    		allday_iv.setImageResource(R.drawable.selection1);
    		settime_layout.setVisibility(View.GONE);
    	} else {
    		isAllDay = false;
    		timeslot_iv.setImageResource(R.drawable.selection1);
    		allday_iv.setImageResource(R.drawable.selection2);
    		settime_layout.setVisibility(View.VISIBLE);
    	}

        // mCameraInfo comes from CameraListManager, keyed by the MAC; mInfo wraps it and is the
        // one object every save fills and sends.
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);
        mInfo = new ScheduleInfo(this,mCameraInfo);

        // A repeat of 0 is treated as no existing schedule and gets defaults below; otherwise the
        // passed range is shown, or a now-plus-30-minutes label when either time is empty.
        if(repeat != 0){
			if (!"".equals(endTime) && !"".equals(startTime)) {
				startTimeStr = TimerUtil.getTimehhmm(Long.parseLong(startTime)) + " " + TimerUtil.getAPM(this, Long.parseLong(startTime), false);
				endTimeStr = TimerUtil.getTimehhmm(Long.parseLong(endTime)) + " " + TimerUtil.getAPM(this, Long.parseLong(endTime), false);
			} else {
				startTimeStr = TimerUtil.getTimehhmm(timeMillis/1000) + " " + TimerUtil.getAPM(this, timeMillis, true);
				endTimeStr = TimerUtil.getTimehhmm(endTimeMillis/1000) + " " + TimerUtil.getAPM(this, endTimeMillis, true);
			}
		} else {
			startTime = "" + timeMillis/1000;
			endTime = "" + endTimeMillis/1000;
			startTimeStr = TimerUtil.getTimehhmm(timeMillis/1000) + " " + TimerUtil.getAPM(this, timeMillis, true);
			endTimeStr = TimerUtil.getTimehhmm(endTimeMillis/1000) + " " + TimerUtil.getAPM(this, endTimeMillis, true);

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timeMillis);
			//当前日期
			int mWay = c.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the shift sets one bit for
			// today; on a Wednesday (4), repeat = 1 << 3 = 8.
			repeat = 1<<(mWay - 1);

			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);

			// setHour and setMinute are API 23 calls; the NewApi suppression on initData silences
			// the lint check for them.
			tpPicker.setHour(hour);
		    tpPicker.setMinute(minute);
        }
		startVal.setText(startTimeStr);
		endVal.setText(endTimeStr);

		// getRepeat fills statusBl in place and returns that same array, so this assignment keeps
		// a single shared array.
		statusBl = getRepeat(repeat);

		updateWeekView();
	}


	private void updateWeekView() {
		// Paints day i from statusBl[i] on ress[i]; ress lists week6 down to week1 and then week7,
		// so index 0 (bit 64) is drawn on week6 and index 6 (bit 1) on week7.
		for (int i = 0; i < statusBl.length; i++) {
			updateView(ress[i], statusBl[i]);
		}
	}

	/**
	 * Splits i into seven bits, most significant first: 5 becomes "0000101", which sets entries 4
	 * and 6 and clears the rest. i must lie in 0 to 127, because a longer binary string would
	 * index past the seven-entry array.
	 */
	private boolean[] getRepeat(int i) {//int转二进制
		String repeat = decTobin(i);
		for(int j=0;j<repeat.length();j++){
			int k = Integer.parseInt(repeat.charAt(j)+"");
			if(k == 0){
				this.statusBl[j] = false;
			} else {
				this.statusBl[j] = true;
			}
		}
		return this.statusBl;
	}

	/**
	 * Left-pads the binary form of i with zeros to seven characters, e.g. 8 gives "1000" and then
	 * "0001000"; strings of seven or more characters come back unchanged.
	 */
	private String decTobin(int i) {

		String s = Integer.toBinaryString(i);
		StringBuilder sBuilder = new StringBuilder();

		if(s.length() == 7){
			return s;
		}
		for(int j=0; j<7-s.length(); j++){
			sBuilder.append("0");
		}
		sBuilder.append(s);
		return sBuilder.toString();
	}

	/**
	 * Looks the view up by id on each call instead of using the injected fields; pressed days get
	 * the filled oval with white text, others the normal oval with green text.
	 */
	private void updateView(int res, boolean press) {
		TextView view = (TextView) findViewById(res);
		if (press) {
			view.setBackgroundResource(R.drawable.oval_view_press);
			view.setTextColor(this.getResources().getColor( R.color.white));
		} else {
			view.setBackgroundResource(R.drawable.oval_view_normal);
			view.setTextColor(this.getResources().getColor( R.color.dh_green));
		}
	}
	
	/**
	 * Changes only the mode flag, the two icons and the time row's visibility; startTime and
	 * endTime keep whatever values they had.
	 */
	@OnClick(R.id.timeslot_iv)
	public void clickTimeQuantum(){
		isAllDay = false;
		timeslot_iv.setImageResource(R.drawable.selection1);
		allday_iv.setImageResource(R.drawable.selection2);
		settime_layout.setVisibility(View.VISIBLE);
	}
	
	@OnClick(R.id.allday_iv)
	public void clickAllDay(){
		isAllDay = true;
		timeslot_iv.setImageResource(R.drawable.selection2);
		allday_iv.setImageResource(R.drawable.selection1);
		settime_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Each clickWeekN flips one fixed statusBl slot and repaints the view at the same ress index:
	 * week7 is slot 6, week1 slot 5, and so on down to week6 at slot 0.
	 */
	@OnClick(R.id.week7)
	public void clickWeek7(){
		boolean press = this.statusBl[6];
		updateView(ress[6], !press);
		this.statusBl[6] = !press;
	}
	@OnClick(R.id.week1)
	public void clickWeek1(){
		boolean press = this.statusBl[5];
		updateView(ress[5], !press);
		this.statusBl[5] = !press;
	}
	
	@OnClick(R.id.week2)
	public void clickWeek2(){
		boolean press = this.statusBl[4];
		updateView(ress[4], !press);
		this.statusBl[4] = !press;
	}
	
	@OnClick(R.id.week3)
	public void clickWeek3(){
		boolean press = this.statusBl[3];
		updateView(ress[3], !press);
		this.statusBl[3] = !press;
	}
	
	@OnClick(R.id.week4)
	public void clickWeek4(){
		boolean press = this.statusBl[2];
		updateView(ress[2], !press);
		this.statusBl[2] = !press;
	}
	
	@OnClick(R.id.week5)
	public void clickWeek5(){
		boolean press = this.statusBl[1];
		updateView(ress[1], !press);
		this.statusBl[1] = !press;
	}
	
	@OnClick(R.id.week6)
	public void clickWeek6(){
		boolean press = this.statusBl[0];
		updateView(ress[0], !press);
		this.statusBl[0] = !press;
	}
	
	@OnClick(R.id.starttime_layout)
	public void clickStartTime(){
		isTimeType = true;
		isClick = true;
		popShow();
	}
	
	@OnClick(R.id.endtime_layout)
	public void clickEndTime(){
		isTimeType = false;
		isClick = true;
		popShow();
	}
	
	@OnClick(R.id.deleteTime)
	public void clickDelete(){
		setData(false);
	}
	
	@OnClick(R.id.commonheaderrightbtn)
	public void clickRight(){
		setData(true);
	}
	
	@OnClick(R.id.commonheaderleftbtn)
	public void clickLeft(){
		// Returns a result only after some setData call has succeeded; otherwise no result is set,
		// so the caller sees RESULT_CANCELED.
		if(isUpdateTime){
			Intent intent = new Intent();
			intent.putExtra("operation",operation);
			intent.putExtra("isTumoff",isTumoff);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			intent.putExtra("repeat", repeat);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	private void initPopView() {
		View contentView = this.getLayoutInflater().inflate(R.layout.dh_timepicker_layout, null);
		timerset_set_cancel = (TextView) contentView.findViewById(R.id.timerset_set_cancel);
		timerset_set_title= (TextView) contentView.findViewById(R.id.timerset_set_title);
		timerset_set_ok = (TextView) contentView.findViewById(R.id.timerset_set_ok);
		tpPicker = (TimePicker) contentView.findViewById(R.id.tpPicker);
		
		// Both Cancel and OK only dismiss the popup; onTimeChanged has already applied picked
		// times as they changed, so Cancel does not undo them.
		timerset_set_cancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mPopView.dismiss();
			}
		});
		timerset_set_ok.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mPopView.dismiss();
			}
		});
		
        // The 12-hour display affects only the picker; onTimeChanged still receives hour as 0 to
        // 23.
        tpPicker.setIs24HourView(false);
        tpPicker.setOnTimeChangedListener(this);
        
        //构造一个PopupWindow，参数依次是加载的View，宽高，focus
        mPopView = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击空白处时，隐藏掉pop窗口
        mPopView.setBackgroundDrawable(new BitmapDrawable());
        mPopView.setOutsideTouchable(true);
        mPopView.setFocusable(true);
	}

	private void popShow() {
		// When a time row calls this, isClick is true, so a popup that is already open stays open
		// and a closed one is shown. In either case isClick is cleared before returning.
		if (mPopView.isShowing()) {
        	if (!isClick) {
				mPopView.dismiss();
			}
	    }else{
	    	// deleteTime serves only as the anchor view required by showAtLocation; the popup
	    	// appears bottom-centre of the window.
	    	mPopView.showAtLocation(deleteTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	    }
		isClick = false;
	}
	
	/**
	 * Sends the current schedule to the service. operation, isTumoff and repeat change before the
	 * reply arrives, and a failure restores their earlier values.
	 */
	private void setData(boolean isSave) {
		// The loading dialog closes itself after 5000 ms regardless of when the service reply
		// arrives.
		showLoadingDialog();
		mScheduleInfo.clear();
		String msg;
		final int prevOperation = operation;
		final boolean prevTumoff = isTumoff;
		final int prevRepeat = this.repeat;
		final String prevStartTime = startTime;
		final String prevEndTime = endTime;
		
		// A save always sends one ScheduleInfo with status true, valueId 1000 and repeatType 2,
		// whatever values came in the intent.
		if(isSave){
			operation = 1;
			msg = getResources().getString(R.string.dh_save_succeed);
			isTumoff = true ;
			mInfo.setStatus(isTumoff);
			mInfo.setValueId(1000);
			mInfo.setRepeatType(2);
			// All day covers 24 hours from timeMillis in seconds, start s and end s + 86400, which
			// initData reads back as 24 hours.
			if (isAllDay) {
				startTime = "" + timeMillis/1000;
				endTime = "" + (timeMillis/1000+24*60*60);
			}
			mInfo.setStartTime(startTime);
			mInfo.setEndTime(endTime);
			
			int repeat = 0;
			// Rebuilds the mask from the toggles; e.g. statusBl true at indexes 2 and 5 gives 16 |
			// 2 = 18.
			for(int i=0; i<statusBl.length; i++){
				if(statusBl[i]){
					repeat = repeat | weeklys[i];
				}
			}
			this.repeat = repeat;
			mInfo.setRepeat(repeat);
			mScheduleInfo.add(mInfo);
		}else{
			// A delete leaves startTime, endTime and repeat as they are, and sends the list that
			// was just cleared.
			operation = 2;
			isTumoff = false ;
			msg = getResources().getString(R.string.dh_delete_succeed);
		}
		
		final String finalMsg = msg;
		CloseLiSDKOperation.INSTANCE.updateConfig2Service(KCameraTimerActivity.this,
				mCameraInfo, CameraSettingParams.CameraSettingType.TurnOffCameraSchedule, mScheduleInfo, new CloseLiResult() {
					@Override
					public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType cameraSettingType, boolean success,
													  @org.jetbrains.annotations.Nullable Object objs) {
						super.onSettingConfigResult(cameraSettingType, success,  objs);
						cancelDialog();
						// Success alone sets isUpdateTime, which lets clickLeft and onBackPressed
						// return a result; the event tagged cameraSleep is posted to EventBus
						// subscribers.
						if(success){
							isUpdateTime = true;
							EventBus.getDefault().post(new KCloseliSettingResultEvent("cameraSleep"));
							Toast.makeText(KCameraTimerActivity.this, finalMsg ,
									Toast.LENGTH_LONG).show();

						}else{
							// The earlier state is kept, so an earlier success is still returned
							// when leaving the screen.
							operation = prevOperation;
							isTumoff = prevTumoff;
							KCameraTimerActivity.this.repeat = prevRepeat;
							startTime = prevStartTime;
							endTime = prevEndTime;
							Toast.makeText(KCameraTimerActivity.this, KCameraTimerActivity.this.getResources().getString(R.string.dh_operation_failure) ,
									Toast.LENGTH_LONG).show();
						}
					}

				});

	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
		// Builds " H:m" with unpadded numbers, e.g. " 9:5"; format2 still reads these single
		// digits as 09:05 on currentTime's date.
		String Currenttime = " " + hour + ":" + minute;
		try {
			String time = currentTime + Currenttime ;
			mDate = format2.parse(time);
			// Stored as epoch seconds, the same unit as the startTime and endTime passed in the
			// intent.
			long mTimes = mDate.getTime()/1000;
			
			String mTimeStr = TimerUtil.getTimehhmm(mTimes) + " " + TimerUtil.getAPM(this, mTimes, false);
			
			if(isTimeType){
				startTime = mTimes + "";
				startVal.setText(mTimeStr);
			}else{
				endTime = mTimes + "";
				endVal.setText(mTimeStr);
			}

		} catch (ParseException e) {
			// On a parse failure the times and labels keep their previous values.
			e.printStackTrace();
		}
	}
	
	// 显示加载进度的对话框
 	private void showLoadingDialog() {
 		pDialog = ShowDialogUtil.showSuperProgressDiaglog(KCameraTimerActivity.this, getResources().getString(R.string.common_waiting),
 				getResources().getString(R.string.common_loading), 5000, new SuperProgressDialog.OnTimeOutListener() {
 			@Override
 			public void onTimeOut(SuperProgressDialog dialog) {
 				// On timeout the dialog is only dismissed; the pending request and its callback
 				// are left untouched.
 				pDialog.dismiss();
 			}
 		});
 	}
 	
 	// 取消对话框显示
 	private void cancelDialog() {
 		// Checked because the dialog may already have been closed by its own timeout before the
 		// reply arrives.
 		if (pDialog != null && pDialog.isShowing()) {
 			pDialog.dismiss();
 		}

 	}

	@Override
	public void onBackPressed() {
		// Builds the same result as clickLeft, so the back key and the header button return
		// identical data.
		if(isUpdateTime){
			Intent intent = new Intent();
			intent.putExtra("operation",operation);
			intent.putExtra("isTumoff",isTumoff);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			intent.putExtra("repeat", repeat);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}
}
