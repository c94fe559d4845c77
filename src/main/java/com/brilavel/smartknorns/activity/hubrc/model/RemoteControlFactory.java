/*
 * Turns remote-control records into SuperRemoteControl objects of the right subclass. newInstance
 * picks the subclass from the numeric type and, for type 4, from the port. Both public builders
 * call it first and return null when it gives none; otherwise they fill in the brand, ids, hub
 * mac, hub password and extra info. createByModel copies these from a stored RemoteControlModel,
 * while create takes them as separate arguments and derives the control's name.
 */
package com.brilavel.smartknorns.activity.hubrc.model;

import android.content.Context;

import com.brilavel.smartknorns.activity.hubrc.model.vo.RemoteControlAir;
import com.brilavel.smartknorns.activity.hubrc.model.vo.RemoteControlCurtain;
import com.brilavel.smartknorns.activity.hubrc.model.vo.RemoteControlDVD;
import com.brilavel.smartknorns.activity.hubrc.model.vo.RemoteControlGarage;
import com.brilavel.smartknorns.activity.hubrc.model.vo.RemoteControlLight;
import com.brilavel.smartknorns.activity.hubrc.model.vo.RemoteControlTV;
import com.brilavel.smartknorns.activity.hubrc.model.vo.RemoteControlUniversalIR;
import com.brilavel.smartknorns.activity.hubrc.model.vo.RemoteControlUniversalRF;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;

import org.jetbrains.annotations.Nullable;

/**
 * 新的遥控设备，继承SuperRemoteControl，然后在这里添加new SuperRemoteControlChildOne()
 * 下面的创建时需要对应配置
 */
public class RemoteControlFactory {
    public static SuperRemoteControl createByModel(Context context, RemoteControlModel model) {
        // A null record gives null, so callers must handle both this and an unknown type.
        if (model == null){
            return null;
        }
        SuperRemoteControl superRemoteControl = null;
        superRemoteControl = newInstance(model.getType(), model.getPort());
        if (superRemoteControl == null) {
            return null;
        }
        superRemoteControl.setLocalDataId(model.getId());
        superRemoteControl.setSuperDeviceMac(model.getMac());
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, model.getMac());
        //如果数据库中存在该主机设备的信息，则使用数据库中的密码，否则使用model中保存的密码
        superRemoteControl.setSuperDevicePwd(deviceModel!= null ? deviceModel.getPassword() : model.getPassword());
        superRemoteControl.setBrandId(model.getBrand());
        superRemoteControl.setBrandType(model.getBrandType());
        // The remote control id is the second underscore-separated part of dname, so "tv_15" gives
        // "15".
        superRemoteControl.setRemoteControlId(model.getDname().split("_")[1]);
        // The model value is converted to text, because extra info is kept as a String.
        superRemoteControl.setExtraInfo(model.getModel() + "");
        superRemoteControl.setRcInfoName(model.getDname());
        return superRemoteControl;
    }
    public static SuperRemoteControl create(Context context, int type, String mac, int id, String brand_id, String type_id, int port, String model) {
        SuperRemoteControl superRemoteControl;
        superRemoteControl = newInstance(type, port);
        // An unknown type makes create return null before any field is set.
        if (superRemoteControl == null) {
            return null;
        }
        superRemoteControl.setBrandId(brand_id);
        superRemoteControl.setBrandType(type_id);
        superRemoteControl.setRemoteControlId(id + "");
        superRemoteControl.setLocalDataId(id);
        // The name is the subclass prefix followed by the id, so id 42 becomes the prefix plus
        // "42"; the same id also serves as remote control id and local data id.
        superRemoteControl.setRcInfoName(superRemoteControl.getDevicePrefix() + id);
        superRemoteControl.setSuperDeviceMac(mac);
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, mac);
        if (deviceModel != null) {
            superRemoteControl.setSuperDevicePwd(deviceModel.getPassword());
        }
        superRemoteControl.setExtraInfo(model);
        //如果数据库中存在该主机设备的信息，则使用数据库中的密码，否则使用默认密码
        superRemoteControl.setSuperDevicePwd(deviceModel!= null ? deviceModel.getPassword() : "nopassword");
        return superRemoteControl;
    }

    /**
     * 使用工厂方法和工厂函数{@link #newInstance(int, int)}的组合, 将{@link SuperRemoteControl}的创建和使用分开
     */
    @Nullable
    private static SuperRemoteControl newInstance(int type, int port) {
        // Types map 1 to air, 2 to TV, 3 to curtain, 4 to a universal control, 9 to garage, 13 to
        // DVD and 14 to light; any other type falls through to null.
        switch (type) {
            case 1:
                return new RemoteControlAir();
            case 2:
                return new RemoteControlTV();
            case 3:
                return new RemoteControlCurtain();
            case 4:
                //端口3031使用红外品牌，其余使用射频品牌
                if (port == 3031) {
                    return new RemoteControlUniversalIR();
                } else {
                    return new RemoteControlUniversalRF();
                }
            case 9:
                return new RemoteControlGarage();
            case 13:
                return new RemoteControlDVD();
            case 14:
                return new RemoteControlLight();
        }
        return null;
    }


}
