/*
 * Requests firmware information and upgrades for devices in two ways: Mina socket messages fetch
 * version descriptions and version lists, and OpenfireService commands start or check an upgrade.
 * Mina replies come back as Android Handler messages. The context-only constructor makes this
 * object the Handler's callback, so handleMessage turns what-131 replies into calls on the stored
 * GetAllFirmwareVersionListener. checkDeviceVersion instead needs the four-argument constructor,
 * which supplies the DeviceModel and an outside Handler that receives MSG_CHECK_PLUG_VERSION. One
 * listener field is shared, so each version request replaces the listener of the one before it.
 */
package com.brilavel.smartknorns.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brilavel.smartknorns.biz.bean.DeviceVersionBean;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.MsgBuildUtil;
import com.brilavel.smartknorns.commonutil.MsgParseUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.home.model.ShortCutManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;
import org.json.JSONException;

/**
 * 设备固件升级service
 */
public class FirmwareService implements Handler.Callback {

    /**
     * The what code that checkDeviceVersion posts to the caller's Handler, with the parsed version
     * map as obj.
     */
    public static final int MSG_CHECK_PLUG_VERSION = 10006;// 检查插座版本返回
    private Handler mHandler;
    /**
     * Consulted only for version 65 in checkDeviceVersion; a value containing neither "eu" nor
     * "us" selects the generic bulb keys.
     */
    private String devType = "";
    private GetAllFirmwareVersionListener mGetAllFirmwareVersionListener;

    private Context mContext;
    private DeviceModel mDeviceModel;

    /**
     * Stores the device model and the caller's Handler; the type argument is not kept, so call
     * setDeviceType before checkDeviceVersion when the bulb variant matters.
     */
    public FirmwareService(Context context, DeviceModel deviceModel, String type, Handler handler) {
        this.mDeviceModel = deviceModel;
        this.mHandler = handler;
        this.mContext = context;
    }

    public FirmwareService(Context context) {
        this.mContext = context;
        // Routes this Handler's messages to handleMessage below; the no-Looper Handler constructor
        // binds to the calling thread's Looper, so construct on such a thread.
        mHandler = new Handler(this);
    }

    public void setDeviceType(String type) {
        this.devType = type;
    }

