/*
 * Keeps a remote's stored fields next to three helpers tied to one screen. Sending and deleting go
 * to the IRemoteControl strategy, which gets this object back so it can read the hub mac,
 * password, port and brand type. Saving writes a RemoteControlModel row under localDataId, then a
 * shortcut row that points at the same id. The pairing-view and animation hooks do nothing while
 * their helper is unset, except initDeviceControlAnimation, which needs a non-null animation.
 */
package com.brilavel.smartknorns.activity.hubrc.model.vo;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.brilavel.smartknorns.activity.hubrc.intereface.IDeviceControlAnimation;
import com.brilavel.smartknorns.activity.hubrc.intereface.IMatchConfigView;
import com.brilavel.smartknorns.activity.hubrc.intereface.IRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.io.Serializable;

/**
 * One remote control held by a hub (superDevice): its ids, its cloud brand and type, and how its
 * keys are sent (IRemoteControl). Subclasses give the constants of each kind of remote.
 * rcInfoName is the name the hub knows it by, prefix + remoteControlId (e.g. "tv_123").
 * The strategy, the pairing view and the animation belong to one screen and are not serialized.
 */
public abstract class SuperRemoteControl implements Serializable {
    private String brandId;
    private String brandType;
    private String remoteControlId;
    /**
     * Local database id: it is both the RemoteControlModel id and the shortcut's relatedid, so
     * every shortcut lookup below goes through it.
     */
    private int localDataId;
    private String rcInfoName;
    private String superDeviceMac;
    private String superDevicePwd;
    private String extraInfo;
    /**
     * Raw flag, read only through isCustom, which also treats a null or empty brandId as custom.
     */
    private boolean custom;

    /**
     * Being transient, it is null after deserialization and must be set again through
     * setRemoteControl before sendCode or delete.
     */
    private transient IRemoteControl remoteControl;
    /**
     * Also transient; the pairing and animation hooks skip their work while these are null.
     */
    private transient IMatchConfigView matchConfigView;
    private transient IDeviceControlAnimation deviceControlAnimation;

    /**
     * The port written into the hub command and into the stored row.
     */
    public abstract int getDevicePort();

    public abstract String getRcType();

    public abstract int getExtraModel();

    public abstract String getDefaultName(Context context);

    public abstract String getDevicePrefix();

    public abstract int getDeviceTypeId();

    public abstract int getDeviceShortcutTypeId();

    protected abstract int getMatchReadyTextRes();

    protected abstract int getDeviceMatchImg(Context context);

    protected abstract int getDeviceMatchText();

    public abstract IRemoteControl getDeleteMethod();

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public String getRemoteControlId() {
        return remoteControlId;
    }

    public void setRemoteControlId(String remoteControlId) {
        this.remoteControlId = remoteControlId;
    }

    public int getLocalDataId() {
        return localDataId;
    }

    public void setLocalDataId(int localDataId) {
        this.localDataId = localDataId;
    }

    public String getRcInfoName() {
        return rcInfoName;
    }

    public void setRcInfoName(String rcInfoName) {
        this.rcInfoName = rcInfoName;
    }

    public String getSuperDeviceMac() {
        return superDeviceMac;
    }

    public void setSuperDeviceMac(String superDeviceMac) {
        this.superDeviceMac = superDeviceMac;
    }

    public String getSuperDevicePwd() {
        return superDevicePwd;
    }

