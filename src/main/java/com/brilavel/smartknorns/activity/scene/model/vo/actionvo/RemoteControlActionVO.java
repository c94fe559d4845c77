/*
 * Shared base for scene actions that drive a remote control attached to a parent device, such as
 * the light, TV and universal variants. It holds the remote's identity (remoteControlInfoName plus
 * superDeviceMac) and the recorded command data. Every per-device query, from name, brand and port
 * to authorization and online state, is delegated to DeviceSupport, DeviceStatusQuery or DeviceDao
 * using that pair. Subclasses supply the defaults and button handling through the abstract hooks,
 * while stored names take precedence over those defaults.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.base.model.DeviceStatusQuery;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;

import java.util.List;

public abstract class  RemoteControlActionVO extends SceneActionVO{

    /**
     * Together with superDeviceMac this identifies the remote; most lookups in this hierarchy pass
     * both values.
     */
    protected String remoteControlInfoName;
    /**
     * Parent device key: it is used for the authorization and online checks and for the device
     * record lookup.
     */
    protected String superDeviceMac;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String superDevicePassword;
    /**
     * Text describing the recorded command, which the subclasses return as their action
     * description.
     */
    protected String recordDescription;
    /**
     * Recorded command as set by the recording flow; this class only stores it.
     */
    protected String recordCmd;
    /**
     * Button code of the recorded action, held alongside recordCmd for callers.
     */
    private String recordButtonCode;

    public String getRemoteControlInfoName() {
        return remoteControlInfoName;
    }

    public void setRemoteControlInfoName(String remoteControlInfoName) {
        this.remoteControlInfoName = remoteControlInfoName;
    }

    public String getSuperDeviceMac() {
        return superDeviceMac;
    }

    public void setSuperDeviceMac(String superDeviceMac) {
        this.superDeviceMac = superDeviceMac;
    }

    public String getSuperDevicePassword() {
        return superDevicePassword;
    }

    public void setSuperDevicePassword(String superDevicePassword) {
        this.superDevicePassword = superDevicePassword;
    }

    public String getRecordCmd() {
        return recordCmd;
    }

    public void setRecordCmd(String recordCmd) {
        this.recordCmd = recordCmd;
    }

    public void setRecordDescription(String recordDescription) {
        this.recordDescription = recordDescription;
    }
    public String getRecordDescription() {
        return recordDescription;
    }

    public String getRecordButtonCode() {
        return recordButtonCode;
    }

    public void setRecordButtonCode(String recordButtonCode) {
        this.recordButtonCode = recordButtonCode;
    }

    public String getRemoteControlName(Context context) {
        // A stored name wins, and only a null result falls back to the subclass default, so an
        // empty stored name is returned as it is.
        String name = DeviceSupport.getRemoteControlName(context,remoteControlInfoName,superDeviceMac);
        if(name!=null){
            return name;
        }
        return getDefaultRemoteControlName(context);
    }

    @Override
    public String getSuperDeviceName(Context context) {
        // Same precedence as getRemoteControlName: the stored parent name is used first, and only
        // null falls back to getDefaultSuperDeviceName.
        String name = DeviceSupport.getRemoteControlParentName(context,superDeviceMac);
        if(name!=null){
            return name;
        }
        return getDefaultSuperDeviceName(context);
    }

    @Override
    public boolean hasParentDevice() {
        // Every remote-control action sits under a parent device, so this is fixed to true.
        return true;
    }

    /**
     * Subclasses return a fixed string code identifying their remote kind.
     */
    public abstract String getRemoteControlType();

    public boolean isCustom(Context context){
        return DeviceSupport.isCustomRemoteControl(context,remoteControlInfoName,superDeviceMac);
    }

    public void getCloudCodeList(Context context,DeviceSupport.GetCodeListCallback callback){
        DeviceSupport.getRCCloudCode(context,remoteControlInfoName,superDeviceMac,callback);
    }

    protected abstract String getDefaultRemoteControlName(Context context);

    public abstract String getRCButtonName(Context context, String code);

    public abstract boolean isButtonOccupied(Context context,String code);

    public String getBrand(Context context){
        return DeviceSupport.getRemoteControlBrand(context,remoteControlInfoName,superDeviceMac);
    }

    public String getBrandType(Context context){
        return DeviceSupport.getRemoteControlBrandType(context,remoteControlInfoName,superDeviceMac);
    }

    public int getPort(Context context){
        return DeviceSupport.getRemoteControlPort(context,remoteControlInfoName,superDeviceMac);
    }

    /**
     * Default emit-command lookup; the three subclasses shown override it with the identical call.
     */
    public String getButtonRecordEmitCmd(Context context){
        return DeviceSupport.getRCButtonEmitCmd(context,remoteControlInfoName,superDeviceMac);
    }

    public String getEncryptType(Context context){
        // Reads the encryption flag from the parent device's stored record.
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context,superDeviceMac);
        if(deviceModel!=null){
            return deviceModel.getEncryptFlag();
        }
        // When no device record exists for superDeviceMac, the fixed flag "1001" is returned
        // instead of null.
        return "1001";
    }

    public abstract List<MasterRemoteControlPannelModel> getCustomButtonsInfo(Context context);

    protected abstract String getDefaultSuperDeviceName(Context context);

    @Override
    public boolean hasAuth(Context context) {
        // Both conditions must hold: the parent device is authorized, and the remote still exists
        // under it. Either failing makes the action count as unauthorized.
        return DeviceStatusQuery.isDeviceAuth(context,superDeviceMac)
                &&DeviceSupport.isRemoteControlExist(context,superDeviceMac,remoteControlInfoName);
    }

    @Override
    public boolean isOnline(Context context) {
        // Only the parent device's state is checked; the remote itself has no separate online
        // status here.
        return DeviceStatusQuery.isDeviceOnline(context, superDeviceMac);
    }

    /**
     * Subclasses map a button code to the integer code to emit; the universal variant parses the
     * code as an int first.
     */
    public abstract int getButtonEmitCode(Context context,String buttonCode);

    public int getMode(Context context){
        return DeviceSupport.getRCMode(context,remoteControlInfoName,superDeviceMac);
    }
}
