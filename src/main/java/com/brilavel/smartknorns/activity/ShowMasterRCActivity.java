/*
 * Shows a stored universal remote-control panel as positioned buttons, and sends or learns key
 * codes through the paired device over XMPP. Tapping a button that has a stored code emits that
 * code. Tapping one without a code, or any long press, opens the learning popup and starts a
 * worker thread that sends a learn command and then polls with check commands, waiting up to 3 s
 * on a lock condition each time. Replies reach doReceive from XMPP events, broadcasts or Mina;
 * they signal those conditions and, after a successful check, save the code to the cloud and then
 * locally.
 */
package com.brilavel.smartknorns.activity;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.base.model.menu.CustomMenu;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveRCDevice;
import com.brilavel.smartknorns.base.model.menu.items.ReplaceRCUniversal;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.ParamButton;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.dialog.DialogUtils;
import com.brilavel.smartknorns.component.dialog.model.CustomEditViewDialog;
import com.brilavel.smartknorns.component.dialog.model.DeviceNameEditDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.tsz.afinal.FinalDb;

import org.apache.mina.core.session.IoSession;

/**
 * 展示遥控器页面
 */

public class ShowMasterRCActivity  extends SuperBaseActivity implements View.OnClickListener,View.OnLongClickListener,MinaListener,MinaResponseTimeOutListener {

	/**
	 * True while a learning session is active. The worker thread resends learn or check commands
	 * only while it is set, and doReceive ignores every incoming message while it is false. It is
	 * cleared by the cancel button, retry/timewrong replies, a check result and onDestroy.
	 */
	boolean isWait=false;
	
