/*
 * Turns numeric type ids into fresh IDeviceStatic objects. It has one static method per id space:
 * remote-control types, common device types and ZigBee device ids. The same number means different
 * things in each space; for example, 3 gives Curtain for remote controls but MiniUS for common
 * devices, so a caller must use the method that matches where the id came from. Each call builds a
 * new object and nothing is cached. Unknown ids fall back to a default class instead of failing.
 * Only newCommonDeviceInstance can return null, and only for id 0.
 */
package com.brilavel.smartknorns.base.model;

import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.model.device.DhCamera;
import com.brilavel.smartknorns.base.model.device.HubRC;
import com.brilavel.smartknorns.base.model.device.HubRCL;
import com.brilavel.smartknorns.base.model.device.KBulb;
import com.brilavel.smartknorns.base.model.device.KBulbGroup;
import com.brilavel.smartknorns.base.model.device.KLight;
import com.brilavel.smartknorns.base.model.device.Kit;
import com.brilavel.smartknorns.base.model.device.KitPro;
import com.brilavel.smartknorns.base.model.device.MiniBr;
import com.brilavel.smartknorns.base.model.device.MiniEu;
import com.brilavel.smartknorns.base.model.device.MiniK;
import com.brilavel.smartknorns.base.model.device.MiniPro;
import com.brilavel.smartknorns.base.model.device.MiniUS;
import com.brilavel.smartknorns.base.model.device.Zapper;
import com.brilavel.smartknorns.base.model.remotecontrol.AirConditional;
import com.brilavel.smartknorns.base.model.remotecontrol.Curtain;
import com.brilavel.smartknorns.base.model.remotecontrol.DVD;
import com.brilavel.smartknorns.base.model.remotecontrol.Garage;
import com.brilavel.smartknorns.base.model.remotecontrol.IRUniversal;
import com.brilavel.smartknorns.base.model.remotecontrol.Light;
import com.brilavel.smartknorns.base.model.remotecontrol.RFUniversal;
import com.brilavel.smartknorns.base.model.remotecontrol.TV;
import com.brilavel.smartknorns.base.model.zigbee.CurtainZigBee;
import com.brilavel.smartknorns.base.model.zigbee.DoorSensor;
import com.brilavel.smartknorns.base.model.zigbee.EnvironmentalSensor;
import com.brilavel.smartknorns.base.model.zigbee.GasSensor;
import com.brilavel.smartknorns.base.model.zigbee.MiniZigBee;
import com.brilavel.smartknorns.base.model.zigbee.MotionSensor;
import com.brilavel.smartknorns.base.model.zigbee.SmokeSensor;
import com.brilavel.smartknorns.base.model.zigbee.SwitchButton;
import com.brilavel.smartknorns.base.model.zigbee.WallSwitch1G;
import com.brilavel.smartknorns.base.model.zigbee.WallSwitch2G;
import com.brilavel.smartknorns.base.model.zigbee.WallSwitch3G;
import com.brilavel.smartknorns.base.model.zigbee.WaterSensor;

public class DeviceStaticFactory {

    /**
     * Maps a remote-control type id to a new description object. It never returns null: an unknown
     * type id falls back to TV, the same class as type 2. Every call builds a fresh instance.
     */
    public static IDeviceStatic newRemoteControlInstance(int typeId ,int remoteControlCodeId){
        IDeviceStatic object;
        switch (typeId) {
            case 1:
                object = new AirConditional();
                break;
            case 3:
                object = new Curtain();
                break ; 
            case 2:
                object = new TV();
                break;
            case 9:
                object = new Garage();
                break;
            case 13:
                object = new DVD();
                break ;
            // Type 4 is the only case that reads remoteControlCodeId; every other case ignores
            // it.
            case 4:
                // universal remote: IR code set 3031, otherwise RF
                if(remoteControlCodeId == 3031){
                    object = new IRUniversal();
                } else {
                    object = new RFUniversal();
                }              
                break;
            // 14 gives Light here, while the same number in newCommonDeviceInstance gives MiniBr.
            case 14:
                object = new Light();
                break;
            default:
                object = new TV();
        }     
        return  object;
    }
    
