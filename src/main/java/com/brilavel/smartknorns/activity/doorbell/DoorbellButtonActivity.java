/*
 * Edits one doorbell button node's settings: the silence schedule, ring sound, volume and push
 * flag. It sends them to the device as a text command on a background Smart2Thread, then waits for
 * an acknowledgement. At start it reads the node list and index from the intent and builds a
 * baseline command from the node as received. On back it rebuilds the command from the views and
 * compares it with that baseline to decide whether to ask about saving. Device replies arrive
 * through XmppConnectionEvent, are parsed in doReceiveMsg and are passed through mHandler to
 * handleMessage, which closes the loading dialog, updates the local database and finishes with a
 * result code. Deletion sends an "unset" command and, once acknowledged, removes the node row
 * locally and returns the node's index to the caller.
 */
package com.brilavel.smartknorns.activity.doorbell;

import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DoorbellNodeDao;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;

/**
 * @description: 门口机子设备-->按钮设置
 */
public class DoorbellButtonActivity extends RootActivity implements View.OnClickListener,Handler.Callback{
	private static final String TAG = DoorbellButtonActivity.class.getSimpleName();
	private RelativeLayout commen_top_bar;
	private TextView commonheadertitle;
	private Button commonheaderleftbtn;
	private Button commonheaderrightbtn;
	private TextView doorbell_button_name;
	private SwitchButton doorbell_switch1;
	private RelativeLayout doorbell_button_silence_start;
	private TextView doorbell_button_silence_start_text;
	private RelativeLayout doorbell_button_silence_end;
	private TextView doorbell_button_silence_end_text;
	private TextView doorbell_silence_text;
	private TextView doorbell_button_sound_setting;
	private SeekBar doorbell_alarm_voice_bar;
	private SwitchButton doorbell_switch2;
	private TextView doorbell_button_delete;
	private PopupWindow mPopWindow;
	private TextView doorbell_time_cancel_tv;
	private TextView doorbell_time_ok_tv;
	private TextView doorbell_time_center_tv;
	
	private TextView hour_picker_text;
	
	/**
	 * Device mac from the intent; it also prefixes the stored node id, so database rows for a node
	 * use mac + node id as their id.
	 */
	private String mac;
	/**
	 * Node list passed in by the caller; only the element at mIndex is read or edited here.
	 */
	private ArrayList<DoorbellNodeModel> mDoorbellNodeList;
	private DoorbellNodeModel mNode;
	/**
	 * Sound ids longer than three characters are looked up in the sound table; shorter ones index
	 * the built-in sound array starting at 1.
	 */
	private String mSoundId;
	/**
	 * Position of the edited node in the caller's list, sent back in the delete result.
	 */
	private int mIndex;
	
	/**
	 * Picker results for the silence window, written by setNodeData and getTimePickerTime and
	 * rendered by updateTimeView.
	 */
	private int mStartHour;
	private int mStartMinutes;
	private int mEndHour;
	private int mEndMinutes;
	
	/** 进入界面时的设置命令字符串 */
	private String startCmd;
	/** 当前设置的命令字符串 */
	private String endCmd;
	/**
	 * Set by the click on a time field before the picker opens; it decides which time pair the
	 * picker loads and writes back.
	 */
	private boolean isStartTime;
	
	private NumberPicker minutesPicker;
	private NumberPicker hourPicker;
	
	/** 对云傲使用 */
	private DeviceModel model;
	/** 当前手机mac */
	private String phoneMac;
	/** 子设备密码 */
	private String pwd;
	
	/**
	 * Built with this activity as its callback, so every message posted here is handled by
	 * handleMessage on the thread that created it in onCreate.
	 */
	private Handler mHandler;
	
	/** 请求删除 */
	private static final int MSG_NODE_DELETE_SUCCESS = 0xd2;
	/**
	 * Sent locally by sendDeleteMsg when there is no network connection.
	 */
	private static final int MSG_NODE_DELETE_FAIL = 0xd3;
	/** 请求设置报警 */
	private static final int MSG_NODE_SET_SUCCESS = 0xd4;
	
