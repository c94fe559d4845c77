/*
 * Wraps a remote control that is hosted on a parent ("super") device as a home-screen shortcut,
 * handing storage, naming and sending to SuperRemoteControl. Open, stop and close first take a
 * code from the IRemoteControlStatic description. Unless the stored control has a brand type, that
 * code is treated as a button name and replaced by the learned code from RemoteControlCodeDao.
 * sendCode then sets a command or web strategy on the wrapped control, based on its brand id,
 * before sending. Deletion removes the local control and its shortcut by local id and asks the
 * wrapped control to delete through its delete method. New default names get a numeric suffix
 * until no sibling shortcut shares the title.
 */
package com.brilavel.smartknorns.home.model.vo.shortcut;

import android.app.AlertDialog;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.config.model.DeviceSupport;
import com.brilavel.smartknorns.activity.config.model.RoomBean;
import com.brilavel.smartknorns.activity.hubrc.model.CmdRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.WebRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.IRemoteControlStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.base.model.DeviceStaticFactory;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.database.dao.BindFailRecordDao;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.BindFailRecordModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.RoomModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

import java.util.List;

public class RemoteControlDeviceShortCutVO extends DeviceShortCutVO {

    /**
     * Most methods use this without a null check; only queryMainBind and getRemoteControlLearnTool
     * tolerate it being null.
     */
    private SuperRemoteControl superRemoteControl;

    /**
     * Held so that a repeated offline tap does not open a second dialog while one is still
     * showing.
     */
    private AlertDialog mDialog;

    public RemoteControlDeviceShortCutVO(SuperRemoteControl superRemoteControl) {
        // Passes null for both the status and the device description.
        this(superRemoteControl, null, null);
    }

    public RemoteControlDeviceShortCutVO(SuperRemoteControl superRemoteControl,
                                         DeviceStatus deviceStatus,
                                         IDeviceStatic iDeviceStatic) {
        super(deviceStatus, iDeviceStatic);
        this.superRemoteControl = superRemoteControl;
    }

    @Override
    protected boolean checkAuth(Context context, OnShortCutClickListener onShortCutClickListener) {
        // No authorisation step is needed; the check passes unconditionally.
        return true;
    }

    @Override
    protected void switchDevice(Context context, SwitchStatus switchStatus, int status) { }

    @Override
    protected boolean switchDevice(Context context, SwitchStatus switchStatus) {
        // Reports success without doing anything, because switching does not apply to these
        // shortcuts.
        return true;
    }

    @Override
    public String getDeviceInitName(Context context) {
        // Builds a title that no sibling control's shortcut already uses. Siblings share the
        // parent MAC, type id and port. With default "TV" and siblings titled "TV" and "TV2", the
        // first pass yields "TV2" and the second yields "TV3". The third pass finds no match, so
        // "TV3" is returned.
        String sendName = superRemoteControl.getDefaultName(context);
        String nameTemp = sendName;

        List<RemoteControlModel> list = RemoteControlDao.getListByTypeAndPort(context,
                superRemoteControl.getSuperDeviceMac(),
                superRemoteControl.getDeviceTypeId(),
                superRemoteControl.getDevicePort());
        if (list != null && list.size() > 0) {
            boolean isRepeat;
            // Starts at 1, so the first suffix added is 2.
            int repeatCount = 1;
            do {
                isRepeat = false;
                for(RemoteControlModel item: list) {
                    ShortCutModel shortCutModel =
                            ShortcutDao.getShortCutByRelatedId(context,
                                    superRemoteControl.getSuperDeviceMac(),
                                    item.getId());
                    if (shortCutModel != null &&
                            shortCutModel.getTitle().equals(nameTemp)) {
                        isRepeat = true;
                        repeatCount ++;
                        nameTemp = sendName + repeatCount;
                        // Rescans the whole list after each change, since an earlier sibling may
                        // hold the new name.
                        break;
                    }
                }

            } while (isRepeat);
        }
        return nameTemp;
    }

    @Override
    protected void saveDevice2LocalDB(Context context, String deviceName) {
        // Storage is left to the wrapped control.
        superRemoteControl.saveRemoteControl2Local(context, deviceName);
    }

    /**
     * Nothing further happens after a successful save.
     */
    @Override
    protected void handleSaveDeviceSuccess(Context context, String deviceName) {
    }

    @Override
    protected int getDeviceShortcutType(Context context) {
        // The shortcut type comes from the wrapped control, not from a device record.
        return superRemoteControl.getDeviceShortcutTypeId();
    }

    @Override
    protected String getRemovePayloadRCId() {
        // The local database id, turned into a string.
        return superRemoteControl.getLocalDataId() + "";
    }

    @Override
    public String getShortcutMac() {
        // A composite key: parent MAC, then '#', then the control's info name.
        return superRemoteControl.getSuperDeviceMac() + "#"
                + superRemoteControl.getRcInfoName();
    }

    @Override
    public String getDeviceDetectiveMac() {
        // Online checks and the offline dialog use the parent device's MAC.
        return superRemoteControl.getSuperDeviceMac();
    }

