/*
 * Adapts one ZigBee node that sits behind a gateway to the shortcut base class. The node is
 * identified by the gateway MAC plus its own long address, and every DeviceNodeDao lookup here
 * uses that pair. Switch commands go through an OpenfireService built from the stored gateway and
 * node rows. Motor commands install a fresh MotorControl on the ZigBeeDevice and then send one
 * operation through it. Saving and renaming write both the node row and its shortcut row, and the
 * name is also pushed to the device through initZigBeeDeviceName2Mina.
 */
package com.brilavel.smartknorns.home.model.vo.shortcut;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeControl;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.MotorControl;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.MotorOpenByProgress;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.MotorPause;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;
import com.brilavel.smartknorns.home.model.vo.status.MotorStatus;

import java.util.List;

public class ZigBeeDeviceShortCutVO extends DeviceShortCutVO {

	/**
	 * Performs motor control, deletion, naming and type lookups. The three address fields are
	 * copied from it once at construction, so their setters change only these cached copies, not
	 * the device.
	 */
	private ZigBeeDevice zigBeeDevice;

	/**
	 * Together with superDeviceMac, this is the key used to find the node row in every local
	 * database lookup.
	 */
	private String longAddress;
	private String shortAddress;
	private String superDeviceMac;
	
	/**
	 * 离线时显示的离线对话框
	 */
	private AlertDialog mDialog;
	
	public ZigBeeDeviceShortCutVO(ZigBeeDevice zigBeeDevice) {
		this(zigBeeDevice, null, null);
	}

	/**
	 * zigBeeDevice is dereferenced immediately, so it must not be null.
	 */
	public ZigBeeDeviceShortCutVO(ZigBeeDevice zigBeeDevice, DeviceStatus deviceStatus, IDeviceStatic iDeviceStatic) {
		super(deviceStatus, iDeviceStatic);
		this.zigBeeDevice = zigBeeDevice;
		this.longAddress = zigBeeDevice.getLongAddress();
		this.superDeviceMac = zigBeeDevice.getDeviceMac();
		this.shortAddress = zigBeeDevice.getShortAddress();
	}

	public String getLongAddress() {
		return longAddress;
	}

	public void setLongAddress(String longAddress) {
		this.longAddress = longAddress;
	}

	public String getShortAddress() {
		return shortAddress;
	}

	public void setShortAddress(String shortAddress) {
		this.shortAddress = shortAddress;
	}

	public String getSuperDeviceMac() {
		return superDeviceMac;
	}

	public void setSuperDeviceMac(String superDeviceMac) {
		this.superDeviceMac = superDeviceMac;
	}

	@Override
	public String getDeviceDetectiveMac() {
		return this.longAddress;
	}

	@Override
	protected boolean switchDevice(Context mContext, SwitchStatus status) {
		// If the gateway row or the node row is missing, no command is sent, yet the method still
		// reports true.
		OpenfireService openfireService = getOpenfireService(mContext);
		if (openfireService != null) {
			openfireService.requestOpenfire(iDeviceStatic.getSwitchCmdId(), iDeviceStatic.getSwitchOperation(status.isOn()));
		}
		return true;
	}

	@Override
	protected void switchDevice(Context mContext, SwitchStatus status, int positon) {
		OpenfireService openfireService = getOpenfireService(mContext);
		if (openfireService != null) {
			// positon is handed to getSwitchOperation together with the on/off state to choose the
			// operation that is sent.
			openfireService.requestOpenfire(iDeviceStatic.getSwitchCmdId(), iDeviceStatic.getSwitchOperation(status.isOn(), positon));
		}
	}

	@Override
	protected void deleteDeviceInLocalDB(Context mContext) {
		// Nothing is deleted unless the node row exists. The shortcut is deleted by way of the
		// node before the node row itself is removed.
		DeviceNodeModel node = DeviceNodeDao.findDeviceNodeByLongAddress(mContext, superDeviceMac, longAddress);
		if (node != null) {
			ShortcutDao.deleteDeviceNodeShortcut(mContext, node);
			DeviceNodeDao.deleteDeviceNodeModel(mContext, node);
		}
	}

	@Override
	protected void deleteFromDevice(Context mContext) {
		// Both the gateway row and the node row are required. The user id read from the "userinfo"
		// preferences goes to a new MinaService. The no-argument Handler binds to the calling
		// thread's Looper, so this must run on a thread that has one.
		DeviceModel deviceModel = DeviceDao.getDeviceByMac(mContext, superDeviceMac);
		DeviceNodeModel node = DeviceNodeDao.findDeviceNodeByLongAddress(mContext, superDeviceMac, longAddress);
		if (deviceModel != null && node != null) {
			String userId = LocalInfoUtil.getValueFromSP(mContext, "userinfo", "userid");
			OpenfireService openfireService = new OpenfireService(mContext, deviceModel, node);
			MinaService minaService = new MinaService(mContext, new Handler(), deviceModel, userId);
			zigBeeDevice.deleteDevice(mContext, openfireService, minaService);
		}
	}

