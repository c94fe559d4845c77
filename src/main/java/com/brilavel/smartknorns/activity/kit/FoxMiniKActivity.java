/*
 * Shows one ZigBee switch node's on/off state, timer, delay and charge-protection settings, and
 * lets the user toggle it, open the timer and delay screens, or change protection. Commands are
 * built as %-separated strings and sent on Smart2Thread. Replies arrive through receiveMsg or
 * XmppConnectionEvent, doReceiveMsg filters them and posts them to mHandle, and handleMessage
 * updates the views on the thread mHandle was created on. While the activity is resumed,
 * mCheckStatus re-posts itself on pollHandler to query switch status and timers. The field result
 * holds the last known switch state and is shared by doSwitchTask, updateButtonView and the poll
 * replies.
 */
package com.brilavel.smartknorns.activity.kit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.kitpro.ZigBeeDeviceRootActivity;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeVersionInfo;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveZigBeeDevice;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommandUtils;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MiniUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.TimerModel;
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_detail.DelayDetailActivity;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_list.TimerListActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.service.ProtectService;

import java.util.List;

import org.apache.mina.core.session.IoSession;

public class FoxMiniKActivity extends ZigBeeDeviceRootActivity implements
		Handler.Callback, MinaListener, MinaResponseTimeOutListener {

	@InjectView(R.id.kit_mini_switch_btn)
	ImageButton kit_mini_switch_btn;

	/**
	 * Delay in milliseconds before the first poll tick and between later ticks, so 5 * 1000 gives
	 * one status and timer query every five seconds.
	 */
	private static final long INTERVAL_TIME = 5 * 1000;

	/**
	 * what-codes that separate the two reply kinds in handleMessage. They only need to differ from
	 * each other.
	 */
	private static final int MSG_CHECK_MINI_K = 5789;

	private static final int MSG_CHECK_TIMER = 1001;

	/**
	 * "on" means the switch is shown as on. Any other string, including "off", is treated as off
	 * by updateButtonView and doSwitchTask.
	 */
	private String result;
	private String pwd;
	private String nodeShortAddress;
	private String nodeType;
	private DeviceModel model;
	/**
	 * Set by doSwitchTask and cleared by the next poll tick. That tick then skips one status
	 * query, so an immediate reply cannot overwrite the state the user just chose.
	 */
	private boolean isControling;
	/**
	 * Reset on every resume and set when a timer-check reply is matched in doReceiveMsg.
	 */
	private boolean isGetTimerOk;

	/**
	 * mHandle routes matched replies to handleMessage. pollHandler only runs the mCheckStatus
	 * loop.
	 */
	private Handler mHandle;
	private Handler pollHandler;

	@InjectView(R.id.plug_timing_setting)
	RelativeLayout plug_timing_setting;

	@InjectView(R.id.plug_delay_setting)
	RelativeLayout plug_delay_setting;

	@InjectView(R.id.plug_charge_pro)
	RelativeLayout plug_charge_pro;

	@InjectView(R.id.img_timer_set)
	ImageView img_timer_set;

	@InjectView(R.id.img_delay_set)
	ImageView img_delay_set;

	@InjectView(R.id.img_protect_set)
	ImageView img_protect_set;

	@InjectView(R.id.txt_timer_set)
	TextView txt_timer_set;

	@InjectView(R.id.txt_delay_set)
	TextView txt_delay_set;

	@InjectView(R.id.txt_protect_set)
	TextView txt_protect_set;

	@InjectView(R.id.kit_mini_switch_text)
	TextView kit_mini_switch_text;

	private DeviceInfoModel mDeviceInfoModel;

	@InjectView(R.id.bottom_dialog_text)
	TextView bottom_dialog_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ButterKnife.inject must come before initView, because updateButtonView writes to the
		// injected button and text. If getDeviceDate finds no stored device, it calls finish(),
		// but the remaining setup calls still run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mini_kzigbee);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);
		mHandle = new Handler(this);
		pollHandler = new Handler();
		ButterKnife.inject(this);
		getDeviceDate();
		initCommonHeader(-1);
		initTopBar();
		initView();
	}


	@Override
	protected void initMenu(IMenu iMenu) {
		// hasNewVersion marks a menu option by index 1, so reordering these additions can change
		// which option gets the update marker.
		iMenu.addOption(new ModifyName(() -> modifyNodeName()));
		iMenu.addOption(new DeviceInfo(() -> showZigBeeDeviceInfo()));
		iMenu.addOption(new RemoveZigBeeDevice(() -> deleteDevice()));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Timers are queried once right away. checkDeviceStatus only schedules the first poll
		// tick, which runs INTERVAL_TIME later.
		isGetTimerOk = false;
		checkDeviceTimer();

		checkDeviceStatus();
	}

	@Override
	protected void hasNewVersion(boolean hasNew){
		// The ignore flag is keyed by device mac, new software version and long address. The red
		// menu icon appears only when an update exists and that exact version has not been
		// ignored.
		boolean old = LocalInfoUtil.getBooleanValueFromSP(this, "update_device_" + mDeviceMac + ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer() + mLongAddress,"is_ignore_latest_" + mDeviceMac+ ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer() + mLongAddress , false);
		if(hasNew && !old)
			commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_red_selector);
		else
			commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
		iMenu.switchOptionIcon(1,hasNew && !old);
	}

	/**
	 * 隐藏离线网关的dialog
	 */
	@Override
	protected void hideOfflineDialog() {
		layout_zigbee_offline.setVisibility(View.GONE);
	}

	/**
	 * 显示离线网关的dialog
	 */
	@Override
	protected void showOfflineDialog() {
		layout_zigbee_offline.setVisibility(View.VISIBLE);
	}

	@InjectView(R.id.layout_zigbee_offline)
	RelativeLayout layout_zigbee_offline;

	/**
	 * Each tick first checks whether the activity is finishing, then sends a status query unless a
	 * toggle just happened, reschedules itself, refreshes the delay text from the cached
	 * shortCutVO, and finally sends a timer query. Replies to both queries come back through
	 * doReceiveMsg.
	 */
	private Runnable mCheckStatus = new Runnable() {

		@Override
		public void run() {

			if (isFinishing()) {
				return;
			}
			if (isControling) {
				isControling = false;
			} else {
				sendCheckStatusMsg();
			}
			// Rescheduling here keeps the loop alive until onPause removes it or isFinishing stops
			// it on the next tick.
			pollHandler.postDelayed(this, INTERVAL_TIME);

			// 更新timer和delay
			String delay = "";

			// With no shortCutVO or an empty delay string, the delay text is cleared to blank.
			if (shortCutVO != null && !"".equals(shortCutVO.getDelay())) {
				delay = TimerAndDelayUtil.INSTANCE.getCurrentExecuteDelay(FoxMiniKActivity.this, shortCutVO.getDelay());

			}
			txt_delay_set.setText(delay);

			checkDeviceTimer();

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// onResume posts a new copy of the loop every time, so removing it here keeps two loops
		// from running after a pause and resume.
		pollHandler.removeCallbacks(mCheckStatus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Safe to drop only because onPause, which always runs before onDestroy, has already
		// removed the runnable from pollHandler.
		mCheckStatus = null;
	}

	@Override
	protected void showXMPPDisconnectDialog() {
		bottom_dialog_text.setText(R.string.kit_pro_offline_tip);
		bottom_dialog_text.setCompoundDrawablePadding(ScreenUtil.dip2px(this, 10));
		Drawable drawable = getResources().getDrawable(R.drawable.ic_warming_red);
		// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
		// warning icon would have zero size and not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		bottom_dialog_text.setCompoundDrawables(drawable, null, null, null);
		layout_zigbee_offline.setVisibility(View.VISIBLE);
	}

	@Override
	protected void hideXMPPDisconnectDialog() {
		layout_zigbee_offline.setVisibility(View.GONE);
	}


	private void checkDeviceStatus() {

		pollHandler.postDelayed(mCheckStatus, INTERVAL_TIME);
	}

	private void sendCheckStatusMsg() {
		// Status query for this node, addressed to the queryZigbeeNodeStatus service. The
		// MinaHandler routes the reply back to this listener, where doReceiveMsg matches it by the
		// %zigbee_node_status_ack suffix.
		String cmd = "wan_phone%" + mLongAddress + "%" + pwd + "%minik_zigbee%zigbee_node_status_req";

		Log.d("FoxMiniKActivity", "timerCheck send：" + cmd);
		String tmp_mac = "xx@queryZigbeeNodeStatus." + CommonMap.XMPPSERVERADDRESS;
		Handler handler = new Handler();
		new Smart2Thread(cmd, tmp_mac, this, phoneMac, handler, model, "queryZigbeeNodeStatus", new MinaHandler(this, this)).start();
	}

	/**
	 * result is set before the device lookup, so it is "on" or "off" even when the lookup fails.
	 * pwd, nodeShortAddress and nodeType are later used in commands and passed to ProtectService.
	 */
	private void getDeviceDate() {
		if (shortCutVO != null)
			result = shortCutVO.getSingleSwitchStatus() ? "on" : "off";
		else
			result = "off";
		model = DeviceDao.getDeviceByMac(this, mDeviceMac);
		if (model == null) {
			finish();
			return;
		}
		pwd = model.getPassword();
		nodeShortAddress = mDeviceNodeModel.getNodeShortAdress();
		nodeType = mDeviceNodeModel.getNodeType();
	}

	@Override
	public void initHongMiHeader() {

	}

	@Override
	public void initCommonHeader() {
		commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
		commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
		commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
		commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);
	}

	private void initTopBar() {
		commonheadertitle.setText(mDeviceNodeModel.getNodeName());

		commonheaderleftbtn.setOnClickListener(v -> finish());
		commonheaderrightbtn.setOnClickListener(v -> iMenu.show(commonheaderrightbtn));
	}

	private void initView() {
		// After getDeviceDate runs, result is never null, so the button shows the cached state
		// right away, before any poll reply.
		if (result != null) {
			updateButtonView(result);
		}
	}

	@OnClick(R.id.layout_zigbee_offline)
	public void clickOffline() {
		DataUtil.openWeb(this, "file:///android_asset/html/networkerror.html");
	}

	@OnClick(R.id.kit_mini_switch_btn)
	public void doSwitchTask() {
		// Toggles from the last known state. For example, result "on" sends "off", and "off" or
		// any unknown value sends "on".
		String value = "on";
		if ("on".equals(result)) {
			value = "off";
		}
		String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%operate" + "#"
				+ "minik_zigbee" + "#" + mLongAddress + "#" + value + "%zigbee";
		String tmp_mac = mDeviceMac + "@" + CommonMap.XMPPSERVERADDRESS;

		// No MinaHandler is passed, so no reply to the operate command is handled here. The real
		// state comes back through the next status poll.
		new Smart2Thread(cmd, tmp_mac, this, phoneMac, null, model, null, null).start();
		isControling = true;
		// The view is updated optimistically, and the flag set on the line before keeps the next
		// poll tick from querying and overwriting it.
		updateButtonView(value);

	}

	private void checkDeviceTimer() {
		// Without a network the query is skipped silently, and the timer views keep their last
		// state until a later tick.
		if (NetUtil.isNetConnect()) {
			// The reply to this query ends with %tack and contains %check#, which is how
			// doReceiveMsg tells it apart from other replies.
			String cmd = "wan_phone%" + mLongAddress + "%" + pwd + "%check#zigbee%timer";
			String tmp_mac = mDeviceMac + "@" + "timetask." + CommonMap.XMPPSERVERADDRESS;

			new Smart2Thread(cmd, tmp_mac, this, phoneMac, null, model, "timetask", new MinaHandler(this, this)).start();
		}
	}

	@OnClick(R.id.plug_timing_setting)
	public void doTimerTask() {
		// Both settings screens receive the cached shortCutVO under the "device" key.
		Intent intent = new Intent(this, TimerListActivity.class);
		intent.putExtra("device", shortCutVO);
		startActivity(intent);
	}

	@OnClick(R.id.plug_delay_setting)
	public void doDelayTask() {
		Intent intent = new Intent();
		intent.setClass(this, DelayDetailActivity.class);
		intent.putExtra("device", shortCutVO);
		startActivity(intent);
	}

	@OnClick(R.id.plug_charge_pro)
	public void doProtectTask() {

		// This handles three cases. If protection is off, the service starts for this node. If
		// protection is on for another node, a confirmation dialog restarts the service for this
		// node. If protection is on for this node, an unset command is sent and the service is
		// stopped. The static ProtectService flags are shared with the service and with
		// updateInfoView.
		ProtectService.isFirstShow = true;
		if (ProtectService.isProtect) {
			/** 防止不是同一个FoxMiniK */
			if (!(mDeviceMac + nodeType).equals(ProtectService.compareMac)) {
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The static flag is cleared before the service is stopped and set again
						// before it is restarted, so the new service instance sees isProtect and
						// isFirst as true.
						ProtectService.isProtect = false;
						stopService(new Intent(FoxMiniKActivity.this,
								ProtectService.class));
						img_protect_set.setImageResource(R.drawable.plug_charge_pro_off);
						ProtectService.isProtect = true;
						ProtectService.isFirst = true;
						Intent intent = new Intent(FoxMiniKActivity.this,
								ProtectService.class);
						intent.putExtra("mac", mDeviceMac);
						intent.putExtra("pwd", pwd);
						intent.putExtra("relayType", nodeType);
						intent.putExtra("nodeShortAddress", nodeShortAddress);
						startService(intent);
						img_protect_set.setImageResource(R.drawable.plug_charge_pro_on);
					}
				};
				AlertUtil.showDialog(FoxMiniKActivity.this,
						getResources().getString(R.string.iscontinue),
						getResources()
								.getString(R.string.charge_protection_redundant_alert_1199),
						onClickListener);
			} else {
				String tmp_mac = mDeviceMac + "@" + CommonMap.XMPPSERVERADDRESS;
				// The normalized phoneMac is written back to the field, so every later command
				// uses the lowercase hyphen form. For example, "AA:BB" becomes "aa-bb".
				phoneMac = phoneMac.replaceAll(":", "-");
				phoneMac = phoneMac.toLowerCase();
				// Operate command for this node type whose last field is unset. It is sent with no
				// reply handler before the local service is stopped.
				String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%operate"
						+ "#" + nodeType + "#" + mLongAddress + "#alarm"
						+ "#1025" + "#y" + "#1" + "#n" + "#2015-1-1-10:10:10"
						+ "#y" + "#0" + "#unset%zigbee";
				new Smart2Thread(cmd, tmp_mac, this, phoneMac, null, model, "", null).start();
				ProtectService.isProtect = false;
				stopService(new Intent(this, ProtectService.class));
				img_protect_set.setImageResource(R.drawable.plug_charge_pro_off);
			}
		} else {
			ProtectService.isProtect = true;
			ProtectService.isFirst = true;
			Intent intent = new Intent(this, ProtectService.class);
			intent.putExtra("mac", mDeviceMac);
			intent.putExtra("pwd", pwd);
			intent.putExtra("relayType", nodeType);
			intent.putExtra("nodeShortAddress", nodeShortAddress);
			startService(intent);
			img_protect_set.setImageResource(R.drawable.plug_charge_pro_on);
		}
	}

	@Override
	public void receiveMsg(Object message) {
		doReceiveMsg(message.toString());
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent xmppConnectionEvent) {
		doReceiveMsg(xmppConnectionEvent.msg);
	}

	private void doReceiveMsg(String message) {
		// Only two reply kinds are acted on, and everything else is dropped. Matched replies go to
		// mHandle, so the view changes happen in handleMessage rather than on the thread that
		// delivered the message.
		if (message.endsWith("%tack") && message.contains("%check#")) {
			Log.d("FoxMiniKActivity", "timerCheck receive：" + message);
			isGetTimerOk = true;
			Message msg = Message.obtain();
			msg.what = MSG_CHECK_TIMER;
			msg.obj = message;
			mHandle.sendMessage(msg);

		} else if (message.endsWith("%zigbee_node_status_ack") && message.contains("%minik_zigbee")) {
			Message msg = Message.obtain();
			msg.what = MSG_CHECK_MINI_K;
			msg.obj = message + "";
			mHandle.sendMessage(msg);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_CHECK_TIMER:
				// The timer reply is cached on shortCutVO, parsed into a DeviceInfoModel for the
				// icons, and used to set the delay text. An empty delay clears that text.
				String mac = (String) msg.obj;
				String timer = TimerAndDelayUtil.INSTANCE.getTimerFromMinaRes(mac);
				String delay = TimerAndDelayUtil.INSTANCE.getDelayFromMinaRes(mac);

				if (shortCutVO != null) {
					shortCutVO.setTimer(timer);
					shortCutVO.setDelay(delay);
				}

				mDeviceInfoModel = CommandUtils.parseTimerCmd(mac);

				String newDelay = "";

				if (!"".equals(delay)) {
					newDelay = TimerAndDelayUtil.INSTANCE.getCurrentExecuteDelay(FoxMiniKActivity.this, delay);

				}
				txt_delay_set.setText(newDelay);

				updateInfoView(mDeviceInfoModel);

				break;
			case MSG_CHECK_MINI_K:

				// The switch state is the fourth %-separated field. For example,
				// "a%b%c%on%zigbee_node_status_ack" gives "on". A reply with fewer than four
				// fields is ignored.
				String[] msgs = ((String) msg.obj).split("%");
				if (msgs.length > 3) {
					updateButtonView(msgs[3]);
				}
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, and for a plain
		// Handler that does nothing.
		return false;

	}

	private void updateInfoView(DeviceInfoModel model) {
		// A null model turns the timer icon off and hides its text, but leaves the delay and
		// protect icons as they were.
		if (model != null) {
			if (model.getDelayModel() != null) {
				// The delay icon is shown as off once MiniUtil reports the delay as done, and as
				// on while it is still pending.
				if (MiniUtil.isDelayDone(model.getDelayNewModel())) {
					img_delay_set.setImageResource(R.drawable.plug_delay_setting_off);
				} else {
					img_delay_set.setImageResource(R.drawable.plug_delay_setting_on);
				}
			}
			if (ProtectService.isProtect) {
				img_protect_set.setImageResource(R.drawable.plug_charge_pro_on);
			} else {
				img_protect_set.setImageResource(R.drawable.plug_charge_pro_off);
			}
			List<TimerModel> timingList = model.getTimingList();
			if (timingList != null && timingList.size() > 0) {
				TimerModel timerModel = TimerUtil.getMinTime(this, model.getTimerList());
				if (timerModel != null) {
					// Timer text is shown only when the earliest timer has a non-empty week. It
					// reads week, converted time and state, separated by spaces.
					if (timerModel.getWeek() != null
							&& !"".equals(timerModel.getWeek())) {
						img_timer_set.setImageResource(R.drawable.plug_timing_setting_on);
						txt_timer_set.setVisibility(View.VISIBLE);
						String time = SystemUtils.convert(timerModel.getTime());
						String text = timerModel.getWeek() + " " + time + " " + timerModel.getState();
						txt_timer_set.setText(text);
					} else {
						img_timer_set.setImageResource(R.drawable.plug_timing_setting_off);
						txt_timer_set.setVisibility(View.GONE);
						txt_timer_set.setText("");
					}

				} else {
					img_timer_set.setImageResource(R.drawable.plug_timing_setting_off);
					txt_timer_set.setVisibility(View.GONE);
					txt_timer_set.setText("");
				}

			} else {
				img_timer_set.setImageResource(R.drawable.plug_timing_setting_off);
				txt_timer_set.setVisibility(View.GONE);
			}
		} else {
			img_timer_set.setImageResource(R.drawable.plug_timing_setting_off);
			txt_timer_set.setVisibility(View.GONE);
		}
	}

	/**
	 * A null state is ignored. Any value other than "on" shows as off. The state is also stored
	 * through shortCutVO when there is one.
	 */
	private void updateButtonView(String msgs) {
		if (msgs != null) {
			result = msgs;
			if ("on".equals(result)) {
				kit_mini_switch_btn.setImageResource(R.drawable.ic_power_on);
				kit_mini_switch_text.setText(R.string.plug_power_on);
				kit_mini_switch_text.setTextColor(getResources().getColor(R.color.green_3fb9b7));
			} else {
				kit_mini_switch_btn.setImageResource(R.drawable.ic_power_off);
				kit_mini_switch_text.setText(R.string.plug_power_off);
				kit_mini_switch_text.setTextColor(getResources().getColor(R.color.gray_38));
			}
			if (shortCutVO != null) {
				shortCutVO.updateSwitchStatus(this, "on".equals(result));
			}
		}
	}




	@Override
	public void doReceive(Intent intent) {

	}

	/**
	 * Timeouts are ignored. The next poll tick sends a fresh query anyway.
	 */
	@Override
	public void doWhenTimeOut(IoSession session) {

	}

	@Override
	protected void getCheckZigBeeStatusResponse(DeviceNodeBean deviceNodeBean){}
}