    /**
     * 查看设备的版本说明等信息
     */
    public void checkDeviceVersion() {
        String modelKey = "";
        String contentKey = "";

        // Picks the server keys that name this model's version and description fields from the
        // numeric version code; an unlisted code leaves both keys empty.
        switch (mDeviceModel.getVersion()) {
            case 19:// Kit Pro
                modelKey = "kitpro";
                contentKey = "kitprocontent";
                break;
            case 12:// mini
                modelKey = "minieuversion";
                contentKey = "minieucontent";
                break;
            case 3:// mini-W
                modelKey = "versionminiw";
                contentKey = "versionminiwcontent";
                break;
            case 4:// Mini-B
                modelKey = "versionminib";
                contentKey = "versionminibcontent";
                break;
            case 9:// Kit
                modelKey = "versionkit";
                contentKey = "versionkitcontent";
                break;
            case 13:// RC
                modelKey = "hubrc";
                contentKey = "hubrccontent";
                break;
            case 14:// Mini-BR
                modelKey = "minibrversion";
                contentKey = "minibrcontent";
                break;
            case 50:
                modelKey = "humi";
                contentKey = "humicontent";
                break;
            case 51:
                modelKey = "humi8002";
                contentKey = "humi8002content";
                break;
            case 65:
                // 七彩灯的具体型号按 devType 区分
                if (devType.contains("eu")) {
                    modelKey = "kbulbeuversion";
                    contentKey = "kbulbeucontent";
                }else if(devType.contains("us")){
                    modelKey = "kbulbusversion";
                    contentKey = "kbulbuscontent";
                }else {
                    modelKey = "kbulbversion";
                    contentKey = "kbulbcontent";
                }
                break;
            case 60:
                modelKey = "klight";
                contentKey = "klightcontent";
        }

        // Example: with modelKey "versionkit" the payload is
        // wan_phone%{mac}%{password}%versionkit#versionkitcontent%updateDescription, which is
        // Base64-encoded before sending.
        String content = "wan_phone%" + mDeviceModel.getMac() + "%" + mDeviceModel.getPassword()
                + "%" + modelKey + "#" + contentKey + "%updateDescription";

        try {
            MinaUtil.sendMsg(
                    new MinaHandler(new MinaListener() {

                        @Override
                        public void receiveMsg(Object object) {
                            Log.e("firmware", "firmware======" + object);
                            try {
                                String rString = new String(Base64Util.decode(object.toString()),
                                        "utf-8");

                                // Only acknowledgements of this request are forwarded; any other
                                // decoded reply is dropped without notifying the caller.
                                if (rString.endsWith("updateDescription_ack")) {
                                    Map<String, Object> map = new HashMap<String, Object>();

                                    map = MsgParseUtil.getDeviceVersionInfo(mContext, rString);
                                    Message msg = Message.obtain();
                                    msg.what = MSG_CHECK_PLUG_VERSION;
                                    msg.obj = map;
                                    mHandler.sendMessage(msg);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new MinaResponseTimeOutListener() {

                        @Override
                        public void doWhenTimeOut(IoSession session) {

                        }
                    }, false), "getUpdateDescription:" + Base64Util.encode(content), 3, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备版本说明
     *
     */
    public interface GetAllFirmwareVersionListener {

        void onGetSuccess(List<DeviceVersionBean> list);

        void onGetFail(String info);
    }

    public void getAllFirmwareVersionInfo(GetAllFirmwareVersionListener listener) {
        // Stored for handleMessage. The reply must arrive as what 131 on mHandler, so it reaches
        // the listener only when mHandler came from the context-only constructor.
        mGetAllFirmwareVersionListener = listener;

        MinaService mMinaService = new MinaService(mContext, mHandler);
        // The devices to query come from ShortCutManager's firmware update list and are turned
        // into a single message by MsgBuildUtil.buildMacMsg.
        List<ShortCutModel> shortCutModelList = ShortCutManager.getInstance().getFirmwareUpdateList(mContext);
        String msg = MsgBuildUtil.buildMacMsg(mContext, shortCutModelList);
        mMinaService.setValue(msg);
        mMinaService.requestMina(MinaService.CMD_GET_DEVICES_VERSION);
    }

    public void getFirmwareVersionInfoByMac(Context wContext, String mac, GetAllFirmwareVersionListener listener) {
        ShortCutModel model = ShortcutDao.getShortcutAllByMac(wContext, mac);
        // When no shortcut matches the MAC, nothing is sent and the listener is neither stored nor
        // called, so the caller gets no answer.
        if (model != null) {
            List<ShortCutModel> models = new ArrayList<>();
            models.add(model);
            mGetAllFirmwareVersionListener = listener;

            MinaService mMinaService = new MinaService(mContext, mHandler);
            String msg = MsgBuildUtil.buildMacMsg(mContext, models);
            mMinaService.setValue(msg);
            mMinaService.requestMina(MinaService.CMD_GET_DEVICES_VERSION);
        }
    }



    /**
     * 获取设备版本说明
     *
     */
    public void getFirmwareVersionInfoByLongAddress(String longAddress, GetAllFirmwareVersionListener listener) {
        mGetAllFirmwareVersionListener = listener;

        MinaService mMinaService = new MinaService(mContext, mHandler);
        // Unlike the other two version queries, the address is sent as given, without buildMacMsg.
        mMinaService.setValue(longAddress);
        mMinaService.requestMina(MinaService.CMD_GET_DEVICES_VERSION);
    }

    /**
     * 发起OpenFire广播开始固件升级
     *
     */
    public void startUpdateFirmware(String devMac, DeviceModel deviceModel, String msg,
                                    boolean isDev) {

        // Each call builds a new OpenfireService with its own new Handler, so any reply goes to
        // that Handler and not to this service or its listener.
        OpenfireService mOpenfireService = new OpenfireService(mContext, devMac, deviceModel,
                new Handler());
        // isDev selects the ZCB firmware update, otherwise the device firmware update.
        if (isDev)
            mOpenfireService.requestOpenfire(OpenfireService.CMD_UPDATE_DEVICE_ZCB_FIRMWARE, msg);
        else
            mOpenfireService.requestOpenfire(OpenfireService.CMD_UPDATE_DEVICE_FIRMWARE, msg);

    }

    /**
     * 发起OpenFire广播检查设备是否有可升级固件
     *
     */
    public void checkUpdateFirmware(String devMac, DeviceModel deviceModel, boolean isDevMsg) {

        // Wired the same way as startUpdateFirmware, but no payload is sent: requestOpenfire
        // receives null.
        OpenfireService mOpenfireService = new OpenfireService(mContext, devMac, deviceModel,
                new Handler());
        // isDevMsg selects the ZCB firmware check, otherwise the device firmware check.
        if (isDevMsg)
            mOpenfireService.requestOpenfire(OpenfireService.CMD_CHECK_DEVICE_ZCB_FIRMWARE, null);
        else
            mOpenfireService.requestOpenfire(OpenfireService.CMD_CHECK_DEVICE_FIRMWARE, null);

    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 131:
                // handleMessage expects what 131 to carry the raw reply String;
                // MsgParseUtil.parseDeviceVersion turns it into the DeviceVersionBean list.
                String mMsg = (String) msg.obj;
                List<DeviceVersionBean> mLinkedList;
                try {
                    mLinkedList = MsgParseUtil.parseDeviceVersion(mContext, mMsg);
                    // One of the version requests must have set the listener before this message
                    // arrives; otherwise this call throws a NullPointerException.
                    mGetAllFirmwareVersionListener.onGetSuccess(mLinkedList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the JSON cannot be parsed, the raw reply text is passed back as the
                    // failure info.
                    mGetAllFirmwareVersionListener.onGetFail(mMsg);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

}