    /**
     * Maps a device type id to a new description object. Ids 201 to 206 and 208 to 220 give the
     * same classes as the small ids of newZigBeeDeviceInstance. For example, 219 here and 9 there
     * both give SmokeSensor, and 208 and 12 both give CurtainZigBee. A class listed in only one
     * table falls back to that table's default when reached through the other.
     */
    public static IDeviceStatic newCommonDeviceInstance(int typeId ){
        // Id 0 is the only input that yields null, so callers must check the result before using
        // it. Every nonzero id, known or not, gets an object.
        if(typeId == 0) {
            return null;
        }
        IDeviceStatic object;
        switch (typeId) {
            case 3:
                object = new MiniUS() ;
                break;
            case 18:
                object = new MiniK();
                break;
            // 208 gives the ZigBee curtain class, the counterpart of ZigBee id 12 in
            // newZigBeeDeviceInstance.
            case 208:
                object = new CurtainZigBee() ;
                break;
            case 12:
                object = new MiniEu();
                break;                              
            case 14:
                object = new MiniBr();
                break;
            case 63:
                object = new Zapper();
                break;

            case 13:
                object = new HubRC() ;
                break;
            case 66:
                object = new HubRCL() ;
                break ;
            case 9:
                object = new Kit();
                break;
            case 19 :
                object = new KitPro();
                break;
            case 65:
                object = new KBulb() ;
                break;
            case 60:
                object = new KLight() ;
                break ;
            case 4:
                object = new MiniPro();
                break ;
            case 406:
                object = new KBulbGroup() ;
                break ;
            // 500 is also the version number that DeviceStatusQuery.isDeviceOnline treats as a
            // camera.
            case 500 :
                object = new DhCamera() ; 
                break ;
            // These cases mirror the ZigBee table: 209 and 4 give MiniZigBee, 217 and 5 give
            // SwitchButton, 201 and 1 give MotionSensor, 202 and 2 give DoorSensor, 203 and 3 give
            // EnvironmentalSensor, 218 and 10 give WaterSensor, and 220 and 11 give GasSensor.
            case 209 :
                object = new MiniZigBee();
                break ;
            case 217 :
                object = new SwitchButton() ;
                break ;
            case 201 :
                object = new MotionSensor() ;
                break ;
            case 202 :
                object = new DoorSensor() ;
                break ;
            case 203 : 
                object = new EnvironmentalSensor() ;
                break ;
            case 218 :
                object = new WaterSensor() ;
                break ;
            case 219 :
                object = new SmokeSensor() ;
                break ;
            case 220 :
                object  = new  GasSensor() ;
                break ;
            // 204, 205 and 206 correspond to ZigBee ids 6, 7 and 8.
            case 204 :
                object = new WallSwitch1G() ;
                break ;
            case 205 :
                object = new WallSwitch2G() ;
                break ;
            case 206 :
                object = new WallSwitch3G() ;
                break ;
            default :
				// Any unlisted nonzero id, such as 7 or 1000, becomes MiniUS. Downstream code
				// cannot tell it apart from a real type 3.
				object = new MiniUS() ;
        }
        return object;
    }

    /**
     * Maps a ZigBee node's device id to a new description object and never returns null. Id 0,
     * negative ids and unlisted ids such as 13 all give MiniZigBee, the same class as id 4.
     */
    public static IDeviceStatic newZigBeeDeviceInstance(int zigBeeDeviceId){
        IDeviceStatic zigBeeDeviceStatic ;
        switch (zigBeeDeviceId){
            case 1 :
                zigBeeDeviceStatic = new MotionSensor() ;
                break ;
            case 2 :
                zigBeeDeviceStatic = new DoorSensor() ;
                break ;
            case 3 : 
                zigBeeDeviceStatic = new EnvironmentalSensor() ;
                break ;
            case 4 :
                zigBeeDeviceStatic = new MiniZigBee() ;
                break ;
            case 5 :
                zigBeeDeviceStatic = new SwitchButton() ;
                break ;
            case 6 :
                zigBeeDeviceStatic = new WallSwitch1G() ;
                break ;
            case 7 :
                zigBeeDeviceStatic = new WallSwitch2G() ;
                break ;
            case 8 :
                zigBeeDeviceStatic = new WallSwitch3G() ;
                break ;
            // Case order has no effect in a switch: listing 10 before 9 still sends 9 to
            // SmokeSensor and 10 to WaterSensor.
            case 10:
                zigBeeDeviceStatic = new WaterSensor() ;
                break ;
            case 9 :
                zigBeeDeviceStatic = new SmokeSensor() ;
                break ;
            case 11 :
            	zigBeeDeviceStatic = new GasSensor() ;
            	break ;
			case 12:
				zigBeeDeviceStatic = new CurtainZigBee();
				break;
            default :
                zigBeeDeviceStatic = new MiniZigBee() ;
                break ;
        }
        return zigBeeDeviceStatic ;
    }


}
