/*
 * Drives the control screen of a plug device: power state, on/off toggle, status polling, and the
 * timer, delay and charge-protection display. switchButton flips mDeviceStatus at once and sends
 * it over OpenfireService when the network is up and the device is not direct, else over
 * LanService; checkStatusTask repeats status and timer queries every 5 s between onResume and
 * onPause. Replies are applied in handleMessage on mHandler, some arriving via XmppConnectionEvent
 * and doReceiveMsg. Timer replies pass through handleTimerSetting, which rewrites the static
 * DeviceDetailActivity.timeList, sets the protection icon and starts the delay countdown and a 5 s
 * text refresh.
 */
package com.brilavel.smartknorns.activity.mini;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.DeviceDetailActivity;
import com.brilavel.smartknorns.activity.hubrc.AddedDeviceActivity;
import com.brilavel.smartknorns.base.DeviceRootActivity;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.MenuShare;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.VoiceService;
import com.brilavel.smartknorns.biz.LanService;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.CountDownTimerUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2GetInfoUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.TimerModel;
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_detail.DelayDetailActivity;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_list.TimerListActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.service.ProtectService;
import com.brilavel.smartknorns.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the Handler.Callback of mHandler, which onCreate builds with this, and as the click
 * listener for the buttons initView inflates into root.
 */
public class MiniRootActivity extends DeviceRootActivity implements Handler.Callback, View.OnClickListener {
	private final static int MSG_SWITCH_RELAY = 4000;
	private final static int MSG_SWITCH_USB = 4001;
	private final static int MSG_UNSET_CHARGE_PROTECT = 4002;
	private final static int MSG_UPDATE_TIMER_SETTING = 4003;
	private final static int MSG_XMPP_TIMEOUT = 4006;
	private final static int MSG_UPDATE_SWITCH_RELAY_TIMEOUT = 4007;

	/**
	 * Sent by doReceiveMsg for any text containing "%retry%", before its suffix checks run.
	 */
	private static final int MSG_DEVICE_RETRY = 4005;

	/**
	 * 5000 ms between checkStatusTask runs; doTimerAndDelayAnimations writes the same 5 s period
	 * out separately.
	 */
	private static final long CHECK_TIME_INTERVAL = 1000 * 5;

	/**
	 * Exists only with the white layout (version other than 4), so it stays null on version 4
	 * devices; handleTimerSetting checks it before every use.
	 */
	private TextView device_protect;
	private TextView remote_control;
	@InjectView(R.id.device_open_loading)
	TextView device_open_loading;
	/**
	 * Set only with the version 4 layout; onResume writes it under the same version check.
	 */
	private TextView remote_control_count;
	private TextView timelistBtn;
	private TextView delayBtn;
	@InjectView(R.id.root_view)
	RelativeLayout root_view;
	@InjectView(R.id.root)
	FrameLayout root;
	@InjectView(R.id.mini_switch_btn)
	ImageButton mini_switch_btn;
	@InjectView(R.id.mini_switch_text)
	TextView mini_switch_text;
	@InjectView(R.id.state_info_one)
	TextView state_info_one;

	private LanService mLanService;
	/**
	 * Last known relay state: "open" or "close" from initData and switchButton, or the fourth
	 * %-field of a relay reply; switchButton does nothing while it is null.
	 */
	private String mDeviceStatus;
	private Handler mHandler;
	private OpenfireService mOpenfireService;
	/**
	 * Set by switchButton so the next checkStatusTask run skips its status query once and clears
	 * the flag.
	 */
	private boolean isControling;
	/**
	 * Mirrors the last "open" or "close" drawn by updateButtonStatus or DelayCount.onFinish;
	 * handleTimerSetting hands it to showTitle as "y" or "n".
	 */
	private boolean isOpen;
	/**
	 * True when DataUtil reports either the stored MAC or the model's MAC as direct; it sends
	 * commands and polls through mLanService.
	 */
	private boolean isDirect;

	/**
	 * Flips the state locally before any reply arrives, sends the new state, then redraws and
	 * stores it; a value other than "open" or "close" sends nothing but is still passed on and
	 * stored.
	 */
	@OnClick(R.id.mini_switch_btn)
	public void switchButton() {
		ToastUtils.isShow = true;
		if (mDeviceStatus == null)
			return;

		isControling = true;
		// 状态发生转换
		if (NetUtil.isNetConnect() && !isDirect) {
			// Only the remote path requeues the poll, so the next status query comes a full 5 s
			// after the toggle.
			stopCheckStatus();
			startCheckStatus(CHECK_TIME_INTERVAL);
			if ("open".equals(mDeviceStatus)) {
				mDeviceStatus = "close";
				mOpenfireService.requestOpenfire(OpenfireService.CMD_CONTROL_DEVICE_STATUS, "close");
			} else if ("close".equals(mDeviceStatus)) {
				mDeviceStatus = "open";
				mOpenfireService.requestOpenfire(OpenfireService.CMD_CONTROL_DEVICE_STATUS, "open");
			}
		} else {
			// With no network or a direct device the same flip goes out through mLanService, and
			// the poll keeps its current schedule.
			if ("open".equals(mDeviceStatus)) {
				mDeviceStatus = "close";
				mLanService.requestLan(LanService.CMD_CONTROL_DEVICE_STATUS, "close");
			} else if ("close".equals(mDeviceStatus)) {
				mDeviceStatus = "open";
				mLanService.requestLan(LanService.CMD_CONTROL_DEVICE_STATUS, "open");
			}
		}
		updateButtonStatus(mDeviceStatus);
	}

