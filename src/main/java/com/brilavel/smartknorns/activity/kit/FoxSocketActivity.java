/*
 * Shows and controls one socket node on a gateway: its on/off state, its first timer and its
 * delay, plus a menu to rename, inspect or remove the node. onCreate reads the gateway mac and the
 * node long address from the intent and loads the device and node from the database. If the node
 * is found, it builds an OpenfireService for commands and a MinaService for queries, and both
 * report to mHandler. While the screen is resumed, a status query repeats every three seconds.
 * Replies and acknowledgements arrive as messages in handleMessage, which stores the switch state,
 * versions and timer info and redraws the views. The timing, delay, statistics and menu entries
 * open other screens with bundles built from this state.
 */
package com.brilavel.smartknorns.activity.kit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.AddNewDelayMiniActivity;
import com.brilavel.smartknorns.activity.DelayNewActivity;
import com.brilavel.smartknorns.activity.DeviceDetailInfoFoxActivity;
import com.brilavel.smartknorns.activity.ElectricityChartNewActivity;
import com.brilavel.smartknorns.activity.TimerNewActivity;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommandUtils;
import com.brilavel.smartknorns.commonutil.MiniUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.TimerModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FoxSocketActivity extends RootActivity implements Handler.Callback{

	/**
	 * Menu popup; initPop builds it and the header's right button shows or dismisses it.
	 */
	private PopupWindow pop;

	private ImageButton scene_control_menu;

	private TextView 	scene_control_menu_edit;
	private TextView 	scene_control_menu_info;
	private TextView 	scene_control_menu_delete;

	private SuperProgressDialog mLoadingDialog;
	private Handler            mHandler;
	private OpenfireService    service;
	private MinaService        minaService;
	private DeviceModel        model;
	private DeviceInfoModel    mDeviceInfoModel;
	private DeviceNodeModel    deviceNode;
	private String             mac;
	/**
	 * Last known switch state: first the intent's "result" extra, then the value from status and
	 * operate replies. switchButton sends the opposite of "on" or "off".
	 */
	private String             result;
	private String             nodeLongAddress;
	private String             nodeShortAddress;
	private String             nodeType;
	private String             softV;
	private String             hardV;
	/**
	 * Set by updateInfoView when it sees a delay that is not done; nothing in this class sets it
	 * back to false. doDelay uses it to choose the delay editor over the add screen.
	 */
	private boolean            isHasDelaySet;


	@InjectView(R.id.kit_socket_switch_btn)ImageButton kit_socket_switch_btn;
	@InjectView(R.id.fox_socket_text)TextView fox_socket_text;
	@InjectView(R.id.fox_socket_img) ImageView fox_socket_img;
	@InjectView(R.id.plug_timing_setting)RelativeLayout plug_timing_setting;
	@InjectView(R.id.plug_delay_setting)RelativeLayout plug_delay_setting;
	@InjectView(R.id.plug_battery_stats) RelativeLayout plug_battery_stats;
	@InjectView(R.id.img_timer_set) ImageView img_timer_set;
	@InjectView(R.id.img_delay_set) ImageView img_delay_set;
	@InjectView(R.id.txt_timer_set) TextView txt_timer_set;

	/**
	 * Polling period in milliseconds: 1000 * 3 = 3000.
	 */
	private static final long CHECK_TIME_INTERVAL = 1000 * 3;

	/**
	 * Created anew in each onResume, so startCheckStatus and stopCheckStatus depend on onResume
	 * having run first.
	 */
	private Handler timerHandler;

	/**
	 * Tells the operate-reply handling whether polling may restart; it is false from onPause until
	 * the next onResume.
	 */
	private boolean isScreenResumed;

	@OnClick (R.id.plug_timing_setting)
	public void doTiming(){

		// Uses the shared extras from getBundle plus the node type, so both model and deviceNode
		// must have been loaded.
		Intent intent = new Intent(this,TimerNewActivity.class);
		Bundle bundle = getBundle();
		bundle.putString("nodeType", deviceNode.getNodeType());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@OnClick (R.id.plug_delay_setting)
	public void doDelay(){

		Intent intent = null;
		// The delay editor opens only when the timer reply supplied a mini delay string and a
		// delay model, and updateInfoView marked a delay as still pending. Every other case opens
		// the add screen, including when no timer reply has arrived yet.
		if(mDeviceInfoModel != null
				&& mDeviceInfoModel.getMiniDelayStr() != null
				&& mDeviceInfoModel.getDelayNewModel() != null){
			if(isHasDelaySet){
				intent = new Intent(this,DelayNewActivity.class);
			}else{
				intent = new Intent(this,AddNewDelayMiniActivity.class);
			}
		}else{
			intent = new Intent(this,AddNewDelayMiniActivity.class);
		}
		Bundle bundle = getBundle();
		// Fixed defaults: "10" and "30" are passed as strings, and isCheck is the 25-slot array
		// from getDeviceDate, with every slot false.
		bundle.putString("delay_open_time_value","" + Integer.parseInt("10"));
		bundle.putString("delay_close_time_value","" + Integer.parseInt("30"));
		bundle.putBooleanArray("delay_repeat_value", isCheck);
		bundle.putBoolean("openState", false);
		bundle.putBoolean("closeState", false);
		bundle.putBoolean("isOpenUp",getIsOpenUp(mDeviceInfoModel));
		bundle.putBoolean("update",false);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@OnClick (R.id.plug_battery_stats)
	public void doStats(){

		Intent intent = new Intent(this,ElectricityChartNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mac", mac);
		bundle.putString("nodeLongAddress", nodeLongAddress);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 插座开关
	 */
	@OnClick (R.id.kit_socket_switch_btn)
	public void switchButton() {

		// Polling stops first so that a status reply arriving during the command cannot redraw the
		// old state. It restarts when handleMessage handles the operate acknowledgement, which
		// also closes the 5000 ms loading dialog early.
		stopCheckStatus();
		mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);

		// With no known state there is nothing to toggle, so no command is sent and polling
		// resumes.
		if(result == null){
			startCheckStatus(CHECK_TIME_INTERVAL);
			return;
		}

		// Only an exact "on" or "off" sends a command; any other stored text sends nothing.
		if ("on".equals(result)) {
			service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "off");
		}else if("off".equals(result)){
			service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "on");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fox_socket);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);
		ButterKnife.inject(this);
		// mHandler must exist before getDeviceDate runs, because both services are constructed
		// with it and post their replies to it.
		mHandler = new Handler(this);
		getDeviceDate();
		initCommonHeader();
		initTopBar();
		// initView calls initPop, so pop is created after initTopBar's listener refers to it. This
		// works because the listener reads pop only when it is tapped.
		initView();
		checkDeviceVersion();
	}

	/**
	 * Extras shared by the timer and delay screens. model.getPassword needs a device found for
	 * mac, and mDeviceInfoModel stays null until the first timer reply.
	 */
	private Bundle getBundle(){

		Bundle bundle = new Bundle();
		bundle.putString("mac", mac);
		bundle.putString("pwd", model.getPassword());
		bundle.putString("relayType", "fox_zigbee_node");
		bundle.putString("nodeLongAddress", nodeLongAddress);
		bundle.putString("nodeShortAddress", nodeShortAddress);
		bundle.putSerializable("deviceInfoModel", mDeviceInfoModel);
		return bundle;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Re-reading the node lets a name changed on the rename screen appear on return. A missing
		// or empty name leaves the title that initTopBar set.
		deviceNode = DeviceNodeDao.findDeviceNodeByLongAddress(FoxSocketActivity.this,mac, nodeLongAddress);
		if(deviceNode != null && deviceNode.getNodeName() != null && !"".equals(deviceNode.getNodeName())){
			commonheadertitle.setText(deviceNode.getNodeName());

		}
		// Each resume gets a fresh handler; onPause already removed the pending run from the
		// previous one.
		timerHandler = new Handler();
		isScreenResumed = true;
		// The first status query goes out one interval after resume, not at once. The version is
		// asked for only until it arrives, while the timer list is requested on every resume.
		startCheckStatus(CHECK_TIME_INTERVAL);
		checkDeviceVersion();
		checkDeviceTimer();
	}

	@Override
	protected void onPause() {
		// The flag is cleared before polling stops, so a late operate reply cannot restart the
		// polling.
		isScreenResumed = false;
		stopCheckStatus();
		super.onPause();
	}

	private void getDeviceDate(){
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		mac = bundle.getString("mac");
		result = bundle.getString("result");
		nodeLongAddress = bundle.getString("nodeLongAddress");
		// Without a mac there is no device model. Without a node record neither service is built,
		// and service and minaService stay null; the polling and query code checks for that.
		if(mac != null){
			model = DeviceDao.getDeviceByMac(this, mac);
		}
		if(nodeLongAddress != null){
			deviceNode = DeviceNodeDao.findDeviceNodeByLongAddress(FoxSocketActivity.this,mac, nodeLongAddress);
			if(deviceNode != null){
				nodeShortAddress = deviceNode.getNodeShortAdress();
				nodeType = deviceNode.getNodeType();
				service = new OpenfireService(this,phoneMac, model, deviceNode, mHandler);
				minaService = new MinaService(this, mHandler, model, deviceNode);
			}
		}
		// Holds 25 flags, all false; doDelay sends them as the delay repeat value.
		isCheck = new boolean[25];
	}

	private void initTopBar() {

		scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);

		// The two socket types get their own titles. Any other type leaves the header text as it
		// is, unless onResume later sets the node name.
		if ("socket10a_zigbee".equals(nodeType)) {
			commonheadertitle.setText(getResources().getString(R.string.socket_five_module));
		}else if("socket16a_zigbee".equals(nodeType)){
			commonheadertitle.setText(getResources().getString(R.string.socket_three_module));
		}
		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				FoxSocketActivity.this.finish();
			}
		});
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);

					// The cast binds before the division, so only the menu width is halved. With a
					// 1080-pixel screen and a 300-pixel menu width, xoff is 1080 - 150 = 930.
					int xoff = dm.widthPixels - (int)FoxSocketActivity.this.getResources().getDimension(R.dimen.scene_control_submenu_width) / 2;

					pop.showAsDropDown(scene_control_menu, xoff, (int)FoxSocketActivity.this.getResources().getDimension(R.dimen.scene_control_submenu_y));
				}

			}
		});
	}


	private void initView(){

		if(nodeType != null){

			if("socket10a_zigbee".equals(nodeType)){
				fox_socket_text.setText(getResources().getString(R.string.socket_five_module10a));
				fox_socket_img.setImageResource(R.drawable.fox_socket10a);
			}else if("socket16a_zigbee".equals(nodeType)){
				fox_socket_text.setText(getResources().getString(R.string.socket_three_module16a));
				fox_socket_img.setImageResource(R.drawable.fox_socket16a);
			}
		}
		// The state from the intent is drawn right away, before any reply arrives.
		updateSwitchView(result);
		initPop();
	}

	private void updateSwitchView(String state){

		// Only "on" and "off" change the image; null or any other text leaves the current image.
		if(state != null){
			if ("off".equals(state)) {
				kit_socket_switch_btn.setImageResource(R.drawable.fox_socket_off);
			} else if ("on".equals(state)) {
				kit_socket_switch_btn.setImageResource(R.drawable.fox_socket_on);
			}
		}
	}

	private void initPop() {

		View view = getLayoutInflater().inflate(R.layout.scene_control_menu, null);

		scene_control_menu_edit = (TextView) view.findViewById(R.id.scene_control_menu_edit);
		scene_control_menu_edit.setText(getResources().getString(R.string.menu_modify_the_name));
		scene_control_menu_edit.setClickable(true);
		scene_control_menu_edit.setFocusable(true);
		scene_control_menu_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				cancelPopWindow();
				modifyName();
			}
		});

		scene_control_menu_info = (TextView) view.findViewById(R.id.scene_control_menu_update);
		scene_control_menu_info.setVisibility(View.VISIBLE);
		scene_control_menu_info.setText(getResources().getString(R.string.ddinfo_name_title));
		scene_control_menu_info.setClickable(true);
		scene_control_menu_info.setFocusable(true);
		scene_control_menu_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showDeviceInfo();
				cancelPopWindow();
			}
		});

		scene_control_menu_delete = (TextView) view.findViewById(R.id.device_histroy);
		scene_control_menu_delete.setVisibility(View.VISIBLE);
		scene_control_menu_delete.setText(getResources().getString(R.string.remove_child_device_117));
		scene_control_menu_delete.setClickable(true);
		scene_control_menu_delete.setFocusable(true);
		scene_control_menu_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				cancelPopWindow();
				deleteDevice();
			}
		});

		Drawable infoDrawable = getResources().getDrawable(R.drawable.zigbee_node_info);
		infoDrawable.setBounds(0, 0, infoDrawable.getMinimumWidth(), infoDrawable.getMinimumHeight());
		scene_control_menu_info.setCompoundDrawables(infoDrawable, null, null, null);

		Drawable editDrawable = getResources().getDrawable(R.drawable.zigbee_node_edit);
		editDrawable.setBounds(0, 0, editDrawable.getMinimumWidth(), editDrawable.getMinimumHeight());
		scene_control_menu_edit.setCompoundDrawables(editDrawable, null, null, null);

		Drawable deleteDrawable = getResources().getDrawable(R.drawable.zigbee_node_delete);
		deleteDrawable.setBounds(0, 0, deleteDrawable.getMinimumWidth(), deleteDrawable.getMinimumHeight());
		scene_control_menu_delete.setCompoundDrawables(deleteDrawable, null, null, null);

		// The focusable flag, a background drawable and outside touch together let a tap outside
		// the menu dismiss it.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}

	private void deleteDevice(){
		// Only the confirm button calls doDelete; the cancel listener does nothing, so the dialog
		// simply closes.
		AlertUtil.showDialog(this,
				getResources().getString(R.string.common_tips), getResources().getString(R.string.sure_to_delete_1241),
				getResources().getString(R.string.timerset_set_ok), getResources().getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						doDelete();
					}
				},
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	private void cancelPopWindow() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * Set to true by the first version reply; after that, checkDeviceVersion sends nothing more.
	 */
	private boolean  isGetVersionOk;
	private void showDeviceInfo(){

		// Until a version reply has been handled, the info screen stays closed. Instead the
		// version is requested again and the user is asked to wait.
		if (!isGetVersionOk) {
			checkDeviceVersion();

			AlertUtil.nomalAlert(
					getResources().getString(R.string.common_tips),
					getResources().getString(R.string.ddinfo_get_wait), this);
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("mac", mac);
			bundle.putString("nodeLongAddress", nodeLongAddress);
			bundle.putString("nodeShortAddress", nodeShortAddress);
			bundle.putString("pwd", model.getPassword());
			bundle.putString("ddinfo_name", deviceNode.getNodeName());
			bundle.putString("nodeType", deviceNode.getNodeType());
			bundle.putString("softV", softV);
			bundle.putString("hardV", hardV);
			bundle.putBoolean("hasBattery", false);
			bundle.putBoolean("isDirect", false);
			Intent intent = new Intent(FoxSocketActivity.this, DeviceDetailInfoFoxActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void checkDeviceVersion(){

		if (!isGetVersionOk) {
			if(minaService != null){
				// request the firmware version
				minaService.requestMina(MinaService.CMD_CHECK_NODE_VERSION);
			}
		}
	}

	private void checkDeviceTimer(){

		if(null != minaService){
			// request the timer list
			minaService.requestMina(MinaService.CMD_CHECK_NODE_TIMER);
		}
	}

	private void doDelete() {
		mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
		// The delete command carries no argument and shows a loading dialog limited to 5000 ms.
		service.requestOpenfire(OpenfireService.CMD_DELETE_NODE,null);
	}

	private void modifyName() {

		Bundle bundle = new Bundle();
		// The rename screen receives the current name, the gateway mac as title and the node long
		// address that identify the record to update.
		bundle.putString("name",deviceNode.getNodeName());
		bundle.putString("title", mac);
		bundle.putString("longAddress", nodeLongAddress);
		bundle.putString("type","fox_zigbee_node");
		startActivity(new Intent(this, UpdateTitleActivity.class).putExtras(bundle));
	}

	private Runnable checkStatusTask = new Runnable() {

		@Override
		public void run() {

			if (null != minaService) {
				// poll the switch state
				minaService.requestMina(MinaService.CMD_CHECK_NODE_STATUS);
			}
			// Each run schedules the next one, so polling repeats every CHECK_TIME_INTERVAL until
			// stopCheckStatus removes the pending run. It reschedules even when minaService is
			// null.
			startCheckStatus(CHECK_TIME_INTERVAL);
		}
	};

	private void startCheckStatus(long delayMillis) {
		// Callers remove any pending run first or use the fresh handler from onResume, so one run
		// stays queued at a time.
		timerHandler.postDelayed(checkStatusTask, delayMillis);
	}

	private void stopCheckStatus() {
		timerHandler.removeCallbacks(checkStatusTask);
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		// The raw message text goes to receiveMsg, which keeps only socket operate
		// acknowledgements.
		String msg = event.msg;
		receiveMsg(msg);
	}

	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	public void initHongMiHeader() {

	}

	private void receiveMsg(String linkMsg){

		// Only acknowledgements that end in "%zigbeeack" and name an operate on one of the two
		// socket types pass on. Sending them through mHandler means handleMessage parses them in
		// the same place as the service replies.
		if (linkMsg != null && linkMsg.endsWith("%zigbeeack")) {

			if (linkMsg.contains("%operate#socket16a_zigbee")
					|| linkMsg.contains("%operate#socket10a_zigbee") ) {
				//操作指令返回
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_OPERATE_SMART_SOCKET;
				msg.obj = linkMsg;
				mHandler.sendMessage(msg);
			}
		}
	}
	private static final int MSG_DELETE_NODE = 0x1400;
	/**
	 * Local code for operate acknowledgements; it must differ from 103, 104 and 107, which the
	 * same switch in handleMessage handles.
	 */
	private static final int MSG_OPERATE_SMART_SOCKET = 0x11c4;

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 103:
			// switch state reply

			String resultInfo = (String)msg.obj;
			// The state is the fourth field split on '%': "a%b%c%on" gives "on". A reply with
			// fewer fields is ignored.
			String[] resultArray = resultInfo.split("%");
			if (resultArray.length > 3) {
				String result = resultArray[3];
				this.result = result;
				updateSwitchView(result);
			}
			break;
		case MSG_OPERATE_SMART_SOCKET:

			String operateInfo = (String) msg.obj;
			// Polling restarts from this moment, and only while resumed, so an acknowledgement
			// that arrives after onPause leaves polling stopped.
			stopCheckStatus();
			if(isScreenResumed){
				startCheckStatus(CHECK_TIME_INTERVAL);
			}

			if(null != operateInfo){
				String[] operateArray = operateInfo.split("%");
				StringBuilder controlResult = new StringBuilder();
				// The fourth field is split on the node's short address plus '#', and the text
				// after it is kept. With short address "0001", "x#0001#on" gives "on". Any
				// remaining '#' become ',', and a value like that no longer matches "on" or "off".
				// An ack with fewer fields or for another node on the gateway is ignored.
				String[] operations = operateArray.length > 3 ? operateArray[3].split(nodeShortAddress + "#") : new String[0];
				if(operations.length > 1){
					controlResult.append(operations[1]);
					//抹掉#
					String result = controlResult.toString();
					result = result.replace("#", ",");
					this.result = result;
					// The loading dialog closes only when the reply parsed. Otherwise it stays
					// open until its 5000 ms limit.
					ShowDialogUtil.closeSuperProgressDialog(mLoadingDialog);
					updateSwitchView(result);
				}
			}
			break;
		case 107:
			// timer list reply, its delay (id 1023) included
			mDeviceInfoModel = CommandUtils.parseTimerCmd((String) msg.obj);
			updateInfoView(mDeviceInfoModel);
			break;
		case 104:
			// firmware version reply

			String versionInfo = (String)msg.obj;
			String[] versionArray = versionInfo.split("%");
			// The fourth field holds the software and hardware versions joined by '#': "1.0#2.0"
			// gives softV "1.0" and hardV "2.0". With fewer parts, both are empty.
			String[] versionValues = versionArray[3].split("#");

			if(versionValues.length > 1){
				softV = versionValues[0];
				hardV = versionValues[1];
			}else{
				softV = "";
				hardV = "";
			}
			// Marked done even when the versions are empty, so showDeviceInfo then opens the info
			// screen and no further version requests go out.
			isGetVersionOk = true;
		}
		// Returning false lets the Handler also call its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	private boolean[] isCheck;

	private void updateInfoView(DeviceInfoModel info){

		if(info != null){

			// The delay icon is checked only when a delay model exists. MiniUtil.isDelayDone
			// chooses between the off icon and the on icon, and the on branch also sets
			// isHasDelaySet.
			if(info.getDelayModel() != null){
				if(MiniUtil.isDelayDone(info.getDelayNewModel())){
					img_delay_set.setImageResource(R.drawable.fox_socket_delay_off);
				}else{
					isHasDelaySet = true;
					img_delay_set.setImageResource(R.drawable.fox_socket_delay_on);
				}
			}

			List<TimerModel> timerList = info.getTimingList();
			if(timerList != null && timerList.size() > 0){
				// only the first timer is shown
				TimerModel timerModel = timerList.get(0);
				// Times of day and dates become integers that order like clock readings: 07:30:00
				// becomes 73000, which is below 183000, and yyyyMMdd dates compare the same way.
				int currentTime = Integer.parseInt(new SimpleDateFormat("HHmmss").format(new Date(System.currentTimeMillis())));
				int currentDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())));
				String isTodayOrTomorrow = "";
				// The timer's open and close strings are reduced by dropping '-' and ':'.
				// Characters 8 to 13 give the time and characters 0 to 7 give the date.
				int openTime = Integer.parseInt(timerModel.getOpenTime().replace("-", "").replace(":", "").substring(8, 14));
				int closeTime = Integer.parseInt(timerModel.getCloseTime().replace("-", "").replace(":", "").substring(8, 14));
				int openDate = Integer.parseInt(timerModel.getOpenTime().replace("-", "").substring(0, 8));
				int closeDate = Integer.parseInt(timerModel.getCloseTime().replace("-", "").substring(0, 8));
				// The action defaults to on; the branches below switch it to off when the next
				// event to show is a close.
				String actionState = getResources().getString(R.string.common_on);

				if(timerModel != null){
					// Only an enabled timer with at least one side enabled shows the icon and
					// text; every other timer falls through to the off display.
					if(timerModel.isEnable() && (timerModel.isOpenEnable() || timerModel.isCloseEnable())){

						img_timer_set.setImageResource(R.drawable.fox_socket_timer_on);
						txt_timer_set.setVisibility(View.VISIBLE);

						if(!"8".equals(TimerUtil.getRepart(timerModel.getWeek()).getIndexStr())){
							// repeating timer: look for the next matching weekday
							String[] weekArray = timerModel.getWeek().split(",");
							Calendar c = Calendar.getInstance();
							c.setTime(new Date());
							int week = c.get(Calendar.DAY_OF_WEEK);

							for(int i = 0; i < weekArray.length; i++){

								if(!timerModel.isOpenEnable() && timerModel.isCloseEnable()){
									actionState = getResources().getString(R.string.common_off);
								}else if(timerModel.isOpenEnable() && timerModel.isCloseEnable() && openTime > closeTime){
									actionState = getResources().getString(R.string.common_off);
								}
								// The default label is the first listed day. It is used when no
								// day later this week qualifies, so the next run wraps to the
								// following week.
								isTodayOrTomorrow = TimerUtil.getRepart(weekArray[0]).getShowStr();

								// On today's entry, the loop stops only if the relevant time is
								// still ahead. With open 73000, close 183000 and now 120000, the
								// open time has passed but the close has not, so today's close is
								// shown with action off.
								if(Integer.parseInt(weekArray[i]) == week){
									if(!timerModel.isOpenEnable() && timerModel.isCloseEnable()){
										actionState = getResources().getString(R.string.common_off);
										if(currentTime <= closeTime){
											isTodayOrTomorrow = TimerUtil.getRepart(weekArray[i]).getShowStr();
											break;
										}
									}else if(timerModel.isOpenEnable() && !timerModel.isCloseEnable()){
										if(currentTime <= openTime){
											isTodayOrTomorrow = TimerUtil.getRepart(weekArray[i]).getShowStr();
											break;
										}
									}else if(timerModel.isOpenEnable() && timerModel.isCloseEnable()){
										if(openTime <= closeTime){
											if(currentTime <= openTime){
												isTodayOrTomorrow = TimerUtil.getRepart(weekArray[i]).getShowStr();
												break;
											}else if(currentTime < closeTime){
												actionState = getResources().getString(R.string.common_off);
												isTodayOrTomorrow = TimerUtil.getRepart(weekArray[i]).getShowStr();
												break;
											}
										}else{
											// open time after close time: crosses midnight
											if(currentTime <= closeTime){
												actionState = getResources().getString(R.string.common_off);
												isTodayOrTomorrow = TimerUtil.getRepart(weekArray[i]).getShowStr();
												break;
											}else if(currentTime < openTime){
												actionState = getResources().getString(R.string.common_on);
												isTodayOrTomorrow = TimerUtil.getRepart(weekArray[i]).getShowStr();
												break;
											}
										}
									}
								}else if(Integer.parseInt(weekArray[i]) > week){
									isTodayOrTomorrow = TimerUtil.getRepart(weekArray[i]).getShowStr();
									break;
								}
							}
						}else if(!timerModel.isOpenEnable() && timerModel.isCloseEnable()){
							actionState = getResources().getString(R.string.common_off);
							if(currentTime > closeTime){
								if(currentDate >= closeDate){
									img_timer_set.setImageResource(R.drawable.fox_socket_timer_off);
									txt_timer_set.setVisibility(View.GONE);
									return;
								}
								isTodayOrTomorrow = getResources().getString(R.string.common_tomorrow);
							}
						}else{
							if(!timerModel.isOpenEnable() && !timerModel.isCloseEnable()){
								img_timer_set.setImageResource(R.drawable.fox_socket_timer_off);
								txt_timer_set.setVisibility(View.GONE);
								return;
							}
							if(timerModel.isOpenEnable() && !timerModel.isCloseEnable()){
								// Non-repeating open-only timer, with the same rule applied to the
								// open time and date.
								if(currentTime > openTime){
									if(currentDate >= openDate){
										img_timer_set.setImageResource(R.drawable.fox_socket_timer_off);
										txt_timer_set.setVisibility(View.GONE);
										return;
									}
									isTodayOrTomorrow = getResources().getString(R.string.common_tomorrow);
								}
							}else if(timerModel.isOpenEnable() && timerModel.isCloseEnable()){
								// Open before close: after the open time, on or after its date,
								// the next event is the close. If the close time has also passed,
								// the timer is done unless the close date is still ahead.
								if(openTime <= closeTime){
									if(currentTime > openTime){
										if(currentDate < openDate){
											isTodayOrTomorrow = getResources().getString(R.string.common_tomorrow);
										}else{
											actionState = getResources().getString(R.string.common_off);
											if(currentTime > closeTime){
												if(currentDate >= closeDate){
													img_timer_set.setImageResource(R.drawable.fox_socket_timer_off);
													txt_timer_set.setVisibility(View.GONE);
													return;
												}
												isTodayOrTomorrow = getResources().getString(R.string.common_tomorrow);
											}
										}
									}
								}else if(currentTime > closeTime){
									if(currentDate < closeDate){
										actionState = getResources().getString(R.string.common_off);
										isTodayOrTomorrow = getResources().getString(R.string.common_tomorrow);
									}else if(currentTime > openTime){
										if(currentDate >= openDate){
											img_timer_set.setImageResource(R.drawable.fox_socket_timer_off);
											txt_timer_set.setVisibility(View.GONE);
											return;
										}
										isTodayOrTomorrow = getResources().getString(R.string.common_tomorrow);
									}
								}
							}
						}

						// The text is the day label, then characters 11 to 15 of the close or open
						// string, then the action word; the off word selects the close time.
						if(getResources().getString(R.string.common_off).equals(actionState)){
							txt_timer_set.setText(isTodayOrTomorrow + timerModel.getCloseTime().substring(11, 16) + actionState);
						}else{
							txt_timer_set.setText(isTodayOrTomorrow + timerModel.getOpenTime().substring(11, 16) + actionState);
						}
					}else{
						img_timer_set.setImageResource(R.drawable.fox_socket_timer_off);
						txt_timer_set.setVisibility(View.GONE);
					}
				}else{
					img_timer_set.setImageResource(R.drawable.fox_socket_timer_off);
					txt_timer_set.setVisibility(View.GONE);
				}
			}else{
				img_timer_set.setImageResource(R.drawable.fox_socket_timer_off);
				txt_timer_set.setVisibility(View.GONE);
			}
		}else{
			img_timer_set.setImageResource(R.drawable.fox_socket_timer_off);
			txt_timer_set.setVisibility(View.GONE);
		}
	}

	private boolean getIsOpenUp(DeviceInfoModel infoModel){
		boolean isOpenUp = true;

		// With no model the result stays true, while a missing or empty delay string gives false.
		if(infoModel != null){
			String delayInfo = infoModel.getMiniDelayStr();
			if(delayInfo == null || "".equals(delayInfo)){
				isOpenUp = false;
			}else{
				// Fields 3 and 5 of the '#'-split delay string are compared as integers.
				// "a#b#c#10#d#30" compares 10 with 30, so the result stays true; 30 with 10 would
				// give false.
				String openTime = delayInfo.split("#")[3];
				String closeTime = delayInfo.split("#")[5];

				if (Integer.parseInt(openTime) >= Integer.parseInt(closeTime)) {// 开启时间>=关闭时间：延时断电
					isOpenUp = false;
				}
			}
		}
		return isOpenUp;
	}
}
