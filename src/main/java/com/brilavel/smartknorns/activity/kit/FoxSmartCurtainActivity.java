/*
 * Shows the controls for one curtain node of a device and keeps the button state in step with
 * replies from the device. onCreate reads the device mac, the node long address and a
 * comma-separated status string from the intent extras. It looks up the device and node rows and
 * builds an OpenfireService for commands and a MinaService for status checks, both of which report
 * back through mHandler. While the activity is resumed, a timer task asks for the node status
 * every three seconds, and the up, down and stop buttons pause that timer before sending a
 * command. Incoming connection messages are sorted in receiveMsg and handled on mHandler, which
 * updates the status and buttons or closes the screen after the node is removed.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class FoxSmartCurtainActivity extends RootActivity implements Handler.Callback{

	@InjectView(R.id.smart_curtain_up)
	ImageButton smart_curtain_up;
	@InjectView(R.id.smart_curtain_stop)
	ImageButton smart_curtain_stop;
	@InjectView(R.id.smart_curtain_down)
	ImageButton smart_curtain_down;

	private PopupWindow pop;
	private TextView scene_control_menu_delete;
	private TextView scene_control_menu_edit;
	private TextView scene_control_menu_info;
	/**
	 * Last known node status as comma-separated fields, such as "on,off". It is set from the
	 * intent, replaced by each status or operate reply, and read by the stop button and
	 * updateButtonStatus.
	 */
	private String result;
	private Handler mHandler;
	private DeviceModel model;
	private String mac;
	private OpenfireService service;
	private MinaService minaService;
	private ImageButton scene_control_menu;
	private DeviceNodeModel deviceNode;
	private String nodeShortAddress;
	private String nodeType;
	private String nodeLongAddress;
	private SuperProgressDialog mLoadingDialog;
	/**
	 * True between onResume and onPause. handleMessage checks it so that an operate reply arriving
	 * while paused does not restart polling.
	 */
	private boolean mResumed;
	
	private static final int MSG_DELETE_NODE = 5710;
	private static final int MSG_OPERATE_SMART_CURTAIN = 5741;

	private Handler timerHandler;
	private static final long CHECK_TIME_INTERVAL = 3000;
	// Polls the node status periodically while the activity is visible
	private Runnable checkStatusTask = new Runnable() {
		public void run() {
			if(minaService!= null) {
				minaService.requestMina(MinaService.CMD_CHECK_NODE_STATUS);
			}
			
			// Re-posting itself means one run keeps a chain going every CHECK_TIME_INTERVAL ms
			// until stopCheckStatus removes the pending post.
			startCheckStatus(CHECK_TIME_INTERVAL);
		}
	};
	/**
	 * Down sends "on" in the first of three '#' slots, and up sends it in the second. Polling is
	 * stopped first and is restarted by handleMessage once the operate reply arrives.
	 */
	@OnClick(R.id.smart_curtain_down)
	public void operateCutainDown() {
		stopCheckStatus();
		service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "on#none#none");
	}
	
	@OnClick(R.id.smart_curtain_up)
	public void operateCutainUp() {
		stopCheckStatus();
		service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none#on#none");
	}
	
	@OnClick(R.id.smart_curtain_stop)
	public void operateCutainStop() {
		// Stop sends only when some field of the last status is exactly "on". For "off,on" it
		// sends "off#off#none", while a null status or "off,off" sends nothing and leaves polling
		// running.
		String[] split = result == null ? new String[0] : result.split(",");
		for(int i = 0;i<split.length;i++) {
			if("on".equals(split[i])) {
				stopCheckStatus();
				service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "off#off#none");
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fox_curtain);
		StatusBarUtil.setColor(FoxSmartCurtainActivity.this, getResources().getColor(R.color.bamboo_green), 77);
		// Order matters here: mHandler must exist before getDeviceDate passes it to the services,
		// and both injection and getDeviceDate must run before initView applies result to the
		// injected buttons.
		ButterKnife.inject(this);
		mHandler = new Handler(this);
		 getDeviceDate();
		 initCommonHeader();
		 initTopBar();
		 initView();
		 setListeners();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading the node on each resume makes a name changed through UpdateTitleActivity
		// appear on return.
		if (nodeLongAddress != null) {
			deviceNode = DeviceNodeDao.findDeviceNodeByLongAddress(this,
					mac,
					nodeLongAddress);
			if (deviceNode != null && deviceNode.getNodeName() != null&& !"".equals(deviceNode.getNodeName())) {
				commonheadertitle.setText(deviceNode.getNodeName());
			}
		}

		// timerHandler is created only here, so startCheckStatus and stopCheckStatus may run only
		// after the first onResume.
		timerHandler = new Handler();
		mResumed = true;
		startCheckStatus(CHECK_TIME_INTERVAL);
	}

	@Override
	protected void onPause() {

		// Clearing mResumed before removing the task keeps a later operate reply from restarting
		// polling while paused.
		mResumed = false;
		stopCheckStatus();

		super.onPause();
	}

	private void startCheckStatus(long interval) {
		timerHandler.postDelayed(checkStatusTask, interval);
	}

	private void stopCheckStatus() {
		timerHandler.removeCallbacks(checkStatusTask);
	}

	private void getDeviceDate() {
		
		// The intent must carry extras, but mac, result and nodeLongAddress may each be absent.
		// service and minaService are built only when the node row is found; otherwise they stay
		// null.
		Bundle extras = getIntent().getExtras();
		mac = extras.getString("mac");
		result = extras.getString("result");
		nodeLongAddress = extras.getString("nodeLongAddress");
		if (mac != null)
			model = DeviceDao.getDeviceByMac(this, mac);
		if (nodeLongAddress != null) {
			deviceNode = DeviceNodeDao.findDeviceNodeByLongAddress(this,
					mac, nodeLongAddress);
			if (deviceNode != null) {
				nodeShortAddress = deviceNode.getNodeShortAdress();
				nodeType = deviceNode.getNodeType();
				service = new OpenfireService(this,
						phoneMac, model,
						deviceNode, mHandler);
				minaService = new MinaService(this, mHandler, model, deviceNode);
			}
		}

	}

	private void initTopBar() {
		scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
		commonheadertitle.setText(getResources().getString(
				R.string.smartcurtain_module));

		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FoxSmartCurtainActivity.this.finish();
			}
		});

		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pop is built by initPop, which onCreate calls after this method but before any
				// click can arrive.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Only the menu width dimension is halved: with a 1080 px wide screen and a
					// 300 px dimension, the x offset is 1080 - 150 = 930.
					int popupWidth = dm.widthPixels
							- (int) getResources().getDimension(
							R.dimen.scene_control_submenu_width) / 2;
							pop.showAsDropDown(scene_control_menu,
									popupWidth,
									(int) getResources().getDimension(
											R.dimen.scene_control_submenu_y));
				}
			}
		});

	}

	private void initView() {
		updateButtonStatus(result);
		initPop();
	}

	/**
	 * A null status leaves the buttons unchanged. "on,off" or "off,on" contains "on," or ",on", so
	 * up and down are shown pressed and made unclickable, while "off,off" re-enables both.
	 */
	private void updateButtonStatus(String data) {
		if (data != null) {
			if (data.contains("on,") || data.contains(",on")) {
				smart_curtain_up.setPressed(true);
				smart_curtain_up.setClickable(false);
				smart_curtain_down.setPressed(true);
				smart_curtain_down.setClickable(false);
			} else {
				smart_curtain_up.setPressed(false);
				smart_curtain_up.setClickable(true);
				smart_curtain_down.setPressed(false);
				smart_curtain_down.setClickable(true);
			}
		}
	}

	private void initPop() {
		View popview = getLayoutInflater().inflate(
				R.layout.scene_control_menu, null);
		scene_control_menu_edit = (TextView) popview
				.findViewById(R.id.scene_control_menu_edit);
		scene_control_menu_edit.setText(getResources().getString(
				R.string.menu_modify_the_name));
		scene_control_menu_edit.setClickable(true);
		scene_control_menu_edit.setFocusable(true);
		scene_control_menu_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelPopWindow();
				modifyName();

			}
		});
		scene_control_menu_info = (TextView) popview
				.findViewById(R.id.scene_control_menu_update);
		scene_control_menu_info.setVisibility(View.VISIBLE);
		scene_control_menu_info.setText(getResources().getString(
				R.string.ddinfo_name_title));
		scene_control_menu_info.setClickable(true);
		scene_control_menu_info.setFocusable(true);
		scene_control_menu_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		scene_control_menu_delete = (TextView) popview
				.findViewById(R.id.device_histroy);
		scene_control_menu_delete.setVisibility(View.VISIBLE);
		scene_control_menu_delete.setText(getResources().getString(
				R.string.remove_child_device_117));
		scene_control_menu_delete.setClickable(true);
		scene_control_menu_delete.setFocusable(true);
		scene_control_menu_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelPopWindow();
				deleteDevice();
			}
		});

		Drawable editDrawable_info = getResources().getDrawable(
				R.drawable.zigbee_node_info);
		// setCompoundDrawables draws with each drawable's own bounds, so every icon is first sized
		// to its minimum width and height.
		editDrawable_info.setBounds(0, 0,
				editDrawable_info.getMinimumWidth(),
				editDrawable_info.getMinimumHeight());
		scene_control_menu_info.setCompoundDrawables(editDrawable_info, null,
				null, null);

		Drawable editDrawable_edit = getResources().getDrawable(
				R.drawable.zigbee_node_edit);
		editDrawable_edit.setBounds(0, 0,
				editDrawable_edit.getMinimumWidth(),
				editDrawable_edit.getMinimumHeight());
		scene_control_menu_edit.setCompoundDrawables(editDrawable_edit,
				null, null, null);

		Drawable editDrawable_del = getResources().getDrawable(
				R.drawable.zigbee_node_delete);
		editDrawable_del.setBounds(0, 0,
				editDrawable_del.getMinimumWidth(),
				editDrawable_del.getMinimumHeight());
		scene_control_menu_delete.setCompoundDrawables(editDrawable_del, null,
				null, null);

		pop = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		// The background together with setOutsideTouchable lets a touch outside the menu dismiss
		// it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

	}

	private void cancelPopWindow() {
		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	}

	private void modifyName() {
		Bundle bundle = new Bundle();
		// deviceNode must be non-null here. The mac is passed as "title", and after the rename
		// onResume finds the node again by mac and long address.
		bundle.putString("name", deviceNode.getNodeName());
		bundle.putString("title", mac);
		bundle.putString("longAddress", nodeLongAddress);
		bundle.putString("type", "fox_zigbee_node");
		startActivity(new Intent(this, UpdateTitleActivity.class).putExtras(bundle));

	}

	private void deleteDevice() {
		AlertUtil.showDialog(FoxSmartCurtainActivity.this,
				getResources().getString(R.string.common_tips), getResources()
				.getString(R.string.sure_to_delete_1241), getResources()
				.getString(R.string.timerset_set_ok), getResources()
				.getString(R.string.common_cancel),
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

	private void doDelete() {
		// The loading dialog is closed in handleMessage once a removeNode reply with more than
		// three '%' fields arrives.
		mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
		service.requestOpenfire(OpenfireService.CMD_DELETE_NODE, null);
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		String msg = event.msg;
		receiveMsg(msg);
	}

	private void receiveMsg(String msg) {
		// An ack for a curtain operation is tested first, so a message that matches both tests is
		// treated as an operate reply, and other messages are ignored. Both kinds are posted to
		// mHandler rather than handled here.
		if (msg != null) {
			if (msg.endsWith("%zigbeeack")
					&& msg.contains("%operate#curtain_zigbee")) {
				Message msg_m = mHandler.obtainMessage();
				msg_m.what = MSG_OPERATE_SMART_CURTAIN;
				msg_m.obj = msg;
				mHandler.sendMessage(msg_m);
			}else if(msg.contains("operate#removeNode")) {
				Message msg_m = mHandler.obtainMessage();
				msg_m.what = MSG_DELETE_NODE;
				msg_m.obj = msg;
				mHandler.sendMessage(msg_m);
			}
		}
	}

	private void setListeners() {

	}

	
	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	public void initHongMiHeader() {

	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 103:
			// The fourth '%'-separated field becomes the new status; messages with fewer fields
			// are ignored.
			String result_0167 = (String) message.obj;
			String[] strs_0167 = result_0167.split("%");
			if (strs_0167.length > 3) {
				this.result = strs_0167[3];
				updateButtonStatus(result);
			}
			break;
		case MSG_OPERATE_SMART_CURTAIN:
			// The fourth '%' field is split on this node's short address plus '#', and the part
			// after it, with '#' turned into ',', becomes the status. For example, with short
			// address "1A2B", the field "x#1A2B#on#off" gives "on,off". If the address is not
			// found, only one part remains and the reply is ignored.
			String o_result = (String) message.obj;
			if (null != o_result) {
				String[] o_strs = o_result.split("%");
				String[] o_fields = o_strs.length > 3 ? o_strs[3].split(nodeShortAddress + "#") : new String[0];
				if (o_fields.length > 1) {
					this.result = o_fields[1]
							.replace("#", ",");
					ShowDialogUtil.closeSuperProgressDialog(mLoadingDialog);
					updateButtonStatus(result);
					// Resumes the polling that the up/down/stop click stopped, as one chain even
					// when a resume restarted it already.
					stopCheckStatus();
					if (mResumed) {
						startCheckStatus(CHECK_TIME_INTERVAL);
					}
				}
			}
			break;
		case MSG_DELETE_NODE:
			// Inside the fourth '%' field, the third and fourth '#' parts must equal this node's
			// short and long addresses. On a match, the node's shortcuts and its row are deleted
			// and the screen closes; otherwise a failure toast is shown, and fewer than four parts
			// show nothing.
			String result_e5e = (String) message.obj;
			String[] strs = result_e5e.split("%");
			if (strs.length > 3) {
				ShowDialogUtil.closeSuperProgressDialog(mLoadingDialog);
				strs = strs[3].split("#");
				if(strs.length>3) {
					if (nodeShortAddress.equals(strs[2])
							&& nodeLongAddress.equals(strs[3])) {
						Toast.makeText(
								this,
								getResources().getString(
										R.string.deleted_successfully_1242),
										Toast.LENGTH_SHORT).show();
						ShortcutDao.deleteShortcutByWhere(this, "deviceMac='"+mac+"' and pluginMac='"+nodeLongAddress+"'");
						DeviceNodeDao.deleteDeviceNodeByNodeLongAddress(this,nodeLongAddress);
						FoxSmartCurtainActivity.this.finish();
					} else {
						Toast.makeText(
								this,
								getResources().getString(
										R.string.deletion_fails_1266),
										Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// this Handler built from a callback.
		return false;
	}

}
