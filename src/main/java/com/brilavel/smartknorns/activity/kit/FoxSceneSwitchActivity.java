/*
 * Shows one scene switch node of a gateway and lets the user toggle its three scene channels,
 * rename it, view its details or remove it. onCreate reads the gateway mac, the last known state
 * string and the node long address from the intent, then loads the device and node rows from the
 * DAOs. Button presses and deletion send commands through OpenfireService. Replies arrive as XMPP
 * events, pass through receiveMsg into mHandler, and are parsed in handleMessage, which updates
 * result or the version fields, or removes the node.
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
import com.brilavel.smartknorns.activity.DeviceDetailInfoFoxActivity;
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

public class FoxSceneSwitchActivity extends RootActivity implements Handler.Callback {
@InjectView(R.id.fox_scene_switch_top_btn)
	ImageButton fox_scene_switch_top_btn;
	@InjectView(R.id.fox_scene_switch_left_btn)
	ImageButton fox_scene_switch_left_btn;
	@InjectView(R.id.fox_scene_switch_right_btn)
	ImageButton fox_scene_switch_right_btn;
	
	private OpenfireService service;
	private MinaService minaService;
	private DeviceModel model;
	private DeviceNodeModel deviceNode;
	private String softV;
	private String hardV;
	private String mac;
	private String nodeType;
	private String nodeShortAddress;
	private String nodeLongAddress;
	/**
	 * Comma-separated states of the three channels in top, left, right order, e.g. "on,off,none".
	 * It is set from the intent and replaced by state replies in handleMessage.
	 */
	private String result;
	/**
	 * Becomes true after a version reply is parsed; until then the info menu requests the version
	 * instead of opening the details screen.
	 */
	private boolean isGetVersionOk;
	private Handler mHandler;
	/**
	 * Both ids differ from the 103 and 104 codes that handleMessage also switches on, so the cases
	 * never collide.
	 */
	private final static int MSG_OPERATE_SCENE_SWITCH = 4444;
	private final static int MSG_DELETE_NODE = 4555;
	private SuperProgressDialog mLoadingDialog;
	private ImageButton scene_control_menu;
	private TextView scene_control_menu_delete;
	private TextView scene_control_menu_edit;
	private TextView scene_control_menu_info;
	private PopupWindow pop;
	/**
	 * Toggles position 0 of result: "none" or "off" sends on, and "on" sends off. The other two
	 * positions are sent as "none" so they are left alone; with result "on,off,none" a press sends
	 * "off#none#none". A null result, a count other than three, or any other value sends nothing,
	 * and result itself changes only when the device's ack comes back.
	 */
	@OnClick(R.id.fox_scene_switch_top_btn) public void switchSceneHome() {
		mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
		if(result == null)
			return;
		String[] status = result.split(",");
		if(status.length == 3){
			if("none".equals(status[0]) || "off".equals(status[0])){
				service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "on#none#none");
			}else if("on".equals(status[0])){
				service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "off#none#none");
			}
		}
	}
	
	/**
	 * Same toggle as switchSceneHome but for position 1, e.g. "on,off,none" sends "none#on#none".
	 */
	@OnClick(R.id.fox_scene_switch_left_btn) public void switchSceneOut() {
		mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
		if(result == null)
			return;
		String[] status = result.split(",");
		if(status.length == 3){
			if("none".equals(status[1]) || "off".equals(status[1])){
				service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none#on#none");
			}else if("on".equals(status[1])){
				service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none#off#none");
			}
		}
	}

	/**
	 * Same toggle for position 2, e.g. "on,off,none" sends "none#none#on".
	 */
	@OnClick(R.id.fox_scene_switch_right_btn) public void switchSceneRest() {
		mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
		if(result == null)
			return;
		String[] status = result.split(",");
		if(status.length == 3){
			if("none".equals(status[2]) || "off".equals(status[2])){
				service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none#none#on");
			}else if("on".equals(status[2])){
				service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none#none#off");
			}
		}
	}
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_switch);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);
		ButterKnife.inject(this);
		// The handler must exist before getDeviceDate runs, because both services are built with
		// it.
		mHandler = new Handler(this);
		getDeviceDate();
		initCommonHeader();
		initTopBar();
		initView();
    }  
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the node on every resume, so a name stored while another screen such as
		// UpdateTitleActivity was open replaces the title. An empty or missing name keeps the
		// title set in initTopBar.
		deviceNode = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, nodeLongAddress);
		if(deviceNode != null && deviceNode.getNodeName() != null && !"".equals(deviceNode.getNodeName())){
			commonheadertitle.setText(deviceNode.getNodeName());
		}
	}
	/**
	 * The services are created only when both nodeLongAddress and the node row are found;
	 * otherwise service and minaService stay null.
	 */
	private void getDeviceDate() {
		Bundle bundle = getIntent().getExtras();
		mac = bundle.getString("mac");
		result = bundle.getString("result");
		nodeLongAddress = bundle.getString("nodeLongAddress");
		if(mac != null){
			model = DeviceDao.getDeviceByMac(this, mac);
		}
		if(nodeLongAddress != null){
			deviceNode = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, nodeLongAddress);
			if(deviceNode != null){
				nodeShortAddress = deviceNode.getNodeShortAdress();
				nodeType  = deviceNode.getNodeType();
				service = new OpenfireService(this, phoneMac, model, deviceNode, mHandler);
				minaService = new MinaService(this, mHandler, model, deviceNode);
			}
		}
	}
	private void initTopBar(){
		scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
		commonheadertitle.setText(getResources().getString(R.string.wallswitch_sigle_module));
		// The second setText overrides the first, so the scene switch title is what shows.
		commonheadertitle.setText(getResources().getString(R.string.sceneswitch_module));
		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// pop is built in initPop, which onCreate runs after initTopBar, so it exists by the time
		// this listener can fire.
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					DisplayMetrics dm = new DisplayMetrics();
					// 获取屏幕的宽 高 dpi
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Offsets the popup from the screen width by half the submenu width, with the
					// cast done before the division; e.g. a 1080 px screen and a 300 px submenu
					// give 1080 - 150 = 930.
					int xPos = dm.widthPixels
							- (int) getResources().getDimension(
									R.dimen.scene_control_submenu_width)
							/ 2;
					pop.showAsDropDown(
							scene_control_menu,
							xPos,
									(int) getResources().getDimension(
											R.dimen.scene_control_submenu_y));
				}
			}
		});
	}
	private void initView(){
		initPop();
	}
	@SuppressWarnings("deprecation")
	private void initPop(){
		View view = this.getLayoutInflater().inflate(
				R.layout.scene_control_menu, null);
		scene_control_menu_edit = (TextView) view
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
		scene_control_menu_info = (TextView) view
				.findViewById(R.id.scene_control_menu_update);
		scene_control_menu_info.setVisibility(View.VISIBLE);
		scene_control_menu_info.setText(getResources().getString(
				R.string.ddinfo_name_title));
		scene_control_menu_info.setClickable(true);
		scene_control_menu_info.setFocusable(true);
		scene_control_menu_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeviceInfo();
				cancelPopWindow();
			}
		});
		scene_control_menu_delete = (TextView) view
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
		Drawable scene_control_menu_info_drawable = getResources().getDrawable(
				R.drawable.zigbee_node_info);// 这里获取一张图片并设置为 drawable图片，在下面调用setCompoundDrawables方法
		scene_control_menu_info_drawable.setBounds(
				0,
				0,
				scene_control_menu_info_drawable.getMinimumWidth(),
				scene_control_menu_info_drawable.getMinimumHeight());// 一定要调用setBounds方法,设置图片的大小等属性
		scene_control_menu_info.setCompoundDrawables(
				scene_control_menu_info_drawable, null, null, null);
		Drawable scene_control_menu_edit_drawable = getResources().getDrawable(
				R.drawable.zigbee_node_edit);// 这里获取一张图片并设置为 drawable图片，在下面调用setCompoundDrawables方法
		scene_control_menu_edit_drawable.setBounds(
				0,
				0,
				scene_control_menu_edit_drawable.getMinimumWidth(),
				scene_control_menu_edit_drawable.getMinimumHeight());// 一定要调用setBounds方法,设置图片的大小等属性
		scene_control_menu_edit.setCompoundDrawables(
				scene_control_menu_edit_drawable, null, null, null);
		// 删除
		Drawable scene_control_menu_delete_drawable = getResources()
				.getDrawable(R.drawable.zigbee_node_delete);// 这里获取一张图片并设置为 drawable
															// 图片，在下面调用setCompoundDrawables方法
		scene_control_menu_delete_drawable
				.setBounds(
						0,
						0,
						scene_control_menu_delete_drawable
								.getMinimumWidth(),
						scene_control_menu_delete_drawable
								.getMinimumHeight());// 一定要调用setBounds方法,设置图片的大小等属性
		scene_control_menu_delete.setCompoundDrawables(
				scene_control_menu_delete_drawable, null, null, null);
		// The popup is focusable and gets a background drawable together with outside
		// touchability, so a tap outside it dismisses it.
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		//popupWindow以外区域可触摸可取消
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}
	private void cancelPopWindow(){
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
	private void modifyName(){
		Bundle bundle = new Bundle();
		// deviceNode is the row loaded in getDeviceDate or onResume; the gateway mac is passed
		// under the key "title".
		bundle.putString("name", deviceNode.getNodeName());
		bundle.putString("title", mac);
		bundle.putString("longAddress", nodeLongAddress);
		bundle.putString("type", "fox_zigbee_node");
		startActivity(new Intent(this, UpdateTitleActivity.class).putExtras(bundle));
	}
	private void showDeviceInfo(){
		// The first tap asks the node for its version and shows a wait notice. The reply handled
		// in case 104 sets isGetVersionOk, so a later tap opens DeviceDetailInfoFoxActivity with
		// the parsed versions.
		if(!isGetVersionOk){
			checkDeviceVersion();
			AlertUtil.nomalAlert(getResources().getString(R.string.common_tips), getResources().getString(R.string.ddinfo_get_wait), FoxSceneSwitchActivity.this);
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
			Intent intent = new Intent(FoxSceneSwitchActivity.this, DeviceDetailInfoFoxActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	private void deleteDevice(){
		// Only the confirm button proceeds to doDelete; the cancel listener is empty.
		AlertUtil.showDialog(FoxSceneSwitchActivity.this, getResources().getString(R.string.common_tips), getResources().getString(R.string.sure_to_delete_1241), getResources().getString(R.string.timerset_set_ok), getResources().getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        doDelete();  
                    }  
                }, new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                    }  
                });
	}
	private void checkDeviceVersion(){
		// Does nothing once the version is known, or when no node was found in getDeviceDate.
		if(!isGetVersionOk && minaService != null){
			// 4: query the device version
			minaService.requestMina(MinaService.CMD_CHECK_NODE_VERSION);
		}
	}
	/**
	 * The outcome arrives later as an operate#removeNode message, handled under MSG_DELETE_NODE,
	 * which closes this loading dialog.
	 */
	private void doDelete(){
		mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
		// 2: remove this node from the gateway
		service.requestOpenfire(OpenfireService.CMD_DELETE_NODE, null);
	}
	@Override
	public void doReceive(Intent intent) {
		
	}
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent e) {
		String msg = e.msg;
		receiveMsg(msg);
	}
	/**
	 * Routes only two message kinds: scene acks that end in "%zigbeeack" and name the
	 * sceneswitch_zigbee operation, and node removal replies; all others are dropped. Posting to
	 * mHandler moves the parsing onto the thread that created the handler in onCreate.
	 */
	private void receiveMsg(String msg){
		if(msg == null)
			return;
		if(msg.endsWith("%zigbeeack") && msg.contains("%operate#sceneswitch_zigbee")){
			Message m = mHandler.obtainMessage();
			m.what = MSG_OPERATE_SCENE_SWITCH;
			m.obj = msg;
			mHandler.sendMessage(m);
		}else if(msg.contains("operate#removeNode")){
			Message m = mHandler.obtainMessage();
			m.what = MSG_DELETE_NODE;
			m.obj = msg;
			mHandler.sendMessage(m);
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		//返回版本
		case 104:
			String vm = (String) msg.obj;
			// The fourth field split on "#" gives the soft version, then the hard version. For
			// example, "a%b%c%1.2#3.4" yields softV "1.2" and hardV "3.4"; with a single entry
			// both become empty strings.
			String[] vms1 = vm.split("%");
			String[] vms2 = vms1[3].split("#");
			if(vms2.length > 1){
				softV = vms2[0];
				hardV = vms2[1];
			}else{
				softV = "";
				hardV = "";
			}
			isGetVersionOk = true;
			break;
		// current scene state
		case 103:
			String mag1 = (String) msg.obj;
			String[] values1 = mag1.split("%");
			// A reply with fewer than four fields leaves result unchanged.
			if (values1.length > 3) {
				result = values1[3];
			}
			break;
		case MSG_OPERATE_SCENE_SWITCH:
			String msg2 = (String) msg.obj;
			if(msg2 != null){
				String[] fields = msg2.split("%");
				// The payload is split on this node's short address followed by "#", and what
				// follows becomes the new state. With short address "1A2B" and fourth field
				// "x#1A2B#on#off#none", result becomes "on,off,none". The loading dialog closes
				// only when this node's address is found.
				String[] parts = fields.length > 3 ? fields[3].split(nodeShortAddress+"#") : new String[0];
				if(parts.length > 1){
					String reduce = parts[1];
					result = reduce.replace("#", ",");
					ShowDialogUtil.closeSuperProgressDialog(mLoadingDialog);
				}
			}
			break;
		case MSG_DELETE_NODE:
			msg2 = (String) msg.obj;
			String[] msg3 = msg2.split("%");
			// The loading dialog closes once the reply has a payload, whatever its content. The
			// node is removed only if the third and fourth "#" entries equal this node's short and
			// long addresses.
			if(msg3.length > 3){
				ShowDialogUtil.closeSuperProgressDialog(mLoadingDialog);
				String delete = msg3[3];
				String[] delete1 = delete.split("#");
				if(delete1.length > 3){
					if(nodeShortAddress.equals(delete1[2]) && nodeLongAddress.equals(delete1[3])){
						Toast.makeText(this, getResources().getString(R.string.deleted_successfully_1242), Toast.LENGTH_SHORT).show();
						// Removes the shortcut rows for this gateway mac and node, then the node
						// row, before closing the screen.
						ShortcutDao.deleteShortcutByWhere(this, "deviceMac='"+mac+"' and pluginMac='"+nodeLongAddress+"'");
						DeviceNodeDao.deleteDeviceNodeByNodeLongAddress(this, nodeLongAddress);
						this.finish();
					}else{
						Toast.makeText(this, getResources().getString(R.string.deletion_fails_1266), Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void initHongMiHeader() {
		
	}
}
