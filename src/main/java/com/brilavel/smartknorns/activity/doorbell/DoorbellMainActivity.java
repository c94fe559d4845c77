/*
 * Drives the main screen of one doorbell device. It loads the device and its button nodes from the
 * intent and local database, asks the device for its timer, delay and per-button alarm settings,
 * and renders them into two switches and a grid of buttons. Replies arrive through receiveMsg or
 * XmppConnectionEvent into doReceiveMsg, which queues check and set acknowledgements on mHandler
 * so parseMsg runs on the main thread and refreshes mTimer, mDelay and the node list. A
 * press-and-hold record button captures a voice clip in a popup, uploads it on a worker thread and
 * then tells the device to play it. Sub-screens return results through onActivityResult, which
 * replaces the shared models and redraws.
 */
package com.brilavel.smartknorns.activity.doorbell;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.AuthDeviceListActivity;
import com.brilavel.smartknorns.activity.DeviceDetailInfoActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.activity.WebActivity;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.SoundRecorder;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.component.VolumeViewer;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DoorbellNodeDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellDelayModel;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.brilavel.smartknorns.database.model.DoorbellTimerModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class DoorbellMainActivity extends RootActivity implements
		View.OnClickListener, Handler.Callback, MinaListener,
		MinaResponseTimeOutListener {
	private static final String TAG = "DoorbellMainActivity";

	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, and NO_REQ
	 * tells jumpToActivity to start a screen without expecting a result.
	 */
	private static final int REQ_MAIN_TO_CONFIG = 1000;
	private static final int REQ_MAIN_TO_ALARM_TIMER = 1001;
	private static final int REQ_MAIN_TO_ALARM_DELAY = 1002;
	private static final int REQ_MAIN_TO_BUTTON_EDIT = 1003;
	private static final int NO_REQ = -1;
	/**
	 * Result codes returned by the button config and button edit screens; onActivityResult checks
	 * RES_ADD_NODE_SUCCESS and RES_DELETE_SUCCESS.
	 */
	private static final int RES_ADD_NODE_SUCCESS = 200;
	private static final int RES_DELETE_SUCCESS = 300;
	private static final int RES_SET_SUCCESS = 301;

	private DoorbellTimerModel mTimer;
	private DoorbellDelayModel mDelay;
	/**
	 * Buttons (nodes) of this doorbell in grid order. Grid positions index straight into this
	 * list, and parsed alarm replies write times, sound and push settings back into the matching
	 * entries.
	 */
	private ArrayList<DoorbellNodeModel> mDoorbellNodeList;
	private GridView doorbell_button_grid;
	private List<String> mButtons;
	private ArrayAdapter<String> mButtonsAdapter;
	private TextView doorbell_button_setting_button;
	private Button doorbell_more_button;
	private RelativeLayout doorbell_setting1;
	private SwitchButton doorbell_switch1;
	private RelativeLayout doorbell_setting2;
	private SwitchButton doorbell_switch2;
	private TextView doorbell_timing_text;
	private TextView doorbell_delay_text;
	private RelativeLayout doorbell_sound_manage;

	/**
	 * Device row loaded in getDeviceDate and reloaded in onResume; its password goes into every
	 * command and its name into the title.
	 */
	private DeviceModel model;
	private String mac;
	/**
	 * Recording popup, replaced by initSoundPop whenever none is showing.
	 */
	private PopupWindow mPopWindow;
	private Handler mHandler;

	private RelativeLayout commen_top_bar;
	private Button commonheaderrightbtn;
	private TextView commonheadertitle;
	private Button commonheaderleftbtn;

	/**
	 * Phone MAC in lower case with hyphens, used as the sender field of most commands.
	 */
	private String phoneMac ;
	private String pwd;
	private SoundRecorder recorder;
	private String fileName;

	/**
	 * Upload servlet address read from resources in onCreate; doSend posts the clip here and
	 * playByDevice sends the device this address with the file path.
	 */
	private static String VOICE_URL;
	/**
	 * Divisor applied to the raw amplitude before it reaches the volume meter.
	 */
	private static final int VOICE_SENSITIVITY = 4;

	private ImageButton doorbell_record_button;
	private ImageView doorbell_voice_record_line_green;
	private TextView doorbell_record_cancel;
	private VolumeViewer doorbell_volume_view;
	private LinearLayout doorbell_button_send;
	private TextView doorbell_record_send;
	private ImageView doorbell_voice_play;
	private ImageView doorbell_voice_record_icon;

	/**
	 * Alarm slot ids already held by buttons, filled from check replies and from new assignments
	 * on grid click, and trimmed in deleteNode.
	 */
	private List<String> msgIdList;

	/**
	 * what codes for mHandler: the first two carry device replies to parseMsg, the last two carry
	 * the upload result from doSend.
	 */
	private static final int MSG_TIMER = 10000;
	private static final int MSG_ALARM_SET = 10001;
	private static final int MSG_SEND_SUCCESS = 10002;
	private static final int MSG_SEND_FAIL = 10003;
	
	/**
	 * Wall-clock time of ACTION_DOWN on the record button; stopRecord uses it to reject clips
	 * under 1.5 seconds.
	 */
	private long mStartRecordTime;
	/**
	 * Start stamp of the last parsed timer, cut to year-month-day-HH:mm; initTimerSettingView
	 * compares it with now to expire one-shot timers.
	 */
	private String timerStart;
	
	/**
	 * Set once a version_ack reply has filled softV and hardV; showDeviceInfo waits for it.
	 */
	private boolean isGetVersionOk;
	private String softV;
	private String hardV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// VOICE_URL is static, so each new instance sets it from resources before any upload can
		// run.
		VOICE_URL = getString(R.string.url_voice_servlet);
		setContentView(R.layout.activity_doorbell_main);

		// Must run first: checkTimer and the header read mac, pwd, model and phoneMac filled here.
		getDeviceDate();
		// The handler is created on the main thread with this activity as callback, so replies
		// queued before onCreate returns are handled only after the views below exist.
		mHandler = new Handler(this);

		// Asks the device for its stored alarms; the reply reaches parseMsg through mHandler.
		checkTimer();

		initCommonHeader();
		initTopBar();
		initView();
		setListeners();
		
		// Requested up front so device info can open without waiting when the user picks it from
		// the menu.
		checkDeviceVersion();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When the alarm screen is cancelled, mTimer keeps the off model jumpToAlarm created, so
		// redrawing flips the switch back off; the delay branch works the same way.
		if (requestCode == REQ_MAIN_TO_ALARM_TIMER) {
			if (resultCode == RESULT_OK) {
				mTimer = (DoorbellTimerModel) data.getSerializableExtra("timer_setting");
			}
			initTimerSettingView(mTimer);
		} else if (requestCode == REQ_MAIN_TO_ALARM_DELAY) {
			if (resultCode == RESULT_OK) {
				mDelay = (DoorbellDelayModel) data.getSerializableExtra("delay_setting");
			}
			initDelaySettingView(mDelay);
		} else if (requestCode == REQ_MAIN_TO_CONFIG) {
			switch (resultCode) {
			// A successful add returns the whole updated node list, which replaces ours before the
			// grid is rebuilt.
			case RES_ADD_NODE_SUCCESS:
				// 编辑开关添加后回到主界面
				mDoorbellNodeList = (ArrayList<DoorbellNodeModel>) data.getSerializableExtra("doorbell_nodes");
				setAdapter();
				break;
			}
		} else if (requestCode == REQ_MAIN_TO_BUTTON_EDIT) {
			// After a delete, the returned index (5 when the extra is missing) drops that node and
			// frees its slot id. Any other result still rebuilds the grid because button names are
			// reread from the database.
			if (resultCode == RES_DELETE_SUCCESS) {
				int index = data.getIntExtra("index", 5);
				deleteNode(index);
				setAdapter();
			} else {
				setAdapter();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloaded so a rename done in UpdateTitleActivity shows in the title on return.
		model = DeviceDao.getDeviceByMac(this, mac);
		commonheadertitle.setText(model.getName());
	}

	/**
	 * An index past the end is ignored. Removing the node's msgId from msgIdList lets getFreeMsgId
	 * hand that slot out again.
	 */
	private void deleteNode(int index) {
		if (mDoorbellNodeList.size() > index) {
			String msgId = mDoorbellNodeList.get(index).getMsgId();
			msgIdList.remove(msgId);
			mDoorbellNodeList.remove(index);
		}
	}

	/**
	 * Builds a request of the form wan_phone%mac%pwd%check#doorbell%timer, with the device MAC
	 * rather than phoneMac as the second field. It is sent to mac@timetask on the server address
	 * through a Smart2Thread given mHandler and a MinaHandler bound to this listener; nothing is
	 * sent without a network.
	 */
	private void checkTimer() {
		if (NetUtil.isNetConnect()) {
			String cmd = "wan_phone%" + mac + "%" + pwd
					+ "%check#doorbell%timer";
			String userJID = mac + "@timetask." + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s2t = new Smart2Thread(cmd, userJID,
					DoorbellMainActivity.this, phoneMac, mHandler, model,
					"timetask",  new MinaHandler(this, this));
			s2t.start();
		}
	}

	/**
	 * Reads the device MAC and node list from the launching intent and loads the device row; model
	 * must be non-null here, since its password is read at once.
	 */
	private void getDeviceDate() {
		Intent intent = getIntent();
		mac = intent.getStringExtra("mac");
		mDoorbellNodeList = (ArrayList<DoorbellNodeModel>) intent
				.getSerializableExtra("doorbell_nodes");
		model = DeviceDao.getDeviceByMac(this, mac);

		phoneMac = NetUtil.getMacAddress(this);
		// Colons become hyphens and letters become lower case, so the result matches the
		// hyphenated form used in commands.
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		pwd = model.getPassword();

		msgIdList = new ArrayList<String>();
	}

	/**
	 * setAdapter needs the grid and the placeholder text found just before it; scene_control_menu
	 * is the anchor the top-right menu drops from.
	 */
	private void initView() {
		doorbell_more_button = (Button) findViewById(R.id.doorbell_more_button);
		doorbell_button_grid = (GridView) findViewById(R.id.doorbell_button_grid);
		doorbell_button_setting_button = (TextView) findViewById(R.id.doorbell_button_setting_button);
		// 设置按钮数据
		setAdapter();

		doorbell_record_button = (ImageButton) findViewById(R.id.doorbell_record_button);

		doorbell_timing_text = (TextView) findViewById(R.id.doorbell_timing_text);
		doorbell_setting1 = (RelativeLayout) findViewById(R.id.doorbell_setting1);
		doorbell_switch1 = (SwitchButton) findViewById(R.id.doorbell_switch1);

		doorbell_delay_text = (TextView) findViewById(R.id.doorbell_delay_text);
		doorbell_setting2 = (RelativeLayout) findViewById(R.id.doorbell_setting2);
		doorbell_switch2 = (SwitchButton) findViewById(R.id.doorbell_switch2);

		doorbell_sound_manage = (RelativeLayout) findViewById(R.id.doorbell_sound_manage);

		scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
		initPop();
	}

	/**
	 * With no nodes, the placeholder text replaces the grid. Otherwise the grid gets one column
	 * per node, so every button sits in a single row. Names come from DoorbellNodeDao under the
	 * key mac plus node id, falling back to the default button name when no row exists, and are
	 * written back into the node models. mButtons is cleared and refilled in place, so an existing
	 * adapter only needs notifyDataSetChanged.
	 */
	private void setAdapter() {
		if (mDoorbellNodeList == null || mDoorbellNodeList.size() == 0) {
			doorbell_button_setting_button.setVisibility(View.VISIBLE);
			doorbell_button_grid.setVisibility(View.INVISIBLE);
		} else {
			final int numColumns = mDoorbellNodeList.size();
			doorbell_button_grid.setVisibility(View.VISIBLE);
			doorbell_button_grid.setNumColumns(numColumns);
			doorbell_button_setting_button.setVisibility(View.INVISIBLE);

			if (mButtons == null) {
				mButtons = new ArrayList<String>();
			} else {
				mButtons.clear();
			}
			for (int i = 0; i < numColumns; i++) {
				DoorbellNodeModel dn = DoorbellNodeDao
						.findDeviceNodeByMacAndNodeId(this, mac, mac
								+ mDoorbellNodeList.get(i).getId());
				if (dn == null) {
					mDoorbellNodeList.get(i).setName(
							getResources().getString(R.string.doorbell_button_name));
				} else {
					mDoorbellNodeList.get(i).setName(dn.getName());
				}
				mButtons.add(mDoorbellNodeList.get(i).getName());
			}
			if (mButtonsAdapter != null) {
				mButtonsAdapter.notifyDataSetChanged();
			} else {
				mButtonsAdapter = new ArrayAdapter<String>(this,
						R.layout.item_doorbell_button, R.id.doorbell_button,
						mButtons);
				doorbell_button_grid.setAdapter(mButtonsAdapter);
			}
		}
	}


	private TextView scene_control_menu_add;
	private TextView scene_control_menu_edit;
	private ImageButton scene_control_menu;
	private TextView scene_control_menu_info;
	private TextView device_share;
	private PopupWindow pop;
	
	/**
	 * Builds the top-right menu popup once. The layout's device_restart item is relabelled as the
	 * add-button entry, and each item closes the menu before acting.
	 */
	private void initPop(){
		View view = getLayoutInflater().inflate(R.layout.scene_control_menu, null);
		scene_control_menu_add = (TextView) view
				.findViewById(R.id.device_restart);
		scene_control_menu_add.setText(getResources().getString(R.string.doorbell_add_button));
		scene_control_menu_add.setClickable(true);
		scene_control_menu_add.setFocusable(true);
		scene_control_menu_add.setVisibility(View.VISIBLE);
		scene_control_menu_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelPopWionow();
				jumpToConfig();
			}
		});
		
		scene_control_menu_edit = (TextView) view
				.findViewById(R.id.scene_control_menu_edit);
		scene_control_menu_edit.setText(getResources().getString(R.string.ddinfo_menu_update));
		scene_control_menu_edit.setClickable(true);
		scene_control_menu_edit.setFocusable(true);
		scene_control_menu_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelPopWionow();
				modifyName();
			}
		});
		
		scene_control_menu_info = (TextView) view
				.findViewById(R.id.scene_control_menu_update);
		scene_control_menu_info.setText(getResources().getString(R.string.ddinfo_name_title));
		scene_control_menu_info.setClickable(true);
		scene_control_menu_info.setFocusable(true);
		scene_control_menu_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelPopWionow();
				showDeviceInfo();
			}
		});
		
		device_share = (TextView) view
				.findViewById(R.id.device_share);
		device_share.setClickable(true);
		device_share.setFocusable(true);
		device_share.setVisibility(View.VISIBLE);
		device_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelPopWionow();
				shareDevice();
			}
		});
		
		
		// 添加按钮
		Drawable br_icon = getResources().getDrawable(R.drawable.menu_add_ico);
		// setCompoundDrawables uses the drawable's own bounds, so each icon first gets bounds from
		// its minimum size.
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
				br_icon.getMinimumHeight());
		scene_control_menu_add.setCompoundDrawables(br_icon, null, null, null);
		// 设备信息
		br_icon = getResources().getDrawable(R.drawable.ddinfo_ico);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
				br_icon.getMinimumHeight());
		scene_control_menu_info.setCompoundDrawables(br_icon, null, null, null);
		// 跳转更新界面
		br_icon = getResources().getDrawable(
				R.drawable.scene_control_menu_update_icon);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
				br_icon.getMinimumHeight());
		scene_control_menu_edit.setCompoundDrawables(br_icon, null, null, null);
		// 设备共享
		br_icon = getResources().getDrawable(
				R.drawable.ddinfo_share);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
				br_icon.getMinimumHeight());
		device_share.setCompoundDrawables(br_icon, null, null, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Focusable with a background drawable, so a touch outside or the back key dismisses the
		// menu.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}
	
	/**
	 * Opens device details only after a version reply has arrived. Otherwise it asks again and
	 * shows a wait alert, and the user has to pick the item once more.
	 */
	private void showDeviceInfo() {
		if(isGetVersionOk){
			Bundle bundle = new Bundle();
			bundle.putString("hardV", hardV);
			bundle.putString("softV", softV);
			bundle.putString("mac", mac);
			bundle.putString("pwd", pwd);
			bundle.putString("ddinfo_name", MulDeviceUtil.getMulDeviceTitle(
					model, ""));
			bundle.putBoolean("isDirect", false);
			Intent intent = new Intent(this, DeviceDetailInfoActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		}
		
		checkDeviceVersion();
		// 等待时提示
		AlertUtil.nomalAlert(
				getResources().getString(R.string.title_alert),
				getResources().getString(R.string.ddinfo_get_wait), this);
	}
	
	//获取版本号
	private void checkDeviceVersion() {
		// Sends check#version%request to mac@getDeviceInfo with no handler; the version_ack reply
		// is parsed directly in doReceiveMsg.
		if(NetUtil.isNetConnect()){
			String lightCmd = "wan_phone%" + mac + "%" + pwd + "%check#version%"
					+ "request";
			String userJID = mac + "@getDeviceInfo." + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s = new Smart2Thread(lightCmd, userJID, this, phoneMac, null, model, "getDeviceInfo", new MinaHandler(this, this));
			s.start();
		}
	}
	//设备共享功能
	private void shareDevice() {
		// The device version is passed as the flag extra, turned into a string.
		Bundle bundle = new Bundle();
		bundle.putString("devicemac", mac);
		bundle.putString("flag", model.getVersion()+"");
		Intent intent = new Intent(this, AuthDeviceListActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 跳转更新名称界面
	 */
	private void modifyName() {
		// The title extra carries the MAC and the type is deviceInfo; onResume reads the new name
		// back from the database.
		Bundle bd = new Bundle();
		bd.putString("name", model.getName());
		bd.putString("title", mac);
		bd.putString("type", "deviceInfo");
		Intent it = new Intent();
		it.putExtras(bd);
		it.setClass(this, UpdateTitleActivity.class);
		startActivity(it);
	}

	/**
	 * Inflates a fresh popup whenever none is showing, so every recording starts from the layout's
	 * initial views. The popup is square at half the screen width, for example 540 by 540 pixels
	 * on a 1080-pixel screen, and ignores outside touches. Its dismiss listener deletes the
	 * current recording, so cancel, a too-short clip and a successful send all remove the file.
	 */
	private void initSoundPop() {
		if (mPopWindow == null || !mPopWindow.isShowing()) {
			// 获得布局填充器
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.doorbell_sound_pop, null);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels / 2;
			mPopWindow = new PopupWindow(contentView, width, width);
			mPopWindow.setContentView(contentView);

			mPopWindow.setOutsideTouchable(false);

			mPopWindow.setFocusable(true);

			// 初始化popupWindow的Dismiss事件监听
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					cancelRecordVoice();
				}
			});

			// The two sizes are given in dp and converted to pixels for the current screen.
			doorbell_volume_view = (VolumeViewer) contentView
					.findViewById(R.id.doorbell_volume_view);
			doorbell_volume_view.setParams(
					ScreenUtil.dip2px(this, 10),
					ScreenUtil.dip2px(this, 20));
			doorbell_voice_record_line_green = (ImageView) contentView
					.findViewById(R.id.doorbell_voice_record_line_green);

			doorbell_button_send = (LinearLayout) contentView
					.findViewById(R.id.doorbell_button_send);
			doorbell_record_cancel = (TextView) contentView
					.findViewById(R.id.doorbell_record_cancel);
			doorbell_record_send = (TextView) contentView
					.findViewById(R.id.doorbell_record_send);
			doorbell_voice_play = (ImageView) contentView
					.findViewById(R.id.doorbell_voice_play);
			doorbell_voice_record_icon = (ImageView) contentView
					.findViewById(R.id.doorbell_voice_record_icon);
			
			doorbell_volume_view = (VolumeViewer) contentView
					.findViewById(R.id.doorbell_volume_view);

			// These three controls route to this activity's onClick.
			doorbell_record_send.setOnClickListener(this);
			doorbell_record_cancel.setOnClickListener(this);
			doorbell_voice_play.setOnClickListener(this);
		}
	}

	@Override
	public void initCommonHeader() {
		this.commonheadertitle = (TextView) this
				.findViewById(R.id.commonheadertitle);
		this.commonheaderrightbtn = (Button) this
				.findViewById(R.id.commonheaderrightbtn);
		this.commonheaderleftbtn = (Button) this
				.findViewById(R.id.commonheaderleftbtn);
		commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);
	}

	/**
	 * Needs initCommonHeader to have found the header views.
	 */
	private void initTopBar() {
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		// 标题
		commonheadertitle.setText(model.getName());
		// 返回按钮
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右上角菜单
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button toggles the menu. The x offset is the screen width minus half the
				// submenu width, since the division binds to the dimension alone: a 1080-pixel
				// screen and a 300-pixel submenu give 930, measured from the scene_control_menu
				// anchor.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels
							- ((int) getResources().getDimension(
									R.dimen.scene_control_submenu_width)) / 2;
				    pop.showAsDropDown(
							scene_control_menu,
							screenWidth,
							(int) getResources().getDimension(
									R.dimen.scene_control_submenu_y));
				}
			}
		});
	}

	private void setListeners() {
		doorbell_more_button.setOnClickListener(this);
		doorbell_setting1.setOnClickListener(this);
		doorbell_setting2.setOnClickListener(this);
		doorbell_button_setting_button.setOnClickListener(this);
		doorbell_sound_manage.setOnClickListener(this);

		// Tapping a button opens its editor. A node without a slot id gets the next free one from
		// getFreeMsgId, which is recorded in msgIdList, and missing quiet hours default to 20:00
		// to 06:00. These defaults are written into the shared node model before it is passed on.
		doorbell_button_grid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(DoorbellMainActivity.this,
								DoorbellButtonActivity.class);
						intent.putExtra("mac", mac);
						intent.putExtra("node_list", mDoorbellNodeList);
						if (mDoorbellNodeList.get(position).getMsgId() == null
								|| "".equals(mDoorbellNodeList.get(position)
										.getMsgId())) {
							// msgId为空时，根据已用的id分配新的id
							String newMsgId = getFreeMsgId(msgIdList);
							mDoorbellNodeList.get(position).setMsgId(newMsgId);
							msgIdList.add(newMsgId);
						}
						if (mDoorbellNodeList.get(position).getStartTime() == null
								|| "".equals(mDoorbellNodeList.get(position)
										.getStartTime())) {
							mDoorbellNodeList.get(position).setStartTime(
									"20:00");
						}
						if (mDoorbellNodeList.get(position).getEndTime() == null
								|| "".equals(mDoorbellNodeList.get(position)
										.getEndTime())) {
							mDoorbellNodeList.get(position).setEndTime("06:00");
						}
						intent.putExtra("node", mDoorbellNodeList.get(position));
						intent.putExtra("index", position);
						jumpToActivity(intent, REQ_MAIN_TO_BUTTON_EDIT);
					}
				});

		// A long press asks the device to play that node's sound; returning true keeps the tap
		// handler from also firing.
		doorbell_button_grid
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int position, long id) {
						sendPlayVoiceMsg(mDoorbellNodeList.get(position));
						return true;
					}
				});

		// Turning the switch off updates the text and the model and at once sends the off command
		// for slot 1071. Turning it on only opens the alarm screen, whose result decides the final
		// state.
		doorbell_switch1.setOnChangedListener(new SwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
				if (!checkState) {
					doorbell_timing_text.setText(getResources().getString(
							R.string.doorbell_alarm_no_setting));
					if (mTimer != null) {
						mTimer.setOn(false);
					}
					// 发送timer=off 指令
					sendCancelTimerMsg("1071");
				} else {
					jumpToAlarm(REQ_MAIN_TO_ALARM_TIMER);
				}
			}
		});
		// Same as the timer switch, for the delay setting in slot 1072.
		doorbell_switch2.setOnChangedListener(new SwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
				if (!checkState) {
					doorbell_delay_text.setText(getResources().getString(
							R.string.doorbell_alarm_no_setting));
					if (mDelay != null) {
						mDelay.setOn(false);
					}
					// 发送delay=off指令
					sendCancelTimerMsg("1072");
				} else {
					jumpToAlarm(REQ_MAIN_TO_ALARM_DELAY);
				}
			}
		});
		// Returning false lets the touch go on to the click listener, so lifting the finger also
		// fires onClick and stops the recording; ACTION_UP here only stops the timer animation.
		doorbell_record_button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mStartRecordTime = System.currentTimeMillis();
					startRecord();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					//长按结束，停止计时动画
					stopTimerAnimation();
				}
				return false;
			}
		});
		doorbell_record_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "onClick");
				stopRecord();
			}
		});
	}

	/**
	 * For up to three used ids, picks the lowest free id from 1073 to 1076. With none used it
	 * gives 1073; with one, 1074 if that one is 1073, else 1073. With two, their last digits are
	 * multiplied: 3 and 4 give 12, so 1075; 3 and 5 or 3 and 6 give 15 or 18, so 1074; any pair
	 * without 3 gives 1073. With three, the four ids sum to 4298, so 4298 - 1073 - 1074 - 1076
	 * leaves 1075.
	 */
	private String getFreeMsgId(List<String> msgIdList) {
		String s = "1073";
		if (msgIdList.size() == 0) {
			s = "1073";
		} else if (msgIdList.size() == 1) {
			if (Integer.parseInt(msgIdList.get(0)) == 1073) {
				s = "1074";
			} else {
				s = "1073";
			}
		} else if (msgIdList.size() == 2) {
			int a = msgIdList.get(0).charAt(3) - '0';
			int b = msgIdList.get(1).charAt(3) - '0';
			int ab = a * b;
			if (ab == 12) {
				s = "1075";
			} else if (ab == 15 || ab == 18) { // 5*3,6*3
				s = "1074";
			} else {
				s = "1073";
			}
		} else if (msgIdList.size() == 3) {
			int a = Integer.parseInt(msgIdList.get(0));
			int b = Integer.parseInt(msgIdList.get(1));
			int c = Integer.parseInt(msgIdList.get(2));
			s = Integer.toString(4298 - a - b - c);
		}
		return s;
	}

	/**
	 * Sends play#node#<id>%doorbell from the phone MAC to the device JID, with no handler or reply
	 * listener.
	 */
	private void sendPlayVoiceMsg(DoorbellNodeModel node) {
		if (NetUtil.isNetConnect()) {
			String nodeId = "" + node.getId();
			String cmd = "wan_phone%" + phoneMac + "%" + pwd
					+ "%play#node#" + nodeId + "%doorbell";
			String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s2t = new Smart2Thread(cmd, userJID,
					DoorbellMainActivity.this, phoneMac, null, model,
					"", null);
			s2t.start();
		}
	}

	// 发送取消定时指令
	private void sendCancelTimerMsg(String tag) {
		// Sends an alarm set command for the given slot with its on field set to n; the other
		// fields are constants laid out like the alarm replies that parseTimerMsg and
		// parseNodeSetMsg split.
		if (NetUtil.isNetConnect()) {
			String cmd = "wan_phone%" + phoneMac + "%" + pwd
					+ "%alarm#" + tag
					+ "#n#2016-06-28-04:05:00#y#2016-06-28-04:05:00#n#5&1,4,y,5,y#set#doorbell%timer";
			String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s2t = new Smart2Thread(cmd, userJID,
					DoorbellMainActivity.this, phoneMac, new Handler(), model,
					"", null);
			s2t.start();
		}
	}

	/**
	 * The popup must be shown first because the animation targets a view that initSoundPop finds
	 * in it. The file name is the MAC without hyphens, plus the current Unix seconds, plus .amr.
	 * The poll task started here reschedules itself every INTERVAL_TIME ms until stopRecord or
	 * sendRecordVoice removes it.
	 */
	private void startRecord() {
		showSoundPopWindow();

		startTimerAnimation();
		recorder = new SoundRecorder();
		fileName = mac.replace("-", "") + System.currentTimeMillis() / 1000 + ".amr";
		recorder.start(fileName);

		mHandler.postDelayed(mPollTask, INTERVAL_TIME);

		switchPlayButton(recorder.isPlaying());
		doorbell_record_button.setImageResource(R.drawable.doorbell_record_button_pressed);
	}

	// 录音POPWindow显示
	private void showSoundPopWindow() {
		initSoundPop();
		View root = getWindow().getDecorView();
		mPopWindow.setAnimationStyle(R.style.timePickerAnim);
		mPopWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
	}
	// 录音POPWindow取消
	private void cancelSoundPopWindow() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}
	//菜单POPWindow取消
	private void cancelPopWionow(){
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
	
	/**
	 * Stops meter updates, switches the popup to its play and send controls and stops the
	 * recorder. A clip shorter than 1500 ms, such as a release after 900 ms, closes the popup,
	 * which through its dismiss listener also deletes the file, and shows a toast.
	 */
	private void stopRecord() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		switchVoiceView();

		recorder.stop();
		doorbell_record_button.setImageResource(R.drawable.doorbell_record_button);

		if (System.currentTimeMillis() - mStartRecordTime < 1500) {
			cancelSoundPopWindow();
			ToastUtils.showShort(this, getResources().getString(R.string.doorbell_record_too_short));
		}
	}

	private synchronized void startTimerAnimation() {
		doorbell_voice_record_line_green.startAnimation(initAnimation());
	}

	private synchronized void stopTimerAnimation() {
		doorbell_voice_record_line_green.clearAnimation();
	}

	// 加载动画效果
	private Animation initAnimation() {
		// When the record timer animation runs to its end, recording stops, so clip length is
		// capped at the animation's duration.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.doorbell_voice_record_timer);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				stopRecord();
			}
		});
		return anim;
	}

	/**
	 * Poll period in ms for the volume meter, which gives 25 updates per second.
	 */
	private final int INTERVAL_TIME = 40;
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stopRecord();
		}
	};
	private Runnable mPollTask = new Runnable() {
		public void run() {
			// Reads the recorder amplitude and queues itself again, forming a loop on mHandler.
			double amp = recorder.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, INTERVAL_TIME);
		}
	};

	/**
	 * The cast binds before the division, so an amplitude of 2000.7 becomes 2000 and then 500 with
	 * VOICE_SENSITIVITY 4.
	 */
	private void updateDisplay(double amp) {
		doorbell_volume_view.setVolumeValue((int) amp / VOICE_SENSITIVITY);
	}

	/**
	 * Switches the popup from the recording look to the review look: the send row and play button
	 * are shown, and the meter and recording marks are hidden.
	 */
	private void switchVoiceView() {
		doorbell_button_send.setVisibility(View.VISIBLE);
		doorbell_voice_play.setVisibility(View.VISIBLE);
		doorbell_volume_view.setVisibility(View.INVISIBLE);

		doorbell_voice_record_icon.setVisibility(View.INVISIBLE);
		doorbell_voice_record_line_green.setVisibility(View.INVISIBLE);
	}

	private void jumpToActivity(Intent intent, int req) {
		if (req != NO_REQ) {
			startActivityForResult(intent, req);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * @param req : 传送的信息
	 *            REQ_MAIN_TO_ALARM_TIMER : 定时设置 REQ_MAIN_TO_ALARM_DELAY : 延时设置
	 */
	private void jumpToAlarm(int req) {
		// Creates an off model on first use so the alarm screen always gets a setting to edit; the
		// extra key depends on the request.
		Intent intent = new Intent(this, DoorbellAlarmActivity.class);
		intent.putExtra("request", req);
		intent.putExtra("mac", mac);
		if (req == REQ_MAIN_TO_ALARM_TIMER) {// 定时
			if (mTimer == null) {
				mTimer = new DoorbellTimerModel();
				mTimer.setOn(false);
			}
			intent.putExtra("setting_timer", mTimer);
		} else if (req == REQ_MAIN_TO_ALARM_DELAY) {// 延时
			if (mDelay == null) {
				mDelay = new DoorbellDelayModel();
				mDelay.setOn(false);
			}
			intent.putExtra("setting_delay", mDelay);
		}
		jumpToActivity(intent, req);
	}

	/**
	 * Four buttons is the limit, matching the four slot ids getFreeMsgId hands out.
	 */
	private void jumpToConfig() {
		// 按钮已满时提示
		if (mDoorbellNodeList != null && mDoorbellNodeList.size() >= 4) {
			ToastUtils.showShort(this, getResources().getString(R.string.doorbell_button_full));
			return;
		}
		Intent intent = new Intent(this, DoorbellButtonConfigActivity.class);
		intent.putExtra("mac", mac);
		intent.putExtra("doorbell_nodes", mDoorbellNodeList);
		jumpToActivity(intent, REQ_MAIN_TO_CONFIG);
	}

	@Override
	public void initHongMiHeader() {

	}

	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	public void onClick(View v) {
		// The two setting rows open the alarm screen only while their switch is on.
		switch (v.getId()) {
		case R.id.doorbell_setting1:
			if (doorbell_switch1.getChecked()) {
				jumpToAlarm(REQ_MAIN_TO_ALARM_TIMER);
			}
			break;
		case R.id.doorbell_setting2:
			if (doorbell_switch2.getChecked()) {
				jumpToAlarm(REQ_MAIN_TO_ALARM_DELAY);
			}
			break;
		// Plays or stops the local clip and sets the icon from the recorder state afterwards.
		case R.id.doorbell_voice_play:
			recorder.play(fileName, doorbell_voice_play, R.drawable.doorbell_voice_play);
			switchPlayButton(recorder.isPlaying());
			break;
		case R.id.doorbell_record_cancel:
			cancelSoundPopWindow();
			break;
		case R.id.doorbell_record_send:
			sendRecordVoice();
			break;
		case R.id.doorbell_button_setting_button:
			jumpToConfig();
			break;
		case R.id.doorbell_more_button:
			getMore();
			break;
		case R.id.doorbell_sound_manage:
			Intent intent = new Intent(this, DoorbellSoundActivity.class);
			intent.putExtra("mac", mac);
			jumpToActivity(intent, NO_REQ);
			break;
		}
	}

	private void getMore(){
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", getString(R.string.config_help));
		startActivity(intent);
	}

	private void switchPlayButton(boolean isPlaying) {
		if (isPlaying) {
			doorbell_voice_play.setImageResource(R.drawable.doorbell_voice_stop);
		} else {
			doorbell_voice_play.setImageResource(R.drawable.doorbell_voice_play);
		}
	}

	/**
	 * Stops any local playback and the meter loop before uploading.
	 */
	private void sendRecordVoice() {
		recorder.stopPlay();
		mHandler.removeCallbacks(mPollTask);
		doSend();
	}

	/**
	 * Uploads the clip on a worker thread with the file path as a form field. A response of
	 * exactly 1 counts as success; anything else, null included, counts as failure. The result is
	 * posted to mHandler so the popup is touched only on the main thread.
	 */
	private void doSend() {
		final Map<String, String> param = new HashMap<String, String>();
		param.put("filepath", fileName);
		new Thread() {
			@Override
			public void run() {
				String response = HttpUtil.uploadFile(fileName, param, VOICE_URL);
				if("1".equals(response)){
					mHandler.sendEmptyMessage(MSG_SEND_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_SEND_FAIL);
				}
			};
		}.start();
	}

	/**
	 * Tells the device to fetch and play the upload: the command carries
	 * VOICE_URL?filepath=<fileName> followed by #play.
	 */
	private void playByDevice() {
		if (NetUtil.isNetConnect()) {
			String operation = VOICE_URL + "?" + "filepath=" + fileName;
			String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%" + operation + "#play%doorbell_voice";
			String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s2t = new Smart2Thread(cmd, userJID, DoorbellMainActivity.this, phoneMac, null, model, "", null);
			s2t.start();
		}
	}

	/**
	 * Run from the popup's dismiss listener; stops playback and deletes the local file.
	 */
	private void cancelRecordVoice() {
		recorder.stopPlay();
		recorder.deleteRecord(fileName);
	}

	/**
	 * Takes the fourth %-separated field of a reply. In a check reply, settings follow |
	 * separators: none turns both switches off, one to six go to parseCheckItem, and afterwards a
	 * still-missing timer or delay gets an off default with sound 1. An alarm reply carries one
	 * setting, and substring(6) drops the leading alarm# so the slot id comes first. Both views
	 * are then redrawn.
	 */
	private void parseMsg(Message msg) {
		String backMsg = ((String) msg.obj).split("%")[3];
		if ("check".equals(backMsg.split("#")[0])) {
			int settingCount = getSettingCount(backMsg);
			if (settingCount == 0) {
				setTimerSwitch();
			} else if (settingCount == 1) {
				parseCheckItem(backMsg, settingCount);
			} else if (settingCount == 2) {
				parseCheckItem(backMsg, settingCount);
			} else if (settingCount == 3) {
				parseCheckItem(backMsg, settingCount);
			} else if (settingCount == 4) {
				parseCheckItem(backMsg, settingCount);
			} else if (settingCount == 5) {
				parseCheckItem(backMsg, settingCount);
			} else if (settingCount == 6) {
				parseCheckItem(backMsg, settingCount);
			}
			if (mTimer == null) {
				mTimer = new DoorbellTimerModel();
				mTimer.setOn(false);
				mTimer.setSoundId("1");
			}
			if (mDelay == null) {
				mDelay = new DoorbellDelayModel();
				mDelay.setOn(false);
				mDelay.setSoundId("1");
			}
		} else if ("alarm".equals(backMsg.split("#")[0])) {
			if ("1071".equals(backMsg.split("#")[1])) {
				mTimer = parseTimerMsg(backMsg.substring(6));
			} else if ("1072".equals(backMsg.split("#")[1])) {
				mDelay = parseDelayMsg(backMsg.substring(6));
			} else if ("1073".equals(backMsg.split("#")[1])) {
				checkNodeId(backMsg.substring(6));
			} else if ("1074".equals(backMsg.split("#")[1])) {
				checkNodeId(backMsg.substring(6));
			} else if ("1075".equals(backMsg.split("#")[1])) {
				checkNodeId(backMsg.substring(6));
			} else if ("1076".equals(backMsg.split("#")[1])) {
				checkNodeId(backMsg.substring(6));
			}
		}
		initTimerSettingView(mTimer);
		initDelaySettingView(mDelay);
	}

	/**
	 * Item i sits at index i + 1 of the |-split, since index 0 is the check header. Node slot ids
	 * are also recorded in msgIdList so they are not handed out again.
	 */
	private void parseCheckItem(String backMsg, int settingCount) {
		for (int i = 0; i < settingCount; i++) {
			String itemMsg = backMsg.split("\\|")[i + 1];
			String checkId = getCheckId(itemMsg);
			if ("1071".equals(checkId)) {
				mTimer = parseTimerMsg(itemMsg);
			} else if ("1072".equals(checkId)) {
				mDelay = parseDelayMsg(itemMsg);
			} else if ("1073".equals(checkId)) {
				msgIdList.add("1073");
				checkNodeId(itemMsg);
			} else if ("1074".equals(checkId)) {
				msgIdList.add("1074");
				checkNodeId(itemMsg);
			} else if ("1075".equals(checkId)) {
				msgIdList.add("1075");
				checkNodeId(itemMsg);
			} else if ("1076".equals(checkId)) {
				msgIdList.add("1076");
				checkNodeId(itemMsg);
			}
		}
	}

	/**
	 * Applies the item to every node whose id equals the node id carried in the item; with no
	 * nodes nothing happens.
	 */
	private void checkNodeId(String itemMsg) {
		String nodeId = getNodeIdFromMsg(itemMsg);
		if (mDoorbellNodeList != null && !mDoorbellNodeList.isEmpty()) {
			for (int i = 0; i < mDoorbellNodeList.size(); i++) {
				if (nodeId.equals(mDoorbellNodeList.get(i).getId())) {
					parseNodeSetMsg(itemMsg, i);
				}
			}
		}
	}

	/**
	 * Expects these # fields in order: slot id, on flag, start stamp, silence flag, end stamp, and
	 * at index 6 a part after & that holds sound, volume and push. Stamps look like
	 * year-month-day-HH:mm:ss, so characters 11 to 15 are HH:mm.
	 */
	private void parseNodeSetMsg(String timerData, int index) {
		String[] arr = timerData.split("#");
		mDoorbellNodeList.get(index).setMsgId(arr[0]);
		mDoorbellNodeList.get(index).setOn("y".equals(arr[1]));
		mDoorbellNodeList.get(index).setStartTime(arr[2].substring(11, 16));
		mDoorbellNodeList.get(index).setEndTime(arr[4].substring(11, 16));
		mDoorbellNodeList.get(index).setSilenceOn("y".equals(arr[3]));

		String[] append = arr[6].split("&")[1].split(",");
		mDoorbellNodeList.get(index).setSoundId(append[0]);
		mDoorbellNodeList.get(index).setVoiceValue(append[1]);
		mDoorbellNodeList.get(index).setPush("y".equals(append[2]));
	}

	/**
	 * The node id is the fourth comma value in the seventh #-field; an item too short for either
	 * split yields an empty string.
	 */
	private String getNodeIdFromMsg(String itemMsg) {
		String s = "";
		if (itemMsg.split("#").length > 6) {
			String subItem = itemMsg.split("#")[6];
			if (subItem.split(",").length >= 4) {
				s = subItem.split(",")[3];
			}
		}
		return s;
	}

	private String getCheckId(String backMsg) {
		return backMsg.split("#")[0];
	}

	/**
	 * Counts | separators: a reply that splits into three pieces holds two settings.
	 */
	private int getSettingCount(String msg) {
		int count = msg.split("\\|").length;
		if (count != 0) {
			count = count - 1;
		}
		return count;
	}

	/**
	 * Fills a new delay model and also stores it in mDelay. Field 1 is the on flag, the first 19
	 * characters of field 2 go to TimerUtil.getDelayTimeDuration, and field 3 is auto-open. The
	 * list after & holds sound, volume, manual, auto-off time, wireless and, when present,
	 * button-close.
	 */
	private DoorbellDelayModel parseDelayMsg(String timerData) {
		String[] arr = timerData.split("#");
		mDelay = new DoorbellDelayModel();
		mDelay.setOn(arr[1].equals("y"));// 是否开启报警
		mDelay.setDelayOpenRealTime(TimerUtil.getDelayTimeDuration(arr[2].substring(0, 19)));
		mDelay.setAutoOpenOn(arr[3].equals("y"));// 是否自动打开
		String[] append = arr[6].split("&")[1].split(",");
		mDelay.setSoundId(append[0]);
		mDelay.setVoiceValue(append[1]);
		mDelay.setEnableManu(append[2].equals("y"));
		mDelay.setAutoOffTime(append[3]);
		mDelay.setEnableWireless(append[4].equals("y"));
		if (append.length > 5) {
			mDelay.setEnableButtonClose(append[5].equals("y"));
		}
		return mDelay;
	}

	/**
	 * Builds the timer the same way and keeps the start stamp, up to the minute, in timerStart.
	 * The part of field 6 before & is the repeat list: a 0 yields the once text, seven entries
	 * yield the every-day text, and otherwise one label per day value 1 to 7 is appended, so 1,3,5
	 * gives repeat10, repeat5 and repeat7 in that order.
	 */
	private DoorbellTimerModel parseTimerMsg(String timerData) {
		String[] arr = timerData.split("#");
		mTimer = new DoorbellTimerModel();
		mTimer.setOn(arr[1].equals("y"));
		timerStart = arr[2].substring(0, 16);
		mTimer.setTime(arr[2].substring(11, 16));// 时间
		mTimer.setAutoOpenOn(arr[3].equals("y"));

		// 日期
		String[] weekRepeat = arr[6].split("&")[0].split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < weekRepeat.length; i++) {
			if ("0".equals(weekRepeat[i])) {
				sb.append(getResources().getString(R.string.doorbell_alarm_repeat0));
				break;
			} else if (weekRepeat.length == 7) {
				sb.append(getResources().getString(R.string.doorbell_alarm_repeat1));
				break;
			} else if ("1".equals(weekRepeat[i])) {
				sb.append(getResources().getString(R.string.doorbell_alarm_repeat10));
			} else if ("2".equals(weekRepeat[i])) {
				sb.append(getResources().getString(R.string.doorbell_alarm_repeat4));
			} else if ("3".equals(weekRepeat[i])) {
				sb.append(getResources().getString(R.string.doorbell_alarm_repeat5));
			} else if ("4".equals(weekRepeat[i])) {
				sb.append(getResources().getString(R.string.doorbell_alarm_repeat6));
			} else if ("5".equals(weekRepeat[i])) {
				sb.append(getResources().getString(R.string.doorbell_alarm_repeat7));
			} else if ("6".equals(weekRepeat[i])) {
				sb.append(getResources().getString(R.string.doorbell_alarm_repeat8));
			} else if ("7".equals(weekRepeat[i])) {
				sb.append(getResources().getString(R.string.doorbell_alarm_repeat9));
			}
		}
		mTimer.setWeek(sb.toString());

		String[] append = arr[6].split("&")[1].split(",");
		mTimer.setSoundId(append[0]);
		mTimer.setVoiceValue(append[1]);
		mTimer.setEnableManu(append[2].equals("y"));
		mTimer.setAutoOffTime(append[3]);
		mTimer.setEnableWireless(append[4].equals("y"));
		if (append.length > 5) {
			mTimer.setEnableButtonClose(append[5].equals("y"));
		}
		return mTimer;
	}

	/**
	 * Shows the delay only when both the on and auto-open flags are set. The duration reads as
	 * hours:minutes: an empty value switches the delay off, 0:15 shows 15 minutes, 0:0 shows 1
	 * minute, 2:0 shows 2 hours and 2:15 shows 2 hours 15 minutes, each followed by the open
	 * label.
	 */
	private void initDelaySettingView(DoorbellDelayModel delay) {
		if (delay != null) {
			if (delay.isOn() && delay.isAutoOpenOn()) {
				doorbell_switch2.setChecked(true);
				if ("".equals(delay.getDelayOpenRealTime())) {
					doorbell_switch2.setChecked(false);
					delay.setOn(false);
					doorbell_delay_text.setText(getResources().getString(R.string.doorbell_alarm_no_setting));
				} else if ("0".equals(delay.getDelayOpenRealTime().split(":")[0])
						&& !"0".equals(delay.getDelayOpenRealTime().split(":")[1])) {
					doorbell_delay_text.setText(delay.getDelayOpenRealTime()
							.split(":")[1]
							+ getResources().getString(R.string.minute)
							+ getResources().getString(R.string.doorbell_alarm_open));
				} else if ("0".equals(delay.getDelayOpenRealTime().split(":")[0])
						&& "0".equals(delay.getDelayOpenRealTime().split(":")[1])) {
					doorbell_delay_text.setText("1"
							+ getResources().getString(R.string.minute)
							+ getResources().getString(R.string.doorbell_alarm_open));
				} else if (!"0".equals(delay.getDelayOpenRealTime().split(":")[0])
						&& "0".equals(delay.getDelayOpenRealTime().split(":")[1])) {
					doorbell_delay_text.setText(delay.getDelayOpenRealTime().split(":")[0]
							+ getResources().getString(R.string.hour)
							+ getResources().getString(R.string.doorbell_alarm_open));
				} else if (!"0".equals(delay.getDelayOpenRealTime().split(":")[0])
						&& !"0".equals(delay.getDelayOpenRealTime().split(":")[1])) {
					doorbell_delay_text.setText(delay.getDelayOpenRealTime()
							.split(":")[0]
							+ getResources().getString(R.string.hour)
							+ delay.getDelayOpenRealTime().split(":")[1]
							+ getResources().getString(R.string.minute)
							+ getResources().getString(R.string.doorbell_alarm_open));
				}
			} else {
				doorbell_switch2.setChecked(false);
				doorbell_delay_text.setText(getResources().getString(R.string.doorbell_alarm_no_setting));
			}
		} else {
			doorbell_switch2.setChecked(false);
			doorbell_delay_text.setText(getResources().getString(R.string.doorbell_alarm_no_setting));
		}
	}

	/**
	 * A one-shot timer, whose week text equals the once label, is switched off when its start
	 * stamp is earlier than now, with both compared as yyyyMMddHHmm numbers. An active one-shot
	 * whose HH:mm is earlier than the current time of day gets the tomorrow label, so 07:30 seen
	 * at 21:00 compares 730 with 2100. Other timers show the week text before the time.
	 */
	private void initTimerSettingView(DoorbellTimerModel timer) {
		if (timer != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
			String time = format.format(new Date(System.currentTimeMillis()));
			if(timerStart!=null && mTimer.getWeek() != null){
				if((Long.parseLong(timerStart.replace(":", "").replace("-", "").trim())<Long.parseLong(time))
						&&getResources().getString(R.string.doorbell_alarm_repeat0).equals(mTimer.getWeek())){
					timer.setOn(false);
				}
			}
			if (timer.isOn() && timer.isAutoOpenOn()) {
				doorbell_switch1.setChecked(true);
				if (mTimer.getTime() != null &&getResources().getString(R.string.doorbell_alarm_repeat0).equals(mTimer.getWeek())
						&& Integer.parseInt(mTimer.getTime().replace(":", ""))< Integer.parseInt(
								(new SimpleDateFormat("HHmm")).format(Long.valueOf(System.currentTimeMillis())))) {
					doorbell_timing_text.setText("明天" + timer.getTime() + getResources().getString(R.string.doorbell_set_timing_on));
				} else {
					if(mTimer.getWeek()!=null && timer.getTime() != null){
						doorbell_timing_text.setText(mTimer.getWeek() + timer.getTime() + getResources().getString(R.string.doorbell_set_timing_on));
					}
				}
			} else {
				doorbell_switch1.setChecked(false);
				doorbell_timing_text.setText(getResources().getString(R.string.doorbell_alarm_no_setting));
			}
		} else {
			doorbell_switch1.setChecked(false);
			doorbell_timing_text.setText(getResources().getString(R.string.doorbell_alarm_no_setting));
		}
	}

	/**
	 * Used when the device reports no settings; the texts keep what they showed before.
	 */
	private void setTimerSwitch() {
		doorbell_switch1.setChecked(false);
		doorbell_switch2.setChecked(false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TIMER:
			parseMsg(msg);
			break;
		case MSG_ALARM_SET:
			parseMsg(msg);
			break;
		// Upload done: the local file is deleted and the popup closed before the device is told to
		// play the upload.
		case MSG_SEND_SUCCESS:
			//录音已成功上传
			recorder.deleteRecord(fileName);
			cancelSoundPopWindow();
			//发送到设备
			playByDevice();

			break;
		// On failure only a toast appears; the popup and the clip stay, so the user can send
		// again.
		case MSG_SEND_FAIL:
			ToastUtils.showShort(this, "发送失败");
			break;
		}
		return false;
	}

	/**
	 * The MINA listener and the XMPP event both lead into doReceiveMsg.
	 */
	@Override
	public void receiveMsg(Object message) {
		doReceiveMsg(message.toString());
	}
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		if (event.msg != null) {
			doReceiveMsg(event.msg);
		}
	}
	
	/**
	 * Sorts replies by ending. A reply ending in tack that contains check goes to MSG_TIMER, and
	 * one that contains set but not unset goes to MSG_ALARM_SET; both reach parseMsg on the main
	 * thread. A version_ack reply is parsed in place from its fourth %-field: softV is the first
	 * #-field cut at its first hyphen and hardV the second #-field, so 2.1-b#H3 gives 2.1 and H3.
	 */
	private void doReceiveMsg(String msg){
		if(msg.endsWith("tack")&&msg.contains("check")){
			Message message = mHandler.obtainMessage();
			message.what = MSG_TIMER;
			message.obj = msg;
			mHandler.sendMessage(message);
		}
		else if(msg.endsWith("tack")&&msg.contains("set")&&!msg.contains("unset")){
			Message message = mHandler.obtainMessage();
			message.what = MSG_ALARM_SET;
			message.obj = msg;
			mHandler.sendMessage(message);
		} else if (msg.endsWith("version_ack")) {
			softV = msg.split("%")[3].split("#")[0].split("-")[0];
			hardV = msg.split("%")[3].split("#")[1];
			isGetVersionOk = true;
		}
		
	}

	@Override
	public void doWhenTimeOut(IoSession session) {

	}

}
