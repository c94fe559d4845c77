/*
 * Lists the RF and IR remote-control types a hub supports and creates the chosen one, for the hub
 * whose MAC arrives as the "deviceId" extra. Most items build a remote-control model and open a
 * follow-up screen. The garage item instead saves a new device first. The air-conditioner item
 * runs a learning handshake over XMPP: SendMessageThread sends "operate" and then "check"
 * commands, and waits on two lock conditions; doReceive parses the hub's replies, signals those
 * conditions and posts results to mHandler. The shared isWait flag keeps the retry loops and the
 * WaitTextThread animation running, and clearing it stops them.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.AirControlActivity;
import com.brilavel.smartknorns.activity.MasterControlActivity;
import com.brilavel.smartknorns.activity.config.model.RoomBean;
import com.brilavel.smartknorns.activity.hubrc.adapter.GridViewAdapter;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControlFactory;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ChoiceOnClickListener;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as its own Handler callback, so messages from worker threads and from XMPP replies are
 * handled on the main thread.
 */
public class AddDeviceActivity extends RootActivity implements Handler.Callback {

	@InjectView(R.id.rf_grid)
	RecyclerView rf_grid;
	@InjectView(R.id.ir_grid)
	RecyclerView ir_grid;
	@InjectView(R.id.layout)
	View contentView;

	@InjectView(R.id.rf_device)
	TextView rf_device;

	@InjectView(R.id.ir_device)
	TextView ir_device;

	/**
	 * rfNames and rfIcon are parallel arrays, and so are irNames and irIcon; grid position i shows
	 * name i with icon i.
	 */
	private String[] rfNames;
	private int[] rfIcon;
	private String[] irNames;
	private int[] irIcon;

	private String mDeviceMac;
	private String mDeviceSubtype;
	private String mPhoneMac;

	// 设备实体
	private DeviceModel mDeviceModel;

	/**
	 * Shared between the UI thread and the worker threads. WaitTextThread and the startLearn and
	 * checkLearn retries keep going only while this is true.
	 */
	private boolean isWait = false;

	private PopupWindow mLearnDevicePopWindow;

	private Handler mHandler;

	/**
	 * Values for msg.what; handleMessage also acts on the bare value 10, which doReceive sends to
	 * dismiss the learning popup.
	 */
	private static final int MSG_SHOW_BRAND_DIALOG = 100;
	private static final int MSG_LEARN_FAIL = 2;
	private static final int MSG_NOT_MATCH = 3;
	private static final int MSG_NO_SERVER = 404;

	/**
	 * Set when the brand choice dialog is built and cleared by either dialog button, so repeated
	 * match replies do not stack a second dialog.
	 */
	private boolean brandDialogShown = false;

	private AlertDialog.Builder builder;

	/**
	 * Set when air learning starts, for example "3031#learnyun"; doReceive compares "operate#"
	 * plus this value with the reply payload.
	 */
	private String learningType;

	private DeviceShortCutVO shortcutVO;

	/**
	 * The lock guards two conditions: operateCondition is signalled when the hub acknowledges the
	 * operate command, and checkCondition when a check result arrives.
	 */
	private Lock lock;

	private Condition operateCondition;
	private Condition checkCondition;
	SuperProgressDialog superProgressDialog;

	private View irPopView;

