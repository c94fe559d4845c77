/*
 * Sends user-cloud account, device, room and remote-control requests asynchronously. Each public
 * request method asks RetrofitUtil for a Retrofit whose base is URL_CLOUD_KUSER plus a versioned
 * group path, and creates a KAccountService proxy from it. It then attaches headers from getHeader
 * and enqueues the call, so results reach only the supplied callback. Headers are read from the
 * userinfo preferences on every request, so a token saved after login is picked up without
 * rebuilding anything. getInstance must be called first with a Context, because getHeader and the
 * timestamp helpers read preferences through that stored context.
 */
package com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.dto.RequestMessageDTO;
import com.brilavel.smartknorns.biz.RetrofitService.KAccountService;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class KAccountServiceImpl {
    private static final String TAG = "KAccountServiceImpl";
    private static KAccountServiceImpl instance;

    /**
     * Set only when the singleton is first created; a Context passed to later getInstance calls is
     * ignored until clear is called.
     */
    private Context context;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the null check and
     * the context assignment both happen under the class lock.
     */
    public static synchronized KAccountServiceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new KAccountServiceImpl();
            instance.context = context;
        }
        return instance;
    }

    /**
     * After clear, the next getInstance creates a new instance and stores that caller's Context.
     */
    public static void clear() {
        if (instance != null) {
            instance = null;
        }
    }

    public void checkAccountByUsername(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // Example: URL_CLOUD_KUSER plus v1.0/user/ plus the path check gives .../v1.0/user/check.
        // An empty timestamp header is sent, unlike the device and room calls.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/user/").create(KAccountService.class);
        kAccountService.checkUsername(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void doRegister(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/user/").create(KAccountService.class);
        kAccountService.doRegister(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void doLogin(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/user/").create(KAccountService.class);
        // Login is sent with an empty timestamp and whatever token and userId are currently
        // stored.
        kAccountService.doLogin(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void sendCode(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // Verification codes sit under v1.0/checkCode/, so this posts to v1.0/checkCode/send and
        // checkCode below posts to v1.0/checkCode/validate.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/checkCode/").create(KAccountService.class);
        kAccountService.sendCode(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void checkCode(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/checkCode/").create(KAccountService.class);
        kAccountService.checkCode(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void forgetPassword(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // The extra forget/ segment makes the full path v1.0/user/forget/password, distinct from
        // updatePassword's v1.0/user/update/password.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/user/forget/").create(KAccountService.class);
        kAccountService.forgetPassword(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void updatePassword(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/user/").create(KAccountService.class);
        kAccountService.updatePassword(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void uploadUserIcon(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // Sends the portrait in the JSON body to v1.0/user/uploadPortrait; getUserIcon below posts
        // to v1.0/user/downloadPortrait.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/user/").create(KAccountService.class);
        kAccountService.uploadUserIcon(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void getUserIcon(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/user/").create(KAccountService.class);
        kAccountService.getUserIcon(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void updateUserInfo(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/user/").create(KAccountService.class);
        kAccountService.updateUserInfo(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void getUserInfo(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // The base v1.0/user/download/ plus info gives v1.0/user/download/info. This is the first
        // request in this class that sends the stored device timestamp rather than an empty
        // string.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/user/download/").create(KAccountService.class);
        kAccountService.getUserInfo(getHeader(getDeviceTimeStamp()), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void saveDevice(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // Device save and list use the v2.0/device/ base, while the universal upload, rename and
        // transfer calls below use v1.0/device/.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v2.0/device/").create(KAccountService.class);
        kAccountService.saveDevice(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void getDeviceList(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v2.0/device/").create(KAccountService.class);
        kAccountService.getDeviceList(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void saveUniversal(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // Calls the interface method uploadUniversal, so the request goes to
        // v1.0/device/universalUpload.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/device/").create(KAccountService.class);
        kAccountService.uploadUniversal(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void saveRemoteControlButton(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/device/button/").create(KAccountService.class);
        // The remote-control button calls send rc_timestamp instead of the device timestamp, so
        // the two kinds of data carry separate timestamps.
        kAccountService.saveRemoteControlButton(getHeader(getRemoteControlTimeStamp()), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void removeRemoteControlButton(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/device/button/").create(KAccountService.class);
        kAccountService.removeRemoteControlButton(getHeader(getRemoteControlTimeStamp()), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void removeDevice(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // Posts to the path remove under v2.0/device/. The same interface path under
        // v1.0/device/button/ or v1.0/room/ removes a button or a room instead, so the base
        // decides what is deleted.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v2.0/device/").create(KAccountService.class);
        kAccountService.removeDevice(getHeader(getDeviceTimeStamp()), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void modifyDeviceName(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/device/").create(KAccountService.class);
        kAccountService.modifyDeviceName(getHeader(getDeviceTimeStamp()), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void createRoom(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // Every room call sends the device timestamp rather than rc_timestamp, under the
        // v1.0/room/ base.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/room/").create(KAccountService.class);
        kAccountService.createRoom(getHeader(getDeviceTimeStamp()), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void removeRoom(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/room/").create(KAccountService.class);
        kAccountService.removeRoom(getHeader(getDeviceTimeStamp()), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void updateDeviceInRoom(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/room/").create(KAccountService.class);
        kAccountService.updateDeviceInRoom(getHeader(getDeviceTimeStamp()), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void updateRoom(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // updateRoom posts to v1.0/room/managerRoom, while updateDeviceInRoom above posts to
        // v1.0/room/managerDevice.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/room/").create(KAccountService.class);
        kAccountService.updateRoom(getHeader(getDeviceTimeStamp()), requestMessageDTO).enqueue(responseBodyCallback);
    }

    public void transferDataOfLowVersion(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> responseBodyCallback) {
        // Posts to v1.0/device/transfer with an empty timestamp header.
        KAccountService kAccountService = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_KUSER + "v1.0/device/").create(KAccountService.class);
        kAccountService.transferDataOfLowVersion(getHeader(""), requestMessageDTO).enqueue(responseBodyCallback);
    }

    /**
     * Builds a new HashMap on each call with four headers: token and userId from the userinfo
     * preferences, appId from the kuser_appid string resource, and the given timestamp, which may
     * be empty. If a preference lookup yields null, Retrofit fails the request through the
     * callback's onFailure instead of sending it.
     */
    public Map<String, String> getHeader(String timestamp) {
        String token = LocalInfoUtil.getValueFromSP(context, "userinfo", "token");
        String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        Map<String, String> headerStrings = new HashMap<>();
        headerStrings.put("token", token);
        headerStrings.put("userId", userId);
        headerStrings.put("appId", context.getResources().getString(R.string.kuser_appid));
        headerStrings.put("timestamp", timestamp);
        return headerStrings;
    }

    /**
     * Returns the stored value unchanged. The user-info, device remove, rename and all room calls
     * use it.
     */
    private String getDeviceTimeStamp() {
        return LocalInfoUtil.getValueFromSP(context, "userinfo", "timestamp");
    }

    /**
     * A separate rc_timestamp key, read only by the two remote-control button calls.
     */
    private String getRemoteControlTimeStamp() {
        return LocalInfoUtil.getValueFromSP(context, "userinfo", "rc_timestamp");
    }
}