	/**
	 * 控制电机设备打开
	 */
	@Override
	public boolean controlOpen(Context mContext) {
		// The pair motor status 0 with progress 101 leads to the no-limit-point toast, and no
		// command is sent.
		if (((MotorStatus) deviceStatus).getMotorStatus() == 0 && ((MotorStatus) deviceStatus).getProgress() == 101) {
			ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.toast_opt_failed_no_limited_point));
			return false;
		} else {
			// Each call builds a new control bound to this phone's MAC. setZigBeeControl must come
			// before controlDevice so the operation travels through this control.
			IZigBeeControl control = new MotorControl();
			control.setService(zigBeeDevice.createOpenFireService(mContext, new Handler(), NetUtil.getMacAddress(mContext)));
			MotorOpenByProgress open = new MotorOpenByProgress();
			// Open is sent as a move to progress 100, and close (below) as a move to progress 0.
			open.setProgress(100);
			zigBeeDevice.setZigBeeControl(control);
			zigBeeDevice.controlDevice(open);
			return true;
		}
	}

	/**
	 * 控制电机设备暂停
	 */
	@Override
	public boolean controlStop(Context mContext) {
		// False when the pause is refused, true once it is sent.
		if (((MotorStatus) deviceStatus).getMotorStatus() == 0 && ((MotorStatus) deviceStatus).getProgress() == 101) {
			ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.toast_opt_failed_no_limited_point));
		} else {
			IZigBeeControl control = new MotorControl();
			control.setService(zigBeeDevice.createOpenFireService(mContext, new Handler(), NetUtil.getMacAddress(mContext)));
			// Despite the variable name, this is a pause operation, with no progress value set.
			MotorPause open = new MotorPause();
			zigBeeDevice.setZigBeeControl(control);
			zigBeeDevice.controlDevice(open);
			return true;
		}
		return false;
	}

	/**
	 * 控制电机设备关闭
	 */
	@Override
	public boolean controlClose(Context mContext) {
		if (((MotorStatus) deviceStatus).getMotorStatus() == 0 && ((MotorStatus) deviceStatus).getProgress() == 101) {
			ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.toast_opt_failed_no_limited_point));
			return false;
		} else {
			IZigBeeControl control = new MotorControl();
			control.setService(zigBeeDevice.createOpenFireService(mContext, new Handler(), NetUtil.getMacAddress(mContext)));
			MotorOpenByProgress open = new MotorOpenByProgress();
			open.setProgress(0);
			zigBeeDevice.setZigBeeControl(control);
			zigBeeDevice.controlDevice(open);
			return true;
		}
	}

	@Override
	public String getDeviceInitName(Context mContext) {
		// The uniqueness search runs only when the gateway already has nodes of this node type.
		// Otherwise the default name is returned unchanged.
		String defaultName = zigBeeDevice.getDefaultName(mContext);
		List<DeviceNodeModel> deviceNodeModels = DeviceNodeDao.findDeviceNodesByMacAndNodeType(mContext, superDeviceMac,
				zigBeeDevice.getNodeType());
		if (deviceNodeModels != null && deviceNodeModels.size() > 0) {
			String name = defaultName;
			int index = 1;
			// 名称已被占用时依次尝试 defaultName2、defaultName3 ...
			while (true) {
				// The loop keeps going while the name lookup returns a non-empty list. For
				// example, if the default "Curtain" is taken, it tries "Curtain2", then
				// "Curtain3"; the suffix starts at 2, never 1.
				if (DeviceNodeDao.findDeviceNodeByMacAndName(mContext, name, superDeviceMac, longAddress) != null&&DeviceNodeDao.findDeviceNodeByMacAndName(mContext, name, superDeviceMac, longAddress).size()>0) {
					index++;
					name = defaultName + index;
				} else {
					break;
				}
			}
			defaultName = name;
		}
		return defaultName;
	}


	@Override
	protected int getDeviceShortcutType(Context mContext) {
		return this.zigBeeDevice.getDeviceShortcutTypeId();
	}

	@Override
	public String getShortcutMac() {
		// A composite key such as "M#L#S" built from the gateway MAC, long address and short
		// address. Changing the short address through its setter changes this key.
		return superDeviceMac + "#" + longAddress + "#" + shortAddress;
	}

	@Override
	protected String getMainDeviceMac() {
		return superDeviceMac;
	}

	@Override
	protected String getRemovePayloadRCId() {
		return "";
	}

	@Override
	protected void queryMainBind(Context mContext) {

	}

	@Override
	protected boolean checkAuth(Context mContext, OnShortCutClickListener listener) {
		return true;
	}

	@Override
	public RemoteControlLearnTool getRemoteControlLearnTool(Context mContext) {
		return null;
	}

	@Override
	protected ShortCutModel getShortCutModel(Context mContext) {
		// The shortcut is found through the node row keyed by gateway MAC and long address.
		DeviceNodeModel node = DeviceNodeDao.findDeviceNodeByLongAddress(mContext, superDeviceMac, longAddress);
		return ShortcutDao.getShortcutByDeviceNode(mContext, node);
	}

	@Override
	protected void handleModifyDeviceName(Context mContext, String newName) {
		zigBeeDevice.initZigBeeDeviceName2Mina(mContext, newName);
	}

	@Override
	protected void modifyDeviceNameInLocalDB(Context mContext, String newName) {
		// The shortcut title and the node name are updated independently, and each is skipped if
		// its row is missing.
		ShortCutModel shortcut = getShortCutModel(mContext);
		if (shortcut != null) {
			shortcut.setTitle(newName);
			ShortcutDao.updateShortcut(mContext, shortcut);
		}

		DeviceNodeModel node = DeviceNodeDao.findDeviceNodeByLongAddress(mContext, superDeviceMac, longAddress);
		if (node != null) {
			node.setNodeName(newName);
			DeviceNodeDao.updateDeviceNode(mContext, node);
		}
	}

	@Override
	public void onClickOffline(Context mContext) {
		// Data-info devices open their detail screen instead of a dialog.
		if (getDeviceStatus().isDataInfoStatus()) {// 数据信息设备
			skip2DeviceDetailActivity(mContext, iDeviceStatic.getDeviceDetailActivity());
		} else {
			// The dialog is created on the first tap and replaced only when the previous one is no
			// longer showing, so repeated taps while it is visible do not stack dialogs.
			if(mDialog == null){
				mDialog = AlertUtil.showOffLineDialog(mContext,getDeviceDetectiveMac(),getDeviceTypeName(mContext));
			}else{
				if(!mDialog.isShowing()){
					mDialog.dismiss();
					mDialog = AlertUtil.showOffLineDialog(mContext,getDeviceDetectiveMac(),getDeviceTypeName(mContext));
				}
			}
		}
	}

	@Override
	public String getDeviceNameFromDB(Context mContext) {
		return this.zigBeeDevice.getDeviceTitle(mContext);
	}

	@Override
	protected void handleSaveDeviceSuccess(Context mContext, String deviceInitName) {
		zigBeeDevice.initZigBeeDeviceName2Mina(mContext, deviceInitName);
	}

	@Override
	protected void saveDevice2LocalDB(Context mContext, String intiName) {
		// Without the gateway row, nothing is written: neither the node nor the shortcut.
		DeviceModel deviceModel = DeviceDao.getDeviceByMac(mContext, superDeviceMac);
		if (deviceModel == null) {
			return;
		}

		DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(mContext, superDeviceMac, longAddress);
		// A new node gets the gateway MAC, node type, both addresses, the "online" state and the
		// initial name. An existing node keeps its long address, and the other fields are
		// overwritten.
		if (deviceNodeModel == null) {
			deviceNodeModel = new DeviceNodeModel();
			deviceNodeModel.setMac(superDeviceMac);
			deviceNodeModel.setNodeType(zigBeeDevice.getNodeType());
			deviceNodeModel.setNodeLongAdress(longAddress);
			deviceNodeModel.setNodeShortAdress(shortAddress);
			deviceNodeModel.setState("online");
			deviceNodeModel.setNodeName(intiName);
			DeviceNodeDao.saveDeviceNode(mContext, deviceNodeModel);
		}else{
			deviceNodeModel.setNodeShortAdress(shortAddress);
			deviceNodeModel.setNodeType(zigBeeDevice.getNodeType());
			deviceNodeModel.setState("online");
			deviceNodeModel.setNodeName(intiName);
			DeviceNodeDao.updateDeviceNode(mContext, deviceNodeModel);
		}

		// The shortcut order is placed after the current maximum. For example, if the highest
		// order is 4, this shortcut gets 5.
		ShortcutDao.saveOrUpdateShortcutForFox(mContext, deviceNodeModel, ShortcutDao.getMaxOrder(mContext)+1, iDeviceStatic);
	}

	@Override
	protected RemoteControlDTO getRemoteControlDTO(Context mContext, String deviceInitName) {
		RemoteControlDTO remoteControlDTO = new RemoteControlDTO();
		return remoteControlDTO;
	}

	private OpenfireService getOpenfireService(Context mContext) {
		// Returns null unless both the gateway row and the node row exist. The switch methods then
		// skip sending.
		DeviceModel deviceModel = DeviceDao.getDeviceByMac(mContext, superDeviceMac);
		DeviceNodeModel node = DeviceNodeDao.findDeviceNodeByLongAddress(mContext, superDeviceMac, longAddress);
		if (node != null && deviceModel != null) {
			return new OpenfireService(mContext, deviceModel, node);
		}
		return null;
	}

	public void onClickZigBeeOffline(Context mContext) {
		// Unlike onClickOffline, this method does nothing for devices that are not data-info
		// devices; no offline dialog is shown.
		if (getDeviceStatus().isDataInfoStatus()) {// 数据信息设备
			skip2DeviceDetailActivity(mContext, iDeviceStatic.getDeviceDetailActivity());
		}
	}
}
