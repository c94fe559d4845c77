/*
 * Shared helpers for gateway settings: static setters that send a prepared command string, one
 * callback that maps any reply to onSetSuccess or onSetFail, and getData, which unwraps replies
 * for that callback and for the info classes' queries. A reply counts as successful only when its
 * status is "successful".
 */
package com.brilavel.smartknorns.activity.kitpro.model;

import android.content.Context;

import com.brilavel.smartknorns.activity.kitpro.model.vo.RequestMessageVO;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.KitProGatewayServiceImpl;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 智能面板报警、门铃、门提醒设置的云端请求。
 * 服务器应答为 JSON：{"status":"successful","data":{...}}，status 为 "successful" 即成功；
 * 查询设置时 data 含 "volume"、"schedule"（CommendUtil.getScheduleInfo 的格式）、
 * "triggers"（节点长地址 -> 诱因编号），门铃另含 "notification"（"1"/"0"）与 "ringtone"。
 */
public class GatewaySettingInfo {

    /**
     * 设置时间段，应答后回调 onSetSuccess / onSetFail，由调用者保存 scheduleInfo
     */
    public static void setScheduleTask(Context context, String cmd, String mac, ScheduleInfo scheduleInfo, SettingInfoListener listener) {
        KitProGatewayServiceImpl.getInstance().setAlarmScheduleTask(new RequestMessageVO(mac, cmd), getSetCallback(listener));
    }

    /**
     * 设置或取消诱因设备，应答后回调 onSetSuccess / onSetFail，由调用者更新诱因列表
     */
    public static void setTriggerDevice(Context context, String cmd, String mac, TriggerDevice triggerDevice, SettingInfoListener listener) {
        KitProGatewayServiceImpl.getInstance().setAlarmTrigger(new RequestMessageVO(mac, cmd), getSetCallback(listener));
    }

    /**
     * Package-private so the info classes can reuse it; a successful status with no data still
     * calls onSetSuccess.
     */
    static Callback<ResponseBody> getSetCallback(final SettingInfoListener listener) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // getData reads the body stream, so the body cannot be read again after this call.
                if (getData(response) != null) {
                    listener.onSetSuccess();
                } else {
                    listener.onSetFail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onSetFail();
            }
        };
    }

    /**
     * 成功应答的 data 对象（无 data 时为空对象）；失败或无法解析时返回 null
     */
    static JSONObject getData(Response<ResponseBody> response) {
        // Retrofit leaves body() null for non-2xx replies, so those return null here.
        if (response == null || response.body() == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            // optString gives an empty string when status is missing, so a missing status also
            // counts as failure.
            if (!"successful".equals(jsonObject.optString("status"))) {
                return null;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            // An empty object separates "succeeded without data" from failure, which is null.
            return data == null ? new JSONObject() : data;
        } catch (IOException | JSONException e) {
            // IOException comes from reading the body, and JSONException from text that is not a
            // JSON object.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Query replies call onGetSettingInfo; set replies call exactly one of onSetSuccess or
     * onSetFail.
     */
    public interface SettingInfoListener {
        /**
         * 查询设置返回
         * */
        void onGetSettingInfo(boolean isSuccess);

        void onSetSuccess();

        void onSetFail();
    }
}