	// *********** 定时器部分开始 ***********
	private String delay;
	/**
	 * Set from info.getShowMiniDelay(); only "y" turns the delay icon on in updateUI.
	 */
	private String showMiniDelay;
	/**
	 * delayTime and delayState are the parts of delay before and after "----", e.g. "T----y" gives
	 * "T" and "y"; they keep their old values when delay is empty or "allen_close".
	 */
	private String delayTime;
	private String delayState;
	/**
	 * showTitle cancels the previous countdown before starting another, so one runs at a time;
	 * only onDestroy and showTitle cancel it.
	 */
	private DelayCount delayCount;
	/**
	 * Replaced by a new Handler in each onResume; onPause has already removed checkStatusTask from
	 * the old one.
	 */
	private Handler timerHandler;
	private MinaService minaService;
	/**
	 * Set by each parsed timer reply; gates setTimer, setDelay and the 5 s text refresh, and is
	 * cleared when a DelayCount finishes.
	 */
	private boolean isGetTimerInfoOk;
	/**
	 * Countdown text rebuilt on every DelayCount tick and shown by the 5 s refresh.
	 */
	private String delayText;
	private TextView schedule_text;
	private TextView timer_text;
	// *********** 定时器部分结束 ***********

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minik_main); // 渲染布局
		// Created before initData, which hands it to each service it builds.
		mHandler = new Handler(this); // 初始化Handler，绑定
		// Binds the annotated fields, so it must follow setContentView and precede initView.
		ButterKnife.inject(this); // 初始化butterknife库绑定view
		initCommonHeader(-1); //初始化标题
		initTopBar();
		// initData sets mDeviceStatus and the services that initView and later polls rely on.
		initData(); // 初始化数据
		initView(); // 初始化视图
	}

	@Override
	protected void initMenu(IMenu iMenu) {
		// Option order matters: showNewFirmwareAlert switches the icon of option 1.
		iMenu.addOption(new ModifyName(this::modifyName));
		iMenu.addOption(new DeviceInfo(this::showDeviceInfo));
		iMenu.addOption(new MenuShare(this::shareDevice));
		iMenu.addOption(new VoiceService(() -> DataUtil.openWeb(this, getResources().getString(R.string.url_config_ifttt))));
	}

	protected void onResume() {
		super.onResume();
		ToastUtils.isShow = true;
		// Cleared here and set again when an arg1 113 timer reply arrives.
		isGetVersionOk = false;
		checkTimerSetting();

		if (mDeviceMac != null) {
			// Reloaded from DeviceDao on every resume, so the model reflects what is stored now.
			mDeviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac);
			if (mDeviceModel.getVersion() == 4) {
				int remote_control = RemoteControlDao.getRemoteControlCountByMac(this, mDeviceMac);
				String remote_count_tip;
				// A count above 1 takes the plural label and 0 or 1 the singular, joined by a "\b"
				// character: 3 gives "(3\b" plus the plural string plus ")".
				if (remote_control > 1) {
					remote_count_tip =  remote_control + "\b" + getResources().getString(R.string.common_devices_lowcase);
				} else {
					remote_count_tip =  remote_control + "\b" + getResources().getString(R.string.common_device_lowcase);
				}
				remote_control_count.setText("(" + remote_count_tip + ")");
			}
		}

		timerHandler = new Handler();
		startCheckStatus(CHECK_TIME_INTERVAL);
	}

	protected void onPause() {
		super.onPause();
		// Stops the 5 s text refresh and the poll; the DelayCount countdown keeps running until
		// showTitle replaces it or onDestroy.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		stopCheckStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown that onPause leaves running, then the refresh Timer and the poll.
		if (delayCount != null) {
			delayCount.cancel();
			delayCount = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		stopCheckStatus();
	}

	protected void initData() {
		super.initData();

		// The initial state comes from deviceShortCutVO, not from a device query.
		if (deviceShortCutVO.getSingleSwitchStatus()) {
			mDeviceStatus = "open";
		} else {
			mDeviceStatus = "close";
		}
		if (mDeviceMac != null) {
			isDirect = DataUtil.isDirect(MiniRootActivity.this, mDeviceMac);
			// Services are built only when both mDeviceMac and mDeviceModel are set; otherwise
			// they stay null, which checkTimerSetting and checkStatusTask test for.
			if (mDeviceModel != null) {
				if (DataUtil.isDirect(MiniRootActivity.this, mDeviceModel.getMac()))
					isDirect = true;
				mOpenfireService = new OpenfireService(this, phoneMac, mDeviceModel, mHandler);
				minaService = new MinaService(this, mHandler, mDeviceModel);
				mLanService = new LanService(this, mHandler, mDeviceModel);
			}
		}
	}

	@Override
	protected void showNewFirmwareAlert(boolean newFirmwareBoolean, String hV) {
		super.showNewFirmwareAlert(newFirmwareBoolean, hV);
		if (newFirmwareBoolean) {
			commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_red_selector);
		} else {
			commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
		}
		iMenu.switchOptionIcon(1, newFirmwareBoolean);
	}

	@Override
	protected View getRootView() {
		return root_view;
	}

	// *********** 定时器功能部分开始 ***********
	private void checkTimerSetting() {
		// Requests the timer list over minaService; called on resume, by every poll and when
		// setTimer or setDelay is refused.
		if (minaService != null) {
			minaService.requestMina(MinaService.CMD_CHECK_TIMER);
		}
	}

	private void startCheckStatus(long delay) {
		// A one-shot post; the task reposts itself, so calling this twice without stopCheckStatus
		// would run two 5 s chains.
		timerHandler.postDelayed(checkStatusTask, delay);
	}

	private void stopCheckStatus() {
		timerHandler.removeCallbacks(checkStatusTask);
	}

	/**
	 * Runs on timerHandler's looper, the main one since onResume builds it there; once isFinishing
	 * is true it neither queries nor reposts, ending the loop.
	 */
	private Runnable checkStatusTask = new Runnable() {
		public void run() {
			if (!isFinishing()) {
				if (isControling) { // 状态发生转换时就不去检测一次
					isControling = false;
				} else {
					// Remote devices are polled over minaService, direct or offline ones over
					// mLanService.
					if (NetUtil.isNetConnect() && !isDirect) { // 检测开关状态
						if (minaService != null) {
							minaService.requestMina(MinaService.CMD_CHECK_RELAY);
						}
					} else {
						if (mLanService != null) {
							mLanService.requestLan(LanService.CMD_CHECK_DEVICE_STATUS, null);
						}
					}
				}
				checkTimerSetting();
				startCheckStatus(CHECK_TIME_INTERVAL);
			}
		}
	};

	private void initView() {
		if (mDeviceModel.getVersion() == 4) { // 黑色的mini才会走此代码，充电保护换成了遥控器
			getLayoutInflater().inflate(R.layout.device_detail_mini_black, root, true);// 在root添加布局
			remote_control = (TextView) root.findViewById(R.id.remote_control);
			remote_control_count = (TextView) root.findViewById(R.id.remote_control_count);
			remote_control.setOnClickListener(this);
		} else {
			getLayoutInflater().inflate(R.layout.device_detail_mini_white, root, true);

			device_protect = (TextView) root.findViewById(R.id.device_protect);
			device_protect.setOnClickListener(this);
		}

		// Both layouts must define timelistBtn and delayBtn, since both are looked up in root for
		// every version.
		timelistBtn = (TextView) root.findViewById(R.id.timelistBtn);

		delayBtn = (TextView) root.findViewById(R.id.delayBtn);

		// These two are looked up on the whole content view, not in root.
		schedule_text = (TextView) findViewById(R.id.schedule_text);

		timer_text = (TextView) findViewById(R.id.timer_text);

		timelistBtn.setOnClickListener(this);

		delayBtn.setOnClickListener(this);

		state_info_one.setVisibility(View.GONE);

		updateButtonStatus(mDeviceStatus);
	}

	/**
	 * Sends what to mHandler from a new thread after about 700 ms; an interrupt ends the wait
	 * early but the message is still sent.
	 */
	private void refreshHistoryData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mHandler.obtainMessage();
				msg.what = what;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		doReceiveMsg(event.msg);
	}

	private void doReceiveMsg(String msg) {
		LogUtil.logMsg(null, "mini== doReceiveMsg msg = " + msg);
		if (msg != null) {

			// Checks run in order and each match stops the rest: "%timewrong%" first, then
			// "%retry%", then the suffix tests, so a text ending in "rack" that also contains
			// "timeout" is treated as a relay reply.
			if (msg.contains("%timewrong%")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MiniRootActivity.this, getResources().getString(R.string.wrong_time),
								Toast.LENGTH_LONG).show();
					}
				});
				return;
			}

			if (msg.contains("%retry%")) {
				Message message = mHandler.obtainMessage();
				message.what = MSG_DEVICE_RETRY;
				message.obj = msg;
				mHandler.sendMessage(message);
				return;
			}

			if (msg.endsWith("rack")) { // 继电器控制回复
				Message message = mHandler.obtainMessage();
				message.what = MSG_SWITCH_RELAY;
				message.obj = msg;
				mHandler.sendMessage(message);
			} else if (msg.endsWith("uack")) { // u口控制回复
				Message message = mHandler.obtainMessage();
				message.what = MSG_SWITCH_USB;
				message.obj = msg;
				mHandler.sendMessage(message);
			} else if (msg.endsWith("%tack") && msg.contains("%alarm#1025#") && msg.contains("unset")) { // 取消充电保护
				Message message = mHandler.obtainMessage();
				message.what = MSG_UNSET_CHARGE_PROTECT;
				message.obj = msg;
				mHandler.sendMessage(message);
			} else if (msg.contains("timeout")) { // 消息超时回复
				Message message = mHandler.obtainMessage();
				message.what = MSG_XMPP_TIMEOUT;
				message.obj = msg;
				mHandler.sendMessage(message);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		LogUtil.logMsg(this, "mini== handleMessage msg =" + msg.obj);

		// The arg1 branches do not return on success, so the msg.what chain below is also checked
		// for the same message.
		if (msg.arg1 == 111) { // 控制继电器的回复
			String xmpp_msg = (String) msg.obj;
			if (xmpp_msg == null) {
				return false;
			}

			if (xmpp_msg.contains("retry")) {
				Toast.makeText(this, getResources().getString(R.string.device_has_been_reset_248), Toast.LENGTH_LONG)
						.show();
				return false;
			}

			// 对继电器的控制
			if (xmpp_msg.endsWith("%rack")) {
				device_open_loading.setVisibility(View.GONE);
				// The fourth %-separated field is the new state, e.g. "a%b%c%open%rack" gives
				// "open".
				mDeviceStatus = xmpp_msg.split("%")[3];
				updateButtonStatus(mDeviceStatus);
			}

		} else if (msg.arg1 == 113) { // 获取定时器的回复
			DeviceInfoModel info = (DeviceInfoModel) msg.obj;
			DeviceVersionInfo.getInstance().setSoftVersion(info.getSoftV());
			DeviceVersionInfo.getInstance().setHardVersion(info.getHardV());

			if (info.getTimerList() != null) {
				// Joins the timer entries with "|", skipping nulls: ["A","B","C"] gives "A|B|C".
				StringBuilder miniTimer = new StringBuilder();
				for (int i = 0; i < info.getTimerList().length; i++) {
					if (info.getTimerList()[i] != null) {
						miniTimer.append(info.getTimerList()[i]);
						if (i != info.getTimerList().length - 1) {
							miniTimer.append("|");
						}
					}
				}
				deviceShortCutVO.setTimer(miniTimer.toString());

			} else {
				deviceShortCutVO.setTimer("");
			}
			// The delay stored is getDelayTime(), but only when getMiniDelayStr() is non-null;
			// otherwise it is empty.
			deviceShortCutVO.setDelay(info.getMiniDelayStr() == null ? "" : info.getDelayTime());

			isGetTimerInfoOk = true;
			isGetVersionOk = true;
			if (handleTimerSetting(info)) {
				return false;
			}
		}

		if (msg.what == 107) {
			String xmpp_msg = (String) msg.obj;
			if (!xmpp_msg.contains("check#")) {
				return true;
			}
			isGetTimerInfoOk = true;
			// Parses the reply into a DeviceInfoModel and also reads the timer and delay straight
			// from the text for deviceShortCutVO.
			DeviceInfoModel deviceInfoBeanOf = Smart2GetInfoUtil.getMiniSmart2Info(xmpp_msg, isDirect, mDeviceModel);
			deviceShortCutVO.setTimer(TimerAndDelayUtil.INSTANCE.getTimerFromMinaRes(xmpp_msg));
			deviceShortCutVO.setDelay(TimerAndDelayUtil.INSTANCE.getDelayFromMinaRes(xmpp_msg));
			if (handleTimerSetting(deviceInfoBeanOf)) {
				return true;
			}
		} else if (msg.what == 115) { // 更新继电器状态
			String xmpp_msg = (String) msg.obj;
			if (xmpp_msg != null) {
				mDeviceStatus = xmpp_msg.split("%")[3];
				updateButtonStatus(mDeviceStatus);
			}
		} else if (msg.what == MSG_UPDATE_TIMER_SETTING) { // 每5s更新一次定时器、延时器信息
			if (isGetTimerInfoOk) {
				String scheduleName = TimerAndDelayUtil.INSTANCE.getCurrentExecuteTimer(this, deviceShortCutVO.getTimer());
				schedule_text.setText(scheduleName);
				if (delay != null && !"".equals(delay) && !"allen_close".equals(delay)) {
					timer_text.setText(delayText);
				} else {
					timer_text.setText("");
				}
			}
		} else if (msg.what == MSG_DEVICE_RETRY) {
			// Shows a reset toast, then clears ToastUtils.isShow until switchButton, onResume or
			// another button sets it again.
			ToastUtils.showShort(this, getResources().getString(R.string.device_has_been_reset_248));
			ToastUtils.isShow = false;
		} else if (msg.what == MSG_XMPP_TIMEOUT) {
			updateButtonStatus(mDeviceStatus);
			device_open_loading.setVisibility(View.GONE);
			ToastUtils.showShort(this, getResources().getString(R.string.common_timeout));
		} else if (msg.what == MSG_UPDATE_SWITCH_RELAY_TIMEOUT) {
			device_open_loading.setVisibility(View.GONE);
			ToastUtils.showShort(this, getResources().getString(R.string.common_timeout));
			updateButtonStatus(mDeviceStatus);
		}

		return false;
	}

	private void updateButtonStatus(String state) {
		// Does nothing without mDeviceModel. A null state skips the redraw but is still stored;
		// any value other than "open" or "close" leaves the icon and isOpen as they were, yet is
		// stored too.
		if (mDeviceModel != null) {
			if (state != null) {
				if ("open".equals(state)) { // 开
					mini_switch_btn.setImageResource(R.drawable.ic_power_on); // 设置图片
					mini_switch_text.setText(R.string.plug_power_on); // 设置文本
					mini_switch_text.setTextColor(getResources().getColor(R.color.green_3fb9b7)); // 设置颜色

					isOpen = true;
				} else if ("close".equals(state)) {
					mini_switch_btn.setImageResource(R.drawable.ic_power_off);
					mini_switch_text.setText(R.string.plug_power_off);
					mini_switch_text.setTextColor(getResources().getColor(R.color.gray_38));

					isOpen = false;
				}
				// deviceShortCutVO receives isOpen, which stays unchanged when state was neither
				// value.
				deviceShortCutVO.updateSwitchStatus(this, isOpen);
			}

			mDeviceModel.setStatus(state);
			DeviceDao.updateDevice(this, mDeviceModel);
		}
	}

	/**
	 * A null info.getTimerList() is treated as empty. The static timeList holds the raw list during
	 * the loop and the filtered list afterwards. The protection icon is on only for an entry with
	 * one of the listed codes (not 1024) that lacks "#unset#" and whose end time is still ahead.
	 */
	private boolean handleTimerSetting(DeviceInfoModel info) {
		if (info == null) {
			return true;
		}
		DeviceDetailActivity.timeLength = info.getTimerListLength();
		DeviceDetailActivity.timeList = info.getTimerList() != null ? info.getTimerList() : new String[0];

		List<String> list = new ArrayList<String>();
		boolean isHaveChargeTimer = false;
		for (int i = 0; i < DeviceDetailActivity.timeList.length; i++) {
			// Entries with any of the six codes are left out of the filtered list; the others are
			// copied in order.
			if (DeviceDetailActivity.timeList[i] != null && !DeviceDetailActivity.timeList[i].contains("#1024#")
					&& !DeviceDetailActivity.timeList[i].contains("#1025#")
					&& !DeviceDetailActivity.timeList[i].contains("#1125#")
					&& !DeviceDetailActivity.timeList[i].contains("#1225#")
					&& !DeviceDetailActivity.timeList[i].contains("#1029#")
					&& !DeviceDetailActivity.timeList[i].contains("#1129#")) {
				list.add(DeviceDetailActivity.timeList[i]);
			}
			// Protection state is judged only when device_protect exists, so version 4 devices
			// skip it; with several matching entries the last one decides the icon.
			if (device_protect != null) {
				if (DeviceDetailActivity.timeList[i] != null && (DeviceDetailActivity.timeList[i].contains("#1025#")
						|| DeviceDetailActivity.timeList[i].contains("#1125#")
						|| DeviceDetailActivity.timeList[i].contains("#1225#")
						|| DeviceDetailActivity.timeList[i].contains("#1029#")
						|| DeviceDetailActivity.timeList[i].contains("#1129#"))
						&& !DeviceDetailActivity.timeList[i].contains("#unset#")) {
					isHaveChargeTimer = true;
					Resources res = getResources();
					String nowDate = DateUtil.getNowDate("yyyy-MM-dd-HH:mm:ss");
					// The sixth #-field is the end time, compared to now as a string in
					// "yyyy-MM-dd-HH:mm:ss" form; now greater than end means protection has
					// expired.
					String endTime = DeviceDetailActivity.timeList[i].split("#")[5];

					// If ProtectService already runs, only the icon and flag change; otherwise an
					// unexpired entry also starts the service.
					if (DataUtil.isServiceRunning(this, ProtectService.class.getName())) {
						if (nowDate.compareTo(endTime) > 0) {
							Drawable charge_off = res.getDrawable(R.drawable.plug_charge_pro_off);
							charge_off.setBounds(0, 0, charge_off.getMinimumWidth(), charge_off.getMinimumHeight());
							device_protect.setCompoundDrawables(null, charge_off, null, null);
							ProtectService.isProtect = false;
						} else {
							Drawable charge_on = res.getDrawable(R.drawable.plug_charge_pro_on);
							charge_on.setBounds(0, 0, charge_on.getMinimumWidth(), charge_on.getMinimumHeight());
							device_protect.setCompoundDrawables(null, charge_on, null, null);
							ProtectService.isProtect = true;
						}
					} else {
						if (nowDate.compareTo(endTime) > 0) {
							Drawable charge_off = res.getDrawable(R.drawable.plug_charge_pro_off);
							charge_off.setBounds(0, 0, charge_off.getMinimumWidth(), charge_off.getMinimumHeight());
							device_protect.setCompoundDrawables(null, charge_off, null, null);
							ProtectService.isProtect = false;
						} else {
							startProtectService();
							Drawable charge_on = res.getDrawable(R.drawable.plug_charge_pro_on);
							charge_on.setBounds(0, 0, charge_on.getMinimumWidth(), charge_on.getMinimumHeight());
							device_protect.setCompoundDrawables(null, charge_on, null, null);
							ProtectService.isProtect = true;
						}
					}
				}
			}
		}
		// An empty list, or no unset-free charge entry, forces the icon off and clears the flag.
		if (device_protect != null && (DeviceDetailActivity.timeList.length == 0 || !isHaveChargeTimer)) {
			Drawable charge_off = getResources().getDrawable(R.drawable.plug_charge_pro_off);
			charge_off.setBounds(0, 0, charge_off.getMinimumWidth(), charge_off.getMinimumHeight());
			device_protect.setCompoundDrawables(null, charge_off, null, null);
			ProtectService.isProtect = false;
		}
		DeviceDetailActivity.timeList = list.toArray(new String[list.size()]);
		DeviceDetailActivity.timeLength = DeviceDetailActivity.timeList.length;

		// 延时 判断
		this.delay = info.getDelayTime();
		showMiniDelay = info.getShowMiniDelay();
		if (delay != null && !"".equals(delay) && !"allen_close".equals(delay)) {
			delayTime = delay.split("----")[0];
			delayState = delay.split("----")[1];
		}

		// timerModel is computed from the filtered list, so charge entries are not passed to it.
		timerModel = TimerUtil.getMinTime(this, DeviceDetailActivity.timeList);
		// When delay is null or empty, showTitle gets an empty end, so end equals now and a 0 ms
		// DelayCount starts with "y" or "n" from isOpen; "allen_close" fails to parse and starts
		// nothing.
		if (delay != null && !"".equals(delay) && !"allen_close".equals(delay)) {
			showTitle(delayTime, delayState);
		} else {
			showTitle(delay, isOpen ? "y" : "n");
		}

		updateUI();
		isGetTimerInfoOk = true;
		doTimerAndDelayAnimations();
		return false;
	}

	private Timer mTimer;
	private TimerTask mTimerTask;
	private TimerModel timerModel;

	private void doTimerAndDelayAnimations() {
		// A cancelled java.util.Timer cannot schedule again and a TimerTask can be scheduled only
		// once, so both are rebuilt on each call.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					infoThread();
				}
			};
		}
		// First run at once, then every 5000 ms on the Timer's own thread.
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 0, 1000 * 5);
	}

	private void infoThread() {
		// Runs on the Timer thread, so it only posts MSG_UPDATE_TIMER_SETTING and leaves the view
		// work to handleMessage on mHandler.
		Message message = Message.obtain();
		message.what = MSG_UPDATE_TIMER_SETTING;
		mHandler.sendMessage(message);
	}

	private void updateUI() {
		// The timing icon is on only when the nearest timer has a week value; otherwise it is off
		// and the schedule text is cleared.
		if (timerModel != null && timerModel.getWeek() != null) {
			Drawable charge_on = getResources().getDrawable(R.drawable.plug_timing_setting_on);
			charge_on.setBounds(0, 0, charge_on.getMinimumWidth(), charge_on.getMinimumHeight());
			timelistBtn.setCompoundDrawables(null, charge_on, null, null);
		} else {
			Drawable charge_on = getResources().getDrawable(R.drawable.plug_timing_setting_off);
			charge_on.setBounds(0, 0, charge_on.getMinimumWidth(), charge_on.getMinimumHeight());
			timelistBtn.setCompoundDrawables(null, charge_on, null, null);
			schedule_text.setText("");
		}

		// The delay icon needs a non-empty delay and a showMiniDelay of "y".
		if (delay != null && !"".equals(delay) && "y".equals(showMiniDelay)) {
			Drawable delay_on = getResources().getDrawable(R.drawable.plug_delay_setting_on);
			delay_on.setBounds(0, 0, delay_on.getMinimumWidth(), delay_on.getMinimumHeight());
			delayBtn.setCompoundDrawables(null, delay_on, null, null);
		} else {
			Drawable delay_off = getResources().getDrawable(R.drawable.plug_delay_setting_off);
			delay_off.setBounds(0, 0, delay_off.getMinimumWidth(), delay_off.getMinimumHeight());
			delayBtn.setCompoundDrawables(null, delay_off, null, null);
			timer_text.setText("");
		}
		if (delay == null || "".equals(delay) || "allen_close".equals(delay)) {
			delayText = "";
		}
		if (timerModel == null) {
			schedule_text.setText("");
		}
	}

	/**
	 * Starts a countdown to endTime, parsed as "yyyy-MM-dd-HH:mm:ss", with one-second ticks: an
	 * end 90 s ahead gives DelayCount(90000, 1000, status). A past end starts nothing and leaves
	 * any running countdown; a parse failure is only printed.
	 */
	private void showTitle(String endTime, String status) {
		// 获取当前日期
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			long nowD = nowDate.getTime();
			Date endDate = nowDate;

			if (endTime != null && !endTime.equals("")) {
				endDate = simpleDateFormat.parse(endTime);
			}

			long end = endDate.getTime();

			if (nowD < end || nowD == end) {
				long later = end - nowD;
				if (delayCount != null) {
					delayCount.cancel();
					delayCount = null;
				}

				delayCount = new DelayCount(later, 1000, status);
				delayCount.start();
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Countdown for the active delay; a status of "y" means the switch is drawn on when it ends.
	 */
	private class DelayCount extends CountDownTimerUtil {
		private String state;

		public DelayCount(long millisInFuture, long countDownInterval, String status) {
			super(millisInFuture, countDownInterval);
			this.state = status;
		}

		@Override
		public void onFinish() {
			// Clearing delay and delayText makes the 5 s refresh blank the countdown text.
			delay = null;
			delayText = null;
			// 取消倒计时后开关的状态和图标需要更新
			Drawable delay_on = getResources().getDrawable(R.drawable.plug_delay_setting_off);
			delay_on.setBounds(0, 0, delay_on.getMinimumWidth(), delay_on.getMinimumHeight());
			delayBtn.setCompoundDrawables(null, delay_on, null, null);

			// Draws and stores the end state without sending anything and without updating
			// mDeviceStatus.
			if ("y".equals(state)) {
				mini_switch_btn.setImageResource(R.drawable.ic_power_on); // 设置图片
				mini_switch_text.setText(R.string.plug_power_on); // 设置文本
				mini_switch_text.setTextColor(getResources().getColor(R.color.green_3fb9b7));
				mDeviceModel.setStatus("open");
				DeviceDao.updateDevice(MiniRootActivity.this, mDeviceModel);
				isOpen = true;
			} else {
				mini_switch_btn.setImageResource(R.drawable.ic_power_off);
				mini_switch_text.setText(R.string.plug_power_off);
				mini_switch_text.setTextColor(getResources().getColor(R.color.gray_38));
				mDeviceModel.setStatus("close");
				DeviceDao.updateDevice(MiniRootActivity.this, mDeviceModel);
				isOpen = false;
			}
			state_info_one.setVisibility(View.GONE);
			timer_text.setText("");
			// Clearing this makes setTimer and setDelay wait for the next timer reply.
			isGetTimerInfoOk = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String stateString;
			// Only "n" shows the close label; any other state, null included, shows open.
			if ("n".equals(state))
				stateString = getResources().getString(R.string.device_close);
			else
				stateString = getResources().getString(R.string.device_open);
			// Seconds left: 90000 ms gives 90.
			long hour_time = millisUntilFinished / 1000;
			delayText = TimeUtil.INSTANCE.getHourOrMinuteOrSecondByTimeLong(MiniRootActivity.this, hour_time) + " "
					+ getResources().getString(R.string.scene_action_delay_later) + " " + stateString;
		}
	}

	/**
	 * Three cases: protection running for another MAC asks for confirmation, then stops the
	 * service, sets isStopByReplace and restarts it for this device; running for this MAC sends an
	 * unset command and stops the service; not running starts it.
	 */
	public void setChargeProtect() {
		ToastUtils.isShow = true;
		ProtectService.isFirstShow = true;
		final Resources res = getResources();

		if (ProtectService.isProtect) {
			if (!mDeviceMac.equals(ProtectService.compareMac)) { // 其他的防扰模式已经开启，要提示用户要停止吗
				android.content.DialogInterface.OnClickListener onclick = new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ProtectService.isProtect = false;// 先设置标志位为不防扰
						ProtectService.isStopByReplace = true;
						stopService(new Intent(MiniRootActivity.this, ProtectService.class)); // 转换服务
						Drawable charge_off = res.getDrawable(R.drawable.plug_charge_pro_off);
						charge_off.setBounds(0, 0, charge_off.getMinimumWidth(), charge_off.getMinimumHeight());
						device_protect.setCompoundDrawables(null, charge_off, null, null);
						startProtectService();
						Drawable charge_on = res.getDrawable(R.drawable.plug_charge_pro_on);
						charge_on.setBounds(0, 0, charge_on.getMinimumWidth(), charge_on.getMinimumHeight());
						device_protect.setCompoundDrawables(null, charge_on, null, null);
					}
				};
				AlertUtil.showDialog(this, getResources().getString(R.string.iscontinue),
						getResources().getString(R.string.charge_protection_redundant_alert_1199), onclick);
			} else { // 只是单纯的取消防扰
				String topic = mDeviceMac + "@" + CommonMap.XMPPSERVERADDRESS;
				// The phone MAC with colons replaced by dashes and lowercased, e.g. "AA:BB"
				// becomes "aa-bb".
				String usermac = NetUtil.getMacAddress(this).replaceAll(":", "-").toLowerCase();
				String password = mDeviceModel.getPassword();
				String content_2 = "unset";
				// Sent as wan_phone%usermac%password%alarm-entry%timer; a "%tack" reply containing
				// "unset" is the one doReceiveMsg routes to MSG_UNSET_CHARGE_PROTECT.
				String timerMessage = "alarm#1025#y#1#n#2015-1-1-10:10:10#y#0#" + content_2 + "#relay";
				String message = "wan_phone%" + usermac + "%" + password + "%" + timerMessage + "%timer";
				new Smart2Thread(message, topic, this, usermac, mHandler, mDeviceModel, "", null).start();
				ProtectService.isProtect = false;
				stopService(new Intent(this, ProtectService.class)); // 转换服务
				Drawable charge_off = res.getDrawable(R.drawable.plug_charge_pro_off);
				charge_off.setBounds(0, 0, charge_off.getMinimumWidth(), charge_off.getMinimumHeight());
				device_protect.setCompoundDrawables(null, charge_off, null, null);
			}
		} else {
			startProtectService();
			Drawable charge_on = res.getDrawable(R.drawable.plug_charge_pro_on);
			charge_on.setBounds(0, 0, charge_on.getMinimumWidth(), charge_on.getMinimumHeight());
			device_protect.setCompoundDrawables(null, charge_on, null, null);
		}
	}

	public void setTimer() {
		ToastUtils.isShow = true;
		// Until a timer reply has been parsed, the list screen is not opened; a new request goes
		// out and the user is asked to wait.
		if (!isGetTimerInfoOk) {
			checkTimerSetting();
			AlertUtil.nomalAlert(getResources().getString(R.string.common_tips), getResources()
					.getString(R.string.ddinfo_get_wait), this);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, TimerListActivity.class);
		intent.putExtra("device", deviceShortCutVO);
		startActivity(intent);
	}

	public void setDelay() {
		ToastUtils.isShow = true;
		if (!isGetTimerInfoOk) {
			checkTimerSetting();
			AlertUtil.nomalAlert(getResources().getString(R.string.common_tips), getResources()
					.getString(R.string.ddinfo_get_wait), this);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, DelayDetailActivity.class);
		// The delay screen gets the same deviceShortCutVO, including the delay from the last
		// reply.
		intent.putExtra("device", deviceShortCutVO);
		startActivity(intent);
	}

	@Override
	public void doReceive(Intent msg) {

	}

	private void startProtectService() {
		// The static flags are set before startService, so code reading ProtectService.isProtect
		// sees protection on at once.
		ProtectService.isProtect = true;
		ProtectService.isFirst = true;
		Intent intent = new Intent(MiniRootActivity.this, ProtectService.class);
		intent.putExtra("mac", mDeviceMac);
		intent.putExtra("direct", isDirect);// 是不是本地模式
		intent.putExtra("pwd", mDeviceModel.getPassword());
		intent.putExtra("userIp", mDeviceModel.getIp());
		startService(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the views registered in initView arrive here; the power button is wired through
		// ButterKnife to switchButton instead.
		switch (v.getId()) {

		case R.id.remote_control: // 遥控器
			showRemoteControl();
			break;

		case R.id.device_protect: // 充电保护
			setChargeProtect();
			break;

		case R.id.timelistBtn: // 定时器
			setTimer();
			break;

		case R.id.delayBtn: // 延时器
			setDelay();
			break;
		default:
			break;
		}

	}

	private void showRemoteControl() {
		Bundle data = new Bundle();
		data.putString("deviceId", mDeviceMac);
		data.putString("subtype", "mini_ir");
		Intent intent = new Intent(this, AddedDeviceActivity.class).putExtras(data);
		startActivity(intent);
	}

	@Override
	public void initHongMiHeader() {

	}
}
