/*
 * Keeps one shared, in-memory list of shortcut view objects built from the local database, and
 * refreshes device and ZigBee node status from network replies. refreshStatus and
 * refreshZigBeeNodeStatus only send requests through a new MinaService. resolveStatus and
 * resolveZigBeeStatus each take a reply string, parse it on a new thread, write the results into
 * the database, rebuild the cached list and then call the callback. The cached list and the
 * isGetData flag are shared state: clear, getDataFromLocal and getDeviceShortCutVOById lock on the
 * list, and the flag is true only after a non-empty load or a successful status refresh.
 */
package com.brilavel.smartknorns.home.model;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmLog;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.RefreshRecentAlarmLogEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.dto.DeviceStatusDTO;
import com.brilavel.smartknorns.home.model.dto.ZigBeeNodeInfoDTO;
import com.brilavel.smartknorns.home.model.factory.ShortCutFactory;
import com.brilavel.smartknorns.home.utils.MessageParser;
import com.brilavel.smartknorns.util.Log;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class ShortCutManager {

    private static final String TAG = "ShortCutManager";

    private static ShortCutManager instance = null;
    /**
     * Set true by a non-empty getDataFromLocal or a handled status reply, false by clear; an empty
     * reload leaves it as it was.
     */
    private boolean isGetData;

    public boolean isGetData() {
        return isGetData;
    }

    public void setGetData(boolean getData) {
        isGetData = getData;
    }

    private List<DeviceShortCutVO> shortCutList = new ArrayList<DeviceShortCutVO>();
    
    /**
     * Lazily creates the single instance; the synchronized method keeps two threads from each
     * creating one.
     */
    public static synchronized ShortCutManager getInstance() {
        if (instance == null) {
            instance = new ShortCutManager();
        }
        return instance;
    }

    /**
     * Returns the live list itself; clear and getDataFromLocal change it while holding its lock.
     */
    public List<DeviceShortCutVO> getShortCutList() {
        return shortCutList;
    }

    public void clear() {
        synchronized (shortCutList) {
            isGetData = false;
            shortCutList.clear();
        }
    }

    /**
     * A null context drops the request silently; otherwise macs is sent as the value of a
     * device-status request, and the reply is handled elsewhere.
     */
    public void refreshStatus(Context context, Handler handler, String macs) {

        if (context == null) {
            return;
        }

        Log.INSTANCE.d(TAG, "refreshStatus start --------------");
        MinaService minaService =  new MinaService(context, handler);
        minaService.setValue(macs);
        // request friends status
        minaService.requestMina(MinaService.CMD_GET_DEVICES_STATUS);
    }

    public void getDataFromLocal(Context context) {
        // Clearing and refilling under one lock means a lookup by getDeviceShortCutVOById never
        // sees a half-built list.
        synchronized (shortCutList) {
            shortCutList.clear();
            shortCutList.addAll(ShortCutFactory.createShortCutVOList(context));
            if (shortCutList.size() > 0) {
                isGetData = true;
            }
        }
    }

    public void refreshZigBeeNodeStatus(Context context, String deviceMac, Handler handler) {

        // Nothing is sent if no device with this MAC is stored; the stored user id goes along with
        // the node-status request.
        DeviceModel device = DeviceDao.getDeviceByMac(context, deviceMac);

        if (device != null) {

            String userid = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
            MinaService minaService = new MinaService(context, handler, device, userid);
            // request zigbee slaves
            minaService.requestMina(MinaService.CMD_GET_NODES_STATUS);
        }
    }

    public void resolveStatus(Context context, String result, ShortCutCallBack callback) {
        // Runs on a new thread, so the callback is also called off the calling thread. A reply
        // that fails to parse is only logged, and an empty result list changes neither the
        // database, the cache nor the flag.
        new Thread(() -> {

            Log.INSTANCE.d(TAG, "refreshStatus back -------------- " + result);
            List<DeviceStatusDTO> deviceStatusDTO;
            try {
                deviceStatusDTO = MessageParser.parseDeviceStatus(result);

                if (null != deviceStatusDTO && deviceStatusDTO.size() > 0) {
                    // The database is written first so the rebuilt cache below reads the new
                    // status.
                    updateDatabase(context, deviceStatusDTO);
                    getDataFromLocal(context);
                    if (null != callback) {
                        callback.onRefreshShortCutStatus();
                        Log.INSTANCE.d(TAG, "refreshStatus done --------------");
                    }
                    ShortCutManager.getInstance().setGetData(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void resolveZigBeeStatus(Context context, String deviceMac, String result, ShortCutCallBack callback) {

        // Unlike resolveStatus, the cache is rebuilt only when a callback is given, so a null
        // callback updates the database alone.
        new Thread(() -> {

            List<ZigBeeNodeInfoDTO> deviceStatusDTO;

            deviceStatusDTO = MessageParser.parseZigBeeDeviceStatus(result);

            if (null != deviceStatusDTO && deviceStatusDTO.size() > 0) {
                updateZigBeeOnlineDatabase(context, deviceMac, deviceStatusDTO);
                if (null != callback) {
                    getDataFromLocal(context);
                    callback.onRefreshShortCutStatus();
                }
            }

            try {
                // The alarm log is the fifth '%'-separated field, e.g. "a%b%c%d%LOG" gives "LOG";
                // it is parsed and posted on EventBus even when no node status was found.
                List<AlarmLog> alarmLogs = CommendUtil.parseAlarmLog(context, result.split("%")[4]);
                EventBus.getDefault().post(new RefreshRecentAlarmLogEvent(alarmLogs));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                // a reply with fewer than five fields carries no alarm log
                e.printStackTrace();
            }
        }).start();
    }

    private void updateDatabase(Context context, List<DeviceStatusDTO> deviceStatusDTO) {
        for (DeviceStatusDTO dto : deviceStatusDTO) {
            // Each device's own status is saved before its ZigBee nodes, and its node list goes to
            // updateZigBeeDatabase even when null or empty.
            dto.updateStatus2Local(context);

            List<ZigBeeNodeInfoDTO> zigBeeNodeInfoDTOS = dto.getZigBeeNodeInfo();
            updateZigBeeDatabase(context, dto.getDeviceMac(), zigBeeNodeInfoDTOS);
        }
    }

    public void updateZigBeeDatabase(Context context, String deviceMac, List<ZigBeeNodeInfoDTO> zigBeeNodeInfoDTOS) {
        // The stored nodes are read before the reported statuses are written, so the comparison
        // below works on the rows that existed beforehand.
        List<DeviceNodeModel> deviceNodeModels = DeviceNodeDao.findDeviceNodeByMac(context, deviceMac);

        if (null != zigBeeNodeInfoDTOS && zigBeeNodeInfoDTOS.size() > 0) {
            for (ZigBeeNodeInfoDTO dto : zigBeeNodeInfoDTOS) {
                dto.updateStatus2Local(context, deviceMac);
            }

            // A stored node whose long address is not in the report is marked "noAuth". For
            // example, stored A, B, C and reported A, C leaves B as "noAuth"; reported nodes are
            // written but none are removed.
            if (deviceNodeModels != null && deviceNodeModels.size() > 0) {
                for (DeviceNodeModel deviceNodeModel : deviceNodeModels) {
                    boolean isLongAddrExit = false;

                    for (ZigBeeNodeInfoDTO dto : zigBeeNodeInfoDTOS) {
                        if (deviceNodeModel.getNodeLongAdress().equals(dto.getLongAddr())) {
                            isLongAddrExit = true;
                            break;
                        }
                    }

                    if (!isLongAddrExit) {
                        deviceNodeModel.setState("noAuth");
                        DeviceNodeDao.updateDeviceNode(context, deviceNodeModel);
                    }
                }
            }
        } else {
            // A null or empty report marks every stored node of this device "noAuth".
            if (deviceNodeModels != null && deviceNodeModels.size() > 0) {
                for (DeviceNodeModel deviceNodeModel : deviceNodeModels) {
                    deviceNodeModel.setState("noAuth");
                    DeviceNodeDao.updateDeviceNode(context, deviceNodeModel);
                 }
            }
        }
    }

    /**
     * Writes only the online status of each reported node; nodes missing from the report are left
     * untouched, unlike updateZigBeeDatabase.
     */
    public void updateZigBeeOnlineDatabase(Context context, String deviceMac, List<ZigBeeNodeInfoDTO> zigBeeNodeInfoDTOS) {

        if (null != zigBeeNodeInfoDTOS && zigBeeNodeInfoDTOS.size() > 0) {
            for (ZigBeeNodeInfoDTO dto : zigBeeNodeInfoDTOS) {
                dto.updateOnlineStatus2Local(context, deviceMac);
            }
        }
    }

    public void syncDeviceFriendsByDeviceInfoDTO(Context context, DeviceInfoDTO[] deviceFriendsDTOS, Handler handler) {
        StringBuilder deviceId = new StringBuilder();
        // Builds a comma-joined id list with a leading comma that is cut off below. MACs
        // containing '#' are skipped, and those starting with "xxxxS_" are kept only when
        // CameraListManager has info for them. For example M1, an "xxxxS_" MAC without camera
        // info, and M2 give ",id(M1),id(M2)", then "id(M1),id(M2)".
        if (deviceFriendsDTOS != null && deviceFriendsDTOS.length > 0) {
            for (int index = 0; index < deviceFriendsDTOS.length; index++) {

                if (!deviceFriendsDTOS[index].getDeviceMac().contains("#")) {
                    if (deviceFriendsDTOS[index].getDeviceMac().startsWith("xxxxS_")) {
                        if(CameraListManager.getInstance().getCameraInfo(deviceFriendsDTOS[index].getDeviceMac()) != null) {
                            //添加摄像头设备状态
                            deviceId.append(",");
                            deviceId.append(SystemUtils.formatCameraSrcId(deviceFriendsDTOS[index].getDeviceMac()));
                        }
                    } else {
                        //添加非摄像头设备状态
                        deviceId.append(",");
                        deviceId.append(SystemUtils.formatCameraSrcId(deviceFriendsDTOS[index].getDeviceMac()));
                    }
                }
            }
        }

        StringBuilder string = new StringBuilder();
        if (!deviceId.toString().equals("")) {
            string.append(deviceId.substring(1));
        }

        // An empty or null array still sends a request, with an empty value.
        refreshStatus(context, handler, string.toString());
    }

    public void syncDeviceFriends(Context context, Handler handler) {
        String deviceId = getDeviceMacsFromDB(context);
        refreshStatus(context, handler, deviceId);
    }

    /**
     * Same joining rules as syncDeviceFriendsByDeviceInfoDTO but over every stored shortcut, and
     * without the '#' filter.
     */
    private String getDeviceMacsFromDB(Context context) {
        String deviceId = "";

        List<ShortCutModel> shortCutModelList = ShortcutDao.getDeviceAll(context);
        for (ShortCutModel shortcutModel : shortCutModelList) {

            if(shortcutModel.getDeviceMac().startsWith("xxxxS_")) {
                if(CameraListManager.getInstance().getCameraInfo(shortcutModel.getDeviceMac()) != null) {
                    //添加摄像头设备状态
                    deviceId += "," + SystemUtils.formatCameraSrcId(shortcutModel.getDeviceMac());
                }
            } else {
                //添加非摄像头设备状态
                deviceId += "," + SystemUtils.formatCameraSrcId(shortcutModel.getDeviceMac());
            }
        }

        // Removes the leading comma; with no shortcuts the empty string is returned.
        if (!deviceId.equals("")) {
            deviceId = deviceId.substring(1);
        }
        return deviceId;
    }

    /**
     * Linear search under the list lock; returns the first entry whose shortcut MAC equals
     * deviceMac, or null when none match or the cache is empty.
     */
    public DeviceShortCutVO getDeviceShortCutVOById(String deviceMac) {
        synchronized (shortCutList) {
            if (null != shortCutList && shortCutList.size() > 0) {
                for (DeviceShortCutVO deviceModelVO : shortCutList) {
                    if (deviceModelVO.getShortcutMac().equals(deviceMac)) {
                        return deviceModelVO;
                    }
                }
            }
            return null;
        }
    }

    public List<ShortCutModel> getFirmwareUpdateList(Context context) {
        // Order of the result: ZigBee nodes grouped by the four types in the order listed, then
        // devices grouped by the versions in the order listed; inside each group entries are
        // sorted as the helpers below do.
        List<ShortCutModel> shortCutModelListSort = new ArrayList<ShortCutModel>();

        addShortcut2ListByZigBeeType(context, shortCutModelListSort, "minik_zigbee");
        addShortcut2ListByZigBeeType(context, shortCutModelListSort, "wall-switch1g_zigbee");
        addShortcut2ListByZigBeeType(context, shortCutModelListSort, "wall-switch2g_zigbee");
        addShortcut2ListByZigBeeType(context, shortCutModelListSort, "wall-switch3g_zigbee");

        addShortcut2ListByType(context, shortCutModelListSort, 18);
        addShortcut2ListByType(context, shortCutModelListSort, 4);
        addShortcut2ListByType(context, shortCutModelListSort, 3);
        addShortcut2ListByType(context, shortCutModelListSort, 12);
        addShortcut2ListByType(context, shortCutModelListSort, 14);
        addShortcut2ListByType(context, shortCutModelListSort, 65);
        addShortcut2ListByType(context, shortCutModelListSort, 60);
        addShortcut2ListByType(context, shortCutModelListSort, 63);
        addShortcut2ListByType(context, shortCutModelListSort, 19);
        addShortcut2ListByType(context, shortCutModelListSort, 13);
        addShortcut2ListByType(context, shortCutModelListSort, 66);
        addShortcut2ListByType(context, shortCutModelListSort, 500);

        return shortCutModelListSort;
    }

    private void addShortcut2ListByZigBeeType(Context context, List<ShortCutModel> shortCutModelListSort, String type) {

        List<DeviceNodeModel> deviceNodeModelList = DeviceNodeDao.findAllDeviceNodeByType(context, type);
        if (null != deviceNodeModelList && deviceNodeModelList.size() > 0) {

            // Ascending order by node long address as a string; Integer.compare only turns the
            // compareTo result into -1, 0 or 1.
            Collections.sort(deviceNodeModelList, (model, t1) -> {
                int compare = model.getNodeLongAdress().compareTo(t1.getNodeLongAdress());
                return Integer.compare(compare, 0);
            });

            for (DeviceNodeModel nodeModel : deviceNodeModelList) {
                // Nodes with no matching shortcut are skipped, so the result can be shorter than
                // the node list.
                ShortCutModel deviceModel = ShortcutDao.getShortcutByDeviceNode(context, nodeModel);
                if (null != deviceModel) {
                    shortCutModelListSort.add(deviceModel);
                }
            }
        }
    }

    private void addShortcut2ListByType(Context context, List<ShortCutModel> shortCutModelListSort, int type) {

        List<DeviceModel> deviceModelList = DeviceDao.getDeviceByVersion(context, type);
        if (null != deviceModelList && deviceModelList.size() > 0) {

            // Sorts the devices of this version by MAC in ascending string order before their
            // shortcuts are looked up.
            Collections.sort(deviceModelList, (model, t1) -> {
                int compare = model.getMac().compareTo(t1.getMac());
                return Integer.compare(compare, 0);
            });

            for (DeviceModel deviceModel : deviceModelList) {
                ShortCutModel shortcut = ShortcutDao.getShortcutByMac(context, deviceModel.getMac());
                // Devices with no shortcut for their MAC are left out.
                if (null != shortcut) {
                    shortCutModelListSort.add(shortcut);
                }
            }
        }
    }

    /**
     * Called on the worker thread of resolveStatus or resolveZigBeeStatus after the cache has been
     * rebuilt.
     */
    public interface ShortCutCallBack {
        void onRefreshShortCutStatus();
    }
}
