package com.brilavel.smartknorns.home.utils;

import com.brilavel.smartknorns.home.model.dto.DeviceStatusDTO;
import com.brilavel.smartknorns.home.model.dto.ZigBeeNodeInfoDTO;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the status replies that MINA sends back to the home page.
 */
public class MessageParser {

    /**
     * Reply to the friends status request (58): a JSON object whose "devicesStatus" array holds one
     * object per device, {"deviceMac", "deviceStatus", "deviceEncyptType", "zigbeeNodeInfo": [nodes]},
     * each node as in parseZigBeeDeviceStatus.
     */
    public static List<DeviceStatusDTO> parseDeviceStatus(String result) throws JSONException {
        List<DeviceStatusDTO> list = new ArrayList<>();
        JSONArray array = new JSONObject(result).getJSONArray("devicesStatus");
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            list.add(gson.fromJson(array.getJSONObject(i).toString(), DeviceStatusDTO.class));
        }
        return list;
    }

    /**
     * Reply to the ZigBee slaves request (36): '%'-separated fields, the fourth is a JSON array of
     * nodes {"longAddr", "shortAddr", "zigbeeModule", "zigbeeStatus"} (the fifth is the alarm log).
     * A reply that can't be read gives an empty list.
     */
    public static List<ZigBeeNodeInfoDTO> parseZigBeeDeviceStatus(String result) {
        List<ZigBeeNodeInfoDTO> list = new ArrayList<>();
        String[] fields = result == null ? new String[0] : result.split("%");
        if (fields.length < 4) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(fields[3]);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                list.add(gson.fromJson(array.getJSONObject(i).toString(), ZigBeeNodeInfoDTO.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
