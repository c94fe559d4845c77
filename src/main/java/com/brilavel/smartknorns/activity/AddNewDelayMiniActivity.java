/*
 * Edits a two-step delay timer for one device node: one duration before the first relay action and
 * one before the second, in open-first or close-first order. isOpenUp decides whether the top row
 * means "open after" or "close after". The swap button flips that order, and changeUI exchanges
 * the two rows to match. Durations are shown as hour and minute text and parsed back into minutes
 * when a time picker popup opens or a command is built. Saving builds an "alarm" command string
 * and sends it through Smart2Thread. The screen finishes with the model and the command only when
 * a matching ack arrives through the XMPP event.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommandUtils;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.MiniUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DelayNewModel;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class AddNewDelayMiniActivity extends RootActivity implements View.OnClickListener,Handler.Callback{

	@InjectView(R.id.delay_mini_opentxt) TextView delay_mini_opentxt;
	@InjectView(R.id.delay_mini_closetxt) TextView delay_mini_closetxt;
	
	@InjectView(R.id.delay_mini_after_opentxt) TextView delay_mini_after_opentxt;
	@InjectView(R.id.delay_mini_after_closetxt) TextView delay_mini_after_closetxt;
	@InjectView(R.id.mini_delay_change) ImageView mini_delay_change;
	@OnClick(R.id.mini_delay_change) 
	public void replaceSetting(){
		// The dialog has a 500 ms timeout and an empty timeout listener. Flipping isOpenUp before
		// calling changeUI matters, because changeUI chooses its labels from the new value.
		pDialog =	ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_waiting), 
				getResources().getString(R.string.it_is_switching_1146), 500, new SuperProgressDialog.OnTimeOutListener(){
			@Override
			public void onTimeOut(SuperProgressDialog dialog) {
				
			}
		});	
		isOpenUp = !isOpenUp;
		changeUI();
	} 

	@InjectView(R.id.delay_open_layout) RelativeLayout delay_open_layout;
	@InjectView(R.id.delay_close_layout) RelativeLayout delay_close_layout;
	
	@InjectView(R.id.delay_open_time) TextView delay_open_time;
	@OnClick(R.id.delay_open_layout)
	public void setDelayOpenTime(){
		// The flag tells getTimePickerTime which row to update on OK. The popup's dismiss listener
		// clears it again.
		isSetOpenTime = true;
		doorbell_time_center_tv.setText(delay_mini_after_opentxt.getText().toString()+"\b"+getResources().getString(R.string.kit_setting_time));
		showTimePickerPop();
		// This runs after the popup is shown. It parses the row's displayed text so the picker
		// starts at the current duration.
		setTimePickerTime(delay_open_time.getText().toString());
	}
	
	@InjectView(R.id.delay_close_time) TextView delay_close_time;
	@OnClick(R.id.delay_close_layout)
	public void setDelayCloseTime(){
		isSetCloseTime =true;
		doorbell_time_center_tv.setText(delay_mini_after_closetxt.getText().toString()+"\b"+getResources().getString(R.string.kit_setting_time));
		showTimePickerPop();
		setTimePickerTime(delay_close_time.getText().toString());
	}
	
	@InjectView(R.id.open_timer_switch) SwitchButton open_timer_switch;
	
	@InjectView(R.id.close_timer_switch) SwitchButton close_timer_switch;
	
	@InjectView(R.id.mini_layout) RelativeLayout mini_layout;
	
	@InjectView(R.id.delay_repeat) TextView delay_repeat;
	@OnClick(R.id.mini_layout)
	public void setRepeat(){
		// The current repeat flags are passed in, and the chosen array comes back through
		// onActivityResult under request code 1.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBooleanArray("isCheck", isCheck);
		intent.setClass(AddNewDelayMiniActivity.this, AddDelayMiniRepeatActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	
	/** 开关定时时间选择控件 */
	private PopupWindow mPopWindow;
	private TextView doorbell_time_center_tv;
	private TextView doorbell_time_cancel_tv;// 取消
	private TextView doorbell_time_ok_tv;// 确定
	private TimePicker time_picker;
	
	/** 开的预定时间-小时*/
	private int mSettingOnHour ;
	/** 开的预定时间-分钟*/
	private int mSettingOnMinutes;
	/** 关的预定时间-小时*/
	private int mSettingOffHour ;
	/** 关的预定时间-分钟*/
	private int mSettingOffMinutes;
	
	/** 重复设置 标识 */
	private boolean[] isCheck;

	private Handler mHandler;
	/**
	 * This is the Message.what value that handleMessage uses to recognise an ack posted by
	 * receiveMsg.
	 */
	private static final int MSG_DELAY_SET = 7455;
	/** 先开 后关 标识*/
	private boolean isOpenUp;
	private boolean isUpdate;
	private DeviceInfoModel mDeviceInfoModel;
	/** 公共头部*/
	private RelativeLayout commen_top_bar;
	private TextView commonheadertitle;
	private Button commonheaderrightbtn;
	private Button commonheaderleftbtn;
	private SuperProgressDialog pDialog;
	
	private String mac;
	private String nodeLongAddress;
	private DeviceNodeModel deviceNode;
	private DeviceModel deviceModel;
	private String pwd;
	
	/**
	 * Holds the last command built in doSave so handleMessage can return it to the caller after
	 * the ack.
	 */
	private String miniDelayStr;
	
	private String phoneMac;
	/** 正在设置的时间 标识*/
	private boolean isSetOpenTime;
	private boolean isSetCloseTime;
	@Override
	public void initHongMiHeader() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_delay_mini);
		StatusBarUtil.setColor(AddNewDelayMiniActivity.this, getResources().getColor(R.color.bamboo_green), 77);
		// The Handler is created in onCreate with this activity as callback, so acks forwarded by
		// receiveMsg are handled on the thread that created it.
		mHandler = new Handler(this);
		// Injection must come after setContentView and before initView, which writes to injected
		// fields. getDeviceData runs first because initView reads isUpdate, isCheck and the stored
		// model.
		ButterKnife.inject(this);
		getDeviceData();
		initCommonHeader();
		initView();
		initTopBar();
		setListener();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from setRepeat (request code 1) that return RESULT_OK replace the repeat
		// flags and refresh the repeat text.
		if(requestCode == 1 && resultCode == RESULT_OK){
			isCheck = data.getExtras().getBooleanArray("isCheck");
			setRepeatText(isCheck);
		}
	}
	
	private void setRepeatText(boolean[] isCheck) {
		String repeatStr = MiniUtil.getMiniRepeat(this, isCheck);
		delay_repeat.setText(repeatStr);
	}

	private void getDeviceData() {
		phoneMac = NetUtil.getMacAddress(this);
		// Colons become dashes and the text is lowercased. This form of the phone MAC is what goes
		// into the command and the send thread.
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		Bundle bundle =getIntent().getExtras();
		mDeviceInfoModel =(DeviceInfoModel)bundle.getSerializable("deviceInfoModel");
		isUpdate = bundle.getBoolean("update");
		// In update mode the order comes from the stored absolute times. For example, open "10"
		// and close "40" give 10 < 40, so isOpenUp becomes true. Equal times or an earlier close
		// leave it false. A new timer always starts open-first.
		if(isUpdate){
			String openTime = mDeviceInfoModel.getDelayNewModel().getOpenTime();
			String closeTime = mDeviceInfoModel.getDelayNewModel().getCloseTime();
			if(Integer.parseInt(openTime)<Integer.parseInt(closeTime)){
				isOpenUp = true;
			}
		}else{
			isOpenUp = true;
		}
		// Falls back to an empty model when none was passed, so the model can still be returned to
		// the caller after the ack.
		if(mDeviceInfoModel == null){
			mDeviceInfoModel = new DeviceInfoModel();
		}
		isCheck =bundle.getBooleanArray("delay_repeat_value");
		mac =bundle.getString("mac");
		nodeLongAddress =bundle.getString("nodeLongAddress");
		// The node provides the node type and the device provides the password; doSave needs both
		// to build the command.
		deviceNode = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, nodeLongAddress);
		deviceModel = DeviceDao.getDeviceByMac(AddNewDelayMiniActivity.this, mac);
		pwd = deviceModel.getPassword();
	}

	/**
	 * @Description: 初始化界面
	 */
	private void initView() {
		initTimePickerPop();
		// Update mode fills the rows from the stored model. A new timer enables both steps with
		// defaults of 10 and 30 minutes.
		if(isUpdate){
			if(mDeviceInfoModel!=null&&mDeviceInfoModel.getDelayNewModel()!=null)
			initSettingView(mDeviceInfoModel.getDelayNewModel());
			setRepeatText(isCheck);
		}else{
			open_timer_switch.setChecked(true);
			close_timer_switch.setChecked(true);
			delay_open_time.setText(getTimeTextStr("10"));
			delay_close_time.setText(getTimeTextStr("30"));
		}
	}

	/**
	 * 初始化时间选择控件
	 */
	private void initTimePickerPop() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.common_timepicker_pop, null);
		// The popup is full width and wraps its height. Being focusable and outside-touchable lets
		// a tap outside close it, which also runs the dismiss listener set in showTimePickerPop.
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWindow.setContentView(contentView);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);
		
		doorbell_time_center_tv = (TextView) contentView.findViewById(R.id.doorbell_time_center_tv);
		time_picker  = (TimePicker) contentView.findViewById(R.id.time_picker);
		doorbell_time_cancel_tv = (TextView) contentView.findViewById(R.id.doorbell_time_cancel_tv);
		doorbell_time_ok_tv = (TextView) contentView.findViewById(R.id.doorbell_time_ok_tv);
		
		initTimePicker();
	}

	/**
	 * 初始化时间选择器
	 */
	private void initTimePicker() {
		// The 24-hour view lets the hour spinner go from 0 to 23, so a duration can reach 23 hours
		// 59 minutes.
		time_picker.setIs24HourView(true);
	}


	/**
	 * 初始化设备信息
	 * @param delayModel
	 */
	private void initSettingView(DelayNewModel delayModel) {
		// Stored times are absolute minutes, while the second row shows the gap after the first.
		// For example, open "10" and close "40" open-first show 10 minutes and then 30 minutes.
		// Close-first uses the close time for the top row and open minus close for the bottom.
		if(delayModel!=null){
			String open = delayModel.getOpenTime();
			String close = delayModel.getCloseTime();
			if(isOpenUp){
				delay_open_time.setText(getTimeTextStr(open));
				delay_close_time.setText(getTimeTextStr((Integer.parseInt(close)-Integer.parseInt(open))+""));
				open_timer_switch.setChecked(delayModel.isOpenEnable());
				close_timer_switch.setChecked(delayModel.isCloseEnable());
				delay_mini_opentxt.setText(getResources().getString(R.string.common_on));
				delay_mini_closetxt.setText(getResources().getString(R.string.common_off));
				delay_mini_after_opentxt.setText(getResources().getString(R.string.open_later_740));
				delay_mini_after_closetxt.setText(getResources().getString(R.string.close_later_742));
			}else{
				delay_open_time.setText(getTimeTextStr(close));
				delay_close_time.setText(getTimeTextStr((Integer.parseInt(open)-Integer.parseInt(close))+""));
				open_timer_switch.setChecked(delayModel.isCloseEnable());
				close_timer_switch.setChecked(delayModel.isOpenEnable());
				delay_mini_opentxt.setText(getResources().getString(R.string.common_off));
				delay_mini_closetxt.setText(getResources().getString(R.string.common_on));
				delay_mini_after_opentxt.setText(getResources().getString(R.string.close_later_742));
				delay_mini_after_closetxt.setText(getResources().getString(R.string.open_later_740));
			}
		}  
	}
	/**
	 * Both branches swap the two duration texts and the two switch states. Only the labels differ,
	 * chosen by the already flipped isOpenUp. For example, top "10" and bottom "30" minutes become
	 * top "30" and bottom "10".
	 */
	private void changeUI() {
		if(isOpenUp){
			String textCloseTime = delay_close_time.getText()+"";
			String textOpenTime = delay_open_time.getText()+"";
			boolean isCloseChecked = close_timer_switch.getChecked();
			boolean isOpenChecked = open_timer_switch.getChecked();
			delay_mini_opentxt.setText(getResources().getString(R.string.common_on));
			delay_mini_closetxt.setText(getResources().getString(R.string.common_off));
			delay_mini_after_opentxt.setText(getResources().getString(R.string.open_later_740));
			delay_open_time.setText(textCloseTime);
			open_timer_switch.setChecked(isCloseChecked);
			delay_mini_after_closetxt.setText(getResources().getString(R.string.close_later_742));
			delay_close_time.setText(textOpenTime);
			close_timer_switch.setChecked(isOpenChecked);
		}else{
			String textOpenTime = delay_open_time.getText()+"";
			String textCloseTime = delay_close_time.getText()+"";
			boolean isOpenChecked = open_timer_switch.getChecked();
			boolean isCloseChecked = close_timer_switch.getChecked();
			delay_mini_opentxt.setText(getResources().getString(R.string.common_off));
			delay_mini_closetxt.setText(getResources().getString(R.string.common_on));
			delay_mini_after_opentxt.setText(getResources().getString(R.string.close_later_742));
			delay_open_time.setText(textCloseTime);
			open_timer_switch.setChecked(isCloseChecked);
			delay_mini_after_closetxt.setText(getResources().getString(R.string.open_later_740));
			delay_close_time.setText(textOpenTime);
			close_timer_switch.setChecked(isOpenChecked);
		}
	}
	
	/**
	 * 弹出时间选择框
	 */
	private void showTimePickerPop() {
		ColorDrawable dw = new ColorDrawable(0xB3B3B3);
		mPopWindow.setBackgroundDrawable(dw);
		//设置弹出窗体的背景
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is dimmed to 70% while the picker is shown. onDismiss restores full opacity
		// and clears both edit flags, however the popup closes.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		//设置窗体消失监听
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				isSetCloseTime = false;
				isSetOpenTime = false;
			}
		});
		View parentView = LayoutInflater.from(this).inflate(R.layout.home_pannel, null);
		mPopWindow.setAnimationStyle(R.style.timePickerAnim);
		mPopWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}


	/**
	 * @Description:根据总分钟数 转化为时间字符串
	* @param allmin
	 */
	private String getTimeTextStr(String allmin) {
		// Converts a count of minutes to display text. 45 gives "45" followed by the minutes
		// string. 122 gives "2", the hours string, a space, "2", and the minutes string.
		int allmins = Integer.parseInt(allmin);
		int hour = allmins/60;
		if(hour == 0){
			return allmins%60+getResources().getString(R.string.common_minutes);
		}else{
			return hour+getResources().getString(R.string.common_hours)+" "+allmins%60+getResources().getString(R.string.common_minutes);	
		}
		
	}
	
	/**
	 * @Description: 根据时间显示 将time picker滑动到对应的位置
	* @param timeStr
	 */
	public void setTimePickerTime(String timeStr){
		// This is the reverse of getTimeTextStr and relies on the same format, with a space after
		// the hours string. For example, 2 hours 5 minutes sets the picker to 2:05, and text
		// without the hours string leaves the hour at 0.
		String hour = "0";
		String minutes = "0";
		if(timeStr.contains(getResources().getString(R.string.common_hours))){
			hour = timeStr.split(getResources().getString(R.string.common_hours))[0];
			minutes = timeStr.split(getResources().getString(R.string.common_hours)+" ")[1].split(getResources().getString(R.string.common_minutes))[0];
		}else{
			minutes = timeStr.split(getResources().getString(R.string.common_minutes))[0];
		}
		time_picker.setCurrentHour(Integer.parseInt(hour));
		time_picker.setCurrentMinute(Integer.parseInt(minutes));
	}
	
	/**
	 * @Description: 实例化公共头部控件
	 */
	public void initCommonHeader() {
		commonheadertitle = (TextView)findViewById(R.id.commonheadertitle);
		commonheaderrightbtn = (Button)findViewById(R.id.commonheaderrightbtn);
		commonheaderleftbtn =(Button)findViewById(R.id.commonheaderleftbtn);
		commen_top_bar =(RelativeLayout) findViewById(R.id.commen_top_bar);
	}

	/**
	 * @Description: 初始化头部控件
	 */
	private void initTopBar() {
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		commonheadertitle.setText(getResources().getString(R.string.device_timer_set));
		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddNewDelayMiniActivity.this.finish();
			}
		});
		
		commonheaderrightbtn.setBackgroundResource(0);
		commonheaderrightbtn.setText(getResources().getString(R.string.common_save));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) commonheaderrightbtn.getLayoutParams();
		lp.rightMargin=ScreenUtil.dip2px(this, 16);
		commonheaderrightbtn.setLayoutParams(lp);
		
		commonheaderrightbtn.setTextColor(Color.WHITE);
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSave();
			}
		});
	}
	
	/**
	 * @Description:  将延时定时相关参数传给mini
	*
	 */
	private void doSave() {
		// At least one step must be enabled. If both switches are off, a tip is shown and nothing
		// is sent.
		boolean isOpenEnable = open_timer_switch.getChecked();
		boolean isCloseEnable = close_timer_switch.getChecked();
		if(!isOpenEnable&&!isCloseEnable){
			String delaysettips = getResources().getString(R.string.kit_mini_k_delay_set_tips);
			ToastUtils.showShort(AddNewDelayMiniActivity.this, delaysettips);
			return;
		}
		
		// With no network connection nothing is sent and no dialog or message appears. Otherwise a
		// 5-second progress dialog waits for the ack.
		if(NetUtil.isNetConnect()){
			showSuperProgressDialog(5000);
			String nodeID = mac+"@"+CommonMap.XMPPSERVERADDRESS;
			String cmd = getDelayCmd();
			// Stored before sending so the ack handler can return exactly the command that was
			// sent.
			miniDelayStr = cmd;
			String sendCmd = CommandUtils.buildDelaySetCmd(deviceNode.getNodeType(),nodeLongAddress,cmd,phoneMac,pwd);
			Smart2Thread smart2Thread = new Smart2Thread(sendCmd, nodeID, this, phoneMac, null,deviceModel, "", null);
			smart2Thread.start();
		}
	}


	/**
	 * @Description: 获取mini延时定时命令
	 */
	private String getDelayCmd() {
		String startTime = DateUtil.getNowDate("yyyy-MM-dd-HH:mm:ss");
		// repeat takes the index of the first checked flag, with index 1 mapped to "9999". For
		// example, {false,false,true,…} gives "2". If no flag is set it stays "0".
		String repeat = "0";
		for(int i =0;i<isCheck.length;i++){
			if(isCheck[i]){
				if(i == 1){
					repeat = "9999";
				}else{
					repeat = i+"";
				}
				break;
			}
		}
		
		String holdUp="y";
		String relayOpen ="n";
		String AfterOpenTime ="0";
		String relayClose = "n";
		String AfterCloseTime ="0";
		if(isOpenUp){
			String open  ="n";
			String close ="n";
			if(open_timer_switch.getChecked()){
				open = "y";
			}
			if(close_timer_switch.getChecked()){
				close = "y";
			}
			// With both steps on, the close time is cumulative. For example, a top row of 10 and a
			// bottom row of 30 send AfterOpenTime "10" and AfterCloseTime "40", the same absolute
			// form that initSettingView subtracts.
			if("y".equals(open)&&"y".equals(close)){
				//先开后关
				holdUp = "y";
				relayOpen = "y";
				AfterOpenTime = getTime(delay_open_time.getText()+"");
				relayClose = "y";
				AfterCloseTime =Long.parseLong(AfterOpenTime) +Long.parseLong( getTime(delay_close_time.getText()+""))+"";
			}else{
				holdUp = "y";
				relayOpen = open;
				AfterOpenTime = getTime(delay_open_time.getText()+"");
				relayClose = close;
				AfterCloseTime =getTime(delay_close_time.getText()+"");
			}
		}else{
			String open  ="n";
			String close ="n";
			if(open_timer_switch.getChecked()){
				open = "y";
			}
			if(close_timer_switch.getChecked()){
				close = "y";
			}
			
			// In close-first order the top row is the close delay and the bottom row is added to
			// it. A top row of 10 and a bottom row of 30 send AfterCloseTime "10" and
			// AfterOpenTime "40".
			if("y".equals(close)&&"y".equals(open)){
				//先关后开
				holdUp = "y";
				relayClose = "y";
				AfterCloseTime = getTime(delay_open_time.getText()+"");
				relayOpen = "y";
				AfterOpenTime =Long.parseLong(AfterCloseTime) +Long.parseLong( getTime(delay_close_time.getText()+""))+"";
			}else{
				holdUp = "y";
				// Here the top switch drives the close relay and the bottom switch drives the open
				// relay, matching the swapped row meaning.
				relayClose = open;
				AfterCloseTime = getTime(delay_open_time.getText()+"");
				relayOpen = close;
				AfterOpenTime =getTime(delay_close_time.getText()+"");
			}
		}
		
		// The field order is alarm, 1023, holdUp, open minutes, open flag, close minutes, close
		// flag, then repeat and the start time joined by a comma, with a trailing "#". Example:
		// "alarm#1023#y#10#y#40#y#0,<startTime>#".
		String delayCmd ="alarm"+"#1023#"+holdUp+"#"+AfterOpenTime+"#"+relayOpen+"#"+AfterCloseTime+"#"+relayClose+"#"+repeat+","+startTime+"#"+"";
		return delayCmd;
	}

	/**
	 * @Description:倒计时时间中文格式 转换成 分钟数 
	* 例如 2时2分 转化成 122
	* @param timeText
	 */
	private String getTime(String timeText) {
		// Splits on the hours string plus a space. One part means minutes only, such as "45"
		// followed by the minutes string giving "45". Two parts give hours×60+minutes, so 2 hours
		// 2 minutes returns "122".
		String[] str = timeText.split(getResources().getString(R.string.common_hours)+" ");
		if(str.length==1){
			String min = str[0].split(getResources().getString(R.string.common_minutes))[0];
			return min;
		}else{
			return (Integer.parseInt(str[0])*60+Integer.parseInt(str[1].split(getResources().getString(R.string.common_minutes))[0]))+"";
		}
		
	}

	/**
	 * @Description: 初始化监听 
	 */
	private void setListener() {
		// Both popup buttons route to this activity's onClick, which tells them apart by view id.
		doorbell_time_cancel_tv.setOnClickListener(this);
		doorbell_time_ok_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.doorbell_time_cancel_tv:
			// 取消
			cancelPop();
			break;
		case R.id.doorbell_time_ok_tv:
			// 保存
			saveTimeSetting();
			break;
		default:
			
			break;
		}
	}

	/**
	 * @Description:保存设置时间
	 */
	private void saveTimeSetting() {
		// The picker must be read before cancelPop, because dismissing the popup clears the flags
		// that say which row is being edited.
		getTimePickerTime();
		cancelPop();
	}
	/**
	 * @Description:获取时间控件的时间
	 */
	private void getTimePickerTime() {
		
		// The two flags are checked independently. Each popup opening sets only one of them, so
		// only one row changes.
		if(isSetOpenTime){
			mSettingOnHour = time_picker.getCurrentHour();
			mSettingOnMinutes = time_picker.getCurrentMinute();
			upDateTimeText(mSettingOnHour, mSettingOnMinutes);
		}
		if(isSetCloseTime){
			mSettingOffHour = time_picker.getCurrentHour();
			mSettingOffMinutes = time_picker.getCurrentMinute();
			upDateTimeText(mSettingOffHour, mSettingOffMinutes);
		}
	}

	/** 
	 * 更新相关时间控件
	 * @param hour
	 * @param minutes
	 */
	private void upDateTimeText(int hour,int minutes) {
		// The picker's hour and minute are turned back into total minutes. For example, 1:05 gives
		// 65, which displays as 1 hour 5 minutes.
		if(isSetOpenTime){
			delay_open_time.setText(getTimeTextStr(hour*60+minutes+""));
		}
		if(isSetCloseTime){
			delay_close_time.setText(getTimeTextStr(hour*60+minutes+""));
		}
	}
	
	private void cancelPop() {
		if (mPopWindow!=null&& mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}
	
	/**
	 * On timeout the dialog is closed and a timeout toast is shown. An ack handled before then
	 * closes the dialog and finishes the screen first.
	 */
	private void showSuperProgressDialog(int millisecond){
		pDialog =	ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_waiting), 
				getResources().getString(R.string.common_loading), millisecond, new SuperProgressDialog.OnTimeOutListener(){
			@Override
			public void onTimeOut(SuperProgressDialog dialog) {
				closeSuperProgressDialog();
				ToastUtils.showShort(AddNewDelayMiniActivity.this, getResources().getString(R.string.common_timeout));
			}
		});
	}
	
	
	private void closeSuperProgressDialog(){
		if(pDialog!=null&&pDialog.isShowing()){
			pDialog.dismiss();
		}
	}
	
	private void receiveMsg(String data){
		// Only messages that end with "%zigbeeack" and contain both "1023" and "#set" count as an
		// ack. They are passed to mHandler, so closing the dialog and finishing happen in
		// handleMessage.
		if(data.endsWith("%zigbeeack")&&data.contains("1023")&&data.contains("#set")){
    		Message message = mHandler.obtainMessage();
    		message.what = MSG_DELAY_SET;
    		message.obj  =data;
    		mHandler.sendMessage(message);
    	}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// On ack the screen returns the model and the sent command with RESULT_OK and then
		// finishes.
		case MSG_DELAY_SET:
			closeSuperProgressDialog();
			Intent intent = new Intent();
			intent.putExtra("deviceInfoModel",mDeviceInfoModel);
			intent.putExtra("miniDelayStr",miniDelayStr);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
		return false;
	}


	@Override
	public void doReceive(Intent intent) {
		
	}
	
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		// Every XMPP event message is passed to receiveMsg, which drops the ones that are not a
		// matching ack.
		String data = event.msg;
		receiveMsg(data);
	}
}