    public void setSuperDevicePwd(String superDevicePwd) {
        this.superDevicePwd = superDevicePwd;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * A remote without a cloud brand is custom (its keys are learned), whatever the flag says.
     */
    public boolean isCustom() {
        // For example, custom false with brandId "" still gives true.
        return custom || brandId == null || brandId.isEmpty();
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String generateRemoteControlId() {
        // Appending "" turns the value from DeviceSupport into its string form.
        return DeviceSupport.createRemoteControlId() + "";
    }

    /**
     * The shortcut title, else the stored name.
     */
    public String getDeviceName(Context context) {
        return DeviceSupport.getDeviceName(context, localDataId);
    }

    /*********************** 发送方式 ***********************/

    public void setRemoteControl(IRemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    public void sendCode(Context context, String code) {
        // Needs setRemoteControl to have run first, since the strategy is used without a null
        // check.
        remoteControl.sendCode(context, this, code);
    }

    public void delete(Context context, Handler handler) {
        remoteControl.delete(context, this, handler);
    }

    /**
     * Keeps the last control in the shortcut: "1" open, "2" stopped, "3" closed.
     */
    public void updateStatus(Context context, String status) {
        // The shortcut is found by localDataId; a remote with no shortcut row is left as it is.
        ShortCutModel shortCutModel = ShortcutDao.getShortCutModelByControlId(context, localDataId);
        if (shortCutModel != null) {
            shortCutModel.setStatusInfo(status);
            ShortcutDao.updateShortcut(context, shortCutModel);
        }
    }

    /*********************** 本地数据 ***********************/

    public void saveRemoteControl2Local(Context context, String deviceName) {
        // The remote row is written under its existing id first, then its shortcut is added.
        RemoteControlModel model = new RemoteControlModel();
        model.setId(localDataId);
        model.setMac(superDeviceMac);
        model.setPort(getDevicePort());
        model.setDname(rcInfoName);
        model.setName(deviceName);
        model.setType(getDeviceTypeId());
        model.setBrand(brandId);
        model.setBrandType(brandType);
        model.setModel(getExtraModel());
        model.setPassword(superDevicePwd);
        RemoteControlDao.saveRemoteControlWithId(context, model);
        // The current shortcut count becomes the new order number, placing it after the others;
        // for example, with 5 shortcuts the new one gets orderNo 5.
        saveRemoteControlShortcut2Local(context, String.valueOf(ShortcutDao.getShortcutCount(context)), deviceName);
    }

    /**
     * Restores the home shortcut of a remote that is already stored (cloud sync). pos may be empty.
     * The row is a "remoteControl" shortcut under the hub's mac, as ShortCutFactory and the
     * hub's list (ShortcutDao.getRemoteListByDeviceMac) read it.
     */
    public void saveRemoteControlShortcut2Local(Context context, String pos, String deviceName) {
        // Returns early if a shortcut already points at this remote, so repeated saves or syncs
        // add no second row.
        if (ShortcutDao.getShortCutModelByControlId(context, localDataId) != null) {
            return;
        }
        ShortCutModel shortCutModel = new ShortCutModel();
        shortCutModel.setRelatedid(localDataId);
        shortCutModel.setShortcutType("remoteControl");
        shortCutModel.setDeviceMac(superDeviceMac);
        shortCutModel.setTitle(deviceName);
        if (pos != null && !pos.isEmpty()) {
            // A pos that is not a number makes parseInt throw NumberFormatException; a null or
            // empty pos leaves the order number unset.
            shortCutModel.setOrderNo(Integer.parseInt(pos));
        }
        // New shortcuts start switched on and online.
        shortCutModel.setIsOn("on");
        shortCutModel.setIsOnline(1);
        ShortcutDao.saveShortcut(context, shortCutModel);
    }

    /*********************** 对码界面 ***********************/

    public void setMatchConfigView(IMatchConfigView matchConfigView) {
        this.matchConfigView = matchConfigView;
    }

    /**
     * Each pairing hook asks the subclass for a resource and passes it on only when a view is
     * attached.
     */
    public void setDeviceMatchImg(Context context) {
        if (matchConfigView != null) {
            matchConfigView.setMatchImg(getDeviceMatchImg(context));
        }
    }

    public void setDeviceMatchReadyText() {
        if (matchConfigView != null) {
            matchConfigView.setMatchReadyText(getMatchReadyTextRes());
        }
    }

    public void setDeviceMatchText() {
        if (matchConfigView != null) {
            matchConfigView.setMatchText(getDeviceMatchText());
        }
    }

    public void startLoadingView() {
        if (matchConfigView != null) {
            matchConfigView.showLoadingImg();
        }
    }

    /*********************** 控制动画 ***********************/

    public void initDeviceControlAnimation(IDeviceControlAnimation animation, View... views) {
        // This hook has no null check, so the animation must be non-null; it replaces any
        // animation set earlier.
        deviceControlAnimation = animation;
        deviceControlAnimation.init(views);
    }

    public void startDeviceControlAnimation(int actionType) {
        if (deviceControlAnimation != null) {
            deviceControlAnimation.start(actionType);
        }
    }

    public void stopDeviceControlAnimation() {
        if (deviceControlAnimation != null) {
            // Stopping only pauses; releaseDeviceControlAnimation is the call that frees it.
            deviceControlAnimation.pause();
        }
    }

    public void releaseDeviceControlAnimation() {
        if (deviceControlAnimation != null) {
            deviceControlAnimation.release();
        }
    }
}