	/**
	 * Guards operateCondition and checkCondition: the worker awaits them in startOperate and
	 * check, and doReceive signals them when the matching reply arrives.
	 */
	private Lock lock;
	private Condition operateCondition;
	private Condition checkCondition;
	private SuperProgressDialog superProgressDialog;
	/**
	 * Device looked up by the panel's mac; its password is embedded in every outgoing command
	 * string.
	 */
	private DeviceModel deviceModel;
	/**
	 * Seconds value from getCode, refreshed on every click. It is sent as the key number of learn
	 * and check commands, then stored as the button's code and sent as its cloud timestamp.
	 */
	private int code;
	/**
	 * Panel-button id of the last clicked button; the learning result is saved against it.
	 */
	private int buttonId;
	private MinaHandler minaHandler;
	private RemoteControlModel controlModel;
	/**
	 * Local id of the remote control, taken from the shortcut's super remote control; used to
	 * query panel buttons, stored codes and the shortcut row.
	 */
	private int controlId;
	private FinalDb db;
	/**
	 * Kept in a field so refresh can retry saveButtons with the same callback after a 400035
	 * failure.
	 */
	private AccountInfo.CallBack callBack;
	private IMenu iMenu;
	private DeviceShortCutVO deviceShortCutVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initCommonHeader later switches the status bar to white, once the shortcut row is found.
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);

		minaHandler = new MinaHandler(this,this);

		setContentView(R.layout.showmasterrc_pannel);
		db = FinalDb.create(this);
		// Main-thread handler that lets the worker and the receive path drive the UI. what 10 only
		// closes the popup. what 11 also shows a learn-failure alert: port 3031 picks the ir text,
		// and any other port the rf text.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages with arg1 111 carry a received string in obj and go through the same
				// parsing as the other channels.
				if (msg.arg1 == 111) {
					String message = msg.obj.toString();
					doReceive(message);
				}
				if (msg.what == 10) {
					popupWindow.dismiss();
				}
				if (msg.what == 11) {
					String msgString = getResources().getString(R.string.rc_plug_learn_fail_rf);
					if (port == 3031) {
						msgString = getResources().getString(R.string.rc_plug_learn_fail_ir);
					}
					AlertUtil.getItAlert(ShowMasterRCActivity.this,
							msgString);
					popupWindow.dismiss();
				}
			};
		};
		// Both conditions share one lock, so doReceive must hold it to signal either of them.
		lock = new ReentrantLock();
		operateCondition = lock.newCondition();
		checkCondition = lock.newCondition();

		// A non-empty deviceId extra is resolved through ShortCutManager; otherwise a serialized
		// shortcut is read from the "device" extra.
		String deviceId = getIntent().getStringExtra("deviceId");
		if(deviceId != null && !deviceId.isEmpty()){
			deviceShortCutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(deviceId);
		} else {
			deviceShortCutVO = (DeviceShortCutVO) getIntent().getSerializableExtra("device"); //super rc device
		}

		// The shortcut must be a RemoteControlDeviceShortCutVO; any other type fails this cast and
		// onCreate throws.
		controlId = ((RemoteControlDeviceShortCutVO) deviceShortCutVO).getSuperRemoteControl().getLocalDataId();
		controlModel = db.findById(controlId, RemoteControlModel.class);

		// initView needs deviceShortCutVO and controlModel set above. It may finish the activity
		// when no shortcut row exists.
		initView();

		iMenu = new CustomMenu();
		iMenu.init(this);
		initMenu(iMenu);

	}
	
	private void initView() {
		mainLayout = findViewById(R.id.mainLayout);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		popupWindowView = inflater.inflate(R.layout.wait_popwindow, null);
	
		// An alpha of 230 out of 255 leaves the page faintly visible behind the popup.
		Drawable drawable = popupWindowView.getBackground();
		drawable.setAlpha(230);
		popupWindowView.setBackgroundDrawable(drawable);
		
		TextView text1 = (TextView) popupWindowView.findViewById(R.id.text1);
		ImageView imageView = (ImageView) popupWindowView
				.findViewById(com.v2.clsdk.R.id.image);
		TextView introTextView = (TextView) popupWindowView
				.findViewById(R.id.intro_text);
		RemoteControlLearnTool remoteControlLearnTool = deviceShortCutVO.getRemoteControlLearnTool(this);
		// With no controlModel the popup keeps its layout's default texts and image.
		if (controlModel != null) {

			int text1Id = remoteControlLearnTool.getLearningIRText_1();
			int introTextViewId = remoteControlLearnTool.getLearningIRText_2();
			// Port 3035 switches to the tool's RF texts and shows the extra text2 line; any other
			// port keeps the IR texts.
			if (controlModel.getPort() == 3035) {
				text1.setText(R.string.press_any_key_learn_rf);
				text1Id = remoteControlLearnTool.getLearningRFText_1();
				introTextViewId = remoteControlLearnTool.getLearningRFText_2();

				popupWindowView.findViewById(com.v2.clsdk.R.id.text2).setVisibility(View.VISIBLE);
			}
			text1.setText(text1Id);
			introTextView.setText(introTextViewId);


			imageView.setImageResource(remoteControlLearnTool
					.getLearningPic());
		}

		waitTextView = (TextView) popupWindowView.findViewById(R.id.waitText);
		
		cancelImage=(ImageButton) popupWindowView.findViewById(R.id.cancelImage);

		learn_help = (ImageView) popupWindowView
				.findViewById(R.id.learn_help);
		//创建PopupWindow对象
		 popupWindow = new PopupWindow(popupWindowView, ScreenUtil.getAccurateScreenDpi(this)[0],ScreenUtil.getAccurateScreenDpi(this)[1]);
		 // With clipping off, the popup, sized to the screen dimensions from ScreenUtil, may
		 // extend past the screen bounds.
		 popupWindow.setAnimationStyle(R.style.popupAnimation);
		 popupWindow.setClippingEnabled(false);
			
			
		learn_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataUtil.openWeb(ShowMasterRCActivity.this, getResources().getString(R.string.config_help));
			}
		});
		waitPressLayout = (RelativeLayout) findViewById(R.id.wait_press_bg);
		// Cancel ends the session. Setting isWait to false stops the worker's retries after its
		// current wait, and quit tells the device to leave learn mode.
		cancelImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				isWait=false;
				quit();
			}
		});
		mainView = (FrameLayout) findViewById(R.id.mainview);
		// Without a shortcut row for this control the activity closes before mac, port or any
		// buttons are set.
		ShortCutModel shortCutModel = ShortcutDao.getShortCutModelByControlId(this,controlId);

		if (shortCutModel == null) {
			finish();
			return;
		}
		initCommonHeader(shortCutModel.getTitle());

		mac = controlModel.getMac();
		deviceModel = DeviceDao.getDeviceByMac(this, mac);
		// Replaces the 3031 default; every outgoing command and every expected reply prefix uses
		// this port.
		port = controlModel.getPort();
		// Each stored panel entry becomes a ParamButton at its saved x/y. Its id becomes btnId,
		// which onClick and onLongClick read.
		List<MasterRemoteControlPannelModel> masterButtons = MasterRemoteControlPannelDao
				.getMasterRemoteControlPannelByCpid(this,controlId);
		for (int i = 0; i < masterButtons.size(); i++) {
			MasterRemoteControlPannelModel model = masterButtons.get(i);
			LogUtil.logMsg(this,"-" + model.getCpid() + "-" + model.getTag()
					+ "-" + model.getTitle() + "-" + model.getX() + "-"
					+ model.getY());
			ParamButton button = ScreenUtil.createUniversalRCButtonIcon(this,
					model.getX(), model.getY(), model.getTag(), model.getIcon(),
					model.getTitle(), model.getId(), model.isAuto());
			button.setOnClickListener(this);
			button.setOnLongClickListener(this);
			mainView.addView(button);
		}
	}
	
	/**
	 * Opens MasterControlActivity to re-edit this panel, passing the control id, port and
	 * shortcut, then closes this page.
	 */
	private void editUniveral(){
		Intent intent = new Intent(this, MasterControlActivity.class);
		intent.putExtra("controlId", controlId);
		intent.putExtra("port", port);
		intent.putExtra("device",deviceShortCutVO);
		startActivity(intent);
		finish();
	}

	/**
	 * Asks for confirmation, using the current header title as the device name. On confirm the
	 * shortcut deletes itself, and DeviceRemoveCallback either closes the page or shows a toast.
	 */
	private void doDelete(){
		String deviceName = this.commonheadertitle.getText().toString();
		String title = String.format(getResources().getString(R.string.rc_plug_delete_device_title), deviceName);
		String message = getResources().getString(R.string.rc_plug_delete_device_message);

		AlertUtil.showDialog(this,title,message
				, getResources().getString(R.string.common_delete),
				getResources().getString(R.string.common_cancel),
				(dialog, which) -> {

					deviceShortCutVO.delete(this,new DeviceRemoveCallback(this, dialog));
				},
				(dialog, which) -> {
					if (dialog != null) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Menu options in order: rename, replace the panel, remove the device.
	 */
	private void initMenu(IMenu iMenu) {
		iMenu.addOption(new ModifyName(
				()->{modifyName();}
		));

		iMenu.addOption(new ReplaceRCUniversal(
				()->{editUniveral();}
		));

		iMenu.addOption(new RemoveRCDevice(
				()->{doDelete();}
		));
	}
	
	@Override
	public void doReceive(Intent intent) {
		String msg = intent.getStringExtra("msgBody");
		doReceive(msg);
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent connEvent) {
		String msg = connEvent.msg;
		doReceive(msg);
	}

	/**
	 * Splits on '%' and acts on field 3 only when there are at least four fields and a learning
	 * session is active. Example: "a%b%c%operate#3031#learn#tv%uart" gives strArr[3]
	 * "operate#3031#learn#tv", which wakes startOperate when port is 3031.
	 */
	public void doReceive(String msg) {
		String[] strArr = msg.split("%");
		if (strArr.length >= 4) {
			if(isWait){
				// "retry" and "timewrong" replies end the session with a toast; the UI work is
				// posted to the UI thread because replies may arrive on another thread.
				if ("retry".equals(strArr[3])) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							isWait=false;
							ToastUtils.showToast(ShowMasterRCActivity.this, getResources().getString(R.string.device_has_been_reset_248));
						}
					});
					return;
				}
				if ("timewrong".equals(strArr[3])) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							isWait=false;
							ToastUtils.showToast(ShowMasterRCActivity.this, getResources().getString(R.string.wrong_time));
						}
					});
				}
				// An acknowledgement of this port's learn command wakes the 3 s wait in
				// startOperate.
				if (strArr[3].startsWith("operate#" + port + "#learn#")) {
					lock.lock();
					operateCondition.signalAll();
					lock.unlock();
				}
				// Only a check reply containing "ok" or "fail" wakes check; any other check reply
				// leaves check to time out and resend.
				if (strArr[3].startsWith("check#" + port + "#learn#")) {
					if (strArr[3].contains("ok") || strArr[3].contains("fail")) {
						lock.lock();
						checkCondition.signalAll();
						lock.unlock();
						// The result is field 5 of six '#'-separated fields:
						// check#3031#learn#tv#5#ok gives "ok". Replies with any other field count
						// are ignored.
						String[] arr = strArr[3].split("#");
						if (arr.length != 6) {
							return;
						}
						String success = arr[5];
						// Clearing isWait here stops any further check or learn retries.
						isWait = false;
						// Only the exact word "failed" counts as failure; any other sixth field is
						// treated as a learned code.
						if ("failed".equals(success)) {
							handler.sendEmptyMessage(11);
							return;
						}
						// Builds the one-button cloud payload: the clicked button's id, code as
						// its timestamp, and its title, panel id and icon. Its x/y are converted
						// through DataUtil's position list.
						final MasterRemoteControlPannelModel pannelModel = MasterRemoteControlPannelDao.findById(this, buttonId);

						RemoteControlButtonDTO remoteControlButtonDTO = new RemoteControlButtonDTO();
						remoteControlButtonDTO.setRcbuttonid(buttonId);
						remoteControlButtonDTO.setRcbuttontimestamp("" + code);
						remoteControlButtonDTO.setRcbuttonname(pannelModel.getTitle());
						remoteControlButtonDTO.setRcbuttonuname(pannelModel.getId() + "");

						List<Map<String, Integer>> positionList = DataUtil.getPositionList(this);
						Map<String, Integer> positionXY = DataUtil.getPosition(positionList, pannelModel.getX(), pannelModel.getY());
						if (pannelModel != null) {
							remoteControlButtonDTO.setIcontype(pannelModel.getIcon());
							remoteControlButtonDTO.setX(positionXY.get("x"));
							remoteControlButtonDTO.setY(positionXY.get("y"));
						}
						remoteControlButtonDTO.setRcid(controlId);

						RemoteControlButtonDTO[] panels = {remoteControlButtonDTO};

						// On cloud success, stored codes for this button are removed from the
						// device and from the database before the new code is saved. If a stored
						// code already equals code, the method returns at that entry without
						// saving.
						callBack = new AccountInfo.CallBack() {
							@Override
							public void onBackSuccess(Object o) {

								FinalDb db = ShowMasterRCActivity.this.db;
								int remoteControlId = controlId;
								int buttonId = ShowMasterRCActivity.this.buttonId;
								List<RemoteControlCodeModel> codes = db.findAllByWhere(RemoteControlCodeModel.class,
										"remoteControlId=" + remoteControlId + " and buttonId=" + buttonId);
								for (RemoteControlCodeModel code2 : codes) {
									if (code2.getCodeNo() == code) {
										return;
									}
									ShowMasterRCActivity.this.emitDelete(code2.getCodeNo());
									ShowMasterRCActivity.this.db.delete(code2);
								}

								RemoteControlCodeModel code3 = new RemoteControlCodeModel();
								code3.setButtonId(ShowMasterRCActivity.this.buttonId);
								code3.setButtonEName(pannelModel.getId() + "");
								code3.setButtonName(pannelModel.getTitle());
								code3.setCodeNo(code);
								code3.setRemoteControlId(controlId);
								ShowMasterRCActivity.this.db.save(code3);
								// what 10 closes the learning popup.
								handler.sendEmptyMessage(10);
							}

							@Override
							public void onBackFail(String code) {
								if(code.equals("400035")){ //timestamp not the same as the cloud
									// refresh reloads cloud data and then retries the same save;
									// other failures close the popup and show a timeout toast.
									refresh(panels);
								} else {
									handler.sendEmptyMessage(10);
									ToastUtils.showToast(ShowMasterRCActivity.this, getResources().getString(R.string.common_timeout));
								}
							}
						};
						// The cloud save comes first; the local code row is written only in
						// onBackSuccess.
						AccountInfo.getInstance().saveButtons(this,panels,callBack);

					}
				}
			}
		}

	}

	/**
	 * Every successful listener outcome, including onGetNone, retries saveButtons with the stored
	 * callback; only onGetFailed gives up with a timeout toast.
	 */
	private void refresh(RemoteControlButtonDTO[] panels) {
		AccountInfo.getInstance().getDeviceAndRoomAllFromCloud(this,new AccountInfo.OnGetDeviceAllListener() {
			@Override
			public void onGetShortcutDevices(DeviceInfoDTO[] devices, RoomDTO[] rooms) {
				AccountInfo.getInstance().saveButtons(ShowMasterRCActivity.this,panels,callBack);
			}

			@Override
			public void onGetRemoteControls(RemoteControlDTO[] remoteControls) {
				AccountInfo.getInstance().saveButtons(ShowMasterRCActivity.this,panels,callBack);
			}

			@Override
			public void onGetAllDevice(DeviceInfoDTO[] devices, RoomDTO[] rooms, RemoteControlDTO[] remoteControls) {
				AccountInfo.getInstance().saveButtons(ShowMasterRCActivity.this,panels,callBack);
			}

			@Override
			public void onGetNone() {
				AccountInfo.getInstance().saveButtons(ShowMasterRCActivity.this,panels,callBack);
			}

			@Override
			public void onGetFailed() {
				ToastUtils.showToast(ShowMasterRCActivity.this, getResources().getString(R.string.common_timeout));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tap stamps a fresh code and the tapped button id, even when an existing code is
		// then emitted.
		ParamButton param=(ParamButton) v;
		buttonId = param.getBtnId();
		code = getCode();
		// A 50 ms vibration happens only when the boolean "x" in the preferences file "x" is true.
		SharedPreferences preferences=getSharedPreferences("x", 0);
		boolean shock=preferences.getBoolean("x", false);
		if (shock) {
			   Vibrator vibrator=(Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		       vibrator.vibrate(50);
			  }

		List<RemoteControlCodeModel> codes = db
				.findAllByWhere(RemoteControlCodeModel.class,
						"remoteControlId=" + controlId + " and buttonId=" + buttonId);
		// No stored code means learning starts; otherwise the first stored code is emitted.
		if (codes == null || codes.size() == 0) {
			popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
			isWait = true;
			new sendMessageThread().start();
		} else {
			emitCode(codes.get(0).getCodeNo());
		}
	}

	/**
	 * Runs the blocking learn/check loop off the UI thread, because it waits on conditions and
	 * sleeps.
	 */
	class sendMessageThread extends Thread {
		@Override
		public void run() {
			startOperate(mac);
		}
	}

	/**
	 * Tells the device to leave learn mode for this port.
	 */
	public void quit() {
		// The phone's own MAC, with colons replaced by dashes and lower-cased, identifies the
		// sender; for example AA:BB becomes aa-bb.
		String sn = NetUtil.getMacAddress(this).replaceAll(":", "-")
				.toLowerCase(Locale.ENGLISH);
		String from = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		// Command format shared by every sender here: wan_phone%sn%device password%command%uart,
		// with the fields inside the command joined by '#'.
		String xmppString = "wan_phone%" + sn + "%" + deviceModel.getPassword()
				+ "%operate#" + port + "#quit" + "%uart";
		XMPPUtil.getInstance(this).sendEncodeMessage(from, xmppString,
				this, new Handler(), sn, deviceModel,
				"", minaHandler);
	}

	/**
	 * Asks the device to send the stored code codeIn for this control's dname.
	 */
	private void emitCode(int codeIn) {
		String sn = NetUtil.getMacAddress(this).replaceAll(":", "-")
				.toLowerCase(Locale.ENGLISH);
		String from = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		String xmppString = "wan_phone%" + sn + "%" + deviceModel.getPassword()
				+ "%operate#" + port + "#emit#" + controlModel.getDname() + "#"
				+ codeIn + "%uart";
		XMPPUtil.getInstance(this).sendEncodeMessage(from, xmppString,
				this, new Handler(), sn, deviceModel,
				"", minaHandler);
	}

	/**
	 * Asks the device to drop a stored code; called for each superseded code after a new one is
	 * saved to the cloud.
	 */
	private void emitDelete(int code) {
		String sn = NetUtil.getMacAddress(this).replaceAll(":", "-").toLowerCase();
		String from = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		String xmppString = "wan_phone%" + sn + "%" + deviceModel.getPassword()
				+ "%operate#" + port + "#deletekey#" + controlModel.getDname()
				+ "#" + code + "%uart";
		XMPPUtil.getInstance(this).sendEncodeMessage(from, xmppString,
				this, null, sn, deviceModel, "",
				minaHandler);
	}

	/**
	 * Always relearns, even when a code is stored. Returning true consumes the press, so onClick
	 * does not also run.
	 */
	@Override
	public boolean onLongClick(View v) {

		ParamButton param=(ParamButton) v;
		buttonId = param.getBtnId();
		code = getCode();
		SharedPreferences preferences=getSharedPreferences("x", 0);
		boolean shock=preferences.getBoolean("x", false);
		if (shock) {
			Vibrator vibrator=(Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
		}
		popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
		isWait = true;
		new sendMessageThread().start();
		return true;
	}

	/**
	 * Sends the learn command, then blocks up to 3 s for doReceive's acknowledgement. On a timeout
	 * with isWait still set, it resends by calling itself. After an acknowledgement it waits 3 s
	 * more and hands over to check. A session cancelled during a wait ends without further sends.
	 */
	public void startOperate(String mac) {
		String sn = NetUtil.getMacAddress(this).replaceAll(":", "-").toLowerCase(Locale.ENGLISH);
		String from = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		String xmppString = "wan_phone%" + sn + "%" + deviceModel.getPassword()	+ "%operate#" + port + "#learn#" + controlModel.getDname() + "#" + code + "%uart";
		XMPPUtil.getInstance(this).sendEncodeMessage(from, xmppString, this, handler, sn, deviceModel, "", minaHandler);
		try {
			lock.lock();
			// await returns false on timeout and true when signalled.
			boolean unTimeOut = operateCondition.await(3, TimeUnit.SECONDS);
			lock.unlock();
			if (unTimeOut == false) {
				if (isWait) {
					startOperate(mac);
				}
			} else {
				try {
					Thread.sleep(3000);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				check(mac);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls for the learn result every 3 s while isWait holds; once doReceive signals a result, it
	 * returns without resending.
	 */
	public void check(String mac) {
		String sn = NetUtil.getMacAddress(this).replaceAll(":", "-")
				.toLowerCase(Locale.ENGLISH);
		String from = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		String xmppString = "wan_phone%" + sn + "%" + deviceModel.getPassword()
				+ "%check#" + port + "#learn#" + controlModel.getDname() + "#"
				+ code + "%uart";
		XMPPUtil.getInstance(this).sendEncodeMessage(from, xmppString,
				this, handler, sn, deviceModel, "",
				minaHandler);
		try {
			lock.lock();
			boolean unTimeOut = checkCondition.await(3, TimeUnit.SECONDS);
			lock.unlock();
			if (unTimeOut == false) {
				if (isWait) {
					check(mac);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Current Unix time in whole seconds, cast to int; for example, 1,234,567 ms gives 1234. Two
	 * clicks in the same second get the same code.
	 */
	private int getCode() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	@Override
	protected void onDestroy() {
		// Clears isWait so a running worker stops after its current wait. Any popup still showing
		// is dismissed so its window is not left attached to a destroyed activity.
		isWait = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
		
	}

	@Override
	public void receiveMsg(Object message) {
		String msg=message.toString();
		doReceive(msg);
	}

	/**
	 * Mina timeouts are ignored; the learn loop relies on its own 3 s waits.
	 */
	@Override
	public void doWhenTimeOut(IoSession session) {

	}

	/**
	 * Prefills the dialog with the header title. Saving shows a loading dialog bounded by
	 * CommonMap.TIMEOUT_COMMON, and the header is updated only after the shortcut confirms the new
	 * name.
	 */
	protected void modifyName() {
		CustomEditViewDialog customEditViewDialog=new DeviceNameEditDialog();
		customEditViewDialog.setTitle(getResources().getString(R.string.modify_device_name));
		customEditViewDialog.setEditText(this.commonheadertitle.getText().toString());
		DialogUtils.showEditTextDialog(this,customEditViewDialog, new DialogUtils.EditTextDialogCallback() {

			@Override
			public void onSave(Dialog dialog,String newDeviceName) {

				superProgressDialog= ShowDialogUtil.showLoadingDialog(ShowMasterRCActivity.this, CommonMap.TIMEOUT_COMMON);
				dialog.dismiss();
				deviceShortCutVO.modifyDeviceName(ShowMasterRCActivity.this,newDeviceName,new DeviceShortCutVO.SaveDeviceCallback(){
					@Override
					public void onSaved(String id) {
						ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
						commonheadertitle.setText(newDeviceName);
					}

					@Override
					public void onSaveFailed(String failCode) {
						ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
						// Same code split as DeviceRemoveCallback: 400035 gives the timestamp
						// message, and anything else the timeout one.
						if(failCode.equals("400035")){
							ToastUtils.showToast(ShowMasterRCActivity.this,getResources().getString(R.string.error_timestamp_not_same));
						} else {
							ToastUtils.showToast(ShowMasterRCActivity.this,getResources().getString(R.string.common_timeout));
						}
					}
				});
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onInput(String inputString, TextView deviceNameErrorTipView, TextView deviceNameTextWatcherMsgTextView) {
				// Empty input clears the error tip.
				if(inputString.isEmpty()){
					deviceNameErrorTipView.setText("");
				}
			}
		});
	}

	@Override
	public void initHongMiHeader() {

	}
	
	/**
	 * Restyles the shared header and status bar black on white. Back calls finish, and the menu
	 * button shows iMenu; onCreate assigns iMenu right after initView, before any click can be
	 * handled.
	 */
	@Override
	public void initCommonHeader(String title) {
		super.initCommonHeader(title);
		commonheadertitle.setTextColor(Color.BLACK);
		commonheaderrightbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
		commonheaderleftbtn.setBackgroundResource(R.drawable.ic_back_black_selector);
		commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
		commen_top_bar.setBackgroundColor(Color.WHITE);
		StatusBarUtil.setColor(this, Color.WHITE, 77);
		commonheaderleftbtn.setOnClickListener(view->{
			finish();
		});
		commonheaderrightbtn.setOnClickListener(view->{
			iMenu.show(commonheaderrightbtn);
		});
		
	}
	
	
	/**
	 * Learning popup; shown while isWait is set, and dismissed by cancel, handler messages 10 and
	 * 11, retry/timewrong replies and onDestroy.
	 */
	private PopupWindow popupWindow;
	RelativeLayout waitPressLayout;
	private View popupWindowView;
	TextView waitTextView;
	ImageButton cancelImage;
	private ImageView learn_help;
	private FrameLayout mainView;
	View mainLayout;
	/**
	 * Device mac from controlModel; also the local part of every sender address,
	 * mac@XMPPSERVERADDRESS.
	 */
	String mac = "";
	/**
	 * Default until initView copies the control's port; it also picks the ir or rf text in the
	 * failure alert.
	 */
	private int port = 3031;
	/**
	 * Main-thread handler created in onCreate; it is also passed to XMPPUtil for learn and check
	 * sends.
	 */
	private Handler handler;
}