	/** 请求设置声音 */
	private static final int REQ_BUTTON_TO_SETTING = 0x3fc;
	
	/** 删除返回上一界面 */
	private static final int RES_DELETE_SUCCESS = 0x12c;
	/** 设置成功 */
	private static final int RES_SET_SUCCESS = 0x12d;
	
	/**
	 * Seek bar range is 0..4, and the stored voice value is progress + 1, so stored values run
	 * from 1 to 5.
	 */
	private static final int MAX_VOICE = 4 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorbell_button);
		mHandler = new Handler(this);
		// getDeviceData must run first because initView fills the views from mNode and mSoundId.
		// initView must run before setListeners because it creates the popup's text views that
		// setListeners wires up.
		getDeviceData();
		initCommonHeader();
		initTopBar();
		initView();
		setListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 动态名字需要设置
		DoorbellNodeModel node = DoorbellNodeDao.findDeviceNodeByMacAndNodeId(DoorbellButtonActivity.this, mac, mac+mNode.getId());
		// With no stored row, a row with the default name is saved, so later lookups and renames
		// find one.
		if(node == null) {
			node = new DoorbellNodeModel();
			node.setName(getResources().getString(R.string.doorbell_button_name));
			node.setId(mac+mNode.getId());
			node.setMac(mac);
			DoorbellNodeDao.saveDeviceNode(DoorbellButtonActivity.this, node);
		}
		mNode.setName(node.getName());
		doorbell_button_name.setText(node.getName());
		commonheadertitle.setText(node.getName());
	}

	private void getDeviceData(){
		Intent intent = getIntent();
		mac = intent.getStringExtra("mac");
		mDoorbellNodeList = (ArrayList<DoorbellNodeModel>) intent.getSerializableExtra("node_list");
		mIndex = intent.getIntExtra("index", 0);
		// Requires the node_list extra to hold an element at the given index (default 0).
		mNode = mDoorbellNodeList.get(mIndex);
		model = DeviceDao.getDeviceByMac(this, mac);
		phoneMac = NetUtil.getMacAddress(this);
		// Normalises the phone mac, e.g. "AA:BB:CC" becomes "aa-bb-cc"; it is sent as the sender
		// in each command.
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		// Requires a device row for this mac, because its password goes into every command.
		pwd = model.getPassword();
		if (mNode != null && mNode.getSoundId() != null) {
			mSoundId = mNode.getSoundId();
		} else {
			mSoundId = "1";
		}
		if(mNode != null) {
			// Baseline command that doBack compares against to detect unsaved changes.
			startCmd = buildSetCmd(mNode);	// 开始的时候设置命令字符串
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the label and mSoundId change here; mNode gets the new sound when saveSettingToObj
		// runs on save or back.
		if(requestCode == REQ_BUTTON_TO_SETTING 
				&& resultCode == RESULT_OK){
			// 结果在此设置即可
			doorbell_button_sound_setting.setText(data.getStringExtra("select_value"));
			mSoundId = data.getStringExtra("select_sound_id");
		}
	}
	
	@Override
	public void initHongMiHeader() {
		
	}

	/* 初始化标题栏 */
	public void initCommonHeader(){
		commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
		commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
		commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
		commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);
	}
		
	private void initTopBar(){
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		commonheadertitle.setText(getResources().getString(R.string.doorbell_button_name));
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		// Clearing the background lets the save text show in place of an icon.
		commonheaderrightbtn.setBackgroundResource(0);
		commonheaderrightbtn.setText(getResources().getString(R.string.save));
		commonheaderrightbtn.setTextColor(0xffffffff);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// select ok of cancel to do back or saved to send if change
				doBack();
			}
		});
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSave();
			}
		});
	}

	/**
	 * Copies the views into mNode, rebuilds the command and sends it; the activity finishes only
	 * when the "set" acknowledgement arrives.
	 */
	private void doSave() {
		saveSettingToObj();
		endCmd = buildSetCmd(mNode);
		sendSetMsg(endCmd);
	}
	
	private void doBack() {
		// A node that is off exits without comparing commands.
		if(!mNode.isOn()) { // 状态为off直接退出
			finish();
		} else {
			// Copying the views into mNode first makes the rebuilt command reflect the unsaved
			// edits.
			saveSettingToObj();
			endCmd = buildSetCmd(mNode);
			// Both strings come from buildSetCmd, so plain string equality means nothing relevant
			// was edited.
			if(endCmd.equals(startCmd)) { // 未有任何改变
				finish();
			} else {
				// The negative button leaves without sending; the positive button saves, and that
				// path finishes only on acknowledgement.
				showWarningDialog(
						getResources().getString(R.string.doorbell_button_back_tips),
						getResources().getString(R.string.doorbell_button_back),
						getResources().getString(R.string.save),
						new DialogInterface.OnClickListener() {	// 取消按钮事件

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}, new DialogInterface.OnClickListener() {	// 确认

							@Override
							public void onClick(DialogInterface dialog, int which) {
								doSave();
							}
						});
				
			}
		}
	}
	
	private void showWarningDialog(String content,String negative,String positive, DialogInterface.OnClickListener nListener,DialogInterface.OnClickListener pListener) {
		AlertUtil.showDialog(DoorbellButtonActivity.this,
				getResources().getString(R.string.prompt),
				content, negative, positive,
				nListener, pListener);
	}

	private void initView() {
		doorbell_button_name = (TextView)findViewById(R.id.doorbell_button_name);
		
		doorbell_switch1 = (SwitchButton)findViewById(R.id.doorbell_switch1);
		doorbell_button_silence_start = (RelativeLayout)findViewById(R.id.doorbell_button_silence_start);
		doorbell_button_silence_start_text = (TextView)findViewById(R.id.doorbell_button_silence_start_text);
		doorbell_button_silence_end = (RelativeLayout)findViewById(R.id.doorbell_button_silence_end);
		doorbell_button_silence_end_text = (TextView)findViewById(R.id.doorbell_button_silence_end_text);
		doorbell_silence_text = (TextView)findViewById(R.id.doorbell_silence_text);
		doorbell_button_sound_setting = (TextView)findViewById(R.id.doorbell_button_sound_setting);
		doorbell_alarm_voice_bar = (SeekBar)findViewById(R.id.doorbell_alarm_voice_bar);
		doorbell_alarm_voice_bar.setMax(MAX_VOICE);
		doorbell_switch2 = (SwitchButton)findViewById(R.id.doorbell_switch2);
		doorbell_button_delete = (TextView)findViewById(R.id.doorbell_button_delete);
		initTimePickerPop();
		setNodeData(mNode);
	}
	
	private SuperProgressDialog pDialog;
	private void sendSetMsg(String cmd) {
		// The command is sent only while connected.
		if(NetUtil.isNetConnect()) {
			showLoadingDialog();
			// The device is addressed as its mac at the configured XMPP server.
			String userJID = mac+"@" + CommonMap.XMPPSERVERADDRESS;
			// The reply is not returned here; it comes back later through XmppConnectionEvent.
			Smart2Thread s2t = new Smart2Thread(cmd, userJID, this, phoneMac, null, model,"",null);
			s2t.start();
		}
	}

	private void showLoadingDialog() {
		// The 5000 ms timeout is shared by save and delete, so it also re-enables the delete
		// button that a delete request disabled.
		pDialog = ShowDialogUtil.showSuperProgressDiaglog(this, 
				getResources().getString(R.string.waiting), 
				getResources().getString(R.string.loading), 5000, new SuperProgressDialog.OnTimeOutListener() {
			
			@Override
			public void onTimeOut(SuperProgressDialog dialog) {
				pDialog.dismiss();
				ToastUtils.showShort(DoorbellButtonActivity.this, getResources().getString(R.string.doorbell_save_fail));
				doorbell_button_delete.setEnabled(true);
			}
		});
	}
	
	/**
	 * Produces
	 * "wan_phone%<phoneMac>%<pwd>%alarm#<msgId>#<y|n><on><off>#0&<sound>,<voice>,<push>,<nodeId>#set#doorbell%timer".
	 * For example, sound "1", voice "3", push on and node id "2" give the tail
	 * "#0&1,3,y,2#set#doorbell%timer". It returns "" for a null node.
	 */
	private String buildSetCmd(DoorbellNodeModel node) {
		String cmd = "";
		if(node != null) {
			StringBuffer sb = new StringBuffer();
			// Times come from the node argument but the silence flag comes from mNode; every
			// caller passes mNode.
			String onTimeStr = TimerUtil.getDate(node.getStartTime(),mNode.isSilenceOn(),false);
			String offTimeStr = TimerUtil.getDate(node.getEndTime(), mNode.isSilenceOn(),false);
			sb.append("alarm#");
			sb.append(mNode.getMsgId());	// 信息id
			sb.append("#");
			sb.append(mNode.isSilenceOn()?"y":"n");
			sb.append(onTimeStr);
			sb.append(offTimeStr);
			sb.append("#0");
			sb.append("&");
			sb.append(mNode.getSoundId());
			sb.append(",");
			sb.append(mNode.getVoiceValue());
			sb.append(",");
			sb.append(mNode.isPush()?"y":"n");
			sb.append(",");
			sb.append(mNode.getId());
			sb.append("#set#doorbell%timer");
			String encodeData = sb.toString();
			cmd = "wan_phone%"+phoneMac+"%"+pwd+"%"+encodeData;
		}
		return cmd;
	}
	
	/**
	 * Marks the node on and takes the values straight from the views; a progress of 2 is stored as
	 * voice "3".
	 */
	private void saveSettingToObj() {
		mNode.setOn(true);
		mNode.setStartTime(doorbell_button_silence_start_text.getText().toString());
		mNode.setEndTime(doorbell_button_silence_end_text.getText().toString());
		mNode.setSoundId(""+mSoundId);
		mNode.setVoiceValue(""+(doorbell_alarm_voice_bar.getProgress()+1));
		mNode.setPush(doorbell_switch2.getChecked());
		mNode.setSilenceOn(doorbell_switch1.getChecked());
	}
	
	/**
	 * Times are parsed and shown only for a node that is on; the sound label, volume and push
	 * switch are set either way.
	 */
	private void setNodeData(DoorbellNodeModel node){
		if(node !=null){
			if(node.isOn()){	// 状态开启
				doorbell_switch1.setChecked(node.isSilenceOn());
				// Start and end times must be "H:mm" strings with a colon, or parseInt throws.
				mStartHour = Integer.parseInt(node.getStartTime().split(":")[0]);
				mStartMinutes = Integer.parseInt(node.getStartTime().split(":")[1]);
				mEndHour = Integer.parseInt(node.getEndTime().split(":")[0]);
				mEndMinutes = Integer.parseInt(node.getEndTime().split(":")[1]);
				
				setSingleTimeText(doorbell_button_silence_start_text,mStartHour,mStartMinutes);
				setSingleTimeText(doorbell_button_silence_end_text,mEndHour,mEndMinutes);
				setAllTimeText();
				switchSilenceMode(node.isSilenceOn());
			}
			// For example, "2" selects the second built-in sound, while a longer id is looked up
			// by device mac in the sound table.
			if(mSoundId.length()>3){	// 默认id是1
				DoorbellSoundModel sound = DoorbellSoundDao.findDoorbellSoundByMacAndSoundId(this, mac, mSoundId);
				if(sound != null) {
					doorbell_button_sound_setting.setText(sound.getName());
				} else {
					// A custom id with no stored sound falls back to the first built-in label.
					doorbell_button_sound_setting.setText(getResources().getString(R.string.doorbell_button_sound0));
				}
			}else{
				doorbell_button_sound_setting.setText(getResources().getStringArray(R.array.doorbell_sounds_list)[Integer.parseInt(mSoundId)-1]);
			}
			if(node.getVoiceValue()!=null){
				// 默认只开1-4
				doorbell_alarm_voice_bar.setProgress(Integer.parseInt(node.getVoiceValue())-1);
			}
			doorbell_switch2.setChecked(node.isPush());
		}
	}
	
	private void setListeners(){
		// The silence switch only changes what is shown; the value is read back in
		// saveSettingToObj.
		doorbell_switch1.setOnChangedListener(new SwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
				switchSilenceMode(checkState);
			}
		});
		doorbell_button_name.setOnClickListener(this);
		doorbell_button_silence_start_text.setOnClickListener(this);
		doorbell_button_silence_end_text.setOnClickListener(this);
		doorbell_button_sound_setting.setOnClickListener(this);
		doorbell_button_delete.setOnClickListener(this);
		
		// The popup's buttons share this activity's onClick, so their ids must stay distinct from
		// the page's.
		doorbell_time_cancel_tv.setOnClickListener(this);
		doorbell_time_ok_tv.setOnClickListener(this);
	}
	
	/**
	 * When the switch is on, shows the start and end rows and a "start-end" summary; when off,
	 * hides the rows and shows the not-set text.
	 */
	public void switchSilenceMode(boolean flag){
		if(flag){ // 日程
			doorbell_button_silence_start.setVisibility(View.VISIBLE);
			doorbell_button_silence_end.setVisibility(View.VISIBLE);
			doorbell_silence_text.setText(
					doorbell_button_silence_start_text.getText()
					+"-"
					+doorbell_button_silence_end_text.getText()
					+getResources().getString(R.string.doorbell_button_silence_off));
		}else{
			doorbell_button_silence_start.setVisibility(View.GONE);
			doorbell_button_silence_end.setVisibility(View.GONE);
			doorbell_silence_text.setText(getResources().getString(R.string.doorbell_alarm_no_setting));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doorbell_button_name:
			editName();
			break;
		case R.id.doorbell_button_sound_setting:
			jumpToSetting(REQ_BUTTON_TO_SETTING,doorbell_button_sound_setting);
			break;
		case R.id.doorbell_button_silence_start_text:
			// The flag must be set before showTimePickerPop, because initTimePicker reads it to
			// choose the source field.
			isStartTime = true;
			showTimePickerPop();
			break;
		case R.id.doorbell_button_silence_end_text:
			isStartTime = false;
			showTimePickerPop();
			break;
		case R.id.doorbell_button_delete:
			// Stays disabled until the dialog's cancel, a delete failure or the loading timeout
			// re-enables it, which stops repeated requests.
			doorbell_button_delete.setEnabled(false);
			showWarningDialog(getResources().getString(R.string.doorbell_button_delete_tip), 
					getResources().getString(R.string.cancel), 
					getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doorbell_button_delete.setEnabled(true);
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendDeleteMsg();
						}
					});
			break;
		case R.id.doorbell_time_cancel_tv:
			cancelPop();
			break;
		case R.id.doorbell_time_ok_tv:
			saveTimeSetting();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The new name is saved by UpdateTitleActivity and picked up from the database in onResume.
	 */
	private void editName() {
		Bundle bd = new Bundle();
		bd.putString("name", mNode.getName());
		bd.putString("title", mac);
		bd.putString("node_id", mNode.getId());
		bd.putString("type", "doorbell_node");
		Intent it = new Intent();
		it.putExtras(bd);
		it.setClass(this, UpdateTitleActivity.class);
		startActivity(it);
	}
	
	/**
	 * The pickers are read into the fields before rendering, and the popup is dismissed last.
	 */
	private void saveTimeSetting() {
		getTimePickerTime();
		updateTimeView();
		cancelPop();
	}
	
	private void updateTimeView() {
		if(isStartTime) {
			setSingleTimeText(doorbell_button_silence_start_text,mStartHour,mStartMinutes);
		} else {
			setSingleTimeText(doorbell_button_silence_end_text,mEndHour,mEndMinutes);
		}
		setAllTimeText();
	}
	
	private void setSingleTimeText(TextView tv,int hour,int minutes) {
		// Pads only the minutes: minutes 5 gives "8:05" and minutes 30 gives "8:30"; minutes/10 is
		// 0 for 0 through 9.
		tv.setText(hour+":"+(minutes/10==0?("0"+minutes):minutes));
	}
	
	/**
	 * Same summary text that switchSilenceMode shows when silence is on.
	 */
	private void setAllTimeText() {
		doorbell_silence_text.setText(doorbell_button_silence_start_text.getText()
				+"-"
				+doorbell_button_silence_end_text.getText()
				+getResources().getString(R.string.doorbell_button_silence_off));
	}
	
	/**
	 * Writes only the pair chosen by isStartTime; the other pair keeps its value.
	 */
	private void getTimePickerTime() {
		if(isStartTime) {
			mStartHour = hourPicker.getValue();
			mStartMinutes = minutesPicker.getValue();
		} else {
			mEndHour = hourPicker.getValue();
			mEndMinutes = minutesPicker.getValue();
		}
	}

	private void initTimePickerPop() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.doorbell_timepicker_pop, null);
		// Built once and reused; every opening reloads its values in initTimePicker.
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWindow.setContentView(contentView);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);

		hourPicker = (NumberPicker) contentView.findViewById(R.id.hourpicker);
		minutesPicker =(NumberPicker) contentView.findViewById(R.id.minuteicker);
		
		doorbell_time_center_tv = (TextView) contentView.findViewById(R.id.doorbell_time_center_tv); // "开始时间"
		
		hour_picker_text = (TextView) contentView.findViewById(R.id.hour_picker_text);
		doorbell_time_cancel_tv = (TextView) contentView.findViewById(R.id.doorbell_time_cancel_tv);
		doorbell_time_ok_tv = (TextView) contentView.findViewById(R.id.doorbell_time_ok_tv);
	}
	
	private void showTimePickerPop() {
		initTimePicker();
		ColorDrawable dw = new ColorDrawable(0xb3b3b3);
		mPopWindow.setBackgroundDrawable(dw);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity while the popup is open; the dismiss listener restores full opacity
		// however the popup closes.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
			}});
		View root = getWindow().getDecorView();
		mPopWindow.setAnimationStyle(R.style.timePickerAnim);
		// Anchored to the decor view and shown at the bottom of the screen.
		mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}
	
	private void initTimePicker() {
		// set min and max
		hourPicker.setMaxValue(23);
		minutesPicker.setMaxValue(59);
		// set now value
		if(isStartTime) {
			// The current value is parsed from the field's "H:mm" text rather than from the int
			// fields.
			hourPicker.setValue(Integer.parseInt(doorbell_button_silence_start_text.getText().toString().split(":")[0]));
			minutesPicker.setValue(Integer.parseInt(doorbell_button_silence_start_text.getText().toString().split(":")[1]));
			doorbell_time_center_tv.setText(getResources().getString(R.string.doorbell_button_silence_start));
		} else {
			hourPicker.setValue(Integer.parseInt(doorbell_button_silence_end_text.getText().toString().split(":")[0]));
			minutesPicker.setValue(Integer.parseInt(doorbell_button_silence_end_text.getText().toString().split(":")[1]));
			doorbell_time_center_tv.setText(getResources().getString(R.string.doorbell_button_silence_end));
		}
		
	}
	
	private void cancelPop() {
		// Guarded so a dismiss call never hits a popup that is not showing.
		if(mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}
	
	/**
	 * Sends an "unset" command in which only msgId and node id vary; the time fields and "0&1,3,y"
	 * values are fixed.
	 */
	private void sendDeleteMsg() {
		if(NetUtil.isNetConnect()) {
			showLoadingDialog();
			String cmd = "wan_phone%"+phoneMac+"%"+pwd
					+"%alarm#"
					+mNode.getMsgId()
					+"#"
					+"n"
					+"#"
					+"2016-06-16-22:00:00"
					+"#y#"
					+"2016-06-16-08:00:00"
					+"#y#"
					+"0&1,3,y,"
					+mNode.getId()
					+"#unset#doorbell%timer";
			String userJID = mac+"@" + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s2t = new Smart2Thread(cmd, userJID, this, phoneMac, null, model,"",null);
			s2t.start();
		} else {
			// Routed through the handler so the failure path shows its toast and re-enables the
			// delete button.
			mHandler.sendEmptyMessage(MSG_NODE_DELETE_FAIL);
		}
	}
	
	/**
	 * Passes the current label and sound id; the choice returns through onActivityResult under the
	 * same request code.
	 */
	private void jumpToSetting(int requestCode,TextView tv) {
		Intent intent = new Intent(DoorbellButtonActivity.this, DoorbellListSettingActivity.class);
		intent.putExtra("request", requestCode);
		intent.putExtra("select_value", tv.getText());
		intent.putExtra("select_sound_id", mSoundId);
		intent.putExtra("mac", mac);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void doReceive(Intent intent) {
		
	}
	
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		doReceiveMsg(event.msg);
	}
	
	/**
	 * A reply is acknowledged only when it has five "%" fields, the fifth is "tack" and the fourth
	 * splits on "#" into ten parts. The ninth part (index 8) is then "unset" for delete or "set"
	 * for save, e.g. "a%b%c%p0#p1#p2#p3#p4#p5#p6#p7#set#p9%tack".
	 */
	private void doReceiveMsg(String message) {
		String[] sArr = message.split("%");
		if(sArr.length == 5 && "tack".equals(sArr[4])) {
			if(sArr[3].split("#").length == 10 && "unset".equals(sArr[3].split("#")[8])) { //删除
				// Posted through mHandler so the database work and finish run in handleMessage.
				mHandler.sendEmptyMessage(MSG_NODE_DELETE_SUCCESS);
			}
			if(sArr[3].split("#").length == 10 && "set".equals(sArr[3].split("#")[8])) { //保存
				mHandler.sendEmptyMessage(MSG_NODE_SET_SUCCESS);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Intent intent = new Intent();
		switch (msg.what) {
		case MSG_NODE_DELETE_SUCCESS:
			cancelDialog();
			// The database row id is mac + node id, so the id is prefixed only for the delete and
			// then restored, leaving mNode with its short id for updateNameToService.
			String id = mNode.getId();
			mNode.setId(mac+id);
			DoorbellNodeDao.deleteDeviceNodeModel(this, mNode);
			mNode.setId(id);
			// Resets the node's name on the server to the default button name.
			updateNameToService(); // 具体设置在此更新
			
			// The index lets the caller tell which list entry was removed.
			intent.putExtra("index", mIndex);
			setResult(RES_DELETE_SUCCESS, intent);
			finish();
			break;
		case MSG_NODE_DELETE_FAIL:
			cancelDialog();
			ToastUtils.showShort(this, getResources().getString(R.string.doorbell_button_delete_fail));
			doorbell_button_delete.setEnabled(true);
			break;
		case MSG_NODE_SET_SUCCESS:
			cancelDialog();
			setResult(RES_SET_SUCCESS, intent);
			finish();
			break;
		default:
			break;
		}
		return false;
	}
	
	private void updateNameToService(){
		if(NetUtil.isNetConnect()){
			String userId = LocalInfoUtil.getValueFromSP(this, "userinfo", "userid");
			// Built from the key mac_nodeId, the stored user id and the default name, then
			// Base64-encoded behind the "saveDeviceName:" prefix.
			String cmd = "wan_phone%"+mac+"_"+mNode.getId()+"%"+userId+"%"+getResources().getString(R.string.doorbell_button_name)+"%saveDeviceName";
			String plugName = "saveDeviceName";
			cmd = plugName+":"+Base64Util.encode(cmd);
			try {
				MinaUtil.sendMsg(new MinaHandler(), cmd, 3L, 3000L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void cancelDialog() {
		// Guarded because the delete-failure path can run when no loading dialog was shown.
		if(pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
}