    @Override
    protected String getMainDeviceMac() {
        return superRemoteControl.getSuperDeviceMac();
    }

    @Override
    protected void queryMainBind(Context context) {
        if (superRemoteControl == null)
            return;
        // A main-bind retry starts only when a bind-failure record exists for the parent MAC.
        BindFailRecordModel model = BindFailRecordDao.findByMac(context, superRemoteControl.getSuperDeviceMac());
        if (model != null) {
            DeviceSupport.mainBindDevice(context, superRemoteControl.getSuperDeviceMac(), model);
        }
    }

    @Override
    protected ShortCutModel getShortCutModel(Context context) {
        return ShortcutDao.getShortCutModelByControlId(context, superRemoteControl.getLocalDataId());
    }

    @Override
    protected void deleteDeviceInLocalDB(Context context) {
        // Both rows are removed by the same local id: first the control, then its shortcut.
        RemoteControlDao.deleteById(context, superRemoteControl.getLocalDataId());
        ShortcutDao.deleteShortcutByControlId(context, superRemoteControl.getLocalDataId());
    }

    @Override
    protected void deleteFromDevice(Context context) {
        // The delete method is set as the strategy before delete is called, with a null callback.
        superRemoteControl.setRemoteControl(superRemoteControl.getDeleteMethod());
        superRemoteControl.delete(context, null);
    }

    @Override
    protected void handleModifyDeviceName(Context context, String newDeviceName) {
    }

    @Override
    protected void modifyDeviceNameInLocalDB(Context context, String newDeviceName) {
        //修改快捷面板名字
        ShortCutModel shortCutModel = getShortCutModel(context);
        if (shortCutModel != null) {
            shortCutModel.setTitle(newDeviceName);
            ShortcutDao.updateShortcut(context, shortCutModel);
        }
        //修改数据名字
        RemoteControlModel remoteControlModel =
                RemoteControlDao.getControlById(context, superRemoteControl.getLocalDataId());
        if(remoteControlModel!=null){
            remoteControlModel.setName(newDeviceName);
            RemoteControlDao.updateRemoteControl(context,remoteControlModel);
        }
    }

    @Override
    public void onClickOffline(Context context) {
        // Creates the dialog on the first tap. After that it is rebuilt only when the previous one
        // is no longer showing, and a dialog that is still visible is left alone.
        if (mDialog == null) {
            mDialog = AlertUtil.showOffLineDialog(context, getDeviceDetectiveMac(), getDeviceTypeName(context));
        } else if (!mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = AlertUtil.showOffLineDialog(context, getDeviceDetectiveMac(), getDeviceTypeName(context));
        }
    }

    public SuperRemoteControl getSuperRemoteControl() {
        return superRemoteControl;
    }

    public void setSuperRemoteControl(SuperRemoteControl superRemoteControl) {
        this.superRemoteControl = superRemoteControl;
    }

    @Override
    public boolean controlOpen(Context context) {
        // Requires the inherited description to implement IRemoteControlStatic, or the cast
        // throws. Without a brand type, the open code is looked up as a button name. An empty
        // result, meaning nothing learned, shows a toast and returns false.
        IRemoteControlStatic iRemoteControlStatic = (IRemoteControlStatic) iDeviceStatic;
        String rcCode = iRemoteControlStatic.getOpenCode(context);
        if (!isCloud(context)) {
            rcCode = getButtonCodeByIdName(context, rcCode);
        }
        if(rcCode.isEmpty()){
            ToastUtils.showToast(context, context.getResources().getString(R.string.toast_opt_fail_no_learn_code));
            return false;
        }
        sendCode(context, rcCode);
        return true;
    }

    @Override
    public boolean controlStop(Context context) {
        // Same flow as controlOpen, using the stop code.
        IRemoteControlStatic iRemoteControlStatic = (IRemoteControlStatic) iDeviceStatic;
        String rcCode = iRemoteControlStatic.getStopCode(context);
        if (!isCloud(context)) {
            rcCode = getButtonCodeByIdName(context, rcCode);
        }
        if(rcCode.isEmpty()){
            ToastUtils.showToast(context, context.getResources().getString(R.string.toast_opt_fail_no_learn_code));
            return false;
        }
        sendCode(context, rcCode);
        return true;
    }

