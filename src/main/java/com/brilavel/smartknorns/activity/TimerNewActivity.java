/*
 * Shows and edits the timer schedule of one device node. onCreate reads the device mac, password,
 * node data and the serialized timer list from the launching intent, then sets up the header and
 * the list. Adding or editing a timer opens TimerSettingNewActivity for a result, which is written
 * back into mTimerList and redrawn. Deleting sends an unset command over XMPP on a worker thread,
 * and the row is removed only when an unset acknowledgement arrives. Incoming messages pass
 * through mHandle, so list and dialog changes run on the main thread that created it.
 */
package com.brilavel.smartknorns.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.adapter.TimerNewAdapt;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.TimerModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时记录界面
 * 
 */

public class TimerNewActivity extends RootActivity implements Handler.Callback {
	
	@InjectView(R.id.timer_list_view)
	ListView timer_list_view;
	@InjectView(R.id.no_task)
	TextView no_task;
	
	private List<TimerModel> mTimerList;
	private TimerNewAdapt mTimerAdapter;
	private TextView commonheadertitle;
	private Button commonheaderrightbtn;
	private Button commonheaderleftbtn;
	private RelativeLayout commen_top_bar;
	/**
	 * Request codes that tell onActivityResult whether a returned timer is new and should be
	 * appended, or edited and should replace the entry at its index.
	 */
	private static final int REQ_ADD_TIMER_TO_SET = 129;
	private static final int REQ_UPDATE_TIMER_TO_SET = 149;
	/**
	 * The what values doReceiveMsg posts to mHandle, one for a set acknowledgement and one for an
	 * unset acknowledgement (MSG_TIMER_DELETE below).
	 */
	private static final int MSG_TIMER_SET = 2152;
	private DeviceInfoModel deviceInfoModel;
	private DeviceModel model;
	private String phoneMac;
	private SuperProgressDialog myDialog;
	private static final int MSG_TIMER_DELETE =  1212;
	private Handler mHandle;
	private String mac;
	private String pwd;
	private String nodeType;
	private String nodeLongAddress;
	private DeviceNodeModel deviceNode;
	/**
	 * Row position saved when a delete is confirmed and read when the unset acknowledgement
	 * arrives. A second confirmation before then overwrites it.
	 */
	private int deleteIndex;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: inject must run before setListener uses timer_list_view,
		// getDeviceData must fill deviceInfoModel and mTimerList before initView checks them, and
		// initCommonHeader must find the header views before initTopBar uses them.
		setContentView(R.layout.activity_timer_new);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);
		ButterKnife.inject(this);
		mHandle = new Handler(this);
		getDeviceData();
		initCommonHeader();
		initTopBar();
		initView();
		setListener();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQ_ADD_TIMER_TO_SET && resultCode == RESULT_OK){
			TimerModel timerModel = (TimerModel) data.getSerializableExtra("timerModel");
			// When the screen opened without a list, a new list is created and set as the model's
			// timing list. initView checks the size through deviceInfoModel, so it then sees the
			// first timer.
			if(mTimerList == null){
				mTimerList = new ArrayList<>();
				mTimerList.add(timerModel);
				if(deviceInfoModel == null){
					deviceInfoModel = new DeviceInfoModel();
				}
				deviceInfoModel.setTimingList(mTimerList);
			}else{
				mTimerList.add(timerModel);
			}
			initView();
		}else if(requestCode == REQ_UPDATE_TIMER_TO_SET && resultCode == RESULT_OK){
			TimerModel timerModel = (TimerModel) data.getSerializableExtra("timerModel");
			// The index defaults to 0 when the result has none. set needs a non-null list with
			// that index, which holds because updates start only from a clicked row.
			int index = data.getIntExtra("index", 0);
			mTimerList.set(index, timerModel);
			initView();
		}
	}

	private void getDeviceData(){
		Bundle extras = getIntent().getExtras();
		mac = extras.getString("mac");
		pwd = extras.getString("pwd");
		deviceInfoModel = (DeviceInfoModel) extras.getSerializable("deviceInfoModel");
		phoneMac = NetUtil.getMacAddress(this);
		// Normalizes the phone MAC, so "AA:BB:CC" becomes "aa-bb-cc". This form is the client id
		// in the delete command and in Smart2Thread.
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		nodeType = extras.getString("nodeType");
		// Without a model extra, mTimerList stays null, and the add, show and delete paths check
		// for that.
		if(deviceInfoModel != null)
			mTimerList = deviceInfoModel.getTimingList();
		model = DeviceDao.getDeviceByMac(this, mac);
		nodeLongAddress = extras.getString("nodeLongAddress");
		deviceNode= DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, nodeLongAddress);
	}
	
	private void initTopBar() {
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		commonheadertitle.setText(getResources().getString(R.string.timerlist_title_back));
		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commonheaderrightbtn.setBackgroundResource(R.drawable.titlebar_add_drawable);
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A node holds at most 16 timers. At 16 entries a toast is shown and the setting
				// screen is not opened. A null list counts as empty.
				if(mTimerList != null && mTimerList.size() >= 16){
					ToastUtils.showToast(TimerNewActivity.this, getResources().getString(R.string.zigbee_schedule_limit));
					return;
				}
				Intent intent = new Intent(TimerNewActivity.this, TimerSettingNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mac", mac);
				bundle.putString("pwd", pwd);
				bundle.putString("nodeLongAddress", nodeLongAddress);
				bundle.putString("flag", "add");
				bundle.putSerializable("deviceInfoModel", deviceInfoModel);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQ_ADD_TIMER_TO_SET);
			}
		});
	}
	
	private void initView(){
		// The list is shown only when the model exists, mTimerList is set and the model's timing
		// list is not empty. Otherwise only the "no task" text is visible.
		if(deviceInfoModel != null && mTimerList != null && deviceInfoModel.getTimingList().size() > 0){
			showListView();
		}else{
			showNoSettingView();
		}
	}
	
	private void setListener(){
		timer_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				updateTimerList(position);
			}
		});
		timer_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				deleteTimerList(position);
				// Returning true consumes the long press, so the same row's click handler does not
				// also open the editor.
				return true;
			}
		});
	}
	
	private void deleteTimerList(final int index){
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.MaterialDesign));
		dialog.setTitle(getString(R.string.dialog_timer_delete_title));
		dialog.setMessage(getString(R.string.dialog_timer_delete_message));
		dialog.setPositiveButton(getResources().getString(R.string.common_delete),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						// One progress dialog is reused across deletes, and its listeners and
						// settings are set again each time.
						if (myDialog == null) {
							myDialog = new SuperProgressDialog(TimerNewActivity.this);
						}
						myDialog
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
									}
								});
						// If no acknowledgement comes within 5000 ms, only a timeout toast is
						// shown. The row stays, because removal happens only in handleMessage.
						myDialog.setTimeOut(5000L, new SuperProgressDialog.OnTimeOutListener() {
							@Override
							public void onTimeOut(final SuperProgressDialog dialog) {
								Toast.makeText(TimerNewActivity.this,
										getResources().getString(R.string.common_timeout),
										Toast.LENGTH_LONG).show();
							}
						});
						myDialog.setCanceledOnTouchOutside(false);
						myDialog.setMax(100);
						myDialog.setIndeterminate(true);
						myDialog.setCancelable(false);
						myDialog.show();
						// Saved before the command goes out so the acknowledgement handler knows
						// which row to drop.
						deleteIndex = index;
						String msgId = mTimerList.get(index).getMsgId();
						// With no network no command is sent. The row is kept, and the progress
						// dialog is left to its 5000 ms timeout.
						if(NetUtil.isNetConnect()){
							String deviceMac = mac;
							String clientMac = phoneMac;
							// Builds
							// "wan_phone%<clientMac>%<pwd>%operate#<nodeType>#<nodeLongAddress>#alarm#<msgId>#en#opentime#openEn#closetime#closeEn#repart#unset%zigbee".
							// The fixed words fill the timer fields, and "unset" marks a delete,
							// which the "#unset" match in doReceiveMsg answers.
							StringBuffer deleteCmd = new StringBuffer()
									.append("wan_phone")
									.append("%")
									.append(clientMac)
									.append("%")
									.append(pwd)
									.append("%")
									.append("operate")
									.append("#")
									.append(nodeType)
									.append("#")
									.append(nodeLongAddress)
									.append("#")
									.append("alarm")
									.append("#")
									.append(msgId)
									.append("#")
									.append("en")
									.append("#")
									.append("opentime")
									.append("#")
									.append("openEn")
									.append("#")
									.append("closetime")
									.append("#")
									.append("closeEn")
									.append("#")
									.append("repart")
									.append("#")
									.append("unset")
									.append("%")
									.append("zigbee");
							// The device is addressed by its mac at the XMPP server address from
							// CommonMap. The send runs on its own thread so the click handler
							// returns at once.
							String deviceJid = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS;
							Smart2Thread smart2Thread = new Smart2Thread(deleteCmd.toString(), deviceJid, TimerNewActivity.this, phoneMac, null, model, "", null);
							smart2Thread.start();
						}
					}
				});
		dialog.setNegativeButton(getResources().getString(R.string.common_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});
		dialog.show();
	}
	
	private void updateTimerList(int i){
		Intent intent = new Intent(TimerNewActivity.this, TimerSettingNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mac", mac);
		bundle.putString("pwd", pwd);
		bundle.putString("nodeLongAddress", nodeLongAddress);
		bundle.putString("flag", "update");
		// The row index is sent along, and onActivityResult reads "index" back to decide which
		// entry to replace.
		bundle.putInt("index", i);
		bundle.putSerializable("deviceInfoModel", deviceInfoModel);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQ_UPDATE_TIMER_TO_SET);
	}
	
	private void showListView(){
		no_task.setVisibility(View.GONE);
		timer_list_view.setVisibility(View.VISIBLE);
		setAdapter();
	}
	
	private void showNoSettingView(){
		no_task.setVisibility(View.VISIBLE);
		timer_list_view.setVisibility(View.GONE);
	}
	
	private void setAdapter(){
		if(mTimerAdapter == null){
			// The adapter keeps the list it is given on the first call. Later calls only notify,
			// so changes must be made in place on that same list, as the add, set and remove calls
			// do.
			mTimerAdapter = new TimerNewAdapt(this, mTimerList, deviceInfoModel, mac, nodeLongAddress, deviceNode);
			timer_list_view.setAdapter(mTimerAdapter);
		}else{
			mTimerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void doReceive(Intent intent) {
		
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		// Passes the event's message text to doReceiveMsg.
		doReceiveMsg(event.msg);
	}
	
	private void doReceiveMsg(String msg){
		// Only acknowledgements that end in "%zigbeeack" and contain "#alarm#" are handled.
		// "#unset" does not contain "#set", so a delete ack never matches the first branch. All
		// other messages are ignored. Work is posted to mHandle so UI changes run on the main
		// thread.
		if(msg.endsWith("%zigbeeack") && msg.contains("#alarm#") && msg.contains("#set")) {
			Message message = mHandle.obtainMessage();
			message.what = MSG_TIMER_SET;
			message.obj = msg;
			mHandle.sendMessage(message);
			return;
		}else if(msg.endsWith("%zigbeeack") && msg.contains("#alarm#") && msg.contains("#unset")){
			mHandle.sendEmptyMessage(MSG_TIMER_DELETE);
			return;
		}
	}
	
	public void initCommonHeader() {
		commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
		commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
		commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
		commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);
	}

	@Override
	public void initHongMiHeader() {
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		// A set acknowledgement closes the adapter's own progress dialog, if the adapter exists,
		// and shows a success toast.
		case MSG_TIMER_SET:
			if(mTimerAdapter != null){
				mTimerAdapter.cancelDialog();
			}
			ToastUtils.showShort(TimerNewActivity.this, getResources().getString(R.string.setSuccess));
			break;
		case MSG_TIMER_DELETE:
			if(myDialog != null && myDialog.isShowing()){
				myDialog.dismiss();
			}if(mTimerList.size() > deleteIndex){
				mTimerList.remove(deleteIndex);
			}
			if(mTimerList.size() == 0){
				showNoSettingView();
			}else{
				setAdapter();
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a Handler built from this callback.
		return false;
	}

}
