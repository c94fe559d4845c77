/*
 * Shows the event history of one door sensor node and its push-notification settings. onCreate
 * builds a RemoteControlModel from the gateway MAC and the node's long address, then initData
 * sends the first encoded query through the MINA handler. Replies arrive in receiveMsg, which
 * posts parsed results to the main-thread Handler that fills the AutoListView's shared list.
 * onResume separately asks for the push state and the push time window, and the loading dialog
 * closes only after both answers arrive. The push-time row opens SceneLinkageSetActivity once the
 * time window is known, and the header menu offers rename, info and removal.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.ZigBeeDeviceRootActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.adapter.McListViewAdapter;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveZigBeeDevice;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.AutoListView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.mina.core.session.IoSession;

/**
 * Server replies come in through receiveMsg as a MinaListener, and the AutoListView callbacks
 * drive refresh and load-more.
 */
public class McHistoryActivity extends ZigBeeDeviceRootActivity implements View.OnClickListener,AutoListView.OnRefreshListener, AutoListView.OnLoadListener, MinaListener, MinaResponseTimeOutListener{
		
		/**
		 * Handler what code for a delete-node reply; handleMessage checks it before the push-time
		 * code 23 and the list codes 0 and 1.
		 */
		private final static int MSG_DELETE_NODE = 5644;
		/**
		 * Rows backing the adapter; the handler replaces them on refresh (what 0) and appends to
		 * them on load-more (what 1).
		 */
		private List<String> list = new ArrayList<String>();
		private AutoListView lstv;
		private McListViewAdapter adapter;
		private View updatename1;
		private TextView body_timer;
		private RelativeLayout body_timer_layout;
		private String pushState;
		/**
		 * Set when a push_ack reply arrives and reset in onResume; together with isGetPushTimeOK
		 * it decides when the loading dialog is dismissed.
		 */
		private boolean isOK = false;
		//开启和关闭门磁重复推送开关
		private SwitchButton body_push_en;
		private RemoteControlModel remoteControlModel;
		private SuperProgressDialog myDialog;
		private DeviceModel deviceModel;
		private Drawable br_icon;
		private TextView scene_control_menu_delete,scene_control_menu_position;
		private SuperProgressDialog pDialog;
		//门磁推送时间
		private String openTime;
		//门磁关闭时间
		private String closeTime;
		//重复
		private String repeat;

		/**
		 * Compared with the third '#' field of a delete reply to confirm that the removed node is
		 * this one.
		 */
		private String nodeShortAddress;
		/**
		 * True once a check_push_timer_resp reply has filled openTime, closeTime and repeat; until
		 * then the push-time row shows a toast instead of opening the setting screen.
		 */
		private boolean isGetPushTimeOK=false;
		private MinaHandler minaHandler;
		@InjectView(R.id.layout_zigbee_offline)
		RelativeLayout layout_zigbee_offline;
		/**
		 * Tapping the offline banner opens an HTML help page bundled in the app's assets.
		 */
		@OnClick(R.id.layout_zigbee_offline)
		public void clickOffline(){
			DataUtil.openWeb(this,"file:///android_asset/html/deviceoffline.html");
		}

