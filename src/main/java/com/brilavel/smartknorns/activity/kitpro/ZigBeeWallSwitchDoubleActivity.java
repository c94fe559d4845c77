/*
 * Controls a two-button ZigBee wall switch and keeps its screen in step with the device. onResume
 * attaches control and status-check strategies to zigBeeDevice and starts a status poll, and
 * onPause detaches them and stops the poll. Each status response fills mZigBeeStatus and redraws
 * both buttons. A tap flips its button at once, sends the matching open or close operation, and
 * suppresses redraws for five seconds so that a poll does not overwrite the new state. Every
 * redraw also stores the combined state through shortCutVO.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeCheck;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeControl;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeVersionInfo;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.WallSwitchButtonBean;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecheck.WallSwitchCheck;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.WallSwitchControl;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.CloseWallSwitch2BottomButton;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.CloseWallSwitch2TopButton;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.OpenWallSwitch2BottomButton;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.OpenWallSwitch2TopButton;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.EditSubButtons;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveZigBeeDevice;
import com.brilavel.smartknorns.commonutil.AppUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

public class ZigBeeWallSwitchDoubleActivity extends ZigBeeDeviceRootActivity {

	@InjectView(R.id.btn_switch_1)ImageButton btn_switch_1;
	@InjectView(R.id.btn_switch_2)ImageButton btn_switch_2;
	@InjectView(R.id.text_switch_status_1)TextView text_switch_status_1;
	@InjectView(R.id.text_switch_status_2)TextView text_switch_status_2;
	@InjectView(R.id.switch_name_1)TextView switch_name_1;
	@InjectView(R.id.switch_name_2)TextView switch_name_2;
	private Handler checkHandler;
	/**
	 * Latest status per button, where index 0 drives button 1 and index 1 drives button 2; null
	 * until the first check response.
	 */
	private List<WallSwitchButtonBean> mZigBeeStatus;
	/**
	 * While true, polls are skipped and updateView returns early.
	 */
	private boolean stopUpdateView;
	private SuperProgressDialog superProgressDialog;

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zig_bee_wall_switch_double);
		initCommonHeader(-1);
		ButterKnife.inject(this);
		initTopBar();
		initData();
		// Closed by getCheckZigBeeStatusResponse when a status arrives.
		superProgressDialog=ShowDialogUtil.showLoadingDialog(this,9000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IZigBeeControl control = new WallSwitchControl();
		control.setService(openfireService);
		// The control is given openfireService and the check is given minaService. Both are set on
		// each resume because onPause and showButtonList clear them.
		zigBeeDevice.setZigBeeControl(control);
		IZigBeeCheck check = new WallSwitchCheck();
		check.setService(minaService);
		zigBeeDevice.setZigBeeCheck(check);
		// The first poll runs 3000 ms after resume, then checkStatusTask repeats every 5000 ms.
		checkHandler.postDelayed(checkStatusTask, 3000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		zigBeeDevice.setZigBeeCheck(null);
		zigBeeDevice.setZigBeeControl(null);
		// Stops the poll chain; the next onResume starts a new one.
		checkHandler.removeCallbacks(checkStatusTask);
	}
	
	private void initData(){
		checkHandler = new Handler();
	}
	
	
	@Override
	protected void hasNewVersion(boolean hasNew) {
		// The ignore flag is keyed by mac, new software version and long address, so ignoring one
		// version does not hide the badge for a newer one.
		boolean isUpdateDevice = LocalInfoUtil.getBooleanValueFromSP(
				this, "update_device_" + mDeviceMac + ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer()+mLongAddress, "is_ignore_latest_" + mDeviceMac + ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer()+mLongAddress, false);
		// For example, hasNew true with the flag unset gives the red menu icon; hasNew false or an
		// ignored version gives the plain one.
		if(hasNew && !isUpdateDevice){
			commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_red_selector);
		}
		else{
			commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
		}		
		iMenu.switchOptionIcon(1, hasNew && !isUpdateDevice);
	}
	
	private Runnable checkStatusTask = new Runnable() {
		
		@Override
		public void run() {
			// Once the app is not in the foreground the task stops rescheduling itself, ending the
			// chain until onResume posts it again.
			if(AppUtil.isForeground(ZigBeeWallSwitchDoubleActivity.this)){
				// Skipped while a tap's five-second window is open, but the next run is still
				// scheduled.
				if(!stopUpdateView)	zigBeeDevice.checkDevice();
				checkHandler.postDelayed(this, 5000);
			}
		}
	};

	@Override
	protected void getCheckZigBeeStatusResponse(DeviceNodeBean bean) {
		// The list is reused and cleared so that each response fully replaces the previous status.
		if(mZigBeeStatus == null)
			mZigBeeStatus = new ArrayList<WallSwitchButtonBean>();
		else mZigBeeStatus.clear();
		ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
		// bean.getStatus() must hold WallSwitchButtonBean items with at least two entries, since
		// updateView reads indices 0 and 1.
		mZigBeeStatus.addAll((ArrayList<WallSwitchButtonBean>)bean.getStatus());
		updateView();
		
	}
	
	private void updateView(){
		if(stopUpdateView) return;
		if(mZigBeeStatus != null){
			// Only "on", in any letter case, counts as on; any other value shows the button as
			// off.
			if(mZigBeeStatus.get(0).getStatus().equalsIgnoreCase("on")){
				turnOnView(btn_switch_1, text_switch_status_1);
			}
			else{
				turnOffView(btn_switch_1, text_switch_status_1);
			}
			
			if(mZigBeeStatus.get(1).getStatus().equalsIgnoreCase("on")){
				turnOnView(btn_switch_2, text_switch_status_2);
			}
			else{
				turnOffView(btn_switch_2, text_switch_status_2);
			}
			btn_switch_1.setImageResource(mZigBeeStatus.get(0).getIconResId());
			btn_switch_2.setImageResource(mZigBeeStatus.get(1).getIconResId());
			switch_name_1.setText(mZigBeeStatus.get(0).getName());
			switch_name_2.setText(mZigBeeStatus.get(1).getName());
		}
	}
	
	private void turnOnView(ImageButton imageButton, TextView textView){
		imageButton.setActivated(true);
		textView.setText(getResources().getString(R.string.common_on_upcase));
		textView.setTextColor(getResources().getColor(R.color.green_3fb9b7));
		updateDB();
	}
	
	private void updateDB(){
		// For button 1 on and button 2 off this gives "none&on,off". Both turn helpers call it, so
		// a redraw writes it once per button and the last write holds both new states.
		String status = "none&"+(btn_switch_1.isActivated() ? "on," : "off,")+(btn_switch_2.isActivated() ? "on" : "off");
		shortCutVO.updateDeviceStatus(this, status);
	}
	
	private void turnOffView(ImageButton imageButton, TextView textView){
		imageButton.setActivated(false);
		textView.setText(getResources().getString(R.string.common_off_upcase));
		textView.setTextColor(getResources().getColor(R.color.gray_38));
		updateDB();
	}
	
	@OnClick(R.id.btn_switch_1)
	public void switchButton_1(){
		ControlOpt turnOfIt = new OpenWallSwitch2TopButton();
		String status = text_switch_status_1.getText().toString();
		// The current state is read from the label text, so a label showing anything other than
		// the on string is treated as off and the tap sends open.
		if(status.equals(getResources().getString(R.string.common_on_upcase))){
			turnOfIt = new CloseWallSwitch2TopButton();
			// The view flips before the command is sent, without waiting for the device to
			// confirm.
			turnOffView(btn_switch_1, text_switch_status_1);
		}
		else{
			turnOnView(btn_switch_1, text_switch_status_1);
		}
		zigBeeDevice.controlDevice(turnOfIt);
		// A second tap inside the window does not extend it: taps at 0 s and 4 s let redraws
		// resume at 5 s.
		if(!stopUpdateView){
			stopUpdateView = true;
			checkHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					stopUpdateView = false;
				}
			}, 5000);
		}
	}
	
	@OnClick(R.id.btn_switch_2)
	public void switchButton_2(){
		// Same flow as switchButton_1, using the bottom-button operations.
		ControlOpt controlOpt = new OpenWallSwitch2BottomButton();
		String status = text_switch_status_2.getText().toString();
		if(status.equals(getResources().getString(R.string.common_on_upcase))){
			controlOpt = new CloseWallSwitch2BottomButton();
			turnOffView(btn_switch_2, text_switch_status_2);
		}
		else{
			turnOnView(btn_switch_2, text_switch_status_2);
		}
		zigBeeDevice.controlDevice(controlOpt);
		if(!stopUpdateView){
			stopUpdateView = true;
			checkHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					stopUpdateView = false;
				}
			}, 5000);
		}
	}
	

	
	
	private void initTopBar() {
    	commonheaderleftbtn.setOnClickListener(v->finish());
        commonheaderrightbtn.setOnClickListener(v->iMenu.show(commonheaderrightbtn));
    }
	
	@Override
	protected void initMenu(IMenu menu) {
		menu.addOption(new ModifyName(this::modifyNodeName));
        menu.addOption(new DeviceInfo(this::showZigBeeDeviceInfo));
        menu.addOption(new EditSubButtons(this::showButtonList));
        menu.addOption(new RemoveZigBeeDevice(this::deleteDevice));
	}

	private void showButtonList() {
		// Detaches control and check before leaving; onResume attaches fresh ones on return.
		zigBeeDevice.setZigBeeControl(null);
		zigBeeDevice.setZigBeeCheck(null);
		Intent intent = new Intent(ZigBeeWallSwitchDoubleActivity.this,
				SwitchButtonsListActivity.class);
		// If no status has arrived yet, the list is null and so is this extra.
		intent.putExtra("data", (ArrayList<WallSwitchButtonBean>) mZigBeeStatus);
		intent.putExtra("device", zigBeeDevice);
		startActivity(intent);
	}

	@Override
	public void initHongMiHeader() {
		
	}

	@Override
	public void doReceive(Intent paramIntent) {
		
	}

	/**
	 * The offline and XMPP hooks do nothing on this screen.
	 */
	@Override
	protected void hideOfflineDialog() {

	}

	@Override
	protected void showOfflineDialog() {

	}

	@Override
	protected void hideXMPPDisconnectDialog() {

	}

	@Override
	protected void showXMPPDisconnectDialog() {

	}
}