	/**
	 * Gates the TV, DVD and light items; it is computed in onResume.
	 */
	private boolean isSupportCloud;

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 111 carries a raw hub reply in msg.obj; it is parsed the same way as replies that
		// arrive through XmppConnectionEvent.
		if (msg.arg1 == 111) {
			doReceive(msg.obj.toString());
		}
		// arg1 1 carries the animated waiting text from WaitTextThread. It goes to the popup's
		// waitText line, below the learning tip in text1.
		if (msg.arg1 == 1) {
			((TextView) irPopView.findViewById(R.id.waitText)).setText(msg.getData().getString("text"));
		}
		// The what switch runs independently of the arg1 checks above, so one message may trigger
		// both.
		switch (msg.what) {
		case MSG_SHOW_BRAND_DIALOG: {
			builder.create().show();
		}
			break;
		case MSG_LEARN_FAIL: {
			AlertUtil.getItAlert(this,
					getResources().getString(R.string.rc_plug_learn_fail_ir));
		}
			break;
		case MSG_NOT_MATCH: {
			AlertUtil
					.getItAlert(
							this,
							getResources().getString(
									R.string.unrecognized_remote_control_1314));
		}
			break;
		case MSG_NO_SERVER: {
			AlertUtil.getItAlert(this,
					getResources()
							.getString(R.string.unable_connect_server_30));
		}
			break;

		// Sent by doReceive once a match reply ends learning; the dismiss runs here because the
		// reply may arrive off the main thread.
		case 10:
			if (mLearnDevicePopWindow != null && mLearnDevicePopWindow.isShowing()) {
			mLearnDevicePopWindow.dismiss();
			}
			break;
		}
		// Returning false lets Handler's own handleMessage also run after this callback.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);