		@Override
		protected void onCreate (Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mc_listview);
			// Injection must run before showOfflineDialog or hideOfflineDialog touches
			// layout_zigbee_offline.
			ButterKnife.inject(this);
			// Created before initData, which sends its query through this handler.
			minaHandler=new MinaHandler(this,this);
			initCommonHeader(-1);
			commonheaderleftbtn.setOnClickListener((v)->finish());
			commonheaderrightbtn.setOnClickListener((v)->iMenu.show(commonheaderrightbtn));
			body_timer = (TextView)findViewById(R.id.text_push_time);
			body_push_en = (SwitchButton)findViewById(R.id.switch_push);
			body_timer_layout = (RelativeLayout)findViewById(R.id.layout_push_time_setting);
			body_timer_layout.setOnClickListener(this);
			remoteControlModel = new RemoteControlModel();
			remoteControlModel.setMac( mDeviceMac );
			// mac holds the gateway MAC and history holds the node's long address; both go into
			// every query string built below.
			remoteControlModel.setHistory(mLongAddress);
			nodeShortAddress = mDeviceNodeModel.getNodeShortAdress();
			// Looked up by gateway MAC; its password is embedded in every request, so initData,
			// onLoad and onResume all need this row to exist.
			deviceModel = DeviceDao.getDeviceByMac(this, remoteControlModel.getMac());
			if(mDeviceNodeModel !=null){
				remoteControlModel.setModel(mDeviceNodeModel.getNodeModel());
			}
			lstv = (AutoListView)this.findViewById(R.id.lstv);
			adapter = new McListViewAdapter(this, list);
			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			// Sends the first page request, with offset 0.
			initData();
		}
		
		@Override
		protected void initMenu(IMenu iMenu) {
			// Each option wraps a callback; the right header button shows this menu.
			iMenu.addOption(new ModifyName(()->modifyNodeName()));
			iMenu.addOption(new DeviceInfo(()->showZigBeeDeviceInfo()));
			iMenu.addOption(new RemoveZigBeeDevice(()->deleteDevice()));
		}
		
		@Override
		public void initHongMiHeader() {}

		/**
		 * 关闭超时时间对话框
		 */
		private void closeSuperProgressDialog(){
			if(pDialog!=null&&pDialog.isShowing()){
				pDialog.dismiss();
			}
		}

		/**
		 * 初始化数据
		 */
		private void initData(){
			// Request format is
			// wan_phone%<mac>#<longAddress>%<password>%get_mc_data#<offset>%mc_requst, with offset
			// 0 for the first page; it is encoded and prefixed with "queryMc:" before sending.
			String message = "wan_phone" + "%"
							   + remoteControlModel.getMac() + "#"
							   + remoteControlModel.getHistory() + "%"
							   + deviceModel.getPassword() + "%get_mc_data#"
							   + "0" + "%mc_requst";
			// On timeout the dialog only shows a toast; receiveMsg closes it normally, and only
			// after both push replies have arrived, not after the history reply.
			myDialog = ShowDialogUtil.showSuperProgressDiaglog(this,getResources().getString(R.string.common_tips),getResources().getString(R.string.common_loading),5000,new SuperProgressDialog.OnTimeOutListener() {
				@Override
				public void onTimeOut(SuperProgressDialog perDialog) {
					Toast.makeText(McHistoryActivity.this, getResources().getString(R.string.common_timeout), 1).show();
				}
			});
			try {
				LogUtil.logMsg(this,"mc== initData message = "+message);
				// A failed send is only printed, so the dialog then ends through its 5000 ms
				// timeout.
				MinaUtil.sendMsg(minaHandler,"queryMc"+":"+EncryptUtil.minaEncode(message));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 用线程模拟加载数据
		 *
		 */
		private void loadData(final int what) {
			new Thread(new Runnable() {
			
				@Override
				public void run() {
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = getData();
					handler.sendMessage(msg);
				}
			}).start();
		}

		 /**
		  * Created with the activity on the main thread, so every branch can touch views. Branches
		  * are checked in order: delete reply, push-time label (23), then any List payload.
		  */
		 private Handler handler = new Handler(){                      
		        public void handleMessage(Message msg){
		        	if (msg.what==MSG_DELETE_NODE){
			        	/**
						 * 关闭设备配置对话框
						 */
			        	closeSuperProgressDialog();
			        	String msgstring=(String)msg.obj;
			        	// Example: the reply a%b%c%x#y#S#L passes both length checks and gives
			        	// status [x, y, S, L]; S must equal nodeShortAddress and L the long
			        	// address. A shorter reply only closes the dialog and shows no toast.
			        	if (msgstring.split("%").length>3){
			        		String[]status=msgstring.split("%")[3].split("#");
			        		if (status.length>3){
			        			if (nodeShortAddress.equals(status[2])&& mLongAddress.equals(status[3])){
			        				//删除成功
									Toast.makeText(McHistoryActivity.this,getResources().getString(R.string.deleted_successfully_1242),Toast.LENGTH_SHORT).show();
									// The shortcut and the node row are removed locally first.
									// Then the remove-node request tells the server, and the screen closes.
									ShortcutDao.deleteShortcutByWhere(McHistoryActivity.this, "deviceMac='"+deviceModel.getMac()+"' and pluginMac='"+mLongAddress+"'");
									DeviceNodeDao.deleteDeviceNodeByNodeLongAddress(McHistoryActivity.this, mLongAddress);
									//通知服务器
									MinaService minaService=new MinaService(McHistoryActivity.this,handler,deviceModel,userid);
									minaService.setValue(mLongAddress);
									minaService.requestMina(MinaService.CMD_REMOVE_NODE);
									finish();
			        			}
			        			else{
			        				//删除失败
									Toast.makeText(McHistoryActivity.this,getResources().getString(R.string.deletion_fails_1266),Toast.LENGTH_SHORT).show();
			        			}
			        		}
			        	}
		        	}
		        	else if (msg.what ==23){
		        		// A missing time or the value "all" shows the all-day label. Otherwise
		        		// both times are formatted and joined with '-'; a parse error leaves the
		        		// old text.
		        		if(openTime==null||openTime.equals("all")){
		        			body_timer.setText(getResources().getString(R.string.all_day));
		        		} else {
		        			try {
								body_timer.setText(SystemUtils.convert(TimerUtil.getTime(openTime))+"-"+SystemUtils.convert(TimerUtil.getTime(closeTime)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
		        	}
		        	else if(msg.obj instanceof List){
						List<String> data = (List<String>)msg.obj;
						switch(msg.what){
						// 0 comes from onRefresh and replaces every row.
						case 0:
							lstv.onRefreshComplete();
							list.clear();
							list.addAll(data);
							break;
						// 1 comes from mc_ack replies and appends; an empty page adds nothing but
						// still ends the loading state.
						case 1:
							lstv.onLoadComplete();
							if(data.size()>0){
								list.addAll(data);
							}
							break;
						}
						// Once rows exist, the node's model is read again from the database, so a
						// value written there, for example by McIconSelectActivity, is picked up.
						if(list.size()>0){
							DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(McHistoryActivity.this, remoteControlModel.getMac(), remoteControlModel.getHistory());
							if(deviceNodeModel!=null){
								remoteControlModel.setModel(deviceNodeModel.getNodeModel());
							}
						}
						if(msg.obj!=null){
			        		// Reports only this page's row count to the list view, not the total.
			        		lstv.setResultSize(data.size());
			        		adapter.notifyDataSetChanged();
						}
		        	}
		        }
		 };


		@Override
		public void onRefresh() {
			// Refresh sends no server query; it fills the list with getData's rows.
			loadData(0);
		}

		@Override
		public void onLoad() {
			// Same request as initData, but the offset is the current row count: with 10 rows
			// shown it asks for get_mc_data#10. The reply comes back as mc_ack in receiveMsg and
			// is appended.
			String message = "wan_phone" + "%"
							   + remoteControlModel.getMac() + "#"
							   + remoteControlModel.getHistory() + "%"
							   + deviceModel.getPassword() + "%get_mc_data#"
							   + list.size() + "%mc_requst";
			try {
				MinaUtil.sendMsg(minaHandler,"queryMc"+":"+EncryptUtil.minaEncode(message));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Builds ten rows, each the article-id label followed by a random number from 0 to 9999;
		 * the local list shadows the field.
		 */
		public List<String> getData() {
			List<String> list = new ArrayList<String>();
			Random random = new Random();
			for (int i = 0; i < 10; i++) {
				long id = random.nextInt(10000);
				list.add(getResources().getString(R.string.current_article_id_1287) + id);
			}
			return list;
		}

		
		@Override
		public void doReceive(Intent intent) {}

		@Override
		public void XmppConnectionEvent(XmppConnectionEvent event) {
			
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
				case R.id.layout_push_time_setting:
					// The time window must have been received since the last onResume; otherwise
					// only a toast is shown.
					if (isGetPushTimeOK){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Under the key "mac" this passes the node's long address, not the gateway
						// MAC.
						bundle.putString("mac",remoteControlModel.getHistory());
						bundle.putString("pwd",deviceModel.getPassword());
						bundle.putString("type","door");
						String bodyTimer = body_timer.getText()+"";
						String bodyBefore,bodyAfter;
						// Recovers the two times from the label text: "A-B" is split on '-', each
						// half goes through SystemUtils.convert again, and the halves are joined
						// with '-'. The all-day label is passed unchanged.
						if(getResources().getString(R.string.all_day).equals(bodyTimer)){
							bodyBefore = getResources().getString(R.string.all_day);
						} else {
							bodyBefore = bodyTimer.split("-")[0];
							bodyAfter = bodyTimer.split("-")[1];
							bodyBefore = SystemUtils.convert(bodyBefore)+"-"+SystemUtils.convert(bodyAfter);
						}
						bundle.putString("bodyTimer",bodyBefore);
						bundle.putString("repeat",repeat);
						intent.setClass(this, SceneLinkageSetActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(McHistoryActivity.this, getResources().getString(R.string.ddinfo_get), 1).show();
					}
					break;
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Clears both flags so the loading dialog and the push-time row wait for fresh replies
			// to the two queries below.
			isGetPushTimeOK=false;
			isOK=false;
			// Push-state query wan_phone%<longAddress>%<password>%check%mc%push_request, sent to a
			// JID built from the gateway MAC and CommonMap.XMPPSERVERADDRESS; receiveMsg handles
			// push_ack replies.
			String message = "wan_phone"+"%"+remoteControlModel.getHistory()+"%"+deviceModel.getPassword()+"%check%mc%push_request";
			String toUsername = deviceModel.getMac()+ "@getBaiduPushStatus."+ CommonMap.XMPPSERVERADDRESS;
			String namespace = "getBaiduPushStatus";
			LogUtil.logMsg(this,"mc== onResume stateCmd = "+message);
			Smart2Thread st = new Smart2Thread(message, toUsername, this, "", null, null, namespace,minaHandler);
			st.start();
			/**
			 * 获取门磁推送时间
			 */
			String pushTimerCMD ="wan_server"+ "%" +remoteControlModel.getHistory()+ "%" + deviceModel.getPassword() + "%door#check%check_push_timer_req";
			String getPushTimerCMD = deviceModel.getMac()+ "@getPushTimer."+ CommonMap.XMPPSERVERADDRESS;
			LogUtil.logMsg(this,"mc== onResume pushTimerCMD = "+pushTimerCMD);
			Smart2Thread pushTimerSmart2Thread = new Smart2Thread(pushTimerCMD, getPushTimerCMD, this, "", null, null, "getPushTimer",minaHandler);
			pushTimerSmart2Thread.start();
		} 
		
		@Override
		public void receiveMsg(Object object) {

			// Replies are routed by their suffix. Only mc_ack is decoded; the two push replies are
			// split as plain text.
			String backMsg = object + "";
			LogUtil.logMsg(this,"mc== ====backMsg====="+backMsg);
			
			if (backMsg.endsWith("push_ack")){
				String[] backMsgs = backMsg.split("%");
				// The fourth '%' field is the state; only the exact value "open" turns the switch
				// on.
				pushState = backMsgs[3];
				if(pushState.equals("open")){
					body_push_en.setChecked(true);
				} else {
					body_push_en.setChecked(false);
				}
				isOK = true;
			}else if (backMsg.endsWith("check_push_timer_resp")){
				String[] backMsgs = backMsg.split("%");
				// The fourth field is split on '#': x#A#B#R sets openTime A, closeTime B and
				// repeat R, and entry 0 is not used.
				String[] time = backMsgs[3].split("#");
				openTime = time[1];
				closeTime = time[2];
				repeat = time[3];
				isGetPushTimeOK=true;
				// The label is updated through the handler (what 23), not here.
				Message msg = Message.obtain();
				msg.what = 23;
				handler.sendMessage(msg);

			}
			else if (backMsg.endsWith("mc_ack")){
				// Blank '#' entries are dropped, so a reply with an empty fourth field posts an
				// empty page.
				String decodMsg = EncryptUtil.decode(object.toString());
				String[] backMsgs = decodMsg.split("%");
				String[] listString = backMsgs[3].split("#");
				List<String> list = new ArrayList<String>();
				for(String str : Arrays.asList(listString)){
					if(!str.trim().equals("")){
						list.add(str);
					}
				}
			
				Message msg = new Message();
				// Posted as what 1, so rows from the server are appended after those already
				// shown.
				msg.what = 1;
				msg.obj = list;
				handler.sendMessage(msg);
			}

			// Runs after every reply; the dialog closes only once push_ack and
			// check_push_timer_resp have both been seen since the last onResume.
			if(myDialog!=null&&isOK&&isGetPushTimeOK)myDialog.dismiss();
		}
		
		
		@Override
		protected void hasNewVersion(boolean b) {}

		@Override
		protected void getCheckZigBeeStatusResponse(DeviceNodeBean result) {}

		@Override
		public void doWhenTimeOut(IoSession session) {
			
		}

		@Override
		protected void hideOfflineDialog() {
			// GONE removes the banner from layout; showOfflineDialog makes it visible again.
			layout_zigbee_offline.setVisibility(View.GONE);
		}
		
		@Override
		protected void showOfflineDialog() {
			layout_zigbee_offline.setVisibility(View.VISIBLE);
		}

		@Override
		protected void hideXMPPDisconnectDialog() {}

		@Override
		protected void showXMPPDisconnectDialog() {}


}