    @Override
    public boolean controlClose(Context context) {
        // Same flow as controlOpen, using the close code.
        IRemoteControlStatic iRemoteControlStatic = (IRemoteControlStatic) iDeviceStatic;
        String rcCode = iRemoteControlStatic.getCloseCode(context);
        if (!isCloud(context)) {
            rcCode = getButtonCodeByIdName(context, rcCode);
        }
        if(rcCode.isEmpty()){
            ToastUtils.showToast(context, context.getResources().getString(R.string.toast_opt_fail_no_learn_code));
            return false;
        }
        sendCode(context, rcCode);
        return true;
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool(Context context) {
        // The tool comes from the parent device's type, built from its version. It is null when
        // there is no wrapped control or no parent record.
        RemoteControlLearnTool remoteControlLearnTool = null;
        if (superRemoteControl != null) {
            DeviceModel superDevice =
                    DeviceDao.getDeviceByMac(context, superRemoteControl.getSuperDeviceMac());
            IDeviceStatic iDeviceStatic1 = null;
            if (superDevice != null) {
                iDeviceStatic1 = DeviceStaticFactory.newCommonDeviceInstance(superDevice.getVersion());
                remoteControlLearnTool = iDeviceStatic1.getRemoteControlLearnTool();
            }
        }
        return remoteControlLearnTool;
    }

    @Override
    protected RemoteControlDTO getRemoteControlDTO(Context context, String newDeviceName) {
        // Builds the request payload for a rename from the wrapped control's fields and the new
        // name.
        RemoteControlDTO remoteControlDTO = new RemoteControlDTO();
        remoteControlDTO.setRcname(newDeviceName);
        remoteControlDTO.setBrand(superRemoteControl.getBrandId());
        remoteControlDTO.setBrand_type(superRemoteControl.getBrandType());
        remoteControlDTO.setDeviceMac(superRemoteControl.getSuperDeviceMac());
        // Port 3031 maps to "ir_module", and any other port to "rf_module".
        remoteControlDTO.setPlugname(superRemoteControl.getDevicePort() == 3031
                ? "ir_module" : "rf_module");
        // The prefix and id are joined with no separator.
        remoteControlDTO.setRcinfoname(superRemoteControl.getDevicePrefix()
                + superRemoteControl.getRemoteControlId());

        ShortCutModel shortCutModel = ShortcutDao.getShortcutByMac(context,
                superRemoteControl.getSuperDeviceMac());
        // Uses the parent's shortcut title, or "" when the parent has no shortcut.
        remoteControlDTO.setRcparentname(shortCutModel != null ? shortCutModel.getTitle() : "");

        String rctype = "";
        if (superRemoteControl.getExtraInfo() != null &&
                !superRemoteControl.getExtraInfo().isEmpty()) {
            // With rc type "tv" and extra info "x", the value is "tv#x"; with no extra info it is
            // just "tv".
            rctype =  "#" + superRemoteControl.getExtraInfo();
        }
        remoteControlDTO.setRctype(superRemoteControl.getRcType() + rctype);
        remoteControlDTO.setRcid(superRemoteControl.getRemoteControlId());
        return remoteControlDTO;
    }

    @Override
    public String getDeviceTypeName(Context context) {
        // Shows the parent device's type name rather than a name of the control's own.
        return getSuperDeviceTypeName(context);
    }

    @Override
    public String getDeviceNameFromDB(Context context) {
        return superRemoteControl.getDeviceName(context);
    }

    private void sendCode(Context context, String rcCode) {
        if(superRemoteControl.getBrandId() == null || superRemoteControl.getBrandId().isEmpty()){
            // The strategy is chosen on every send: a null or empty brand id gives the command
            // strategy, and any other gives the web strategy. This also replaces a delete method
            // left over from deleteFromDevice.
            superRemoteControl.setRemoteControl(new CmdRemoteControl());
        }else{
            superRemoteControl.setRemoteControl(new WebRemoteControl());
        }

        superRemoteControl.sendCode(context, rcCode);
    }

    public RoomBean assignRoom(Context context) {
        // A fixed room id. This returns null when no such room is stored, and otherwise a RoomBean
        // with both flags false.
        String EMPTY_ROOM_ID = "kk01";
        RoomModel roomModel = RoomDao.findRoomByRoomId(context, EMPTY_ROOM_ID);
        RoomBean room = null;
        if (roomModel != null) {
            room = new RoomBean(roomModel.getRoomId(), roomModel.getName(), false, false);
        }
        return room;
    }

    private String getSuperDeviceTypeName(Context context) {
        DeviceModel superDevice =
                DeviceDao.getDeviceByMac(context, superRemoteControl.getSuperDeviceMac());
        // Stays "" when the parent device has no record.
        String deviceTypeName = "";
        if (superDevice != null) {
            IDeviceStatic iDeviceStatic =
                    DeviceStaticFactory.newCommonDeviceInstance(superDevice.getVersion());
            deviceTypeName = getDeviceDefaultTypeName(context, iDeviceStatic);
        }
        return deviceTypeName;
    }

    private String getButtonCodeByIdName(Context context, String idName) {
        // Takes the first matching code's number as a string. It returns "" when no code is
        // learned for that button, which the control methods report as a failure.
        List<RemoteControlCodeModel> rcList =
                RemoteControlCodeDao.getListByControlIdAndButtonEName(context,
                        superRemoteControl.getLocalDataId(), idName);
        String rcCode = "";
        if (rcList != null && rcList.size() > 0) {
            RemoteControlCodeModel rcc = rcList.get(0);
            rcCode = rcc.getCodeNo() + "";
        }
        return rcCode;
    }

    private boolean isCloud(Context context) {
        // Cloud means the stored control has a non-empty brand type. This is a different field
        // from the brand id that sendCode checks.
        RemoteControlModel remoteControlModel =
                RemoteControlDao.getControlById(context, superRemoteControl.getLocalDataId());
        return remoteControlModel.getBrandType() != null && !remoteControlModel.getBrandType().isEmpty();
    }

}
