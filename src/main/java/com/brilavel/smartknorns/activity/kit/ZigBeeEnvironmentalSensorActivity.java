/*
 * Shows the current temperature and humidity of one ZigBee environmental sensor node and keeps
 * them up to date. initData reads the cached status and the parent device, and initView renders
 * the values and wires the graph links and header buttons. Replies from the device arrive through
 * receiveMsg or the XMPP event and pass through doBack. They reach the handler as message 2, are
 * parsed into nowTemp and nowHum, and message 1 then redraws the text views. Version 19 devices
 * are polled every five seconds while resumed, and version 9 devices get a single check right
 * after creation.
 */
package com.brilavel.smartknorns.activity.kit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.kitpro.HumidityGraphActivity;
import com.brilavel.smartknorns.activity.kitpro.TemperatureGraphActivity;
import com.brilavel.smartknorns.activity.kitpro.ZigBeeDeviceRootActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveZigBeeDevice;
import com.brilavel.smartknorns.base.model.menu.items.TempUnitSwift;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.status.EnvSensorStatus;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

public class ZigBeeEnvironmentalSensorActivity extends ZigBeeDeviceRootActivity
        implements Handler.Callback,
        MinaListener, MinaResponseTimeOutListener {
	private TextView now_temp;
	private TextView now_hum;

	private DeviceModel dm;
	private String mac;
	private String pwd;

	/**
	 * Set true in onResume and false in onPause; refreshDataTask checks it, so polling stops on
	 * its own after pause.
	 */
	private boolean isActivityOn ;

	private LinearLayout fox_temp_more;
	private LinearLayout fox_hum_more;

	@InjectView(R.id.layout_zigbee_offline)
	RelativeLayout layout_zigbee_offline;

	/**
	 * Latest readings as display text, shared with the graph screens through bundles; null until a
	 * status or reply arrives, "--" when the node is offline.
	 */
	private String nowTemp;
	private String nowHum;



	private MinaService minaService;
	private MinaHandler minaHandler;
	/**
	 * Created only for version 9 devices and cancelled in onDestroy.
	 */
	private Timer checkValTimer;

	@OnClick(R.id.layout_zigbee_offline)
	public void clickOffline(){
		DataUtil.openWeb(this, "file:///android_asset/html/deviceoffline.html");
	}

	@Override
	protected void getCheckZigBeeStatusResponse(DeviceNodeBean data) {

	}

	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	public void doWhenTimeOut(IoSession arg1) {

	}


	@Override
	protected void hideXMPPDisconnectDialog() {
	}

	@Override
	public void initHongMiHeader() {

	}

	@Override
	protected void showXMPPDisconnectDialog() {

	}

	@Override
	protected void hasNewVersion(boolean hasNewVersion) {
	}


	/**
	 * Must run after initData, because it reads nowTemp, nowHum, mac, pwd and dm.
	 */
	private void initView(){

		now_temp = (TextView)findViewById(R.id.now_temp);
		now_hum = (TextView)findViewById(R.id.now_hum);
		// A missing node model or an "offline" state overrides any cached reading with "--".
		if (mDeviceNodeModel == null || mDeviceNodeModel.getState().equals("offline")) {
			nowHum = "--";
			nowTemp = "--";
		}
		// A null temperature still shows the unit, e.g. "--" followed by the current unit suffix.
		now_temp.setText(nowTemp != null ? DataUtil.shiftTemperature(this, nowTemp) + DataUtil.shiftTemperatureUnit(this) : "--"+DataUtil.shiftTemperatureUnit(this));
		now_hum.setText(nowHum != null ? nowHum + "%" : "--%");

		fox_temp_more = (LinearLayout)findViewById(R.id.fox_temp_more);
		fox_temp_more.setOnClickListener( view ->{
			Bundle bundle = new Bundle();
			bundle.putString("mac", mac);
			bundle.putString("pwd", pwd);
			bundle.putString("nowTemp", nowTemp);
			bundle.putString("longAddress", mLongAddress);
			// isDirect is true only when a stored device exists and its flag equals 1.
			bundle.putBoolean("isDirect", dm!=null && dm.getIsDirect()==1);
			Intent intent = new Intent();
			intent.setClass(this, TemperatureGraphActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		});

		fox_hum_more = (LinearLayout)findViewById(R.id.fox_hum_more);
		fox_hum_more.setOnClickListener( view ->{
			Bundle bundle = new Bundle();
			bundle.putString("mac", mac);
			bundle.putString("pwd", pwd);
			bundle.putString("nowHum", nowHum);
			bundle.putString("longAddress", mLongAddress);
			bundle.putBoolean("isDirect", dm!=null && dm.getIsDirect()==1);
			Intent intent = new Intent();
			intent.setClass(this, HumidityGraphActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		});

		// Sets result 3 before finishing, the same as the hardware back key.
		commonheaderleftbtn.setOnClickListener( view ->{
			doFinish();
			finish();
		});


		commonheaderrightbtn.setOnClickListener( view ->{
            iMenu.show(commonheaderrightbtn);
		});

	}

	/**
	 * Builds a separate MinaService carrying the user, phone and node long address; its replies
	 * reach handleMessage through handler.
	 */
	private void setTempNodeMain(){
		/**
		 * 发送申请成为主控的命令
		 */
		MinaService minaService = new MinaService(this, handler,dm,userid,phoneMac,mLongAddress);
		minaService.requestMina(MinaService.CMD_SET_NODE_MAIN);
	}



	/**
	 * Toggles the unit stored under "kit_nodes"/"temperature_standard" and converts the shown text
	 * to match. An empty or "c" value becomes "f" with cToF; "f" becomes "c" with fToC; any other
	 * value changes nothing.
	 */
	private void doConversion(){
		String tempUnit = LocalInfoUtil.getValueFromSP(this, "kit_nodes", "temperature_standard");
		if(tempUnit==null || "".equals(tempUnit)){
			LocalInfoUtil.saveValue(this, "kit_nodes", "temperature_standard", "f");
			now_temp.setText(DataUtil.cToF(now_temp.getText().toString()));
		}else{
			if("f".equals(tempUnit)){
				LocalInfoUtil.saveValue(this, "kit_nodes", "temperature_standard", "c");
				now_temp.setText(DataUtil.fToC(now_temp.getText().toString()));
			}else if("c".equals(tempUnit)){
				LocalInfoUtil.saveValue(this, "kit_nodes", "temperature_standard", "f");
				now_temp.setText(DataUtil.cToF(now_temp.getText().toString()));
			}

		}
	}

	private void initData(){
		// The casts throw ClassCastException if the shortcut or its status is of another type.
		mac = ((ZigBeeDeviceShortCutVO)shortCutVO).getSuperDeviceMac();

		EnvSensorStatus deviceStatus = (EnvSensorStatus)shortCutVO.getDeviceStatus().getRecordStatus();
		if(deviceStatus!=null){
			nowHum = deviceStatus.getHum();
			nowTemp = deviceStatus.getTemp();
		}
		dm = DeviceDao.getDeviceByMac(this, mac);
		// With no stored device, pwd is empty and the later commands carry an empty password.
		pwd = dm!=null ? dm.getPassword() : "";
	}

	private Handler handler;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.fox_humiture);

		StatusBarUtil.setColor(this,getResources().getColor(R.color.bamboo_green),77);

		// Runs after setContentView so layout_zigbee_offline is bound before the offline dialogs
		// use it.
		ButterKnife.inject(this);

		// Created on the main thread, so messages posted from the timer or worker threads run
		// handleMessage on the UI thread.
		handler = new Handler(this);
		minaHandler = new MinaHandler(this,this);

		initCommonHeader(-1);

		initData();
		initView();

		// For version 9 the timer thread only posts message 323 after 1 ms; the handler sends the
		// check command.
		if(dm!=null && dm.getVersion()==9) {
			checkValTimer = new Timer();
			TimerTask checkValTask = new TimerTask() {
				@Override
				public void run() {
					Message message = Message.obtain();
					message.what = 323;
					handler.sendMessage(message);
				}
			};
			checkValTimer.schedule(checkValTask,1);
		}

	}

	@Override
	protected void initMenu(IMenu menu) {
		// Each entry runs its action when chosen; the unit entry toggles through doConversion.
		menu.addOption(new ModifyName(()-> modifyNodeName()));

		menu.addOption(new TempUnitSwift(()-> doConversion()));

		menu.addOption(new DeviceInfo(()-> showZigBeeDeviceInfo()));

		menu.addOption(new RemoveZigBeeDevice(() -> deleteDevice()));

	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityOn = true;
		// A fresh service each resume, bound to the current node model.
		minaService = new MinaService(this, handler, dm, mDeviceNodeModel);
		// the sensor's values follow while the screen shows (the task stops itself once paused)
		handler.removeCallbacks(refreshDataTask);
		handler.post(refreshDataTask);
	}


	@Override
	protected void onPause() {
		super.onPause();
		isGetVersionOk=false;
		isActivityOn = false;
	}

	/**
	 * Reschedules itself every 5000 ms only while all conditions hold; once any fails the chain
	 * ends until onResume posts it again.
	 */
	private Runnable refreshDataTask = new Runnable() {

		@Override
		public void run() {
			if(isActivityOn && minaService!=null && dm!=null && dm.getVersion() == 19){
				minaService.requestMina(MinaService.CMD_CHECK_TEMP_HUM);
				handler.postDelayed(refreshDataTask, 5000);
			}
		}
	};

	//============================event bus===========================================
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event){
		// Event messages go through the same filter as Mina replies.
		doBack(""+event.msg);
	}

	@Override
	public boolean handleMessage(Message msg) {

		try {
			// A null obj yields the text "null", which matches none of the string checks.
			String thread_back = msg.obj+"";
			LogUtil.logMsg(this,"+===========FOXHumBack======="+thread_back);
			// The fourth %-segment must start with "check#tp_zigbee#"; its #-fields 2 and 3 are
			// temperature and humidity. Example: "check#tp_zigbee#23.46#55" gives "23.5" and "55";
			// the comma replace handles locales whose decimal separator is a comma.
			if(msg.what == 2 || thread_back.endsWith("%zigbeeack")){
				String value = thread_back.split("%")[3];
				if(value.startsWith("check#tp_zigbee#")){
					String[] vals = value.split("#");
					float temp = Float.parseFloat(vals[2]);
					float hum = Float.parseFloat(vals[3]);
					DecimalFormat df = new DecimalFormat("######0.#");
					nowTemp = df.format(temp).replace(",", ".");
					nowHum = df.format(hum).replace(",", ".");

					Message message = Message.obtain();
					// The redraw goes through message 1 so that every path updates the views the
					// same way.
					message.what = 1;
					handler.sendMessage(message);
				}

			}else if(msg.what == 1){
				now_temp.setText(DataUtil.shiftTemperature(this, nowTemp)+DataUtil.shiftTemperatureUnit(this));
				now_hum.setText(nowHum+"%");
			}else if(msg.what == 102){
				// Fields are taken from the %-segments: the device mac is the part before '#' in
				// the second, and the node long address is the fourth. The matching node is marked
				// primary, the others are cleared, and each one is saved.
				String group = msg.obj.toString().split("%")[1];
				String nodeMac = group.split("#")[0];
				String nodeLongAdress = msg.obj.toString().split("%")[3];
				List<DeviceNodeModel> nodes = DeviceNodeDao.findDeviceNodesByMacAndNodeType(this, nodeMac, "");
				if(nodes!=null && !nodes.isEmpty()){
					for(DeviceNodeModel each : nodes){
						if(each.getNodeLongAdress().equals(nodeLongAdress)){
							each.setPrimary(true);
						}else{
							each.setPrimary(false);
						}
						DeviceNodeDao.updateDeviceNode(this, each);
					}
				}
			}else if(msg.what == 147){
				// payload holds "temp,hum" in the third segment
				nowTemp = thread_back.split("%")[2].split(",")[0];
				nowHum = thread_back.split("%")[2].split(",")[1];

				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}else if(msg.what == 323){//初始化环境传感器主控
				thread_back = "wan_phone%" + phoneMac + "%"
						+ pwd + "%"
						+ "check#tp_zigbee#"+mDeviceNodeModel.getNodeShortAdress()+"%zigbee";
				String tomac = mac + "@" + CommonMap.XMPPSERVERADDRESS;
				new Smart2Thread(thread_back, tomac, this, phoneMac, handler,
						dm, "",minaHandler).start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false lets Handler.handleMessage run as well, and the plain Handler here does
		// nothing with it.
		return false;
	}

	@Override
	public void receiveMsg(Object o) {
		doBack(""+o);
	}

	/**
	 * Only replies ending in "%zigbeeack" are forwarded as message 2; all others are ignored.
	 */
	private void doBack(String backMsgStr){
		if(backMsgStr.endsWith("%zigbeeack")){
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = backMsgStr;
			handler.sendMessage(msg);
		}
	}

	private void doFinish(){
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// Result code 3 with empty extras tells the caller this screen closed.
		this.setResult(3, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Finishes on ACTION_DOWN, yet still passes the key to super.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					doFinish();
					finish();
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void hideOfflineDialog() {
		layout_zigbee_offline.setVisibility(View.GONE);
	}

	@Override
	protected void showOfflineDialog() {
		layout_zigbee_offline.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(checkValTimer!=null){
			// Cancelling keeps a pending one-shot task from posting to the handler after destroy.
			checkValTimer.cancel();
		}
	}
}