		// The order matters: views must be injected before initView uses them, and initData must
		// fill the name arrays, mDeviceModel and shortcutVO before initView reads them.
		BaseApplication.getInstance().addActivity(this);
		ButterKnife.inject(this);
		mHandler = new Handler(this);
		initCommonHeader(-1);
		initTopBar();
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hubs reporting version 4 take cloud support from the firmware info; every other version
		// counts as supported. This runs on each resume, so a firmware change is picked up after
		// returning.
		if(mDeviceModel.getVersion() == 4){
			isSupportCloud = DeviceVersionInfo.getInstance().isOldMiniFirmware();
		}else{
			isSupportCloud = true;
		}
		// Closes any loading dialog left open by the save flow when the user comes back from the
		// screen it opened.
		ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
	}

	// 初始化数据
	private void initData() {

		mPhoneMac = NetUtil.getMacAddress(this);
		// Normalises the phone MAC for use in message text, for example "AA:BB:CC" becomes
		// "aa-bb-cc".
		mPhoneMac = mPhoneMac.replaceAll(":", "-").toLowerCase();

		// The lock and conditions are created here, before any click can start a learning thread
		// that waits on them.
		lock = new ReentrantLock();
		operateCondition = lock.newCondition();
		checkCondition = lock.newCondition();

		Intent intent = getIntent();
		mDeviceMac = intent.getStringExtra("deviceId");
		mDeviceSubtype = intent.getStringExtra("subtype");
		// Both lookups use the hub MAC; shortcutVO is needed by initLearnDevicePopWindow, and
		// mDeviceModel supplies the version and the password used in every command.
		shortcutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(mDeviceMac);
		mDeviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac);

		// 初始化RF标签和图标的数据
		rfNames = this.getResources().getStringArray(R.array.remote_control_rf);
		// Icons are matched to names by comparing localized strings, so the array order in
		// resources can change freely. A name with no matching branch keeps the default icon value
		// 0.
		rfIcon = new int[rfNames.length];
		for (int i = 0; i < rfNames.length; i++) {
			if (rfNames[i]
					.equals(this.getResources().getString(R.string.rc_plug_rf_curtain))) {
				rfIcon[i] = R.mipmap.ic_rc_rf_curtain;
			} else if (rfNames[i]
					.equals(this.getResources().getString(R.string.rc_plug_rf_garage))) {
				rfIcon[i] = R.mipmap.ic_rc_rf_garage;
			} else if (rfNames[i]
					.equals(this.getResources().getString(R.string.rc_plug_rf_mc))) {
			} else if (rfNames[i]
					.equals(this.getResources().getString(R.string.rc_plug_rf_universal))) {
				rfIcon[i] = R.mipmap.ic_rc_rf_universal;
			}
		}
		// 初始化IR标签和图标的数据
		irNames = this.getResources().getStringArray(R.array.remote_control_ir);
		irIcon = new int[irNames.length];

		for (int i = 0; i < irNames.length; i++) {
			if (irNames[i]
					.equals(this.getResources().getString(R.string.rc_plug_ir_tv))) {
				irIcon[i] = R.mipmap.ic_rc_ir_tv;
			} else if (irNames[i]
					.equals(this.getResources().getString(R.string.rc_plug_ir_air))) {
				irIcon[i] = R.mipmap.ic_rc_ir_air;
			} else if (irNames[i]
					.equals(this.getResources().getString(R.string.rc_plug_ir_dvd))) {
				irIcon[i] = R.mipmap.ic_rc_ir_dvd;
			} else if (irNames[i]
					.equals(this.getResources().getString(R.string.rc_plug_ir_light))) {
				irIcon[i] = R.mipmap.ic_rc_ir_light;
			} else if (irNames[i]
					.equals(this.getResources().getString(R.string.rc_plug_ir_universal))) {
				irIcon[i] = R.mipmap.ic_rc_ir_universal;
			}
		}
	}

	// 设置属性
	private void initView() {

		commonheadertitle.setText(getResources().getText(
				R.string.rc_plug_device_add));

		// 仅红外的设备隐藏RF部分
		if (mDeviceSubtype.endsWith("_ir") || mDeviceSubtype.endsWith("_IR") || mDeviceModel.getVersion() == 19) {
			rf_grid.setVisibility(View.GONE);
			rf_device.setVisibility(View.GONE);
			ir_device.setVisibility(View.GONE);
		}
		// The popup is built once here and reused every time air learning starts.
		initLearnDevicePopWindow();
		List<Map<String, Object>> dataList = new ArrayList<>();
		// Each grid entry is a map with keys "name" and "icon", built from the parallel arrays in
		// the same index order.
		for (int i = 0; i < rfIcon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", rfNames[i]);
			map.put("icon", rfIcon[i]);
			dataList.add(map);
		}
		GridViewAdapter adapter1 = new GridViewAdapter(this, dataList);
		GridLayoutManager layoutManager = new GridLayoutManager(this,4);
		rf_grid.setLayoutManager(layoutManager);
		rf_grid.setAdapter(adapter1);
		// The click handler finds the tapped item by comparing the localized name at that
		// position, not by its index.
		adapter1.setOnItemClickListener(position -> {
			if (getResources().getString(R.string.rc_plug_rf_curtain).equals(
					rfNames[position])) {
				// 窗帘点击进入品牌选择界面
				Intent intent = new Intent(AddDeviceActivity.this,
						BrandSelectActivity.class);
				SuperRemoteControl superRemoteControl = RemoteControlFactory.create(AddDeviceActivity.this,3,mDeviceMac,0,"38","",3035,"");
				RemoteControlDeviceShortCutVO remoteITvo = new RemoteControlDeviceShortCutVO(
						superRemoteControl);
				intent.putExtra("device", remoteITvo);
				startActivity(intent);
			} else if (getResources().getString(R.string.rc_plug_rf_garage)
					.equals(rfNames[position])) {
				// 车库
				int seqMap = DeviceSupport.createRemoteControlId();
				// The garage remote gets a fresh id from createRemoteControlId, while the curtain
				// and universal remotes pass 0. It is assigned a room and saved before its screen
				// opens.
				SuperRemoteControl superRemoteControl = RemoteControlFactory.create(AddDeviceActivity.this,9,mDeviceMac, seqMap,"","",3035,"");
				final DeviceShortCutVO deviceShortCutVO = new RemoteControlDeviceShortCutVO(
						superRemoteControl);
				RoomBean thisRoom = ((RemoteControlDeviceShortCutVO) deviceShortCutVO)
						.assignRoom(AddDeviceActivity.this);
				// 将车库插座加入HOME
				if (superProgressDialog == null
						|| !superProgressDialog.isShowing()) {
					// A new loading dialog is shown only if none is already visible, so repeated
					// taps do not stack dialogs.
					superProgressDialog = ShowDialogUtil
							.showLoadingDialog(AddDeviceActivity.this,
									CommonMap.TIMEOUT_COMMON);
				}
				deviceShortCutVO
						.saveNewDevice(
								AddDeviceActivity.this,
								thisRoom,
								"",
								new DeviceShortCutVO.SaveDeviceCallback() {
									@Override
									public void onSaved(String info) {
										ShowDialogUtil
												.closeSuperProgressDialog(superProgressDialog);
										Intent intent = new Intent(
												AddDeviceActivity.this,
												RCGarageActivity.class);
										intent.putExtra("device",
												deviceShortCutVO);
										startActivity(intent);
									}

									@Override
									public void onSaveFailed(String info) {
										ShowDialogUtil
												.closeSuperProgressDialog(superProgressDialog);
										// Failure code "500017" means an id conflict; any other
										// failure info is reported as a timeout.
										if(info.equals("500017")){
											ToastUtils.showToast(AddDeviceActivity.this,
													getResources().getString(
															R.string.error_id_conflict));
										}else {
											ToastUtils.showToast(AddDeviceActivity.this,
													getResources().getString(
															R.string.common_timeout));
										}
										return;
									}

								});
			} else if (getResources()
					.getString(R.string.rc_plug_rf_universal).equals(
							rfNames[position])) {
				// 统控
				SuperRemoteControl superRemoteControl = RemoteControlFactory.create(AddDeviceActivity.this,4,mDeviceMac,0,"","",3035,"");
				RemoteControlDeviceShortCutVO remoteITvo = new RemoteControlDeviceShortCutVO(
						superRemoteControl);
				Intent intent = new Intent(AddDeviceActivity.this,
						MasterControlActivity.class);
				// The RF universal remote passes port 3035 in the "port" extra; the IR universal
				// remote below sends no port extra.
				intent.putExtra("mac", mDeviceMac);
				intent.putExtra("port",3035);
				intent.putExtra("device", remoteITvo);
				startActivity(intent);
			}
		});

		List<Map<String, Object>> dataList2 = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < irIcon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", irNames[i]);
			map.put("icon", irIcon[i]);
			dataList2.add(map);
		}
		GridViewAdapter adapter2 = new GridViewAdapter(this, dataList2);

		GridLayoutManager layoutManager2 = new GridLayoutManager(this,4);
		ir_grid.setLayoutManager(layoutManager2);
		ir_grid.setAdapter(adapter2);

		adapter2.setOnItemClickListener(position -> {
				if (getResources().getString(R.string.rc_plug_ir_tv).equals(
						irNames[position])) {
					// IRTV
					if(!isSupportCloud){
						// TV, DVD and light remotes are picked by brand search, so on hubs without
						// cloud support they stop here with a toast.
						ToastUtils.showToast(AddDeviceActivity.this,getResources().getString(R.string.toast_rc_cloud_not_support));
						return;
					}
					SuperRemoteControl superRemoteControl = RemoteControlFactory.create(AddDeviceActivity.this,2,mDeviceMac,0,"","",3031,"");
					RemoteControlDeviceShortCutVO remoteITvo = new RemoteControlDeviceShortCutVO(
							superRemoteControl);
					Intent intent = new Intent(AddDeviceActivity.this,
							BrandSearchActivity.class);
					intent.putExtra("rc_type",2);
					intent.putExtra("mac",mDeviceMac);
					intent.putExtra("device", remoteITvo);
					startActivity(intent);
				} else if (getResources().getString(R.string.rc_plug_ir_air)
						.equals(irNames[position])) {
					// IRAIR
					mLearnDevicePopWindow.setContentView(irPopView);
					// The popup is anchored to the root layout view and fills the screen, because
					// it was created as MATCH_PARENT by MATCH_PARENT.
					mLearnDevicePopWindow.showAtLocation(contentView,
							Gravity.CENTER, 0, 0);
					learningType = "3031#learnyun";
					// isWait must be true before either thread starts; otherwise both loops would
					// exit at once.
					isWait = true;
					// 发送消息，开始学习
					SendMessageThread thread = new SendMessageThread(
							learningType);
					// Learning runs off the main thread because startLearn blocks on condition
					// waits and sleeps.
					thread.start();
					WaitTextThread wait = new WaitTextThread();
					wait.start();
				} else if (getResources().getString(R.string.rc_plug_ir_dvd)
						.equals(irNames[position])) {
					// IRDVD
					if(!isSupportCloud){
						ToastUtils.showToast(AddDeviceActivity.this,getResources().getString(R.string.toast_rc_cloud_not_support));
						return;
					}
					SuperRemoteControl superRemoteControl = RemoteControlFactory.create(AddDeviceActivity.this,13,mDeviceMac,0,"","",3031,"");
					RemoteControlDeviceShortCutVO remoteITvo = new RemoteControlDeviceShortCutVO(
							superRemoteControl);
					Intent intent = new Intent(AddDeviceActivity.this,
							BrandSearchActivity.class);
					intent.putExtra("rc_type",13);
					intent.putExtra("mac",mDeviceMac);
					intent.putExtra("device", remoteITvo);
					startActivity(intent);
				} else if (getResources().getString(R.string.rc_plug_ir_light)
						.equals(irNames[position])) {

					if(!isSupportCloud){
						ToastUtils.showToast(AddDeviceActivity.this,getResources().getString(R.string.toast_rc_cloud_not_support));
						return;
					}

					SuperRemoteControl superRemoteControl = RemoteControlFactory.create(AddDeviceActivity.this,14,mDeviceMac,0,"","",3031,"");
					RemoteControlDeviceShortCutVO remoteITvo = new RemoteControlDeviceShortCutVO(
							superRemoteControl);
					Intent intent = new Intent(AddDeviceActivity.this,
							BrandSearchActivity.class);
					intent.putExtra("rc_type",14);
					intent.putExtra("mac",mDeviceMac);
					intent.putExtra("device", remoteITvo);
					startActivity(intent);
				} else if (getResources()
						.getString(R.string.rc_plug_ir_universal).equals(
								irNames[position])) {
					SuperRemoteControl superRemoteControl = RemoteControlFactory.create(AddDeviceActivity.this,4,mDeviceMac,0,"","",3031,"");
					RemoteControlDeviceShortCutVO remoteITvo = new RemoteControlDeviceShortCutVO(
							superRemoteControl);
					Intent intent = new Intent(AddDeviceActivity.this,
							MasterControlActivity.class);
					intent.putExtra("mac", mDeviceMac);
					intent.putExtra("device", remoteITvo);
					startActivity(intent);
				}
		});
	}

	// 初始化一个正在等待界面的PopWindow
	private void initLearnDevicePopWindow() {

		// The tip text and image for the learning popup come from the learn tool of this hub's
		// shortcut.
		RemoteControlLearnTool tool = shortcutVO
				.getRemoteControlLearnTool(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		irPopView = inflater.inflate(R.layout.wait_popwindow, null);
		ImageView image = (ImageView) irPopView.findViewById(com.v2.clsdk.R.id.image);
		TextView introText = (TextView) irPopView.findViewById(R.id.intro_text);
		TextView waitingText = (TextView) irPopView.findViewById(R.id.text1);

		waitingText.setText(tool.getLearningIRText_1());
		image.setImageResource(tool.getLearningPic());
		introText.setText(tool.getLearningIRText_2());
		irPopView.findViewById(R.id.learn_help).setOnClickListener(
				v -> DataUtil.openWeb(AddDeviceActivity.this, getResources()
						.getString(R.string.config_help)));
		// Cancelling clears isWait, which ends the waiting animation and the retry loops, and then
		// sends the quit command to the hub.
		irPopView.findViewById(R.id.cancelImage).setOnClickListener(
				v -> {
					if (mLearnDevicePopWindow != null
							&& mLearnDevicePopWindow.isShowing()) {
						mLearnDevicePopWindow.dismiss();
					}
					isWait = false;

					quit();
				});
		Drawable drawable = irPopView.getBackground();
		// Alpha 230 out of 255 leaves the popup background slightly see-through.
		drawable.setAlpha(230);
		irPopView.setBackgroundDrawable(drawable);
		mLearnDevicePopWindow = new PopupWindow(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mLearnDevicePopWindow.setAnimationStyle(R.style.popupAnimation);
		mLearnDevicePopWindow.setClippingEnabled(false);
		// A focusable popup receives key events, including back, while it is shown.
		mLearnDevicePopWindow.setFocusable(true);
	}

	private void initTopBar() {
		commonheaderrightbtn.setBackgroundResource(R.drawable.ic_question_mark_selector);
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataUtil.openWeb(AddDeviceActivity.this, getResources()
						.getString(R.string.config_help));
			}
		});
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 显示等待文字
	class WaitTextThread extends Thread {
		/**
		 * The dot count cycles from 1 to 6 and back to 1, one step per 300 ms.
		 */
		private int i = 1;

		@Override
		public void run() {
			String text = "";
			// Each pass builds the base text plus i dots and 6 - i spaces, so the suffix always
			// has six characters. For example, i = 2 gives two dots and four spaces, and i = 6
			// gives six dots and no spaces.
			while (isWait) {
				text = getResources().getString(R.string.waiting_1180);
				for (int j = 0; j < i; j++) {
					text += ".";
				}
				for (int j = 0; j < 6 - i; j++) {
					text += " ";
				}
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("text", text);
				message.setData(bundle);
				message.arg1 = 1;
				// The text goes to mHandler because views may only be changed on the main thread.
				mHandler.sendMessage(message);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
				if (i > 6) {
					i = 1;
				}
			}
		}
	}

	// 发起学习
	class SendMessageThread extends Thread {

		String type;

		SendMessageThread(String type) {
			this.type = type;
		}

		@Override
		public void run() {
			// Runs the whole operate, check and retry sequence on this thread until learning
			// succeeds or isWait is cleared.
			startLearn(mDeviceMac, type);
		}
	}

	@Override
	public void doReceive(Intent intent) {

	}

	public void doReceive(String string) {
		LogUtil.logMsg(this, "hwjt== doReceive= " + string);
		// Replies use the same %-separated layout as the commands sent, and field 3 carries the
		// payload. Replies with fewer than four fields, or arriving when no learning is in
		// progress, are ignored.
		String[] received = string.split("%");
		if (received.length >= 4) { // 当前界面在等待学习时
			if (isWait) {
				// "retry" and "timewrong" both end learning with a toast. After "timewrong" the
				// checks below still run against the same payload.
				if ("retry".equals(received[3])) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mLearnDevicePopWindow != null) {
								mLearnDevicePopWindow.dismiss();

							}

							isWait = false;
							ToastUtils
									.showToast(
											AddDeviceActivity.this,
											getResources()
													.getString(
															R.string.device_has_been_reset_248));
						}
					});
					return;
				}
				if ("timewrong".equals(received[3])) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mLearnDevicePopWindow != null
									&& mLearnDevicePopWindow.isShowing()) {
								mLearnDevicePopWindow.dismiss();

							}

							isWait = false;
							ToastUtils.showToast(AddDeviceActivity.this,
									getResources().getString(
											R.string.wrong_time));
						}
					});
				}
				// An acknowledgement of the current operate command wakes startLearn's wait. The
				// lock must be held to signal a Condition.
				if (received[3].startsWith("operate#" + learningType)) {

					lock.lock();
					operateCondition.signalAll();
					lock.unlock();
				}
				// A match result wakes checkLearn, ends waiting and dismisses the popup through
				// message 10, then reads the candidates that follow.
				if (received[3].startsWith("check#3031#learnyun#match")) {
					lock.lock();
					checkCondition.signalAll();
					lock.unlock();

					isWait = false;
					mHandler.sendEmptyMessage(10);
					// The payload splits on '#'. "check#3031#learnyun#match#A&1#B&2" gives six
					// parts, and parts 4 onwards each hold a name and a code joined by '&'.
					String[] learned = received[3].split("#");
					// There are learned.length - 4 candidates: two in the six-part example above,
					// and zero when nothing follows "match".
					CharSequence[] name = new String[learned.length - 4];
					CharSequence[] code = new String[learned.length - 4];
					// Two or more candidates produce a single-choice dialog. For the example, the
					// list shows "A 1" and "B 2", and confirming the default row 0 saves name A
					// with code 1.
					if (learned.length > 5) {
						for (int i = 4; i < learned.length; i++) {
							String[] s = learned[i].split("&");
							name[i - 4] = s[0];
							code[i - 4] = s[1];
						}
						if (brandDialogShown) {
							return;
						}
						brandDialogShown = true;
						String[] content = new String[learned.length - 4];

						for (int i = 0; i < learned.length - 4; i++) {
							content[i] = name[i] + " " + code[i];
						}
						builder = new AlertDialog.Builder(
								new ContextThemeWrapper(
										AddDeviceActivity.this,
										R.style.MaterialDesign));
						builder.setTitle(getResources().getString(
								R.string.pleaseSelectControl));
						ChoiceOnClickListener listenerp = new ChoiceOnClickListener();
						// The listener records the selected row and starts at 0, matching the
						// preselected item, so confirming without a tap picks the first candidate.
						builder.setSingleChoiceItems(content, 0, listenerp);
						final CharSequence[] brand = name;
						final CharSequence[] id = code;
						builder.setPositiveButton(getResources().getString(
								R.string.common_confirm),
								(dialog, which) -> {
									saveAir(
											brand[listenerp.getWhich()]
													.toString(), id[listenerp
													.getWhich()].toString());
									dialog.dismiss();
									brandDialogShown = false;
								});
						builder.setNegativeButton(getResources().getString(
								R.string.common_cancel),
								(dialog, which) -> {
									dialog.dismiss();
									brandDialogShown = false;
								});
						// The dialog is shown through the handler so it is displayed on the main
						// thread.
						mHandler.sendEmptyMessage(MSG_SHOW_BRAND_DIALOG);
					} else if (learned.length == 5) {
						// With exactly one candidate, a value of "114" or a value without '&' is
						// reported as no server. Otherwise, for example "A&1", the remote is saved
						// directly as name A with code 1.
						if ("114".equals(learned[4]) || !learned[4].contains("&")) {
							mHandler.sendEmptyMessage(MSG_NO_SERVER);
						} else {
							String[] contrastbrand = learned[learned.length - 1]
									.split("&");
							saveAir(contrastbrand[0], contrastbrand[1]);
						}
					} else {
						// Reached when nothing follows "match", so there are no candidates.
						mHandler.sendEmptyMessage(MSG_NOT_MATCH);
					}
				}
			}
		}
	}

	private void saveAir(final String name, final String id) {
		// The loading dialog stays up until the save callback closes it, whether the save
		// succeeded or failed.
		superProgressDialog = ShowDialogUtil.showLoadingDialog(
				AddDeviceActivity.this,
				CommonMap.TIMEOUT_COMMON);
		// Each saved air remote gets a fresh id, and the learned brand name and code are passed to
		// the factory.
		int seqMap = DeviceSupport.createRemoteControlId();
		SuperRemoteControl superRemoteControl = RemoteControlFactory.create(AddDeviceActivity.this,1,mDeviceMac,seqMap,name,id,3031,"");
		final DeviceShortCutVO deviceShortCutVO = new RemoteControlDeviceShortCutVO(
				superRemoteControl);
		RoomBean thisRoom = ((RemoteControlDeviceShortCutVO) deviceShortCutVO)
				.assignRoom(AddDeviceActivity.this);
		deviceShortCutVO
				.saveNewDevice(
						AddDeviceActivity.this,
						thisRoom,
						"",
						new DeviceShortCutVO.SaveDeviceCallback() {
							@Override
							public void onSaved(String info) {
								ShowDialogUtil
										.closeSuperProgressDialog(superProgressDialog);
								Intent intent = new Intent(
										AddDeviceActivity.this,
										AirControlActivity.class);
								intent.putExtra("device", deviceShortCutVO);
								startActivity(intent);
							}

							@Override
							public void onSaveFailed(String info) {
								ShowDialogUtil
										.closeSuperProgressDialog(superProgressDialog);
								if (info.equals("500017")) {
									ToastUtils.showToast(AddDeviceActivity.this,
											getResources().getString(
													R.string.error_id_conflict));
								} else {
									ToastUtils.showToast(
											AddDeviceActivity.this,
											getResources()
													.getString(
															R.string.common_timeout));
								}
								return;
							}

						});
	}

	public void quit() {
		// The quit command uses the same layout as startLearn's commands,
		// "wan_phone%mac%password%operate#...%uart", and is addressed to the hub's id on the XMPP
		// server.
		String to = mDeviceMac + "@" + CommonMap.XMPPSERVERADDRESS;
		String message = "wan_phone%" + mPhoneMac + "%"
				+ mDeviceModel.getPassword()
				+ "%operate#3031#quit%uart";
		XMPPUtil.getInstance(this).sendEncodeMessage(to, message, this,
				new Handler(), phoneMac, mDeviceModel, "",
				null);
	}

	public void startLearn(String deviceId, String type) {
		String to = deviceId + "@" + CommonMap.XMPPSERVERADDRESS;
		// The payload is "operate#" plus the type, for example "operate#3031#learnyun", which
		// doReceive compares against the hub's acknowledgement.
		String message = "wan_phone%" + mPhoneMac + "%"
				+ mDeviceModel.getPassword() + "%operate#" + type
				+ "%uart";
		XMPPUtil.getInstance(this).sendEncodeMessage(to, message, this,
				mHandler, phoneMac, mDeviceModel, "", null);
		try {
			lock.lock();
			// The thread waits up to 3 seconds for doReceive to signal operateCondition. A signal
			// that arrives before the wait begins wakes nothing, so the timeout and resend cover
			// that case.
			boolean signaled = operateCondition.await(3L,	TimeUnit.SECONDS);
			lock.unlock();
			if(!signaled ){
				// With no acknowledgement within 3 seconds, the command is resent for as long as
				// learning is still active; each retry adds another call to the stack.
				if(isWait){
					startLearn(deviceId,type);
				}
			}else{
			// After the acknowledgement, the thread pauses 3 seconds before asking for the
			// learning result.
			absolutionSleep(3000);
			checkLearn(deviceId,type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sleeps for the given number of milliseconds; an interruption is printed and cuts the sleep
	 * short.
	 */
	private void absolutionSleep(int times){
		try {
			Thread.sleep(times);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void checkLearn(String deviceId, String type) {
		String to = deviceId + "@" + CommonMap.XMPPSERVERADDRESS;
		String message = "wan_phone%" + mPhoneMac + "%"
				+ mDeviceModel.getPassword() + "%check#" + type
				+ "%uart";
		XMPPUtil.getInstance(this).sendEncodeMessage(to, message, this,
				mHandler, phoneMac, mDeviceModel, "", null);
		try {
			lock.lock();
			// The thread waits up to 3 seconds for a match reply to signal checkCondition.
			boolean signaled = checkCondition.await(3L,	TimeUnit.SECONDS);
			lock.unlock();
			// The check is resent until a match arrives or isWait is cleared, by the match itself,
			// a "retry" or "timewrong" reply, or cancel.
			if(!signaled && isWait){
				checkLearn(deviceId,type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void initHongMiHeader() {

	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		// Every XMPP message event goes through the same parser as handler messages with arg1 111.
		doReceive(event.msg);
	}


}
